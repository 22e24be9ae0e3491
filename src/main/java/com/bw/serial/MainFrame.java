/*
 * Entry point. It prints the serial port names from PortScanner to standard output, then opens a
 * 600 by 600 window. The window has a File menu holding Exit and one tab per port, titled with the
 * port name. Each tab holds its own new SerialSettingsPanel.
 */
package com.bw.serial;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;

class MainFrame extends JFrame
{	
	private AbstractAction exitAction =
		new AbstractAction("Exit")
		{
			public void actionPerformed(ActionEvent e)
			{
				// Ends the whole JVM, just as closing the window does through EXIT_ON_CLOSE.
				System.exit(0);
			}
		};
	
	JMenuItem exitItem = new JMenuItem(exitAction);
	
	public MainFrame()
	{
		super();
		
		PortScanner ps = new PortScanner();
		String [] names = ps.getPortNames();
		for(int i = 0;i<names.length;i++)
		{
			System.out.println(names[i]);
		}
		
		JMenuBar mb = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		fileMenu.add(exitItem);
		mb.add(fileMenu);
		setJMenuBar(mb);
		
		JTabbedPane tabs = new JTabbedPane();
		for(int i=0;i<names.length;i++)
		{
			SerialSettingsPanel next = new SerialSettingsPanel();
			tabs.addTab(names[i], next);
		}
		
		(getContentPane()).add(tabs);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setSize(600, 600);
		setVisible(true);
	}
	
	public static void main(String [] argv)
	{
		new MainFrame();
	}
}
