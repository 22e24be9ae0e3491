package com.bw.gui;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * This class can be added to JTable headers as mouse listener and
 * will cause the table to sort those rows using the current compare mechanism.
 *
 * @see com.bw.gui.TableSortListener#compare(java.lang.Object, java.lang.Object)
 */

public class TableSortListener extends MouseAdapter implements Comparator {

	/** The column that the user clicked on to sort the table */
	protected int sortColumn;

	/** Flag telling if we're sorting ascending or descending */
	protected boolean ascending;

	/**
	 * Declares the sort order.
	 *
	 * @param		ascending		True if the columns should be sorted in ascending order, false otherwise
	 */
	public TableSortListener(boolean ascending) {
		this.ascending = ascending;
	}

	/**
	 * Compare is called when two objects need to be compared to
	 * determine the order they should be in.  In this method the
	 * object order is based on the <code>sortColumn</code> member
	 * variable.
	 * If the first value is an instance of <code>java.lang.Comparable</code>
	 * it is compared directly, otherwise the <code>toString()</code>
	 * values are compared.
	 *
	 * @param		o1		The first object to compare
	 * @param		o2		The second object to compare
	 *
	 * @return		An integer representing which comes first
	 */
	public int compare(Object o1, Object o2) {
		// Rows must be the Vectors held in a DefaultTableModel's data vector, or these casts throw
		// ClassCastException.
		Vector row1 = (Vector) o1;
		Vector row2 = (Vector) o2;
		Object lo = row1.get(sortColumn);
		Object ro = row2.get(sortColumn);

		// If we have an empty string, handle the case like a null object.
		if (lo instanceof String && ((String) lo).length() == 0)
			lo = null;
		// Empty strings count as null. The null checks run before the direction test, so blanks
		// sort last in both directions.
		if (ro instanceof String && ((String) ro).length() == 0)
			ro = null;

		// Nulls sort after all other values
		if (lo == null && ro == null)
			return 0;
		else if (lo == null)
			return 1;
		else if (ro == null)
			return -1;

		// If the object type is a comparable, then do a simple compare, otherwise
		// do a compare based on the text returned from toString()
		if (lo instanceof Comparable) {
			// Only lo is tested for Comparable and ro is passed as is, so every non-empty value in
			// a column must be comparable with the others.
			if (ascending)
				return ((Comparable) lo).compareTo(ro);
			else
				return ((Comparable) ro).compareTo(lo);
		} else if (ascending)
			return lo.toString().compareTo(ro.toString());
		else
			return ro.toString().compareTo(lo.toString());
	}

	/**
	 * If the user clicked on a table header, this model
	 * will determine which column and attempt to sort the table.
	 *
	 * @param		me		Mouse event that triggerd the header sort
	 */
	public void mouseClicked(MouseEvent me) {
		// The listener must be registered on a JTableHeader, since the event source is cast to
		// one.
		JTableHeader jth = (JTableHeader) me.getSource();
		JTable table = jth.getTable();
		TableColumnModel cols = table.getColumnModel();

		// Find the clicked column
		int columnIndexAtX = cols.getColumnIndexAtX(me.getX());
		// The data vector is indexed by model column, so the view index is converted in case
		// columns were reordered.
		int modelColumn = table.convertColumnIndexToModel(columnIndexAtX);

		// If no column is at the click position, just return
		if (columnIndexAtX == -1) return;

		// Check whether the click was near the edge of the column
		Rectangle header = table.getTableHeader().getHeaderRect(columnIndexAtX);
		if (columnIndexAtX == 0)
			header.width -= 3;
		else
			header.grow(-3, 0);
		if (!header.contains(me.getX(), me.getY())) {
			// Column left of the boundary; not used for sorting
			int priorColumn = columnIndexAtX;
			if (me.getX() < header.x)
				priorColumn--;
		}

		System.out.println("HEader clicked: " + columnIndexAtX + ", " + modelColumn);
		// compare reads sortColumn, so it must be set before sorting.
		this.sortColumn = modelColumn;

		// Based on the current sort, sort the table
		sortTable((DefaultTableModel) table.getModel());

		// Toggle the sort order
		if (ascending)
			ascending = false;
		else
			ascending = true;
	}

	/**
	 * Called to sort the table when the user clicks on a table column header.
	 *
	 * @param		table		The model of the table that focus belongs to
	 */
	protected void sortTable(DefaultTableModel table) {
		System.out.println("Sorting based on column: " + this.sortColumn);
		// Sorts the model's rows in place. Collections.sort is stable, so rows that compare equal
		// keep their relative order.
		Collections.sort(table.getDataVector(), this);
		// A structure change rebuilds columns from the model while auto-creation is on (the
		// default), so column widths and order reset. The direction then flips for every column,
		// not per column.
		table.fireTableStructureChanged();
	}
}
