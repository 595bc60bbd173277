package com.velnerix.iman.ecmanagement;

import com.velnerix.iman.ecmanagement.common.ColorData;
import com.velnerix.util.Registry;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ECMTableCellRenderer extends DefaultTableCellRenderer
{

    private Registry registry;

    /**
     * Constructor. Initializes the class
     */
    public ECMTableCellRenderer() 
    {
        registry = Registry.getRegistry(this);
    }

    /**
     * This method is called each time a cell in a column using this renderer is rendered
     * @param table - The JTable object
     * @param value - The value to assign to the cell at [row, column]
     * @param isSelected - True if cell is selected
     * @param hasFocus - True if cell has focus
     * @param row - The row of the cell to render
     * @param column - The column of the cell to render
     * @return The rendering component, or null if the value is not a ColorData
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        if (value instanceof ColorData)
        {
            ColorData theColorData = (ColorData) value;

            // The superclass sets the text from value.toString(); for unselected cells, setText
            // below replaces it with the m_data string.
            Component result = super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);

            if (isSelected) 
            {
                // Selected with focus shows m_color on white. Selected without focus shows
                // sf_color and keeps the background the superclass set.
                if (hasFocus) 
                {
                    result.setForeground(theColorData.m_color);
                    result.setBackground(Color.white);
                }
                else
                {
                    result.setForeground(theColorData.sf_color);
                }
            }
            else
            {
                result.setBackground(Color.white);
                result.setForeground(theColorData.m_color);
                setText(theColorData.m_data.toString());                
            }
            
            // Each column has its own renderer instance, so only the first column's renderer ever
            // carries the icon.
            if (column == 0)
            {
                    setIcon(registry.getImageIcon("ecRevICON.ICON"));

            }
            
            return result;
        }

        // Any value that is not a ColorData gets no rendering component.
        return null;
    }
}
