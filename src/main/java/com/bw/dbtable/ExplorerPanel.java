/*
 * Shows a tree of connections on the left and a desktop on the right, in a one-touch split pane
 * that fills the panel. The tree panel gets the same desktop, so the table frames it opens appear
 * in the right-hand pane, and addConnection just forwards to it.
 */
package com.bw.dbtable;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JDesktopPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class ExplorerPanel extends JPanel {
	private JDesktopPane desktop = new JDesktopPane();
	private SchemaTreePanel schemaPanel = new SchemaTreePanel(desktop);
	public ExplorerPanel() {
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		setLayout(gbl);
		schemaPanel.setBackground(Color.white);
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, schemaPanel, desktop);
		// The tree side starts 250 pixels wide.
		splitPane.setDividerLocation(250);
		splitPane.setOneTouchExpandable(true);
		splitPane.setBackground(Color.white);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1;
		gbc.weightx = 1;
		gbl.setConstraints(splitPane,gbc);
		add(splitPane);
	}
	/**
	 * Adds the connection to this explorer.
	 *
	 * @param conn the conn
	 */
	public void addConnection(DatabaseConnection conn) {
		schemaPanel.addConnection(conn);
	}
}
