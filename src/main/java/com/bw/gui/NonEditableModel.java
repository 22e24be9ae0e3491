/*
 * Table model for a FileTable in which every cell refuses editing.
 */
package com.bw.gui;

class NonEditableModel extends FileTable.FileTableModel
{
	NonEditableModel(FileTable owner)
	{
		// FileTableModel is an inner class, so this qualified call makes owner its enclosing
		// instance.
		owner.super();
	}
	
	public boolean isCellEditable(int rowIndex,
			int vColIndex)
	{
		return false;
	}
}
