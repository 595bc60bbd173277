/*
 * Table header renderer that builds a single raised-bevel, centred, opaque label when it is
 * constructed, and returns that same label for every cell, whatever the selection, focus, row or
 * column.
 */
package com.velnerix.iman.common.architecturemodeler;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.table.DefaultTableCellRenderer;

class MyHeaderRenderer extends DefaultTableCellRenderer
{
	JLabel label = null;

	/**
	 * In vertical mode the title is drawn by a VTextIcon and aligned to the bottom; otherwise it
	 * is centred plain text. In both modes the title is also the tooltip.
	 */
	public MyHeaderRenderer(String title, boolean vertical)
	{
		super();

		if(vertical)
		{
			label = new JLabel(new VTextIcon(new JPanel(), title));
		}
		else
		{
			label = new JLabel(title);
		}

		label.setBorder(new BevelBorder(BevelBorder.RAISED));
		label.setBounds(0, 0, 50, 50);
		label.setToolTipText(title);
		label.setHorizontalAlignment(SwingConstants.CENTER);

		if(vertical)
		{
			label.setVerticalAlignment(SwingConstants.BOTTOM);
		}
		else
		{
			label.setVerticalAlignment(SwingConstants.CENTER);
		}

		label.setOpaque(true);

	}

	public Component getTableCellRendererComponent(JTable table, Object value, 
												   boolean isSelected, boolean hasFocus,
												   int row, int column)
	{
		// A null value blanks the label text, and since no other path sets the text it stays
		// blank; a non-null value is never shown.
		if(value == null)
		{
			label.setText("");
		}

		return label;
	}
}
