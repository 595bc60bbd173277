/*
 * Renders a cell whose value is a ComboBoxModel. If the table model reports the cell as editable,
 * a shared combo box is bound to that model and returned; otherwise a shared label shows the
 * model's selected item as text. The constructor creates both components once and every call
 * reuses them, so each call resets the colours, tooltip, enabled state and font of whichever one
 * it returns.
 */
package com.velnerix.iman.pse.treetable.table.renderers;

import com.velnerix.iman.pse.treetable.table.JamSwingTable;

import java.awt.Component;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a cell in a Jtable using a Jcombo box model
 */
public class JamSwingComboBoxTableCellRenderer implements TableCellRenderer
{

	private JComboBox m_comboBox;

	private JLabel m_label;

	public JamSwingComboBoxTableCellRenderer()
	{
		m_comboBox = new JComboBox();
		m_comboBox.setBorder(null);
		m_label = new JLabel();
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
	{
		Component comp = null;
		JComponent retval = null;
		// The cell value must be a ComboBoxModel or null; any other type throws
		// ClassCastException.
		ComboBoxModel model = (ComboBoxModel) value;
		// Editability is asked of the table model, so the view column is first converted to a
		// model column. The row is passed as given.
		int colModel = table.convertColumnIndexToModel(column);

		if (table.getModel().isCellEditable(row, colModel))
		{
			// The selected item is read before setModel and applied again afterwards so the combo
			// shows it. A null model is replaced by an empty DefaultComboBoxModel.
			Object selectedItem = model == null ? null : model.getSelectedItem();
			m_comboBox.setModel(model != null ? model : new DefaultComboBoxModel());
			m_comboBox.setSelectedItem(selectedItem);
			retval = m_comboBox;
			// The colours are put on the editor's component, which the cast requires to come from
			// a BasicComboBoxEditor. The combo box itself is still what gets returned.
			comp = ((BasicComboBoxEditor) m_comboBox.getEditor()).getEditorComponent();

		}
		else
		{
			Object selectedItem = null;
			if (model != null)
			{
				selectedItem = model.getSelectedItem();
			}
			// A null model or null selection shows an empty label.
			m_label.setText(selectedItem == null ? "" : selectedItem
					.toString());
			retval = m_label;
			comp = m_label;
		}

		((JComponent) comp).setOpaque(true);
		if (isSelected)
		{
			comp.setBackground(table.getSelectionBackground());
			comp.setForeground(table.getSelectionForeground());
		}
		else
		{
			comp.setBackground(table.getBackground());
			comp.setForeground(table.getForeground());
		}

		if (model != null)
		{
			Object tipItem = model.getSelectedItem();
			retval.setToolTipText(tipItem == null ? null : tipItem.toString());
		}
		else
		{
			retval.setToolTipText(null);
		}

		if (table instanceof JamSwingTable)
		{
			retval.setEnabled(!((JamSwingTable) table).getRenderAsDisabled());
		}
		
		retval.setFont(table.getFont());

		return retval;
	}

}
