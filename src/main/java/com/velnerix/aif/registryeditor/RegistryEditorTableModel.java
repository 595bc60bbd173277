package com.velnerix.aif.registryeditor;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * A table model to hold data for the Registry Editor.
 *
 */
@SuppressWarnings("serial")
public class RegistryEditorTableModel extends AbstractTableModel {

	/**
	 * keyData and valueData are parallel, so index i in both is row i and every change must update
	 * both.
	 */
	private Vector keyData = new Vector();
	private Vector valueData = new Vector();

	/**
	 * constructor
	 */
	public RegistryEditorTableModel() {
		super();
	}

	/**
	 * Return the row count.
	 *
	 * @return int
	 */
	public int getRowCount() {
		return keyData.size();
	}

	/**
	 * Return column count.
	 *
	 * @return int
	 */
	public int getColumnCount() {
		return 2;
	}

	/**
	 * Get the table value at (row, column).
	 *
	 * @param row int
	 * @param column int
	 * @return Object
	 */
	public Object getValueAt(int row, int column) {
		String tmpValue;
		if (column == 0) {
			tmpValue = (String)keyData.elementAt(row);
		} else if (column == 1) {
			tmpValue = (String)valueData.elementAt(row);
		} else {
			// Only columns 0 and 1 exist; any other column yields null.
			tmpValue = null;
		}
		return tmpValue;
	}

	/**
	 * Method to set the value of an object in a cell.
	 *
	 * @param value Object
	 * @param row int
	 * @param column int
	 */
	public void setValueAt(Object value, int row, int column) {
		String newValue = (String) value;
		if (column == 0) {
			keyData.setElementAt(newValue, row);
		} else if (column == 1) {
			valueData.setElementAt(newValue, row);
		}

		//Inform the view that the table has changed.
		fireTableCellUpdated(row, column);
	}


	/**
	 * Add a row with key and value data.
	 *
	 * @param key String
	 * @param value String
	 */
	public void addRow(String key, String value) {
		keyData.addElement(key);
		valueData.addElement(value);
		fireTableRowsInserted(keyData.size() - 1, keyData.size() - 1);
	}

	/**
	 * Remove the first row.
	 */
	public void remove() {
		// On an empty model Vector.removeElementAt(0) throws ArrayIndexOutOfBoundsException.
		keyData.removeElementAt(0);
		valueData.removeElementAt(0);
		fireTableRowsDeleted(0, 0);
	}

	/**
	 * Remove a row specified by row.
	 *
	 * @param row int
	 */
	public void remove(int row) {
		keyData.removeElementAt(row);
		valueData.removeElementAt(row);
		fireTableRowsDeleted(row, row);
	}

	/**
	 * Remove all rows and columns.
	 */
	public void removeAll() {
		int index = keyData.size();
		// No event is sent for an empty model, which would otherwise carry the range (0, -1).
		if(index > 0) {
			keyData.removeAllElements();
			valueData.removeAllElements();

			//Inform the view that the table has changed.
			fireTableRowsDeleted(0, index - 1);
		}
	}

	/**
	 * Get the key row value.
	 *
	 * @param row int
	 * @return String
	 */
	public String getKey(int row) {
		return (String)keyData.elementAt(row);
	}

	/**
	 * Get the value row value.
	 *
	 * @param row int
	 * @return String
	 */
	public String getValue(int row) {
		return (String)valueData.elementAt(row);
	}

	/**
	 * Insert a new row at row.
	 *
	 * @param row int
	 */
	public void insertNewRow(int row) {
		keyData.insertElementAt("<NewKey>", row);
		valueData.insertElementAt("<NewValue>", row);
		fireTableRowsInserted(row, row);
	}

	/**
	 * Insert a new row at the end of the table.
	 */
	public void insertNewRow() {
		keyData.addElement("<NewKey>");
		valueData.addElement("<NewValue>");
		fireTableRowsInserted(keyData.size() - 1, keyData.size() - 1);
	}

}
