/*
 * Row object read by column index, which JamSwingTableNodeComparator compares on its configured
 * column.
 */
package com.velnerix.iman.pse.treetable.table;

public interface JamSwingTableNode {
	public Object getValue(int column);
}
