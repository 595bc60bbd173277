/*
 * Runs the command registered under this action's command key modally, passing the application as
 * its only argument, and posts any exception. Construction throws ClassCastException unless the
 * application is a CAESEApplication.
 */
package com.velnerix.iman.caese.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.util.MessageBox;

public class GenerateNodeXMLAction extends AbstractAIFAction {
    private CAESEApplication theApp;

    public GenerateNodeXMLAction(AbstractAIFUIApplication app, String name) {
        super(app, name);
        theApp = (CAESEApplication) app;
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
