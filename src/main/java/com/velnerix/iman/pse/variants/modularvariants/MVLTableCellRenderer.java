package com.velnerix.iman.pse.variants.modularvariants;

import com.velnerix.iman.pse.treetable.table.renderers.JamSwingStringTableCellRenderer;
import com.velnerix.iman.pse.variants.VariantPanel;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;

/**
 * CellRenderer to show multi-line text in one cell in a JamSwingTable.
 */
class MVLTableCellRenderer extends JamSwingStringTableCellRenderer
{
	VariantPanel panel = null;
	// the row that is to be rendered
	private int index = -1;
	/**
	 * text area to use as a cell renderer component
	 */
	JTextArea comp = null;

	/**
	 * Constructor
	 * 
	 * @param panel the variant editor panel
	 * 
	 * @param index the index of the row
	 */
	public MVLTableCellRenderer(VariantPanel panel, int index)
	{
		this.panel = panel;
		this.index = index;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
		int row, int column)
	{
		// One text area is made on first use and shared by every cell. A null value shows
		// an empty cell.
		if (comp == null)
			comp = new JTextArea();

		//insert new text
		comp.setText(value != null ? (String) value : "");

		return comp;
	}
};
