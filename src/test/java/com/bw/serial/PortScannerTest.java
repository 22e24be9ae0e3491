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
	}
}
