/*
 * Stand-in for javax.comm.SerialPort (Sun's Java Communications API, which no registry serves),
 * written from this project's callers: an open serial device file. Reads wait for data until the
 * port is closed; after close, reads and writes fail. The line settings are made with stty.
 */
package javax.comm;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {
	public static final int STOPBITS_1 = 1, STOPBITS_2 = 2, STOPBITS_1_5 = 3;
	public static final int PARITY_NONE = 0, PARITY_ODD = 1, PARITY_EVEN = 2, PARITY_MARK = 3, PARITY_SPACE = 4;
	public static final int FLOWCONTROL_NONE = 0, FLOWCONTROL_RTSCTS_IN = 1, FLOWCONTROL_RTSCTS_OUT = 2,
			FLOWCONTROL_XONXOFF_IN = 4, FLOWCONTROL_XONXOFF_OUT = 8;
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

	/* sets the line through stty; termios has no 1.5 stop bits, and takes 2 for it */
	public void setSerialPortParams(int baud, int dataBits, int stopBits, int parity) throws IOException {
		stty(String.valueOf(baud), "cs" + dataBits, stopBits == STOPBITS_1 ? "-cstopb" : "cstopb",
				parity == PARITY_NONE ? "-parenb" : "parenb",
				parity == PARITY_ODD || parity == PARITY_MARK ? "parodd" : "-parodd",
				parity == PARITY_MARK || parity == PARITY_SPACE ? "cmspar" : "-cmspar");
	}

	public void setFlowControlMode(int mode) throws IOException {
		boolean xon = (mode & (FLOWCONTROL_XONXOFF_IN | FLOWCONTROL_XONXOFF_OUT)) != 0;
		stty((mode & (FLOWCONTROL_RTSCTS_IN | FLOWCONTROL_RTSCTS_OUT)) != 0 ? "crtscts" : "-crtscts",
				xon ? "ixon" : "-ixon", xon ? "ixoff" : "-ixoff");
	}

	private void stty(String... settings) throws IOException {
		java.util.List<String> command = new java.util.ArrayList<String>(java.util.List.of("stty", "-F", name));
		command.addAll(java.util.List.of(settings));
		Process stty = new ProcessBuilder(command).redirectErrorStream(true).start();
		try {
			String message = new String(stty.getInputStream().readAllBytes()).trim();
			// As with tcsetattr, a line that takes only some of the settings is no error: a pty
			// keeps 8 data bits and no parity.
			if (stty.waitFor() != 0 && !message.endsWith("unable to perform all requested operations"))
				throw new IOException(message);
		} catch (InterruptedException e) {
			throw new IOException("Interrupted");
		}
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
