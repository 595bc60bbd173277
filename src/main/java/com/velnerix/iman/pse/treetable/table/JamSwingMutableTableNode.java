/*
 * Row node whose cells can be replaced and that reports which columns are editable.
 */
package com.velnerix.iman.pse.treetable.table;

public abstract interface JamSwingMutableTableNode extends JamSwingTableNode {
	public abstract void setValue(int column, Object value);

	public abstract boolean isEditable(int column);
}
