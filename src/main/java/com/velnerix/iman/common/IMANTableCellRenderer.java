/*
 * Renders a cell of an IMANTable as an opaque label whose text is the cell value and whose icon
 * comes from the component on that row. For each cell, colours are chosen from the table's
 * selection state, and a focused cell gets the look-and-feel focus border. All row lookups and
 * colours come from the table passed to the constructor.
 */
package com.velnerix.iman.common;

import com.velnerix.iman.kernel.IMANComponent;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.UIManager;

public class IMANTableCellRenderer extends javax.swing.JLabel implements javax.swing.table.TableCellRenderer, java.io.Serializable
{
    protected IMANTable table;
    protected boolean selected;

    /**
     * Static, so all instances share one border; each constructor replaces it with a new 1-2-1-2
     * pixel empty border.
     */
    protected static javax.swing.border.Border noFocusBorder;

    protected java.awt.Color unselectedForeground;
    protected java.awt.Color unselectedBackground;
    protected java.awt.Color selectionForeground;
    protected java.awt.Color selectionBackground;

    public IMANTableCellRenderer(IMANTable table)
    {
        this.table = table;
    	setFont(table.getFont());
        setForeground(table.getForeground());
        setBackground(table.getBackground());

        noFocusBorder = javax.swing.BorderFactory.createEmptyBorder(1, 2, 1, 2);
        setOpaque(true);
        setBorder(noFocusBorder);
    }

    public void setBackground(java.awt.Color c)
    {
        // Records the caller's colour as the unselected background. The render path calls
        // super.setBackground directly, so per-cell colours never overwrite this value.
        unselectedBackground = c;
        super.setBackground(c);
    }

    public void updateUI()
    {
        super.updateUI();
        setForeground(null);
        setBackground(null);
    }

    public java.awt.Component getTableCellRendererComponent(
        JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column)
    {
        // The row is looked up in the constructor's table, not the JTable argument. If the row has
        // no component, the cell shows no icon.
        IMANComponent thisComponent =
            (IMANComponent)this.table.getRowComponent(row);

        ImageIcon icon = null;
        if (thisComponent != null)
        {
            icon = IMANTypeRenderer.getIcon(thisComponent, false);
        }

        if (isSelected)
        {
            super.setForeground(this.table.getSelectionForeground());
            super.setBackground(this.table.getSelectionBackground());
            this.selected = true;
        }
        else
        {
            super.setForeground(this.table.getForeground());
            super.setBackground(this.table.getBackground());
            this.selected = false;
        }

        if (hasFocus)
        {
            setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
            // Focus colours replace the selection colours only for editable cells; other focused
            // cells keep only the border.
            if (this.table.isCellEditable(row, column))
            {
                super.setForeground(UIManager.getColor("Table.focusCellForeground"));
                super.setBackground(UIManager.getColor("Table.focusCellBackground"));
            }
        }
        else
        {
            setBorder(noFocusBorder);
        }

        // Text Value and Icon to the current component label.
        setValue(value);
        setIcon(icon);

        return this;
    }

    /**
     * A null value yields empty text instead of "null".
     */
    protected void setValue(Object value)
    {
        if (value != null)
        {
            setText(value.toString());
        }
        else
        {
            setText("");
        }
    }

}
