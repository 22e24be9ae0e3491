/*
 * Stand-in for javax.comm.CommPortIdentifier (Sun's Java Communications API, which no registry
 * serves), written from this project's callers. The ports are serial device files: the paths in
 * the system property javax.comm.ports (comma-separated, e.g. the ends of a socat pty pair), else
 * the /dev/ttyS* present. A port is owned from open to close.
 */
package javax.comm;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

public class CommPortIdentifier {
	public static final int PORT_SERIAL = 1;

	// device path -> owner name, for the ports open in this JVM
	static final HashMap<String, String> owners = new HashMap<String, String>();

	private final String name;

	private CommPortIdentifier(String name) {
		this.name = name;
	}

	public static Enumeration getPortIdentifiers() {
		Vector<CommPortIdentifier> ids = new Vector<CommPortIdentifier>();
		String configured = System.getProperty("javax.comm.ports");
		if (configured != null) {
			for (String path : configured.split(","))
				if (path.trim().length() > 0)
					ids.add(new CommPortIdentifier(path.trim()));
		} else {
			String[] names = new File("/dev").list();
			java.util.Arrays.sort(names);
			for (String n : names)
				if (n.startsWith("ttyS"))
					ids.add(new CommPortIdentifier("/dev/" + n));
		}
		return ids.elements();
	}

	public String getName() {
		return name;
	}

	public int getPortType() {
		return PORT_SERIAL;
	}

	public boolean isCurrentlyOwned() {
		synchronized (owners) {
			return owners.containsKey(name);
		}
	}

	public String getCurrentOwner() {
		synchronized (owners) {
			return owners.get(name);
		}
	}

	/* opens the device file for reading and writing; the timeout is not used */
	public SerialPort open(String owner, int timeoutMs) throws IOException {
		synchronized (owners) {
			if (owners.containsKey(name))
				throw new IOException("Port " + name + " is owned by " + owners.get(name));
			SerialPort port = new SerialPort(name);
			owners.put(name, owner);
			return port;
		}
	}
}
