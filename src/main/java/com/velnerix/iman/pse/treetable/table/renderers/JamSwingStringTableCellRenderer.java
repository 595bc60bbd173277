/*
 * Renders any cell value as text through DefaultTableCellRenderer. It applies the table's
 * selection or normal colours and font, sets a tooltip of the value's text, and mirrors the
 * table's disabled flag. The renderer then returns itself for reuse.
 */
package com.velnerix.iman.pse.treetable.table.renderers;

import com.velnerix.iman.pse.treetable.table.JamSwingTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer for a cell with a String value within a JTable
 */
public class JamSwingStringTableCellRenderer extends DefaultTableCellRenderer
{
	public JamSwingStringTableCellRenderer()
	{
		super();
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
	{
		if (isSelected)
		{
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		}
		else
		{
			setForeground(table.getForeground());
			setBackground(table.getBackground());
		}
		setFont(table.getFont());
		setValue(value);

		if (value != null)
		{
			setToolTipText(value.toString());
		}
		else
		{
			setToolTipText(null);
		}

		Color color = this.getBackground();
		// The label is made transparent only when its background equals the table's and the table
		// is opaque, so the table paints it. For example, an unselected cell in an opaque table is
		// non-opaque, while a selected cell stays opaque.
		this.setOpaque(!(color != null && color.equals(table.getBackground())
				&& table.isOpaque()));

		if (table instanceof JamSwingTable)
		{
			setEnabled(!((JamSwingTable) table).getRenderAsDisabled());
		}

		return this;
	}

	/**
	 * Return the appropriate tip text
	 */
	public String getToolTipText(MouseEvent e)
	{
		return this.getToolTipText();
	}
}
