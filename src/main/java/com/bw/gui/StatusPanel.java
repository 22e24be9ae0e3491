/*
 * A status area: a read-only text area that starts with "Ready", painted in the panel's background
 * so it reads like a label, and stretched across the panel's width. setStatus replaces the whole
 * text at once.
 */
package com.bw.gui;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JTextArea;

public class StatusPanel extends JPanel
{
	JTextArea textArea = new JTextArea("Ready");
	
	public void setStatus(String newStatus)
	{
		textArea.setText(newStatus);
	}
	
	public StatusPanel()
	{
		super();
		
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		setLayout(layout);
		
		textArea.setFont(new Font("Times", Font.PLAIN, 11));
		textArea.setEditable(false);
		textArea.setBackground(this.getBackground());
		
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		layout.setConstraints(textArea, gbc);
		add(textArea);
	}
}
