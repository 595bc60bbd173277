/*
 * Shows a parameter table cell as a read-only white text field holding the value's text, marked
 * required according to that row's parameter.
 */
package com.velnerix.iman.smb.rulewizard.stepPanels.expressionBuilder;

import com.velnerix.util.iTextField;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class CellRenderer extends iTextField implements TableCellRenderer
{
	public CellRenderer() 
	{
		super();
		setEditable(false);
		setBackground(Color.WHITE);
	}
    
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		setText(value.toString());
		// Assumes the table's model is a FunctionTreeDataModel; any other model throws
		// ClassCastException here. A null cell value fails one line earlier on toString.
		setRequired(((FunctionTreeDataModel)table.getModel()).isRequired(row));
		return (Component)this;
	}
}
