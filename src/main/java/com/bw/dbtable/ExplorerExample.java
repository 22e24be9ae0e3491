package com.bw.dbtable;

import javax.swing.JFrame;

/**
 * The library's example: an ExplorerPanel holding one Sybase connection.
 * Arguments: host port user password.
 */
public class ExplorerExample {
	public static void main(String[] args) throws Exception {
		DatabaseConnection conn = DatabaseConnection.createSybaseWithPort(null, args[0], Integer.parseInt(args[1]));
		conn.connect(args[2], args[3]);
		ExplorerPanel explorer = new ExplorerPanel();
		explorer.addConnection(conn);
		JFrame frame = new JFrame("Database Explorer");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(explorer);
		frame.setSize(900, 600);
		frame.setVisible(true);
	}
}
