/*
 * Runs the registry command for this action's key with the parent frame and one of two second
 * arguments. The command gets the session when nothing is selected and the first selected
 * component otherwise. Exceptions are posted in a message box.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class NewECMAction extends AbstractAIFAction {
    public NewECMAction(AbstractAIFApplication application, Frame frame, String name) {
        super(application, frame, name);
    }

    public NewECMAction(AbstractAIFUIApplication application, String name) {
        super(application, name);
    }

    public void run() {
        try {
            InterfaceAIFComponent[] targetComponents = this.application.getTargetComponents();
            String commandKey = getCommandKey();
            AbstractAIFCommand command = null;
            // Null and empty both choose the session form. When several items are selected, only
            // element 0 is passed and the rest are ignored.
            if (targetComponents == null || targetComponents.length == 0)
                command = (AbstractAIFCommand) this.registry.newInstanceFor(commandKey, new Object[]{this.parent, (IMANSession) this.application.getSession()});
            else {
                command = (AbstractAIFCommand) this.registry.newInstanceFor(commandKey, new Object[]{this.parent, targetComponents[0]});
            }
            command.executeModal();
        } catch (Exception e) {
            MessageBox.post(this.parent, e);
        }
    }
}
