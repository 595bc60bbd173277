/*
 * Presents a list of FunctionParameter objects as a two-column table: column 0 shows each
 * parameter's name read-only, and column 1 shows its value, which the table may edit and which is
 * written straight back into the parameter.
 */
package com.velnerix.iman.smb.rulewizard.stepPanels.expressionBuilder;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class FunctionTreeDataModel extends AbstractTableModel {

	/**
	 * The list is held by reference, not copied, and every element must be a FunctionParameter or
	 * the casts below throw ClassCastException.
	 */
	ArrayList functionParamterArray;

	public FunctionTreeDataModel(ArrayList functionParamterArray) {
		this.functionParamterArray = functionParamterArray;
	}

	public int getColumnCount() {

		return 2;
	}

	public int getRowCount() {

		return functionParamterArray.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {

		if (columnIndex == 0) {

			return ((FunctionParameter) functionParamterArray.get(rowIndex))
					.getName();
		} else if (columnIndex == 1) {
			if (((FunctionParameter) functionParamterArray.get(rowIndex))
					.getValue() != null) {

				return ((FunctionParameter) functionParamterArray.get(rowIndex))
						.getValue();
			} else {
				return null;
			}

		} else {
			return null;
		}
	}

	/**
	 * Any column other than 0 reports editable, but setValueAt only stores edits made to column 1.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (columnIndex == 0) {

			return false;
		}
		return true;
	}

	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		if (columnIndex == 1) {
			((FunctionParameter) functionParamterArray.get(rowIndex))
					.setValue(value);
			fireTableCellUpdated(rowIndex, columnIndex);
		}
	}

	public boolean isRequired(int rowIndex) {

		return ((FunctionParameter) functionParamterArray.get(rowIndex))
				.isRequired();
	}
}
