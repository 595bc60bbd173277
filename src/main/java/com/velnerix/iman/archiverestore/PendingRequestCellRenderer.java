package com.velnerix.iman.archiverestore;

import com.velnerix.iman.common.IMANTypeRenderer;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * List cell renderer that shows the type icon of each value.
 */
public class PendingRequestCellRenderer extends DefaultListCellRenderer
{
    /**
     * Creates a new instance of the PendingRequestCellRenderer class
     */
    public PendingRequestCellRenderer()
    {
    }

    /**
     * The default renderer sets the text, colours and selection highlight first, and then the icon
     * is replaced with the one for the value's type. The same label is returned for every row.
     */
    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus)
    {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        setIcon(IMANTypeRenderer.getIcon(value, false));

        return this;
    }
}
