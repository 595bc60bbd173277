/*
 * Edits a table cell whose value is a ComboBoxModel by binding one shared combo box to that model.
 * Choosing an item ends the edit at once. The value handed back is the model itself, so the chosen
 * item is kept in the model and not in a copy.
 */
package com.velnerix.iman.pse.variants.modularvariants;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/** Designed to use ComboBoxModel for the cell values */
public class ComboBoxTableCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
{
	private JComboBox combo = new JComboBox();
	
	public ComboBoxTableCellEditor()
	{
		combo.setBorder(null);
		combo.addActionListener(this);
		combo.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
	}
	
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		ComboBoxModel model = (ComboBoxModel)value;
		
		combo.setModel(model);
		
		return combo;
	}
	
	public Object getCellEditorValue()
	{
		return combo.getModel();	
	}

  public void actionPerformed(ActionEvent e) 
  {
    // Any action event from the combo stops editing, so the table then reads the model back
    // through getCellEditorValue.
    fireEditingStopped();  
  }
}
