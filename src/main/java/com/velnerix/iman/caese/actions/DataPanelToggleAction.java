/*
 * Runs the command registered under this action's command key modally, passing the application
 * alone rather than an argument array, and posts any exception in a message box.
 */
package com.velnerix.iman.caese.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.util.MessageBox;

public class DataPanelToggleAction extends AbstractAIFAction
{
    private CAESEApplication theApp;

    public DataPanelToggleAction(CAESEApplication app, String name)
    {
        super(app, name);
        theApp = app;
    }

    public void run() {
        try {
            ((AbstractAIFCommand) registry.newInstanceFor(getCommandKey(),
                    theApp)).executeModal();
        } catch (Exception e) {
            MessageBox.post(e);
        }
    }
}
