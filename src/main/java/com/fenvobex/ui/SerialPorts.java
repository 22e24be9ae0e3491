package com.fenvobex.ui;

import java.util.Enumeration;
import java.util.Vector;

import javax.comm.CommPortIdentifier;

/**
 * This class is used to get the available serial ports on a machine
 */
class SerialPorts {
	public SerialPorts() {}

	/**
	 * Returns only the names of the ports, null if there are none
	 */
	public static String[] getPortNames() {
		// Ports of every type are listed and printed; only the serial ones are kept.
		Enumeration ports = CommPortIdentifier.getPortIdentifiers();

		Vector serialPorts = new Vector();

		while (ports.hasMoreElements()) {
			CommPortIdentifier portId = (CommPortIdentifier) ports.nextElement();
			System.out.println("FenvoBex.getPortId() " + portId.getName());
			if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
				serialPorts.add(portId);
			}
		}
		int numberOfPorts = serialPorts.size();
		if (numberOfPorts == 0) {
			return null;
		}
		String[] portNames = new String[numberOfPorts];
		for (int i = 0;i < portNames.length;++i) {
			// Names keep the order in which the port enumeration returned them.
			portNames[i] = ((CommPortIdentifier) serialPorts.get(i)).getName();
		}
		return portNames;
	}

	/**
	 * Returns specifically the port identifier for the given name, null if none
	 * is found
	 */
	public static CommPortIdentifier getPortIdentifier(String portName) {
		Enumeration ports = CommPortIdentifier.getPortIdentifiers();

		while (ports.hasMoreElements()) {
			CommPortIdentifier portId = (CommPortIdentifier) ports.nextElement();
			System.out.println("FenvoBex.getPortId() " + portId.getName());
			// The name match ignores case, so "com1" finds "COM1"; the first matching serial port
			// is returned.
			if ((portId.getPortType() == CommPortIdentifier.PORT_SERIAL)
				&& (portId.getName().compareToIgnoreCase(portName) == 0)) {
				return portId;
			}
		}
		return null;
	}

}
