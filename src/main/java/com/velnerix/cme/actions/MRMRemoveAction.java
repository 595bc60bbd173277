/*
 * Removes the selected objects through a registry-built command. run shows an error box and stops
 * when the application returns no target contexts. Otherwise it passes the contexts and the stored
 * desktop frame to the command for this action's command key and runs it modally. Exceptions from
 * that step are posted.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class MRMRemoveAction extends AbstractAIFAction {

    Frame frame;

    public MRMRemoveAction(MRMApplication mrmApplication, String actionName) {
        super(mrmApplication, mrmApplication.getDesktop(), actionName);
        frame = mrmApplication.getDesktop();
    }

    public void run() {
        AIFComponentContext context[] = application.getTargetContexts();
        if (context == null) {
            // A local registry obtained for this action shadows the inherited field, only for this
            // message.
            Registry registry = Registry.getRegistry(this);
            MessageBox.post(registry.getString("noObjectsSelected"), registry.getString("error.TITLE"), MessageBox.ERROR);
            return;
        }
        try {
            String commandKey = getCommandKey();
            AbstractAIFCommand command = (AbstractAIFCommand) registry.newInstanceFor(commandKey, new Object[] {context, frame});
            command.executeModal();
        } catch (Exception exception) {
            MessageBox.post(exception);
        }
    }

}
