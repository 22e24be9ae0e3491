/*
 * A vertical split pane with a SendPanel titled "Write" on top and a read-only ConsolePanel titled
 * "Read" below. setFont passes one font to the split pane and to both halves.
 */
package com.bw.gui;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;

public class SplitEditor extends JSplitPane
{
	private SendPanel writePane = new SendPanel();
	private ConsolePanel readPane = new ConsolePanel();

	
	public SplitEditor(int initialDividerLocation)
	{
		super();
		
		setOrientation(JSplitPane.VERTICAL_SPLIT);
		setOneTouchExpandable(true);
		setDividerLocation(initialDividerLocation);
		writePane.setBorder(BorderFactory.createTitledBorder("Write"));
		writePane.setFont(new Font ("Courier", Font.PLAIN, 12));
		// The "top" and "bottom" constraints equal JSplitPane.TOP and BOTTOM, which pick the half
		// each panel fills.
		addImpl(writePane, "top", 0);

		readPane.setBorder(BorderFactory.createTitledBorder("Read"));
		readPane.setEditable(false);
		addImpl(readPane, "bottom", 1);
	}
	
	public void setFont(Font font)
	{
		super.setFont(font);
		writePane.setFont(font);
		readPane.setFont(font);
	}
	
	public SendPanel getWritePane()
	{
		return writePane;
	}
	
	public ConsolePanel getReadPane()
	{
		return readPane;
	}
}
