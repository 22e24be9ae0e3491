package com.fenvobex.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * This action goes to a webpage
 */
class ServerWebAction extends AbstractAction {
	private final ServerFrame frame;

	/**
	 * The text descriptor is passed up to the super class.
	 */
	ServerWebAction(ServerFrame frame, String text) {
		super(text);
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent ae) {
		String webAddress = "http://www.vendor.example";
		String command = "rundll32 url.dll,FileProtocolHandler "+webAddress;
		try {
			// Hands the address to the Windows rundll32 URL handler; a failure to launch only
			// prints a stack trace.
			Runtime.getRuntime().exec(command);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
