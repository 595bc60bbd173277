/*
 * Base for one step of an AbstractWizardPanel: keeps a reference to the owning wizard, and
 * subclasses react to being shown or hidden and may check their entries.
 */
package com.velnerix.util.wizard;

import com.velnerix.util.HorizontalLayout;

import javax.swing.JPanel;

public abstract class AbstractWizardStepPanel extends JPanel
{
    public AbstractWizardPanel wizardPanel;
    
    public AbstractWizardStepPanel(AbstractWizardPanel wizardPanel)
    {
        super(new HorizontalLayout(2,2,2,2,2));
        this.wizardPanel = wizardPanel;
    }
    
    public abstract void setPanelDisplay(boolean b);
    
    protected void validateEntries()
    {
    }
}
