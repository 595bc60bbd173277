package com.velnerix.iman.pse.treetable.table.renderers;

import javax.swing.SwingConstants;

/**
 * Renderer for a cell with a Number value within a JTable: as a string cell, right aligned.
 */
public class JamSwingNumberTableCellRenderer extends JamSwingStringTableCellRenderer
{
	public JamSwingNumberTableCellRenderer()
	{
		super();
		setHorizontalAlignment(SwingConstants.RIGHT);
	}
}
