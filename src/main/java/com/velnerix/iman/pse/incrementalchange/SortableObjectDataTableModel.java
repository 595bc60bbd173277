package com.velnerix.iman.pse.incrementalchange;

import com.velnerix.iman.pse.treetable.table.JamSortable;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.table.AbstractTableModel;

/**
 * Rows are held in a private array so that sorting reorders cell values and user objects together.
 */
public class SortableObjectDataTableModel extends AbstractTableModel implements JamSortable {
	/**
	 * setData needs userObjects at least as long as theData; a shorter array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private TableRow[] data;
	/**
	 * Empty unless names are given to the constructor, in which case the table shows no columns.
	 */
	private String[] columnNames = new String[0];
	private int sortColumn;
	private int sortState;
	/**
	 * SortableObjectDataTableModel Constructor
	 *
	 */
	public SortableObjectDataTableModel() {
		//Call the super
		super();
		//Initialize
		data = new TableRow[0];
		// 0 means unsorted. sort() treats 1 as ascending and any other value as descending.
		// getSortingState reports 0 for every column but the last sorted one.
		sortState = 0;
		sortColumn = 0;
	}
	/**
	 * SortableObjectDataTableModel Constructor
	 *
	 * @param colNames
	 */
	public SortableObjectDataTableModel(String[] colNames) {
		//Call the constructor
		this();
		//Set the columns names.
		columnNames = colNames;

	}
	/**
	 * Method to set data on Table
	 *
	 * @param theData
	 * @param userObjects
	 */
	public void setData(Object[][] theData, Object[] userObjects) {
		//Instantiate row objects
		data = new TableRow[theData.length];
		//Loop throgh data
		for (int i = 0; i < theData.length; i++) {
			//Instantiate Table row
			data[i] = new TableRow();
			//Set data
			data[i].data = theData[i];
			//Set user object for row
			data[i].userObject = userObjects[i];
		}
		//Refresh table contents
		fireTableDataChanged();
	}
	/**
	 * Override of method in AbstractTableModel
	 *
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return data.length;
	}
	/**
	 * Override of method in AbstractTableModel
	 *
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return columnNames.length;
	}
	/**
	 * Override of method in AbstractTableModel
	 *
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	public String getColumnName(int col) {
		return columnNames[col];
	}
	/**
	 * Override of method in AbstractTableModel
	 *
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int row, int col) {
		return false;
	}
	/**
	 * Override of method in AbstractTableModel
	 *
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int col) {
		return data[row].data[col];
	}
	/**
	 * Method to retrieve user object for data row
	 *
	 * @param row
	 * @return
	 */
	public Object userObjectForRow(int row) {
		// Uses the same sorted position as getValueAt, so it returns the object of the row shown
		// there now.
		return data[row].userObject;
	}
	/**
	 * Method to sort the table based on column and state
	 *
	 * @param column
	 * @param type
	 */
	public void sort(int column, int type) {
		//Sort the array of rows.
		Arrays.sort(data, new RowComparator(column, type == 1));
		//Set last column sort
		sortColumn = column;
		//Set last state
		sortState = type;
		//Refresh table contents
		fireTableDataChanged();
	}
	/**
	 * Method to retrieve the current sorting state for the model
	 *
	 * @param	column
	 * @return
	 */
	public int getSortingState(int column) {
		//Check column
		if (column == sortColumn) {
			//Return sort state
			return sortState;
		} else {
			//Return column isn't what has been sorted
			return 0;
		}
	}
	private class TableRow {
		/**
		 * Data contained in the row
		 * 
		 */
		Object[] data;
		/**
		 * User object for this row
		 * 
		 */
		Object userObject;

	}
	/**
	 * Compares the toString text, so numbers sort as strings, for example "10" before "9". A null
	 * cell throws NullPointerException, and descending negates the result.
	 */
	private class RowComparator implements Comparator {
		/**
		 * The column being compared
		 * 
		 */
		int col;
		/**
		 * Indicates which way to sort
		 * 
		 */
		boolean ascending;

		/**
		 * Constructor
		 *
		 * @param colToCompare
		 * @param ascend
		 */
		public RowComparator(int colToCompare, boolean ascend) {
			//Set column
			col = colToCompare;
			//Set ascending flag
			ascending = ascend;
		}

		/**
		 * Override of method in Comparator
		 *
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public int compare(Object o1, Object o2) {
			//Perform compare
			int result = ((TableRow) o1).data[col].toString().compareTo(((TableRow) o2).data[col].toString());
			//Verify ascending
			if (!ascending) {
				//Reverse result
				result = -result;
			}
			//Return the result of compare
			return result;
		}

		/**
		 * Override or method in Comparator
		 *
		 * @see java.util.Comparator#equals(java.lang.Object)
		 */
		public boolean equals(Object o1) {
			//Check to see if the o1 is the same as this object.
			return (col == ((RowComparator) o1).col && ascending == ((RowComparator) o1).ascending);
		}

	}//end inner class RowComparator

}
