/*
 * A wizard step that stores the frame, session and item panel, and takes its name and tooltip from
 * the registry keys referencesStep.NAME and referencesStep.TOOLTIP. It adds no components or
 * layout of its own.
 */
package com.velnerix.iman.caese.commands.newcaeitem;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Frame;

public class CAEReferencesPanel extends AbstractControlWizardStepPanel
{

    public Frame parentFrame;
    public IMANSession session;
    public NewCAEItemPanel itemPanel;

    public CAEReferencesPanel(
        Frame parentFrame,
        IMANSession session,
        NewCAEItemPanel itemPanel)
    {
        // Like the other steps, it hands itemPanel to the wizard base class.
        super(itemPanel);
        this.parentFrame = parentFrame;
        this.session = session;
        this.itemPanel = itemPanel;
    }

    public String getControlName()
    {
        Registry _registry = Registry.getRegistry(this);
        return _registry.getString("referencesStep.NAME");
    }

    public String getToolTip()
    {
        Registry _registry = Registry.getRegistry(this);
        return _registry.getString("referencesStep.TOOLTIP");
    }
    
    public void setPanelDisplay( boolean isVisible)
    {
        // Currently this does nothing.
    }       

}
