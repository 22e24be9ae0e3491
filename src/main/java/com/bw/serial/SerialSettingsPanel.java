/*
 * A toolbar of labelled combo boxes for baud rate, data bits, stop bits and parity. They are
 * preset to 9600 baud, 8 data bits, 1 stop bit and no parity. The choices are held as strings, so
 * a caller that reads them must convert them itself; for example, "1.5" stop bits is not an
 * integer.
 */
package com.bw.serial;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

class SerialSettingsPanel extends JPanel
{
	String [] baudRates = { "300", "600", "1200", "1800", "2400", "3600",
		"4800", "7200", "9600", "14400", "19200", "28800", "38400", "57600" };
	JComboBox baudCombo = new JComboBox(baudRates);
	
	String [] dataBitsList = { "5", "6", "7", "8" };
	JComboBox dataBitsCombo = new JComboBox(dataBitsList);
	
	String [] stopBitsList = { "1", "1.5", "2" };
	JComboBox stopBitsCombo = new JComboBox(stopBitsList);
	
	String [] parityList = { "None", "Odd", "Even" };
	JComboBox parityCombo = new JComboBox(parityList);

	
	public SerialSettingsPanel()
	{
		super();
		
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		setLayout(gridbag);
		JToolBar toolBar = new JToolBar();
		
		// Index 8 of baudRates is "9600", counting "300" as index 0, and index 3 of dataBitsList
		// is "8". Reordering either array changes these defaults.
		baudCombo.setSelectedIndex(8);
		dataBitsCombo.setSelectedIndex(3);
		stopBitsCombo.setSelectedIndex(0);
		parityCombo.setSelectedIndex(0);
		
		toolBar.add(new JLabel("Baud"));
		toolBar.add(baudCombo);
		toolBar.add(new JLabel("Data Bits"));
		toolBar.add(dataBitsCombo);
		toolBar.add(new JLabel("Stop Bits"));
		toolBar.add(stopBitsCombo);
		toolBar.add(new JLabel("Parity"));
		toolBar.add(parityCombo);
		
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTH;
		gridbag.setConstraints(toolBar, gbc);
		add(toolBar);
	}

}
