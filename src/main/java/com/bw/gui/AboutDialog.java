package com.bw.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.net.InetAddress;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class AboutDialog extends JDialog
{
	/**
	 * Gives the anonymous OK action a reference to the dialog, because inside that action this
	 * means the action itself.
	 */
	AboutDialog self = this;
	
	/**
	 * Only the OK action sets this to true, so closing the dialog any other way leaves it false.
	 */
	boolean okPressed = false;
	
	private AbstractAction okAction =
		new AbstractAction("OK")
		{
			public void actionPerformed(ActionEvent evt)
			{
				self.okPressed = true;
				self.dispose();
			}
		};
		private JButton okButton = new JButton(okAction);
		
		public AboutDialog(String appName)
		{
			super();
			
			GridBagLayout layout = new GridBagLayout();
			GridBagConstraints gbc = new GridBagConstraints();
			(getContentPane()).setLayout(layout);
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.insets = new Insets(5, 5, 5, 5);
			gbc.fill = GridBagConstraints.HORIZONTAL;
			
			JLabel label = new JLabel(appName);
			layout.setConstraints(label, gbc);
			getContentPane().add(label);
			
			gbc.gridy = 1;
			label = new JLabel("Copyright \251 2005 Example Software Co." +
			"  All rights reserved.");
			layout.setConstraints(label, gbc);
			getContentPane().add(label);
			
			JTextArea textArea = new JTextArea();
			JScrollPane scrollPane = new JScrollPane(textArea);
			
			int gridY = 2;
			
			Vector vProperties = new Vector();
			Properties sysProperties = System.getProperties();
			Enumeration propertyNames = sysProperties.propertyNames();
			while(propertyNames.hasMoreElements())
			{
				String name = (String) propertyNames.nextElement();
				String value = (String) sysProperties.get(name);
				label = new JLabel(name + ": " + value);
				vProperties.add(name + ": " + value + "\r\n");
			}
			
			// Whole lines are compared as strings, so the order follows the name up to the colon.
			// For example "a.b: 1" sorts before "a: 2" because '.' is below ':'.
			Collections.sort(vProperties);
			
			for(int i=0;i<vProperties.size();i++)
			{
				textArea.append((String) vProperties.get(i));
			}
			
			// Puts the caret at the start so the scroll pane opens at the first property line.
			textArea.setCaretPosition(0);
			textArea.setEditable(false);
			
			gbc.gridy = gridY++;
			gbc.weightx=1.0;
			gbc.weighty=1.0;
			// Only this row has a nonzero weighty, so the scroll pane takes all the spare height.
			// The next lines reset fill and weighty so later rows keep their natural height.
			gbc.fill=GridBagConstraints.BOTH;
			layout.setConstraints(scrollPane, gbc);
			getContentPane().add(scrollPane);
			
			gbc.fill=GridBagConstraints.HORIZONTAL;
			gbc.weighty=0.0;
			
			// If the local host cannot be resolved, this row is skipped. Because gridY was not
			// advanced, the warning line takes its row.
			try
			{
				InetAddress addr = InetAddress.getLocalHost();
				label = new JLabel(" IP Address: " + addr);
			gbc.gridy = gridY++;
			layout.setConstraints(label, gbc);
			getContentPane().add(label);
			}
			catch(Exception ee)
			{
			}
			
			
			label = new JLabel(" Warning: this computer program is protected by copyright law.");
			gbc.gridy = gridY++;
			layout.setConstraints(label, gbc);
			getContentPane().add(label);
			
			gbc.gridy = gridY++;
			// With fill NONE the button keeps its preferred size and sits centred in its row, the
			// default anchor.
			gbc.fill=GridBagConstraints.NONE;
			layout.setConstraints(okButton, gbc);
			getContentPane().add(okButton);
			
			setSize(500, 500);
			setTitle("About " + appName);
			setVisible(true);
			setResizable(false);
		}
}
