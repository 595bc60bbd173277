/*
 * Holds the coordinate-system table as a Vector of row Vectors, each with a visibility Boolean,
 * the CoordinateSystem object and its owner string, in the order the column constants give. The
 * row count is tracked apart from the backing Vector, and each change fires a TableModelEvent so
 * the JTable repaints.
 */
package com.velnerix.iman.pse.dialogs.reposition;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

class CSTableModel extends AbstractTableModel {
	public static final int VISIBILITY_COLUMN = 0;
	public static final int NAME_COLUMN = 1;
	public static final int PERMISSION_COLUMN = 2;
	
	private Vector table = new Vector(0);
	/**
	 * Kept in step with table.size() by addRow and deleteRow.
	 */
	private int rowCount = 0;
	private int columnCount = 3;
	
	public CSTableModel() {
		super();
	}
	
	public void addRow(Vector row) {
		if (columnCount == 0) { // this allows the number of columns to be changed
			columnCount = row.size();
		}
		// A row whose size differs from columnCount is ignored without notice; with three columns,
		// a two-element row is dropped.
		if (row.size() != columnCount) { // this prevents a bad new row from being added
			return;
		}
		table.add(row);
		rowCount++;
		fireTableChanged(new TableModelEvent(this, rowCount - 1, rowCount - 1, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
	}

	public Object deleteRow(int iRow) {
		Object removedRow = table.remove(iRow);
		
		rowCount--;
		fireTableChanged(new TableModelEvent(this, 1, 1, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
		return removedRow;
	}
	
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		Vector row = (Vector) table.elementAt(rowIndex);
		
		// Only the name cell can be edited, and only when its CoordinateSystem allows it; entries
		// loaded from site or group preferences are created non-editable.
		if(columnIndex != NAME_COLUMN) // currently this is the only editable column
			return false;
		else
			return ((CoordinateSystem)row.elementAt(columnIndex)).isEditable();
	}

	public int getColumnCount() {
		return columnCount;
	}

	public int getRowCount() {
		return rowCount;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		// Only upper bounds are checked; indexes past the end give null.
		if (rowIndex < rowCount && columnIndex < columnCount ) {
			return ((Vector) table.elementAt(rowIndex)).elementAt(columnIndex);
		}
		else {
			return null;
		}
	}
	
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		if (rowIndex < rowCount && columnIndex < columnCount) {
			Vector columns = (Vector) table.elementAt(rowIndex);
			Object cell = ((Vector) table.elementAt(rowIndex)).elementAt(columnIndex);
			// The editor's String value renames the CoordinateSystem in place rather than
			// replacing the cell, so the row keeps the same object.
			if(cell instanceof CoordinateSystem && columnIndex == NAME_COLUMN ) {
				((CoordinateSystem)cell).setName((String)value);
			}
			if(cell instanceof Boolean && columnIndex == VISIBILITY_COLUMN) {
				// Boolean is immutable, so the element at that index is swapped for the new value.
				columns.remove(columnIndex);
				columns.insertElementAt(value,columnIndex);
				
			}
			fireTableChanged(new TableModelEvent(this, 1, 
					1, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
		}
	}

}
