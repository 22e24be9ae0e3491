package com.fenvobex.ui;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.SocketChannel;

class ClientConnection {
	private SocketChannel channel;
	private ByteBuffer buffer;
	private boolean connected = false;
	public ClientConnection() {}
	public boolean isConnected() {
		return connected;
	}

	public void connect(String hostname, int port) throws Exception {
		// connect
		channel = SocketChannel.open();
		channel.connect(new InetSocketAddress(hostname, port));
		// The flag is set only after connect returns, so a failed attempt leaves it false.
		connected = true;
	}
	public void sendFile(File sourceFile) throws Exception {
		System.out.println("Writing file...");
		try (FileChannel source = new FileInputStream(sourceFile).getChannel()) {
			// The whole file is sent from offset 0, with no terminator byte appended, unlike
			// sendBytes. transferTo may send less than asked, so it goes on from where it stopped.
			for (long sent = 0; sent < source.size(); )
				sent += source.transferTo(sent, source.size() - sent, channel);
		}
	}
	public void sendByte(byte b) throws Exception {
		byte[] bytes = new byte[1];
		bytes[0] = b;
		sendBytes(bytes);
	}
	public void sendBytes(byte[] bytes) throws Exception {
		// Ok, let's put the terminate byte ON!
		int length = bytes.length;
		// Every message gets one extra byte, 0x04, after the payload; for example, 3 bytes go out
		// as 4.
		byte[] moreBytes = new byte[length+1];
		for(int i=0;i<length;++i) {
			moreBytes[i] = bytes[i];
		}
		// The terminate byte!
		moreBytes[length] = 0x04;
		buffer = ByteBuffer.allocateDirect(length+1);

		buffer.put(moreBytes);
		// Flip sets the limit to the bytes written and the position to 0, so the write starts at
		// the first byte.
		buffer.flip();

		// write it out to the socket channel
		channel.write(buffer);
	}

	public void disconnect() throws Exception {
		// Disconnecting twice, or before connecting, does nothing.
		if(!connected) return;
		channel.close();
		connected = false;
	}
}
