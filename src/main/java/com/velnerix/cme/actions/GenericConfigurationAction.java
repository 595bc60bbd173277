/*
 * Runs a configuration command on the viewer returned by the inherited getContextViewer, passing
 * parent frame, application and viewer in that order to the command registered under this action's
 * key.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.InterfaceConfigurationContextViewer;
import com.velnerix.util.MessageBox;

public class GenericConfigurationAction extends AbstractConfigurationAction
{
    public GenericConfigurationAction(AbstractCMEApplication application, String actionName)
    {
        super(application, actionName);
    }

    public void run()
    {
    	InterfaceConfigurationContextViewer contextViewer = getContextViewer();
        // Without a viewer run ends silently, before any command is created.
        if(contextViewer  == null)
            return;
        try
        {
            String commandKey = getCommandKey();
            Object[] args = new Object[3];
            args[0] = parent;
            args[1] = application;
            args[2] = contextViewer;
            AbstractAIFCommand command = (AbstractAIFCommand)registry.newInstanceFor(commandKey, args);
            command.executeModal();
        }
        catch(Exception exception)
        {
            // Errors are shown to the user and also printed to standard error.
            MessageBox.post(parent, exception);
            exception.printStackTrace();
        }
    }
}
