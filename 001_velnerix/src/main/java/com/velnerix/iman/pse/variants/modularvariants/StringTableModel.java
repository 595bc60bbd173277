package com.velnerix.iman.pse.variants.modularvariants;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only table of strings: one String[] a row, under the given column names.
 */
public class StringTableModel extends AbstractTableModel
{
	private String[] columnNames = new String[0];
	private String[][] data = new String[0][];

	public StringTableModel()
	{
		super();
	}

	public StringTableModel(String[] columnNames)
	{
		this();
		this.columnNames = columnNames;
	}

	/**
	 * Replaces all rows and fires a data changed event.
	 */
	public void setData(String[][] newData)
	{
		data = (newData == null) ? new String[0][] : newData;
		fireTableDataChanged();
	}

	public int getRowCount()
	{
		return data.length;
	}

	public int getColumnCount()
	{
		return columnNames.length;
	}

	public String getColumnName(int column)
	{
		return columnNames[column];
	}

	public Object getValueAt(int row, int column)
	{
		String[] r = data[row];
		return (r != null && column < r.length) ? r[column] : null;
	}
}
