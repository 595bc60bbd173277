/*
 * Hands the parent frame, the selected contexts and the application's panel to the registry
 * command for this action's key and runs it modally. A null selection is refused with a warning
 * box, but an empty array passes through to the command. Any exception, from the cast, the
 * registry or the command, is reported in a modal error box.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

import javax.swing.JPanel;

public class MultisiteSyncComponentAction extends AbstractAIFAction {
    public MultisiteSyncComponentAction(AbstractAIFApplication application, Frame frame, String name) {
        super(application, frame, name);
    }

    public MultisiteSyncComponentAction(AbstractAIFUIApplication application, String name) {
        super(application, name);
    }

    public void run() {
        try {
            AIFComponentContext[] targetContexts = this.application.getTargetContexts();
            String commandKey = getCommandKey();
            AbstractAIFCommand command = null;
            if (targetContexts == null) {
                MessageBox box = new MessageBox(this.parent, this.registry.getString("noObjectsSelected"), this.registry.getString("syncNoSelection.TITLE"), MessageBox.WARNING);
                box.setModal(true);
                box.setVisible(true);
                return;
            }
            // The cast assumes a UI application; any other type throws a ClassCastException, which
            // the catch block shows as an error.
            JPanel applicationPanel = ((AbstractAIFUIApplication) this.application).getApplicationPanel();
            command = (AbstractAIFCommand) this.registry.newInstanceFor(commandKey, new Object[]{this.parent, targetContexts, applicationPanel});
            command.executeModal();
        } catch (Exception e) {
            MessageBox box = new MessageBox(this.parent, e);
            box.setModal(true);
            box.setVisible(true);
        }
    }
}
