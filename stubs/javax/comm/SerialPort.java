/*
 * Stand-in for javax.comm.SerialPort (Sun's Java Communications API, which no registry serves),
 * written from this project's callers: an open serial device file. Reads wait for data until the
 * port is closed; after close, reads and writes fail.
 */
package javax.comm;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {
	private final String name;
	private final FileInputStream in;
	private final FileOutputStream out;
	private volatile boolean open = true;

	SerialPort(String name) throws IOException {
		this.name = name;
		in = new FileInputStream(name);
		out = new FileOutputStream(name);
	}

	public InputStream getInputStream() {
		return new InputStream() {
			public int read() throws IOException {
				// The device is polled, so that close ends a waiting read.
				while (open && in.available() == 0) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						throw new IOException("Interrupted");
					}
				}
				if (!open)
					throw new IOException("Port " + name + " is closed");
				return in.read();
			}
		};
	}

	public OutputStream getOutputStream() {
		return new OutputStream() {
			public void write(int b) throws IOException {
				if (!open)
					throw new IOException("Port " + name + " is closed");
				out.write(b);
			}
		};
	}

	public void close() {
		if (!open)
			return;
		open = false;
		try {
			in.close();
			out.close();
		} catch (IOException e) {
		}
		synchronized (CommPortIdentifier.owners) {
			CommPortIdentifier.owners.remove(name);
		}
	}
}
