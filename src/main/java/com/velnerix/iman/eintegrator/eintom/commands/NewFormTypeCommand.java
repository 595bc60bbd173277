/*
 * Adds a new form type node to the eIntegrator panel directly in the constructor. It sets no
 * runnable, and it does nothing when the application has no panel.
 */
package com.velnerix.iman.eintegrator.eintom.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.eintegrator.eintadmin.EintAdminApplication;
import com.velnerix.iman.eintegrator.eintom.eIntegratorApplicationPanel;

public class NewFormTypeCommand extends AbstractAIFCommand
{
    public NewFormTypeCommand(EintAdminApplication eAdminApp)
    {
        eIntegratorApplicationPanel appPanel = eAdminApp.geteIntegratorApplicationPanel();

        if (appPanel != null)
        {
            appPanel.createNewFormTypeNode();
        }
    }
}
