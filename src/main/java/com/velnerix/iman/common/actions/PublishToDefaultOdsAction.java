/*
 * Gives the registry command for this action's key the parent frame and the full target list and
 * runs it modally. A null target list shows the shared publish warning instead.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class PublishToDefaultOdsAction extends AbstractAIFAction {

    public PublishToDefaultOdsAction(AbstractAIFApplication app, Frame parent, String name) {
        super (app, parent, name);
    }

    public PublishToDefaultOdsAction(AbstractAIFUIApplication app, String actionName) {
        super (app, actionName);
    }

    public void run () {
        MessageBox messageBox = null;
        try {
            InterfaceAIFComponent[] targets = application.getTargetComponents();
            String commandKey = getCommandKey();
            AbstractAIFCommand operation = null;

            // A null array alone stops the action; an empty array is still passed on to the
            // command.
            if (targets == null) {
                messageBox = new MessageBox (parent, registry.getString("noObjectsSelected"),
                        registry.getString("publishNoSelection.TITLE"), MessageBox.WARNING);
                messageBox.setModal (true);
                messageBox.setVisible (true);
            } else {
                // Arguments go in as parent, then targets; all selected components are sent, not
                // only the first.
                operation = (AbstractAIFCommand)(registry.newInstanceFor(commandKey, new Object[] {parent, targets}));
                operation.executeModal();
            }
        } catch(Exception e) {
            // Lookup and execution errors both end up in this modal error box.
            messageBox = new MessageBox (parent, e);
            messageBox.setModal (true);
            messageBox.setVisible (true);
        }
    }
}
