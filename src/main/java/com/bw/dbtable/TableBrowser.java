package com.bw.dbtable;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Internal frame listing the rows of one table, with Insert and Update buttons that open a
 * RowEditorDialog and read the rows again afterwards.
 */
public class TableBrowser {
	/**
	 * Creates a visible, closable and resizable frame titled with the table name.
	 */
	public static JInternalFrame createFrame(final DatabaseConnection conn, final String database, final String table) {
		final JInternalFrame frame = new JInternalFrame(table, true, true, true, true);
		final DefaultTableModel model = new DefaultTableModel() {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		final JTable rows = new JTable(model);
		if (use(conn, database)) loadRows(conn, table, model);
		JPanel buttons = new JPanel();
		buttons.add(new JButton(new AbstractAction("Insert") {
			public void actionPerformed(ActionEvent e) {
				if (!use(conn, database)) return;
				RowEditorDialog.showInsertDialog(conn, table);
				loadRows(conn, table, model);
			}
		}));
		buttons.add(new JButton(new AbstractAction("Update") {
			public void actionPerformed(ActionEvent e) {
				int row = rows.getSelectedRow();
				if (row < 0 || !use(conn, database)) return;
				RowEditorDialog.showUpdateDialog(conn, table, (Vector) model.getDataVector().get(row));
				loadRows(conn, table, model);
			}
		}));
		frame.getContentPane().add(new JScrollPane(rows), BorderLayout.CENTER);
		frame.getContentPane().add(buttons, BorderLayout.SOUTH);
		frame.setSize(500, 300);
		frame.setVisible(true);
		return frame;
	}

	/**
	 * Switches the connection, which the tree points at the database expanded last, to the
	 * table's own database; false, after showing the error, if that fails.
	 */
	static boolean use(DatabaseConnection conn, String database) {
		try {
			conn.useDatabase(database);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 * Replaces the model's columns and rows by those of "select * from table".
	 */
	static void loadRows(DatabaseConnection conn, String table, DefaultTableModel model) {
		try {
			ResultSet rs = conn.executeQuery("select * from " + table);
			ResultSetMetaData md = rs.getMetaData();
			Vector columns = new Vector();
			for (int i = 1; i <= md.getColumnCount(); i++)
				columns.add(md.getColumnName(i));
			Vector data = new Vector();
			while (rs.next()) {
				Vector row = new Vector();
				for (int i = 1; i <= md.getColumnCount(); i++)
					row.add(rs.getObject(i));
				data.add(row);
			}
			rs.close();
			model.setDataVector(data, columns);
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
