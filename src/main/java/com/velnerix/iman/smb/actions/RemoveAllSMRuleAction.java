/*
 * Creates the command registered under this action's key, passing only the application, and runs
 * it modally. Exceptions thrown during execution are printed to the stack trace and not shown to
 * the user.
 */
package com.velnerix.iman.smb.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.smb.SMBApplication;

@SuppressWarnings("serial")
public class RemoveAllSMRuleAction extends AbstractAIFAction {

    private SMBApplication theApp;

    public RemoveAllSMRuleAction(AbstractAIFUIApplication app, String name) {
        super(app, name);
        theApp = (SMBApplication) app;
    }

    public void run() {
        AbstractAIFCommand command = (AbstractAIFCommand)registry.newInstanceFor(getCommandKey(), new Object[]{theApp});
        try {
          command.executeModal();
        }
        catch(Exception ex) {
          ex.printStackTrace();
        }  
    }

}
