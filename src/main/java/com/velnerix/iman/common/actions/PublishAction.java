/*
 * Hands the parent frame and all current target components to the publish command registered under
 * this action's key, and runs it modally.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class PublishAction extends AbstractAIFAction {
    public PublishAction (AbstractAIFApplication app, Frame parent, String name) {
        super (app, parent, name);
    }
    
    public PublishAction (AbstractAIFUIApplication app, String actionName) {
        super (app, actionName);
    }
    
    public void run () {
        MessageBox messageBox = null;
        try {
            InterfaceAIFComponent[] targets = application.getTargetComponents();
            String commandKey = getCommandKey();
            AbstractAIFCommand operation = null;
            
            // Only a null target array triggers the warning; an empty array still creates and runs
            // the command.
            if (targets == null) {
                messageBox = new MessageBox (parent, registry.getString("noObjectsSelected"),
                registry.getString("publishNoSelection.TITLE"), MessageBox.WARNING);
                messageBox.setModal (true);
                messageBox.setVisible (true);
            } else {
                // The command receives its arguments in the order parent, then targets.
                operation = (AbstractAIFCommand)(registry.newInstanceFor(commandKey, new Object[] {parent, targets}));
                operation.executeModal();
            }
        } catch(Exception e) {
            // Errors from creating or running the command are shown in a modal box rather than
            // rethrown.
            messageBox = new MessageBox (parent, e);
            messageBox.setModal (true);
            messageBox.setVisible (true);
        }
    }
}
