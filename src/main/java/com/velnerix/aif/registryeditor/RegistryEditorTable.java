package com.velnerix.aif.registryeditor;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

/**
 * A JTable for the registry editor.  This table displays registry data
 * in "key = value" pairs.
 *
 */
@SuppressWarnings("serial")
public class RegistryEditorTable extends JTable {

	private RegistryEditorTableModel model = new RegistryEditorTableModel();

	/**
	 * constructor
	 */
	public RegistryEditorTable() {
		super();

		// set the table model
		setModel(model);

		// set the column sizing mode
		setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);

		// set column headers
		TableColumnModel tcm = getColumnModel();
		// The model reports two columns, so columns 0 and 1 exist once it is set.
		tcm.getColumn(0).setHeaderValue("Key");
		tcm.getColumn(1).setHeaderValue("Value");
	}

	/**
	 * Add a row/column value to the table model.
	 *
	 * @param key String
	 * @param value String
	 */
	public void addRow(String key, String value) {
		model.addRow(key, value);
	}

	/**
	 * Remove a row/column value from the table model.
	 *
	 * @param row int
	 */
	public void removeRow(int row) {
		model.remove(row);
	}

	/**
	 * Remove all rows/columns from the table model.
	 */
	public void removeAllRows() {
		model.removeAll();
	}

	/**
	 * Get key row value.
	 *
	 * @param row int
	 * @return String
	 */
	public String getKey(int row) {
		return model.getKey(row);
	}

	/**
	 * Get value row value.
	 *
	 * @param row int
	 * @return String
	 */
	public String getValue(int row) {
		return model.getValue(row);
	}

	/**
	 * All cells in the table are editable.
	 *
	 * @param row int
	 * @param column int
	 * @return boolean
	 */
	public boolean isCellEditable(int row, int column) {
		// Keys and values are both editable, and each committed edit reaches the panel as a model
		// UPDATE event.
		return true;
	}

	/**
	 * Insert a new row at row.
	 *
	 * @param row int
	 */
	public void insertNewRow(int row) {
		model.insertNewRow(row);
	}

	/**
	 * Insert a new row at the end of the table model.
	 */
	public void insertNewRow() {
		// The placeholder row holds "<NewKey>", not the "NewKey=NewValue" text the panel writes.
		model.insertNewRow();
	}

}
