/*
 * Wraps one JTable in a scroll pane and forwards selection, lookup and listener calls to it, so
 * callers reach the inner table through this component. setEditable swaps in a new empty model, so
 * rows set before it are gone and setData must follow it. Sorting hangs off mouse listeners on the
 * table header: defaultSorter is the one tracked so it can be swapped or switched off, while
 * listeners given to addSortListener stay until removed elsewhere.
 */
package com.bw.gui;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * A table of files in a scroll pane. Cells holding a JLabel show its icon and text; clicks on a
 * column header sort the rows through the TableSortListeners on the header.
 */
public class FileTable extends JScrollPane
{
	private JTable table = new JTable();
	private TableSortListener defaultSorter = new TableSortListener(true);

	/** The table's model; rows are Vectors, as TableSortListener expects. */
	public class FileTableModel extends DefaultTableModel
	{
		public FileTableModel()
		{
			super();
		}
	}

	public FileTable(boolean editable)
	{
		setViewportView(table);
		// The viewport takes the table's background, so the area below the last row matches the
		// rows.
		getViewport().setBackground(table.getBackground());
		setEditable(editable);
		table.setShowGrid(false);
		table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer()
		{
			public Component getTableCellRendererComponent(JTable t, Object value,
					boolean selected, boolean focused, int row, int column)
			{
				// super sets the text from the value and the selection colours; one renderer
				// serves every cell, so the icon is cleared first or a label's icon would stay on
				// the plain cells rendered after it.
				super.getTableCellRendererComponent(t, value, selected, focused, row, column);
				setIcon(null);
				if (value instanceof JLabel)
				{
					setIcon(((JLabel) value).getIcon());
					setText(((JLabel) value).getText());
				}
				return this;
			}
		});
		table.getTableHeader().addMouseListener(defaultSorter);
	}

	public void setEditable(boolean editable)
	{
		// A fresh empty model each call; setData and clearTable cast the model to
		// DefaultTableModel.
		table.setModel(editable ? new FileTableModel() : new NonEditableModel(this));
	}

	public void setData(Vector rows, Vector columns)
	{
		((DefaultTableModel) table.getModel()).setDataVector(rows, columns);
	}

	public void clearTable()
	{
		((DefaultTableModel) table.getModel()).setRowCount(0);
	}

	public void clearSelection()
	{
		table.clearSelection();
	}

	public void selectRow(int row)
	{
		table.setRowSelectionInterval(row, row);
	}

	public int[] getSelectedRows()
	{
		return table.getSelectedRows();
	}

	public Object getValueAt(int row, int column)
	{
		return table.getValueAt(row, column);
	}

	public int rowAtPoint(Point p)
	{
		return table.rowAtPoint(p);
	}

	public void addMouseListener(MouseListener l)
	{
		table.addMouseListener(l);
	}

	public void addKeyListener(KeyListener l)
	{
		table.addKeyListener(l);
	}

	/** Replaces the default sorter (or the one set before) by l. */
	public void setSortListener(TableSortListener l)
	{
		// Removing the old sorter before reassigning keeps one tracked sorter on the header, and
		// setSortingEnabled then adds or removes the new one.
		table.getTableHeader().removeMouseListener(defaultSorter);
		defaultSorter = l;
		table.getTableHeader().addMouseListener(l);
	}

	public void addSortListener(TableSortListener l)
	{
		table.getTableHeader().addMouseListener(l);
	}

	public void setSortingEnabled(boolean enabled)
	{
		// Removing first means enabling twice leaves only one registration of defaultSorter, so a
		// header click is not handled twice by it.
		table.getTableHeader().removeMouseListener(defaultSorter);
		if (enabled)
			table.getTableHeader().addMouseListener(defaultSorter);
	}
}
