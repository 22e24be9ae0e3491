package com.bw.gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

/**
 * A basic splash dialog that displays an image and a message
 * centered on the screen.
 */

public class SplashDialog extends JDialog {

	/** The textual message displayed in the splash screen */
	private JLabel messageLabel = new JLabel();

	/**
	 * Convenience method that calls SplashDialog(null, image)
	 *
	 * @param		image		The image to display in the dialog
	 *
	 * @see #SplashDialog(java.lang.String, javax.swing.ImageIcon)
	 */
	public SplashDialog(ImageIcon image)
	{
		this(null, image);
	}

	/**
	 * Opens the splash dialog showing the image passed.
	 *
	 * @param		title		The string displayed in the titlebar of the dialog
	 * @param		image		The image to display in the dialog
	 */
	public SplashDialog(String title, ImageIcon image)
	{
		// Set the title of the dialog, if one was passed
		if (title != null)
			setTitle(title);

		// Prepare the layout manager
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints con = new GridBagConstraints();
		getContentPane().setLayout(layout);

		// Add the splash screen image
		if (image != null) {
			// A disabled button cannot be clicked. Setting the same image as the disabled icon
			// keeps it from being drawn greyed.
			JButton button = new JButton();
			button.setBorderPainted(false);
			button.setIcon(image);
			button.setBackground(Color.white);
			button.setDisabledIcon(image);
			button.setEnabled(false);
			con.fill = GridBagConstraints.BOTH;
			con.weighty = 1;
			layout.setConstraints(button, con);
			getContentPane().add(button);
			// 20 extra pixels wide and 75 tall leave room for the frame and message label. A
			// 400x300 image gives 420x375; without an image the size is 230x50.
			setSize(image.getIconWidth() + 20, image.getIconHeight() + 75);
		} else
			setSize(230, 50);

		// Determine the center of the screen - used to center dialogs
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension m = getSize();
		// Centres on the screen. A 1920x1080 screen with a 420x375 dialog gives (960-210,
		// 540-187.5) = (750, 352) after truncation.
		setLocation((int) (d.getWidth() / 2 - m.getWidth() / 2),
			(int) (d.getHeight() / 2 - m.getHeight() / 2));

		// Setup the text label
		messageLabel.setFont(new Font("Times", Font.PLAIN, 9));
		messageLabel.setBackground(Color.white);
		messageLabel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		messageLabel.setHorizontalAlignment(SwingConstants.CENTER);

		// Use a white background
		setBackground(Color.white);

		// Add the label at the bottom which we'll use for text
		con.gridy = 1;
		con.weighty = 1;
		con.weightx = 1;
		con.fill = GridBagConstraints.BOTH;
		layout.setConstraints(messageLabel, con);
		getContentPane().add(messageLabel);

		// Make the dialog visible - don't make resizable and set the wait cursor
		setVisible(true);
		setResizable(false);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	/**
	 * Sets the message displayed on the label at the bottom of the
	 * splash screen.
	 *
	 * @param		message		The message displayed in the dialog
	 */
	public void setMessage(String message)
	{
		messageLabel.setText(message);
	}
}
