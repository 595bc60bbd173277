/*
 * Lets a cell editor choose whether editing starts on press or release, whether the row must
 * already be selected, and whether the start is delayed.
 */
package com.velnerix.iman.pse.treetable.table;

import javax.swing.CellEditor;

public abstract interface JamSwingCellEditorType extends CellEditor {
	public static final int EDIT_AT_MOUSE_PRESS = 0;
	public static final int EDIT_AT_MOUSE_RELEASE = 1;

	public abstract int getCellEditorType();

	public abstract boolean selectedToEdit();

	public abstract boolean delayEditing();
}
