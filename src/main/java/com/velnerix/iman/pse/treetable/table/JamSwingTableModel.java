/*
 * Table model that can name a type for each cell, which JamSwingTable uses to choose renderers and
 * editors.
 */
package com.velnerix.iman.pse.treetable.table;

import javax.swing.table.TableModel;

public interface JamSwingTableModel extends TableModel {
	public Class getExpectedCellType(int row, int column);
}
