package com.velnerix.iman.pse.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.revisionrules.CreateIntentDialog;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;

/**
 * Defines the action to create a specific "Intent." 
 * This code creates one, using the CreateIntentDialog.
 */
public class CreateIntentAction extends AbstractAIFAction
{
    AbstractBOMLineViewerApplication pseApp;
    
    public CreateIntentAction(AbstractBOMLineViewerApplication application,
                       String   commandName) 
    {
        super(application,application.getDesktop(),commandName);
        this.pseApp = application;
    }
    
    public void run()
    {
         // A new dialog is built on every run, using the session cast to IMANSession.
         new CreateIntentDialog((IMANSession)pseApp.getSession(), parent).run();
    }
}

// end of CreateIntentAction
