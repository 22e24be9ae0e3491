/*
 * Scans the javax.comm port identifiers once, at construction, and keeps the serial ones in
 * enumeration order. getPortNames returns their names. Ports that appear later are not seen by the
 * same instance.
 */
package com.bw.serial;

import java.util.Enumeration;
import java.util.Vector;

import javax.comm.CommPortIdentifier;

class PortScanner
{
	private CommPortIdentifier [] ports;
	
	public PortScanner()
	{
		ports = findPorts();
	}
	
	public String [] getPortNames()
	{
		// No ports give no names, so the frame opens with no tabs.
		int count = ports == null ? 0 : ports.length;
		if(count == 0)
		{
			return new String[0];
		}
		
		String [] retval = new String[count];
		for(int i=0;i<count;i++)
		{
			retval[i] = ports[i].getName();
		}
		
		return retval;
	}
	
	private CommPortIdentifier [] findPorts()
	{
		Enumeration list = CommPortIdentifier.getPortIdentifiers();
		
		Vector discoveredPorts = new Vector();
		
		while(list.hasMoreElements())
		{
			CommPortIdentifier id = (CommPortIdentifier) list.nextElement();
			// Other port types, such as parallel ports, are dropped.
			if(id.getPortType() == CommPortIdentifier.PORT_SERIAL)
			{
				discoveredPorts.add(id);
			}
		}
		
		int size = discoveredPorts.size();
		if(size == 0)
		{
			// An empty scan is stored as null rather than an empty array, and getPortNames checks
			// for this.
			return null;
		}
		
		CommPortIdentifier [] retval = new CommPortIdentifier[size];
		for(int i=0;i<size;i++)
		{
			retval[i] = (CommPortIdentifier) discoveredPorts.get(i);
		}
		
		return retval;
	}
}
