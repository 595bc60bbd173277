/*
 * Lets callers decide how a JTable is built for a given table model.
 */
package com.velnerix.iman.pse.treetable.tabletree;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Table Tree Factory
 * 
 */
public interface JamSwingTableFactory
{
	public JTable createTable(TableModel model);
}
