/*
 * Starts portfolio generation from the selected BOM lines. run checks that every target component
 * of the application is a BOM line, posting an error and stopping at the first one that is not. It
 * then builds the registered command from the parent frame and the application and runs it
 * modally; errors are shown against the parent frame.
 */
package com.velnerix.publish.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
* Contribution hook up action for the Publish Portfolio Generation command
*/

public class GeneratePortfolioAction extends AbstractAIFAction {

    /**
     * Declared here with the same name as the inherited field, so run uses the application given
     * to whichever constructor was called.
     */
    AbstractAIFApplication application;

    public GeneratePortfolioAction(AbstractAIFApplication container,
            Frame parent, String methodName) {
        super(container, parent, methodName);
        application = container;
    }

    public GeneratePortfolioAction(AbstractAIFUIApplication application,
            String methodName) {
        super(application, methodName);
        this.application = application;
    }

    public void run() {
        try {
            AbstractAIFCommand command;
            String commandKey;

            // An empty target array skips the loop entirely, so with nothing selected the command
            // still runs.
            InterfaceAIFComponent comp[] = application.getTargetComponents();
            for (int i = 0; i < comp.length; i++) {
                // With targets of a BOM line, a dataset and another BOM line, the loop stops at
                // the second one, shows the message and returns without building the command.
                if (!(comp[i] instanceof IMANComponentBOMLine)) {
                    MessageBox.post(parent,
                            registry.getString("MustSelectBomline"),
                            registry.getString("GeneratePortfolioTitle"),
                            0);
                    return;
                }
            }

            commandKey = getCommandKey();
            command = (AbstractAIFCommand) registry.newInstanceFor(commandKey,
                    new Object[] { parent, application });

            command.executeModal();
        } catch (Exception ex) {
            MessageBox.post(parent, ex);
        }
    }
}
