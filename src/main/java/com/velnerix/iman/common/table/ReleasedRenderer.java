package com.velnerix.iman.common.table;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.Registry;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * shows the released icon for the values "Y" and "y"
 *
 * @see AbstractIMANTableCellRenderer
 */
@SuppressWarnings("serial")
public class ReleasedRenderer extends AbstractIMANTableCellRenderer
{


    /**
     * determine value and display appropriate icon
     *
     * @param object
     * @param value read from the table
     */
    protected Icon getDisplayIcon(IMANComponent object, Object value)
    {
        // The icon depends only on the cell value, through the mapping set up in initiateIcons.
        return getValueIcon(value);
    }


    /**
     * Returns null, so this renderer supplies no display text for the value.
     */
    protected String getDisplayText(Object value)
    {
        return null;
    }


    protected void initiateIcons()
    {
        Registry reg = Registry.getRegistry(this);
        ImageIcon icon;
        icon = reg.getImageIcon("released.ICON");
        // same icon for upper and lower case values
        setValueIcon("Y", icon);
        setValueIcon("y", icon);
    }
}
