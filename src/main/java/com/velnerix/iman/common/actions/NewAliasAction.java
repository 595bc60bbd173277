/*
 * Builds the registry command for this action's key from the parent frame and the application's
 * selected components, runs it modally, and posts any exception in a message box. The selection is
 * passed as returned, with no null or size check, so null or several components reach the command
 * unchanged.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class NewAliasAction extends AbstractAIFAction {
    public NewAliasAction(AbstractAIFApplication application, Frame frame, String name) {
        super(application, frame, name);
    }

    public NewAliasAction(AbstractAIFUIApplication application, String name) {
        super(application, name);
    }

    public void run() {
        try {
            InterfaceAIFComponent[] targetComponents = this.application.getTargetComponents();
            String commandKey = getCommandKey();
            AbstractAIFCommand command = (AbstractAIFCommand) this.registry.newInstanceFor(commandKey, new Object[]{this.parent, targetComponents});
            command.executeModal();
        } catch (Exception e) {
            MessageBox.post(this.parent, e);
        }
    }
}
