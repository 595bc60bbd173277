/*
 * Passes all current target components, as the command's only argument, to the refresh command
 * registered under this action's key, and runs it modally.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class RefreshAction extends AbstractAIFAction {
    public RefreshAction(AbstractAIFApplication app,
                         Frame parent,
                         String name) {
        super(app, parent, name);
    }

    public RefreshAction(AbstractAIFUIApplication app, String actionName) {
        super(app, actionName);
    }

    public void run() {
        MessageBox messageBox = null;
        try {
            InterfaceAIFComponent[] targets = application.getTargetComponents();
            String commandKey = getCommandKey();
            AbstractAIFCommand operation = null;

            // Only a null array shows the warning; an empty one still creates and runs the
            // command.
            if (targets == null) {
                messageBox = new MessageBox(parent, registry.getString("noObjectsSelected"),
                        registry.getString("refreshNoSelection.TITLE"), MessageBox.WARNING);
                messageBox.setModal(true);
                messageBox.setVisible(true);
            } else {
                // Unlike the publish actions, no parent frame is passed; the command gets just the
                // targets array.
                operation = (AbstractAIFCommand) (registry.newInstanceFor(commandKey, new Object[]{targets}));

                operation.executeModal();
            }
        } catch (Exception e) {
            // Lookup or execution errors are shown in a modal box rather than rethrown.
            messageBox = new MessageBox(parent, e);
            messageBox.setModal(true);
            messageBox.setVisible(true);
        }
    }
}
