/*
 * Builds a JamSwingTable for each model passed in and reports the table and model to the
 * ROptionPanel's tableCreated before returning it.
 */
package com.velnerix.iman.pse.variants.modularvariants;

import com.velnerix.iman.pse.treetable.table.JamSwingTable;
import com.velnerix.iman.pse.treetable.tabletree.JamSwingTableFactory;

import javax.swing.JTable;
import javax.swing.table.TableModel;

class MVTopTableFactory implements JamSwingTableFactory
{
	ROptionPanel panel;

	public MVTopTableFactory(ROptionPanel panel)
	{
		this.panel = panel;
	}

	public JTable createTable(TableModel tableModel)
	{
		JamSwingTable table = new JamSwingTable(tableModel);
		panel.tableCreated(table, tableModel);
		return table;
	}
}
