/*
 * Draws a cell whose value is a ComboBoxModel with one reused combo box. It reads the model's
 * selected item, binds the model, and sets that item on the combo again.
 */
package com.velnerix.iman.pse.variants.modularvariants;

import java.awt.Component;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/** Designed to use ComboBoxModel for the cell values */
public class ComboBoxTableCellRenderer implements TableCellRenderer 
{
	private JComboBox combo = new JComboBox();
	
	public ComboBoxTableCellRenderer()
	{
		combo.setBorder(null);
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		ComboBoxModel model = (ComboBoxModel)value;
		Object selected = model.getSelectedItem();
		
		combo.setModel(model);
		combo.setSelectedItem(selected);
		
		// The single combo is shared by every cell, so both colors are set on each call; otherwise
		// a row would keep the colors of the previously drawn one.
		if (isSelected)
		{
			combo.setBackground(table.getSelectionBackground());
			combo.setForeground(table.getSelectionForeground());
		}
		else
		{
			combo.setBackground(table.getBackground());
			combo.setForeground(table.getForeground());
		}
		
		return combo;
	}

}
