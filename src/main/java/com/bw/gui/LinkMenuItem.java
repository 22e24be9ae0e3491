/*
 * Builds a menu item that, when chosen, asks Windows' rundll32 to open the given URL through the
 * url.dll file protocol handler, so the system's default program shows it.
 */
package com.bw.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

public class LinkMenuItem extends JMenuItem
{

	private static final String RUNDLL_COMMAND = "rundll32";
	private static final String FILE_HANDLER_ARG = "url.dll,FileProtocolHandler";

	public LinkMenuItem(String displayText, final String url)
	{
		setAction(new AbstractAction(displayText)
		{
			public void actionPerformed(ActionEvent event)
			{
				// Execute the command - use the file handler to "Open Up" the URL
				String executeCommand = RUNDLL_COMMAND + " " + FILE_HANDLER_ARG + " " + url;
				try
				{
					// exec(String) splits the command on whitespace into program and arguments; a
					// launch failure is printed, not thrown.
					java.lang.Runtime.getRuntime().exec(executeCommand);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
}
