package com.velnerix.iman.form;

import com.velnerix.util.Registry;

import javax.swing.table.DefaultTableCellRenderer;

//This is a cell renderer that renders specific column values as icons in the form table.
class ValidationUpToDateTableCellRenderer extends DefaultTableCellRenderer
{

    Registry r = Registry.getRegistry("com.velnerix.iman.form.form");

    public ValidationUpToDateTableCellRenderer()
    {
    }

    /**
     * Only "Y" shows the up-to-date icon. Any other value shows the out-of-date icon, and a null
     * value throws NullPointerException. No text is set.
     */
    public void setValue(Object value)
    {
        if (value.equals("Y"))
        {
            super.setIcon(r.getImageIcon("validationIsUpToDate.ICON"));
        }
        else
        {
            super.setIcon(r.getImageIcon("validationIsOutOfDate.ICON"));
        }
    }
}
