package com.fenvobex.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * This action quits
 */
class ClientExitAction extends AbstractAction {
	private final ClientFrame frame;

	/**
	 * The text descriptor is passed up to the super class.
	 */
	ClientExitAction(ClientFrame frame, String text) {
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
