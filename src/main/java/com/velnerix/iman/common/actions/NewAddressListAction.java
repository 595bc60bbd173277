/*
 * Creates the registry command for this action's key and runs it modally, choosing its arguments
 * by whether a selection exists. With a null selection the command gets the session and the parent
 * frame. Otherwise it gets the selection array and the parent frame. Any error appears in a modal
 * error box.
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

public class NewAddressListAction extends AbstractAIFAction {
    public NewAddressListAction(AbstractAIFApplication application, Frame frame, String name) {
        super(application, frame, name);
    }

    public NewAddressListAction(AbstractAIFUIApplication application, String name) {
        super(application, name);
    }

    public void run() {
        try {
            InterfaceAIFComponent[] targetComponents = this.application.getTargetComponents();
            String commandKey = getCommandKey();
            AbstractAIFCommand command;
            // Only null chooses the session form; an empty array is passed as a selection. The
            // session is cast to the IMAN session type before it is passed.
            if (targetComponents == null)
                command = (AbstractAIFCommand) this.registry.newInstanceFor(commandKey, new Object[]{(IMANSession) this.application.getSession(), this.parent});
            else {
                command = (AbstractAIFCommand) this.registry.newInstanceFor(commandKey, new Object[]{targetComponents, this.parent});
            }
            command.executeModal();
        } catch (Exception e) {
            MessageBox box = new MessageBox(this.parent, e);
            box.setModal(true);
            box.setVisible(true);
        }
    }
}
