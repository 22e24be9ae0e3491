package com.bw.gui;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Displays a progress panel with labels, progress bars
 * and a stop button.
 */
public class ProgressPanel extends JPanel implements Configurable
{

	/** Flag set if the stop button was pressed */
	protected boolean stopped = false;

	/** Keep track of the stop button */
	protected AbstractAction stopAction = new AbstractAction("Stop")
	{
		// stopped is set before onStop runs, so an override already sees isStopped() return true.
		// The flag is never reset.
		public void actionPerformed(ActionEvent AE)
		{
			System.out.println("STOP!");
			stopped = true;
			onStop();
		}
	};

	/** The button that allows the user to abort the dialog */
	protected JButton stopButton = new JButton(stopAction);

	/**
	 * Returns whether the stop button was pressed.
	 *
	 * @return True if stopped, false otherwise
	 */
	public boolean isStopped()
	{
		// True once Stop has been pressed.
		return stopped;
	}

	/**
	 * Called when the user presses the stop button
	 */
	public void onStop()
	{
	}

	/** List of labels displayed in the dialog */
	private JLabel[] labels;

	/** List of progress bars in the dialog */
	private JProgressBar[] progressBars;

	/**
	 * Creates a progress panel that displays the given number of
	 * labels, each followed by a progress bar.
	 *
	 * @param	labelCount	The number of labels to display
	 */
	public ProgressPanel(int labelCount)
	{
		// Prepare the labels
		this.labels = new JLabel[labelCount];
		// Both arrays share labelCount, and index i of each forms one label/bar pair. A count of 0
		// shows only the Stop button; a negative count throws NegativeArraySizeException.
		this.progressBars = new JProgressBar[labelCount];

		// Prepare a layout
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints con = new GridBagConstraints();
		setLayout(layout);

		// Format the labels
		Font labelFont = new Font("Times", Font.PLAIN, 11);
		con.weighty = 1;
		con.weightx = 1;
		con.insets = new Insets(5, 5, 5, 5);
		// Each pair takes two rows: label at 2i, bar at 2i+1. Stop goes in row 2·labelCount, e.g.
		// labelCount 3 uses rows 0–5 and Stop row 6.
		int top = 0;
		for (int i = 0; i < labelCount; i++)
		{
			this.labels[i] = new JLabel();
			this.labels[i].setFont(labelFont);
			con.gridy = top++;
			con.anchor = GridBagConstraints.WEST;
			con.fill = GridBagConstraints.NONE;
			layout.setConstraints(this.labels[i], con);
			add(this.labels[i]);

			this.progressBars[i] = new JProgressBar();
			this.progressBars[i].setStringPainted(true);
			con.fill = GridBagConstraints.BOTH;
			con.gridy = top++;
			layout.setConstraints(this.progressBars[i], con);
			add(this.progressBars[i]);
		}

		// Finally add the stop button to the bottom
		con.gridy = top;
		con.fill = GridBagConstraints.NONE;
		con.anchor = GridBagConstraints.CENTER;
		// weighty 0 here, so extra height goes to the label and bar rows, not the button.
		con.weighty = 0;
		layout.setConstraints(stopButton, con);
		add(stopButton);
	}

	/**
	 * Changes the string property at the specified index.
	 *
	 * @param	propertyID	The ID of the string property to change
	 * @param	value		The value to set the property to
	 */
	public void setProperty(int propertyID, String value)
	{
		// propertyID must be 0..labelCount-1, or an ArrayIndexOutOfBoundsException is thrown.
		this.labels[propertyID].setText(value);
	}

	/**
	 * Changes the integer property at the specified index.
	 * All integer properties are shown as progress bars.
	 *
	 * @param	propertyID	The ID of the integer property to change.
	 * @param	value		The value of the integer property to change to.
	 */
	public void setIntProperty(int propertyID, int value)
	{
		// A new JProgressBar ranges 0..100, so value reads as a percentage unless the range is
		// changed.
		this.progressBars[propertyID].setValue(value);
	}
}
