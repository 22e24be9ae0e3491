package com.bw.dbtable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Display a dialog allowing values to be entered for a row definition.
 */
public class RowEditorDialog extends JDialog {
	/**
	 * Builds one row per table column: Name, Type, Value. A null originalValues means insert mode.
	 * Otherwise it is update mode, and entry i must hold the current value of column i in
	 * getColumns order.
	 */
	private RowEditorDialog( DatabaseConnection connection, String tableName, Vector originalValues ) {
		this.connection = connection;
		this.tableName = tableName;
		this.originalValues = originalValues;
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		getContentPane().setLayout(gbl);
		gbc.insets = new Insets(5,5,5,5);
		tableModel.addColumn( "Name" );
		tableModel.addColumn("Type");
		tableModel.addColumn("Value");
		table.setDefaultRenderer(String.class,new CellRenderer(this));
		int width = 200;
		int preferredHeight = 0;
		try {
			ColumnInfo [] columns = connection.getColumns( tableName );
			for(int i=0;i<columns.length;i++) {
				Vector v = new Vector();
				v.add(0, columns[i].getColumnName());
				v.add(1, columns[i].getTypeName());
				// In insert mode the Value cell is left out. DefaultTableModel pads the row with
				// null, and the insert action skips null cells.
				if(originalValues != null) {
					// Needs at least as many entries as columns. A NULL leaves the cell empty.
					v.add(2, originalValues.get(i) == null ? null : originalValues.get(i).toString());
				}
				tableModel.addRow(v);
			}
			scrollPane = new JScrollPane(table);
			gbc.weighty = 1;
			gbc.weightx = 1;
			gbc.fill = GridBagConstraints.BOTH;
			gbl.setConstraints(scrollPane,gbc);
			getContentPane().add(scrollPane);
			gbc.gridy=1;
			gbc.fill = GridBagConstraints.NONE;
			gbc.weighty=0;
			JPanel p = new JPanel();
			// Only one of Insert or Update is shown, matching the mode.
			if(originalValues == null) p.add(insertButton);
			else p.add(updateButton);
			p.add( cancelButton );
			// The button panel ends up at gridy 2, below the table at gridy 0.
			gbc.gridy++;
			gbl.setConstraints(p,gbc);
			getContentPane().add( p );
			table.changeSelection(0,2,false,false);
			setSize(400,600);
			// Each column is sized to its widest header or cell plus 2 pixels on each side.
			packColumns(table,0);
			if(originalValues == null) {
				setTitle( new StringBuffer().append("Insert into ").append(this.tableName).toString() );
			} else {
				setTitle("Update " + this.tableName);
			}
			setModal(true);
			setResizable(false);
		} catch (Exception e) {
			e.printStackTrace();
			// the dialog, left unfinished and so not modal, is not shown
			JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	DatabaseConnection connection;
	String tableName;
	private Color bgColor = Color.lightGray;
	private DefaultTableModel tableModel = new DefaultTableModel();
	private Color defaultBackground = getBackground();
	private JScrollPane scrollPane;
	Vector originalValues = null;
	/**
	 * Only the Value column can be edited.
	 */
	JTable table = new JTable(tableModel) {
		public boolean isCellEditable(int row, int column) {
			if(column == 2) return true;
			return false;
		}	
	};
	private TableColumn getColumn(int column) {
		DefaultTableColumnModel dtcm = (DefaultTableColumnModel)table.getColumnModel();
		return dtcm.getColumn(column);
	}
	private void packColumns(JTable table, int margin) {
		System.out.println("Packing columns....");
		int w=0;
		for(int i=0; i < table.getColumnCount(); i++) {
			sizeColumn(table,i,2);
			w += getColumn(i).getPreferredWidth();
			System.out.println("w = " + w);
		}
	}
	/**
	 * Example: header 40 px, widest cell 85 px, margin 2 gives a preferred width of 89.
	 */
	private void sizeColumn(JTable table, int vColIndex, int margin) {
		DefaultTableColumnModel colModel = (DefaultTableColumnModel)table.getColumnModel();
		TableColumn col = colModel.getColumn(vColIndex);
		int width = 0;
		// Get width of column header
		TableCellRenderer renderer = col.getHeaderRenderer();
		if(renderer == null) renderer = table.getTableHeader().getDefaultRenderer();
		Component comp = renderer.getTableCellRendererComponent(table, col.getHeaderValue(), false, false, 0, 0);
		width = comp.getPreferredSize().width;
		for(int r=0;r<table.getRowCount(); r++) {
			renderer = table.getCellRenderer(r,vColIndex);
			comp = renderer.getTableCellRendererComponent(table,table.getValueAt(r, vColIndex),false,false,r,vColIndex);
			width = Math.max(width,comp.getPreferredSize().width);
		}
		col.setPreferredWidth(width + 2*margin);
	}
	/**
	 * One shared label paints every String cell. paint uses the state saved by the last
	 * getTableCellRendererComponent call.
	 */
	private static class CellRenderer extends JLabel implements TableCellRenderer {
		private boolean selected;
		private boolean focused;
		private int row;
		private JTable table;
		private Color highlight;
		private int column;
		private CellRenderer(RowEditorDialog rowEditor) {
			super();
		}
		/* (non-Javadoc)
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
		 */
		public Component getTableCellRendererComponent(
			JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			System.out.println("vColIndex = " + column);
			this.table = table;
			this.selected = isSelected;
			this.focused = hasFocus;
			this.column = column;
			if(value != null) this.setText( value.toString() );
			setHorizontalAlignment(CENTER);
			return this;
		}
		public void paint(Graphics g) {
			System.out.println("Col = " + column);
			Color bgColor, fgColor;
			// Name and Type (columns 0 and 1) are painted grey as read-only; the Value column uses
			// the table colours.
			if(column < 2) {
				bgColor = Color.lightGray;
				fgColor = table.getSelectionForeground();
			} else {
				bgColor = table.getBackground();
				fgColor = table.getForeground();
			}
			setForeground(fgColor);
			g.setColor(bgColor);
			g.fillRect(0,0,getWidth(),getHeight());
			super.paint(g);
		}
	}
	private AbstractAction updateAction = new AbstractAction("Update") {
		public void actionPerformed(ActionEvent e) {
			System.out.println("UPdate!");
			if(table.isEditing()) table.getCellEditor().stopCellEditing();
			
			// Example: "update T set a = ?, b = ? where a = ? and b = ? and c is null". The
			// where clause uses the original values of every column to find the row; an empty
			// cell leaves its column out of the set list. The values go to the server as
			// parameters, the set list's first, then the where clause's.
			StringBuffer sql = new StringBuffer( new StringBuffer().append("update ").append(tableName).append(" set ").toString() );
			int setStart = sql.length();
			StringBuffer where = new StringBuffer(" where ");
			Vector values = new Vector();
			Vector whereValues = new Vector();
			for(int i=0;i<table.getRowCount();i++) {
				Object o = table.getValueAt(i,2);
				String colName = (String)table.getValueAt(i,0);
				if(i>0) where.append(" and ");
				if(originalValues.get(i) == null) {
					where.append(colName).append(" is null");
				} else {
					where.append(new StringBuffer().append(colName).append(" = ?").toString());
					whereValues.add(originalValues.get(i));
				}
				if(o == null) {
					System.out.println("  null");
					continue;
				}
				if(sql.length() > setStart) sql.append(", ");
				sql.append(new StringBuffer().append(colName).append(" = ?").toString());
				values.add(o.toString());
			}
			sql.append(where);
			values.addAll(whereValues);
			System.out.println(sql);
			try {
				// The dialog closes only on success. On error it stays open for another try.
				connection.execute(sql.toString(), values);
			} catch (Exception e1) {
				e1.printStackTrace();
				JOptionPane.showMessageDialog(null,
						e1.getMessage(),
						"Error",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			dispose();
		}
	};
	JButton updateButton = new JButton(updateAction);
	private AbstractAction insertAction = new AbstractAction("Insert") {
		public void actionPerformed(ActionEvent evt) {
			if(table.isEditing()) table.getCellEditor().stopCellEditing();
			table.changeSelection(0,1,true,false);
			System.out.println("Insert...");
			// Example: "insert into T (a,b) values(?,?)", the values going to the server as
			// parameters. Rows whose Value cell is null are left out of both lists.
			StringBuffer sql = new StringBuffer(new StringBuffer().append("insert into ").append(tableName).append(" ").toString());
			StringBuffer cols = new StringBuffer("(");
			StringBuffer vals = new StringBuffer(" values(");
			Vector values = new Vector();
			for(int i=0;i<table.getRowCount();i++) {
				System.out.println("i = " + i);
				Object o = table.getValueAt(i,2);
				if(o == null) {
					System.out.println("  null");
					continue;
				}
				String colName = (String)table.getValueAt(i,0);
				String colValue = o.toString();
				System.out.println("  " + colName + " = " + colValue);
				// only separate from an already appended column
				if(cols.length() > 1) {
					cols.append(',');
					vals.append(',');
				}
				cols.append( colName );
				vals.append( '?' );
				values.add( colValue );
			}
			cols.append(')');
			vals.append(')');
			sql.append(cols);
			sql.append(vals);
			try {
				connection.execute(sql.toString(), values);
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null,
						e.getMessage(),
						"Error",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			System.out.println(sql);
			dispose();
		}
	};
	JButton insertButton = new JButton(insertAction);
	private AbstractAction cancelAction = new AbstractAction("Cancel") {
		public void actionPerformed(ActionEvent e) {
			System.out.println("Cancel...");
			dispose();
		}
	};
	JButton cancelButton = new JButton(cancelAction);

	/**
	 * Show the insert dialog.
	 * @param conn Connection containing the table.
	 * @param table Name of the table.
	 */
	public static void showInsertDialog( DatabaseConnection conn, String table ) {
		// The dialog is modal, so setVisible blocks until one of the actions disposes it. It is not
		// modal only when building it failed, and is then not shown.
		RowEditorDialog red = new RowEditorDialog(conn, table, null);
		if(red.isModal()) red.setVisible(true);
		System.out.println("DOne");
	}
	/**
	 * Show the update dialog.
	 * @param conn Connection containing the table.
	 * @param table Name of the table.
	 */
	public static void showUpdateDialog( DatabaseConnection conn, String table, Vector originalValues ) {
		RowEditorDialog red = new RowEditorDialog(conn, table, originalValues);
		if(red.isModal()) red.setVisible(true);
		System.out.println("DOne");
	}
}
