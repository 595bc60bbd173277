/*
 * Serves the ECM table's cells from a vector of ECMTableLine rows held in the inherited
 * componentData. Reads hand back the line's ColorData for the column. Writes pass the value's text
 * to the line, which stores it in that cell's IMANProperty. ECMTable fills the rows through
 * getData before the table shows them.
 */
package com.velnerix.iman.ecmanagement;

import com.velnerix.iman.common.IMANTableModel;
import com.velnerix.iman.ecmanagement.common.ColorData;
import com.velnerix.util.MessageBox;

import java.util.Vector;

/**
 * A component data model that extends the generic table model.
 */
public class ECMTableModel extends IMANTableModel
{
    public ECMTableModel(String[] columnNames)
    {
        super(columnNames);
    }

    /**
     * Returns the model's own row vector, so rows that ECMTable appends to it become table rows.
     */
    public Vector getData()
    {
        return componentData;
    }

    public String[] getColId()
    {
        return getColumnIdentifiers();
    }

    public Vector colModel()
    {
        return columnIdentifiers;
    }

    public Object getValueAt(int row, int column)
    {
        Object value = null;

        String columnId = getColumnIdentifier(column);
        ColorData cellData = null;
        ECMTableLine currentLine = null;

        try
        {
            // A row index past the end of componentData yields an empty string instead of a
            // ColorData.
            currentLine = (ECMTableLine) (componentData.elementAt(row));
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
            return "";
        }

        // A missing column identifier or a null cell both leave the result null.
        if(( columnId != null)&&(currentLine.getECMProperty(column))!=null)
        {
            cellData = (currentLine.getECMProperty(column));
        }
        value = cellData;

        return value;
    }


/**
 *   Method Name      :  setValueAt
 *   Purpose          :  To set a value in a cell for a specified row and column.
 */
    public void setValueAt(Object value, int row, int column)
    {
        Object oldValueRow = null;
        String colId = getColumnIdentifier(column);
        try
        {
            ECMTableLine newLine = (ECMTableLine)componentData.elementAt(row);
            if(newLine == null)
                return;

            if(colId != null)
            {
                // Only the string form of the edited value reaches the line.
                newLine.setValueLine(column, value.toString());
            }
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
            // An out-of-range row is reported in a modal message box, and no cell changes.
            MessageBox mb = new MessageBox(e);
            mb.setModal(true);
            mb.setVisible(true);
        }
    }
}
