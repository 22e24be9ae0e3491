/*
 * Adds a file-sending toolbar to a console panel. It holds a browse button that fills the field
 * with the chosen file's absolute path, the editable file field, a Send button and a "Send Lines"
 * radio button. Send passes the field's current text to each registered TextListener in the order
 * they were added.
 */
package com.bw.gui;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import com.zenvador.browser.FileBrowseButton;

public class SendPanel extends ConsolePanel
{
	JTextField fileField = new JTextField();
	Vector listeners = new Vector();
	public void addListener(TextListener listener)
	{
		// A listener added twice is called twice on each send.
		listeners.add(listener);
	}

	private AbstractAction sendAction =
		new AbstractAction("Send")
		{
			public void actionPerformed(ActionEvent evt)
			{
				// The raw field text is passed on, whether it is empty or not.
				String file = fileField.getText();
				for(int i=0;i<listeners.size();i++)
				{
					TextListener next = (TextListener) listeners.get(i);
					next.onSend(file);
				}
			}
		};

		JButton sendButton = new JButton(sendAction);
		JRadioButton lineModeButton = new JRadioButton("Send Lines");

		public SendPanel()
		{
			super();

			FileBrowseButton browseButton = new FileBrowseButton()
			{
				public void onFileSelected(File selectedFile)
				{
					fileField.setText(selectedFile.getAbsolutePath());
				}
			};
			browseButton.setToolTipText("Select file to send");
			
			toolBar.add(browseButton);
			
			fileField.setToolTipText("Enter name of file to send");
			toolBar.add(fileField);

			sendButton.setToolTipText("Send file...");
			toolBar.add(sendButton);
			
			lineModeButton.setToolTipText("Send line at a time");
			sendButton.setSelected(true);
			toolBar.add(lineModeButton);
			
			layoutComponents();
		}

		/**
		 * Reports whether the Send Lines radio button is selected.
		 */
		public boolean isLineMode()
		{
			return lineModeButton.isSelected();
		}

}
