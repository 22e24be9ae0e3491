package com.bw.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * A dialog designed to prompt a user to enter a password.
 * Provides functionality to confirm a password using two
 * fields.
 */
public class PasswordDialog extends JDialog
{

	/** The panel displayed by the dialog */
	PasswordPanel passwordPanel;

	/** Hold a reference to this dialog for the inner classes to use */
	PasswordDialog dialog = this;

	/** Flag used to determine if the user confirmed the dialog */
	boolean confirmed = false;

	/** The password the user entered during the dialog */
	char[] password;

	// Forces the user to confirm the dialog
	private AbstractAction okAction = new AbstractAction("OK")
	{
		// A null password means the panel already showed its error (empty or mismatch). The dialog
		// stays open for another try, and confirmed stays false.
		public void actionPerformed(ActionEvent ae)
		{
			// Get the password
			password = passwordPanel.getPassword();

			// If a password was obtained, proceed
			if (password != null)
			{
				// Let the main function know
				dialog.confirmed = true;

				// And finally close
				dialog.dispose();
			}
		}
	};

	/** The button that forces the user to confirm the dialog */
	private JButton okButton = new JButton(okAction);

	// Forces the user to cancel the dialog
	private AbstractAction cancelAction = new AbstractAction("Cancel")
	{
		// confirmed stays false, so the prompt methods return null. Closing the window has the
		// same result.
		public void actionPerformed(ActionEvent ae)
		{
			// Dispose of the dialog
			dialog.dispose();
		}
	};

	/** The button that allows the user to abort the dialog */
	private JButton cancelButton = new JButton(cancelAction);

	/**
	 * Disable the default constructor
	 */
	private PasswordDialog()
	{
		// The no-argument form asks for the password once, without confirmation.
		this(false);
	}

	/**
	 * Creates a password dialog designed to prompt the user for
	 * a password.  The dialog can be created to optionally prompt
	 * for confirmation of the password, if the <code>confirm</code> parameter
	 * is true.
	 *
	 *
	 * @param	confirm	True if the password should be confirmed, false otherwise
	 */
	private PasswordDialog(boolean confirm)
	{
		// Prepare the layout on the content pane
		GridBagLayout layout = new GridBagLayout();
		// Layout: the password panel spans both columns in row 0. OK sits at (0,1) and Cancel at
		// (1,1). setConstraints copies con, so reusing it is harmless.
		getContentPane().setLayout(layout);
		GridBagConstraints con = new GridBagConstraints();

		// Add the password panel
		passwordPanel = new PasswordPanel(confirm);
		con.fill = GridBagConstraints.BOTH;
		con.gridwidth = 2;
		con.weightx = 1;
		layout.setConstraints(passwordPanel, con);
		getContentPane().add(passwordPanel);

		// Add the ok button
		con.gridy = 1;
		con.fill = GridBagConstraints.NONE;
		con.anchor = GridBagConstraints.CENTER;
		con.gridwidth = 1;
		layout.setConstraints(okButton, con);
		getContentPane().add(okButton);

		// Add the cancel button
		con.gridx = 1;
		con.fill = GridBagConstraints.NONE;
		con.anchor = GridBagConstraints.CENTER;
		layout.setConstraints(cancelButton, con);
		getContentPane().add(cancelButton);

		// Set other properties of the dialog
		setTitle("Enter Password");
		// The confirming form is 60 pixels taller to fit the extra label and field rows.
		if (confirm)
			setSize(250, 185);
		else
			setSize(250, 125);
		// Modal, so setVisible(true) in the prompt methods blocks until an action disposes the
		// dialog.
		setModal(true);
	}

	/**
	 * Returns the password the user entered.
	 *
	 * @return	The password the user entered as a char[]
	 */
	private char[] getPassword()
	{
		return password;
	}

	/**
	 * Convenience method to display a password dialog.
	 *
	 * @return	An array of characters if the dialog was completed, null otherwise.
	 */
	public static char[] promptPassword()
	{
		// Show the dialog box
		PasswordDialog dialog = new PasswordDialog();
		// Returns only after OK or Cancel has disposed the dialog. Only then is confirmed read.
		dialog.setVisible(true);

		// If the dialog was confirmed, return the users setting,
		// otherwise return null
		if (dialog.confirmed)
			return dialog.getPassword();
		// Cancel or closing the window lands here.
		return null;
	}

	/**
	 * Convenience method to display a password dialog that asks
	 * for the password twice.
	 *
	 * @return	An array of characters if the dialog was completed, null otherwise.
	 */
	public static char[] promptConfirmedPassword()
	{
		// Show the dialog box
		PasswordDialog dialog = new PasswordDialog(true);
		dialog.setVisible(true);

		// If the dialog was confirmed, return the users setting,
		// otherwise return null
		if (dialog.confirmed)
			return dialog.getPassword();
		return null;
	}
}
