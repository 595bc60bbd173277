/*
 * Base panel for custom print options that keeps the component it was built for and gives empty
 * OK, Apply and Cancel hooks.
 */
package com.velnerix.iman.commands.print;

import com.velnerix.iman.kernel.IMANComponent;

import javax.swing.JPanel;

public abstract class AbstractCustomPrintPanel extends JPanel
{
    protected IMANComponent component = null;

    public AbstractCustomPrintPanel(IMANComponent component)
    {
        this.component = component;
    }

    public void okPressed()
    {
    }

    public void applyPressed()
    {
    }

    public void cancelPress()
    {
    }

}
