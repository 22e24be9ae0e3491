/*
 * Checks that PortScanner takes its names from the comma-separated javax.comm.ports property, that
 * an empty value gives none while MainFrame still opens, and that each case clears the property.
 */
package com.bw.serial;

import static org.junit.Assert.*;

import org.junit.Test;

public class PortScannerTest {
	@Test
	public void listsTheConfiguredPorts() {
		System.setProperty("javax.comm.ports", "/dev/null,/dev/zero");
		try {
			assertArrayEquals(new String[] { "/dev/null", "/dev/zero" }, new PortScanner().getPortNames());
		} finally {
			System.clearProperty("javax.comm.ports");
		}
		// no ports: no names, and the frame still opens
		System.setProperty("javax.comm.ports", "");
		try {
			assertEquals(0, new PortScanner().getPortNames().length);
			new MainFrame().dispose();
		} finally {
			System.clearProperty("javax.comm.ports");
		}
	}
}
