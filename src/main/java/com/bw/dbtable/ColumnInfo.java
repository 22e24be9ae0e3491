package com.bw.dbtable;

/**
 * Information about a column.
 */
public class ColumnInfo {
	/**
	 * One row of DatabaseMetaData.getColumns. nullable is true only for columnNullable.
	 */
	private String columnName;
	private String typeName;
	/**
	 * Size, digits and nullable are package-visible, so classes in this package can change them
	 * directly.
	 */
	int columnSize;
	int decimalDigits;
	boolean nullable;
	public ColumnInfo(String columnName, String typeName, int columnSize, int decimalDigits, boolean nullable) {
		this.columnName = columnName;
		this.typeName = typeName;
		this.columnSize = columnSize;
		this.decimalDigits = decimalDigits;
		this.nullable = nullable;
	}
	/**
	 * Gets the columnName.
	 *
	 * @return the columnName
	 */
	public String getColumnName() {
		return columnName;
	}
	/**
	 * Gets the typeName.
	 *
	 * @return the typeName
	 */
	public String getTypeName() {
		return typeName;
	}
	public int getColumnSize() {
		return columnSize;
	}
	public int getDecimalDigits() {
		return decimalDigits;
	}
	public boolean isNullable() {
		return nullable;
	}
}
