/*
 * Read-only table model of string rows, each paired with a user object and sortable by one column
 * through JamSortable. setData replaces all rows; sort reorders them in place and records the
 * column and state for getSortingState.
 */
package com.velnerix.iman.pse.variants.modularvariants;

import com.velnerix.iman.pse.treetable.table.JamSortable;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.table.AbstractTableModel;

public class SortableStringDataTableModel extends AbstractTableModel
	implements JamSortable
{
	private String[] columnNames = new String[0];
	private TableRow[] data;
	private int sortColumn;
	private int sortState;
	
	public SortableStringDataTableModel()
	{
		super();
		data = new TableRow[0];
		sortState = 0;
		sortColumn = 0;
	}
	
	public SortableStringDataTableModel(String[] columnNames)
	{
		this();
		this.columnNames = columnNames;
	}
	
	/**
	 * userObjects must have at least as many entries as newData, or an
	 * ArrayIndexOutOfBoundsException is thrown; each row keeps the given string array itself.
	 */
	public void setData(String[][] newData, Object[] userObjects)
	{
		data = new TableRow[newData.length];
		for (int i = 0; i < newData.length; i++)
		{
			data[i] = new TableRow();
			data[i].data = newData[i];
			data[i].userObject = userObjects[i];
		}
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
	
	public String getColumnName(int columnIndex)
	{
		return columnNames[columnIndex];
	}
	
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}
	
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		return data[rowIndex].data[columnIndex];
	}
	
	/**
	 * Returns the object passed with that row to setData, which moves with its row when sorting.
	 */
	public Object userObjectForRow(int rowIndex)
	{
		return data[rowIndex].userObject;
	}

	/**
	 * Sort the model according to sortState in the given sortColumn.
	 * 
	 * @param sortColumn the index of the column to sort on
	 * @param sortState the sorting state; 1 sorts ascending, anything else descending
	 */
	public void sort(int sortColumn, int sortState)
	{
		// Sort row data
		Arrays.sort(data, new RowComparator(sortColumn, sortState == 1));

		this.sortColumn = sortColumn;
		this.sortState = sortState;
		fireTableDataChanged();
	}
	
	public int getSortingState(int column)
	{
		// Only the last sorted column reports its state; all others, and every column before the
		// first sort, report 0.
		return column == sortColumn ? sortState : 0;
	}
	
	/**
	 * Comparator for the rows of the model.
	 */
	private class RowComparator implements Comparator
	{
		int col;
		boolean ascending;
		
		public RowComparator(int col, boolean ascending)
		{
			super();
			this.col = col;
			this.ascending = ascending;
		}
		
		public int compare(Object o1, Object o2)
		{
			// Uses String.compareTo on the column's cells, so cells in the sort column must be
			// non-null; descending negates the result.
			int compare = ((TableRow) o1).data[col].compareTo(((TableRow) o2).data[col]);
			return ascending ? compare : -compare;
		}
		
		public boolean equals(Object o)
		{
			return col == ((RowComparator) o).col
				&& ascending == ((RowComparator) o).ascending;
		}
	}
	
	/**
	 * A data record in our table model.
	 */
	private class TableRow
	{
		String[] data;
		Object userObject;
	}
}
