/*
 * Swing action that connects the client frame's connection to the host and port typed in its
 * fields, then disables Connect and enables Disconnect.
 */
package com.fenvobex.ui;

import com.bw.gui.ErrorReporter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * This action connects
 */
class ClientConnectAction extends AbstractAction {
	private final ClientFrame frame;

	/**
	 * The text descriptor is passed up to the super class.
	 */
	ClientConnectAction(ClientFrame frame, String text) {
		super(text);
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent ae) {
		String host = frame.hostField.getText();
		int port = frame.portField.getIntValue();
		try {
			frame.connection.connect(host, port);
		}
		catch(Exception e) {
			ErrorReporter.showError(e);
			// A failed connect returns before the buttons change, so Connect stays usable for a
			// retry.
			return;
		}
		frame.connectButton.setEnabled(false);
		frame.disconnectButton.setEnabled(true);
	}
}
