package com.fenvobex.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * This action quits the application
 */
class ServerExitAction extends AbstractAction {
	private final ServerFrame frame;

	/**
	 * The text descriptor is passed up to the super class.
	 */
	ServerExitAction(ServerFrame frame, String text) {
		super(text);
		this.frame = frame;
	}

	/**
	 * Ends the JVM at once with status 0; the stored frame is never read.
	 */
	public void actionPerformed(ActionEvent ae) {
		// shut 'er down!
		System.exit(0);
	}
}
