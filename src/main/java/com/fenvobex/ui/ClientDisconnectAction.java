package com.fenvobex.ui;

import com.bw.gui.ErrorReporter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * This action disconnects
 */
class ClientDisconnectAction extends AbstractAction {
	private final ClientFrame frame;

	/**
	 * The text descriptor is passed up to the super class.
	 */
	ClientDisconnectAction(ClientFrame frame, String text) {
		super(text);
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent ae) {
		try {
			frame.connection.disconnect();
		}
		catch(Exception e) {
			ErrorReporter.showError(e);
		}
		// Both buttons are reset even if closing failed, so Connect is always available again.
		frame.connectButton.setEnabled(true);
		frame.disconnectButton.setEnabled(false);
	}
}
