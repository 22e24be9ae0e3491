/*
 * Runs the subclass's compute on a Worker thread while a ProgressPanel shows progress line by
 * line. runWorker starts the thread and then shows the dialog modally. The Worker posts onFinished
 * to the event dispatch thread after compute returns, and onFinished disposes the dialog. The
 * height grows with the line count: 4 lines give 100 + 4 × 30 = 220 pixels.
 */
package com.bw.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JDialog;

public abstract class ValueDialog extends JDialog 
{
	protected ProgressPanel panel;	
	protected Worker worker;
	
	protected boolean isStopped()
	{
		return panel.isStopped();
	}
	
	public void onStop()
	{
	}
	
	public ValueDialog(String title, int nElements)
	{
		super();
		
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		(getContentPane()).setLayout(layout);
		
		panel = new ProgressPanel(nElements)
		{
			public void onStop()
			{
				System.out.println("DIALOG STOP!");
				// Forwards the panel's stop to this dialog's onStop hook, which is empty unless a
				// subclass overrides it.
				ValueDialog.this.onStop();
			}
		};
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1.0;
		gbc.weightx = 1.0;
		layout.setConstraints(panel, gbc);
		getContentPane().add(panel);
		
		setTitle(title);
		setSize(500, 100 + nElements * 30);
	}
	
	protected void runWorker()
	{
		worker = new Worker()
		{
			public Object compute()
			{
				return ValueDialog.this.compute();
			}
			public void onFinished()
			{
				ValueDialog.this.dispose();
			}	
		};
		worker.start();
		setModal(true);
		// Blocks the caller until onFinished disposes the dialog, which is why the worker must be
		// started first.
		setVisible(true);
	}
	
	public abstract Object compute();
	
	public void setLine(int index, String value)
	{
		panel.setProperty(index, value);
	}
	
	public void setIntValue(int index, int value)
	{
		panel.setIntProperty(index, value);
	}
	

}
