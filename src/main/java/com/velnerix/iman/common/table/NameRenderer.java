package com.velnerix.iman.common.table;

import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * standard renderer that generalizes the use of the IMANTypeRenderer.getIcon()
 * method
 */
@SuppressWarnings("serial")
public class NameRenderer extends AbstractIMANTableCellRenderer
{


    /**
     * No icons are preloaded. Each icon comes from the component itself in getDisplayIcon.
     */
    protected void initiateIcons()
    {
    }


    /**
     * obtains the image for an IMANComponent
     * @param process the value read from the table
     *
     */
    protected Icon getDisplayIcon(IMANComponent object, Object process)
    {
        // A null component yields no icon. The cell value is not used for the icon.
        ImageIcon icon = null;
        if (object != null)
        {
            icon = IMANTypeRenderer.getIcon(object, false);
        }
        return icon;
    }
}
