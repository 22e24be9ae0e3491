/*
 * Thread that reads and throws away bytes from a socket one at a time until the stream ends or a
 * socket error occurs.
 */
package com.fenvobex.ui;

import com.bw.gui.ErrorReporter;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

public class SocketDrainer extends Thread {
	Socket socket;
	InputStream input;
	OutputStream output;

	public SocketDrainer(Socket socket) throws Exception {
		this.socket = socket;

		this.input = socket.getInputStream();
		this.output = socket.getOutputStream();

	}
	public void run() {
		while (true) {
			try {
				int val = input.read();
				if (val == -1)
					break;
			} catch (SocketException e) {
				ErrorReporter.showError(e);
				break;
			} catch (Exception e) {
				// Other read failures are only printed, and the loop goes on reading.
				e.printStackTrace();
			}
		}
	}
}
