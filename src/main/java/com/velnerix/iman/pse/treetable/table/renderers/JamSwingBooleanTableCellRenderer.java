/*
 * One check box is reused for every boolean cell. Each call restyles it from the table's selection
 * and focus state, sets its checked state and tooltip from the value, and returns the same
 * instance. Because the instance is shared, every property that varies between cells must be set
 * again on each call.
 */
package com.velnerix.iman.pse.treetable.table.renderers;

import com.velnerix.iman.pse.treetable.table.JamSwingTable;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a cell with a boolean value in a JTable
 * 
 */
public class JamSwingBooleanTableCellRenderer extends JCheckBox implements TableCellRenderer
{
	public JamSwingBooleanTableCellRenderer()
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

		if (hasFocus)
		{
			setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
			// The look-and-feel focus colours replace the selection or normal colours only for
			// editable cells. A focused read-only cell still gets the focus border but keeps its
			// earlier colours.
			if (table.isCellEditable(row, column))
			{
				setForeground(UIManager.getColor("Table.focusCellForeground"));
				setBackground(UIManager.getColor("Table.focusCellBackground"));
			}
		}

		// A null value renders unchecked. Any other value must be a Boolean, or the cast throws
		// ClassCastException.
		if (value == null)
		{
			setSelected(false);
		}
		else
		{
			setSelected(((Boolean) value).booleanValue());
		}

		setHorizontalAlignment(SwingConstants.CENTER);

		if (value != null)
		{
			// The tooltip is the value's text, such as "true", and it is cleared for null so that
			// a previous cell's tip does not linger.
			setToolTipText(value.toString());
		}
		else
		{
			setToolTipText(null);
		}

		// For a plain JTable the enabled state is not touched, so it stays as the last call left
		// it.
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
		// Mouse position is ignored; the tip is whatever the last render call stored.
		return this.getToolTipText();
	}
}
