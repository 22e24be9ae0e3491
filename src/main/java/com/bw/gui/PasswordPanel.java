package com.bw.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * A panel designed to prompt a user to enter a password.
 * Provides functionality to confirm a password using two
 * fields.
 */
public class PasswordPanel extends JPanel
{

	/** Field to enter the password */
	private JPasswordField passwordField = new JPasswordField();

	/** Field to enter the confirmation */
	private JPasswordField confirmField;

	/** Flag to tell whether a confirmed password is being used */
	private boolean confirm = false;

	/**
	 * Returns null if passwords don't match or if
	 * no password was entered.
	 */
	public char[] getPassword()
	{
		// If no password was entered, pop an error message
		char[] pass = passwordField.getPassword();
		// An empty entry counts as no password. The user sees an error dialog and gets null, the
		// same null a mismatch returns, so callers cannot tell the two cases apart.
		if ((pass == null) || (pass.length == 0))
		{
			JOptionPane.showMessageDialog(null, "Invalid Password", "Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}

		// If confirming, make sure both password fields match
		if (confirm)
		{
			// confirmField is non-null here because the constructor creates it whenever confirm is
			// true.
			char[] conf = confirmField.getPassword();
			// Lengths are checked first so the loop below can index conf with every index of pass.
			if (pass.length != conf.length)
			{
				JOptionPane.showMessageDialog(null, "Passwords do not match", "Error", JOptionPane.ERROR_MESSAGE);
				return null;
			}

			// Make sure the characters are the same
			for (int i = 0; i < pass.length; i++)
			{
				if (pass[i] != conf[i])
				{
					JOptionPane.showMessageDialog(null, "Passwords do not match", "Error", JOptionPane.ERROR_MESSAGE);
					return null;
				}
			}
		}

		// Return the password the user entered (after confirmation, if applicable)
		return pass;
	}

	/**
	 * The default panel shows a single field and does no confirmation.
	 */
	public PasswordPanel()
	{
		// Construct a default password panel
		this(false);
	}

	/**
	 * The confirm setting is fixed here. The second field and its label exist only when it is
	 * true.
	 */
	public PasswordPanel(boolean confirm)
	{
		// Set up the panel
		this.confirm = confirm;
		System.out.println("confirm = " + confirm);

		// Prepare the layout
		GridBagLayout layout = new GridBagLayout();
		setLayout(layout);
		GridBagConstraints con = new GridBagConstraints();

		// A label that tells the user to enter a password
		JLabel passLabel = new JLabel("Enter password:");
		// GridBagLayout.setConstraints stores a copy, so this one con is reused for every row.
		// Rows are: label 0, field 1, confirm label 2, confirm field 3.
		con.gridy = 0;
		con.gridx = 0;
		con.gridheight = 1;
		con.gridwidth = 1;
		con.weightx = 1;
		con.weighty = 0;
		con.fill = GridBagConstraints.NONE;
		con.anchor = GridBagConstraints.WEST;
		con.insets = new Insets(5, 5, 5, 5);
		layout.setConstraints(passLabel, con);
		add(passLabel);

		// The password field the user will enter the password in
		con.gridy = 1;
		con.fill = GridBagConstraints.HORIZONTAL;
		// Fields span two columns while labels span one.
		con.gridwidth = 2;
		layout.setConstraints(passwordField, con);
		add(passwordField);

		// Setup the UI for confirming the password, if applicable
		if (confirm)
		{
			// Setup the confirmation field
			confirmField = new JPasswordField();

			// Setup the confirmation field's label
			JLabel confirmLabel = new JLabel("Re-enter password:");
			con.gridy = 2;
			// Reset to one column with no fill so the label keeps its natural size, still anchored
			// WEST.
			con.gridwidth = 1;
			con.fill = GridBagConstraints.NONE;
			layout.setConstraints(confirmLabel, con);
			add(confirmLabel);
			con.gridy = 3;
			con.fill = GridBagConstraints.HORIZONTAL;
			con.gridwidth = 2;
			layout.setConstraints(confirmField, con);
			add(confirmField);
		}
	}
}
