/*
 * Shows a modal error box with no parent window, using either the given text or the exception's
 * localized message.
 */
package com.bw.gui;

import javax.swing.JOptionPane;

public class ErrorReporter
{
	public static void showError(Exception e)
	{
		JOptionPane.showMessageDialog(null, e.getLocalizedMessage(),
				"Error", JOptionPane.ERROR_MESSAGE);
	}
	
	public static void showError(String msg)
	{
		JOptionPane.showMessageDialog(null, msg,
				"Error", JOptionPane.ERROR_MESSAGE);
	}
}
