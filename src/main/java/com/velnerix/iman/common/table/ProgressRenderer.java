package com.velnerix.iman.common.table;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.Registry;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * shows the in-progress icon for the values "Y" and "y"
 *
 * @see AbstractIMANTableCellRenderer
 */
@SuppressWarnings("serial")
public class ProgressRenderer extends AbstractIMANTableCellRenderer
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
        icon = reg.getImageIcon("inprogrogress.ICON");
        // set appropriate strings and icons
        setValueIcon("Y", icon);
        setValueIcon("y", icon); // handles lower case
    }
}
