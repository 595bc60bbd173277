/*
 * Builds the registry command for this action's key with the parent frame and the application,
 * runs it modally, and posts any exception in a message box. A null command shows up there as an
 * exception from executeModal.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class NewAlternateIdAction extends AbstractAIFAction {
    public NewAlternateIdAction(AbstractAIFApplication application, Frame frame, String name) {
        super(application, frame, name);
    }

    public NewAlternateIdAction(AbstractAIFUIApplication application, String name) {
        super(application, name);
    }

    public void run() {
        try {
            String commandKey = getCommandKey();
            // No selection is read; the whole application object is passed as the second argument.
            AbstractAIFCommand command = (AbstractAIFCommand) this.registry.newInstanceFor(commandKey, new Object[]{this.parent, this.application});
            command.executeModal();
        } catch (Exception e) {
            MessageBox.post(this.parent, e);
        }
    }
}
