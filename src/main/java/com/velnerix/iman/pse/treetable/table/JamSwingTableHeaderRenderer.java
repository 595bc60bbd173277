/*
 * Paints a column header as the model's column name on the left and a sort arrow on the right, in
 * the table's font. The arrow follows a JamSortable model's sorting state, and text and arrow are
 * greyed when a JamSwingTable reports its header disabled. JamSwingTable shares one instance
 * across its columns, so each call resets the labels for the column being painted.
 */
package com.velnerix.iman.pse.treetable.table;

import com.velnerix.util.UpDownArrow;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class JamSwingTableHeaderRenderer extends JPanel
                                         implements TableCellRenderer {
	public JamSwingTableHeaderRenderer() {
		setLayout(new BorderLayout());
		m_text = new JLabel();
		m_icon = new JLabel();
		add(m_text, BorderLayout.WEST);
		add(m_icon, BorderLayout.EAST);
		setBorder(BorderFactory.createCompoundBorder(
				  BorderFactory.createRaisedBevelBorder(), 
				  BorderFactory.createEmptyBorder(1, 2, 1, 1)));
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
												   boolean hasFocus, int row, int column)
	{
		if (table == null) {
			m_text.setText("NULL TABLE");
			return this;
		}
		m_text.setFont(table.getFont());
		TableModel model = table.getModel();
		// The value argument is not used; the name is read from the model through the model
		// column.
		int modelCol = table.convertColumnIndexToModel(column);
		String name = model.getColumnName(modelCol);
		m_text.setText(name);

		if (model instanceof JamSortable) {
			int state = ((JamSortable) model).getSortingState(modelCol);
			// State 0 clears the arrow, 1 shows the down arrow and -1 the up arrow; both icons are
			// shared by all instances.
			if (state == 0) {
				m_icon.setIcon(null);
			} else if (state == 1) {
				m_icon.setIcon(m_sortDownIcon);
			} else if (state == -1) {
				m_icon.setIcon(m_sortUpIcon);
			}
		}
		
		if (table instanceof JamSwingTable) {
			boolean enable = !((JamSwingTable) table).isHeaderDisabled();
			m_text.setEnabled(enable);
			m_icon.setEnabled(enable);
		}

		return this;
	}

	private JLabel m_text;
	private JLabel m_icon;

	private static Icon m_sortUpIcon = new UpDownArrow(0);
	private static Icon m_sortDownIcon = new UpDownArrow(1);
}
