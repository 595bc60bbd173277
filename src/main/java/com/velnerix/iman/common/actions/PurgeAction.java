/*
 * Collects the selected datasets and hands them, with the parent frame, to a purge command created
 * from the registry and run modally. Configuration attachment lines in the selection are first
 * swapped in place for their underlying components. Every context whose component is a dataset is
 * then copied, in selection order, into an array of exactly the right size. An empty selection
 * shows a modal warning, and other exceptions show a modal error box.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class PurgeAction extends AbstractAIFAction {

    public PurgeAction(AbstractAIFUIApplication app, String actionName) {
        super(app, actionName);
    }

    public PurgeAction(AbstractAIFApplication app, Frame parent, String name) {
        super(app, parent, name);
    }

    public void run() {
        AbstractAIFCommand operation = null;
        MessageBox messageBox = null;

        try {
            AIFComponentContext context[] = application.getTargetContexts();
            if (context == null || context.length == 0) {
                messageBox = new MessageBox(parent,
                        registry.getString("noObjectsSelected"),
                        registry.getString("purgeNoSelection.TITLE"),
                        MessageBox.WARNING);

                messageBox.setModal(true);
                messageBox.setVisible(true);

                return;
            }

            int length = context.length;

            InterfaceAIFComponent component;

            // The swap writes into the context objects, so a line wrapping a dataset is counted as
            // that dataset by the filter below.
            for (int i = 0; i < length; i++) {
                component = context[i].getComponent();

                if (component instanceof IMANComponentCfgAttachmentLine) {
                    try {
                        context[i].setComponent(((IMANComponentCfgAttachmentLine) component).getUnderlyingComponent());
                    } catch (IMANException iman) {
                        // A failed lookup is posted but does not stop the loop; that context keeps
                        // the attachment line and the loop moves on.
                        MessageBox.post(parent, iman);
                    }
                }
            }

            // Sized for the case where every context is a dataset; count ends as the number
            // actually found.
            AIFComponentContext[] datasetContexts = new AIFComponentContext[length];
            int count = 0;

            for (int i = 0; i < length; i++) {
                if (context[i].getComponent() instanceof IMANComponentDataset) {
                    datasetContexts[count++] = context[i];
                }
            }

            // Trims to count entries. For example, five contexts with datasets at 1 and 4 give
            // count 2 and toSendToPurge = {context[1], context[4]}. Non-dataset selections are
            // dropped without a message, and when there are none the command gets an empty array.
            AIFComponentContext[] toSendToPurge = new AIFComponentContext[count];

            for (int i = 0; i < count; i++) {
                toSendToPurge[i] = datasetContexts[i];
            }

            String commandKey = getCommandKey();
            // A missing command key ends the action silently after the filtering work.
            if (commandKey == null) {
                return;
            }

            operation = (AbstractAIFCommand) (registry.newInstanceFor(commandKey, new Object[]{parent, toSendToPurge}));

            // If the registry returns null, nothing runs and no message is shown.
            if (operation != null) {
                operation.executeModal();
            }

        } catch (Exception e) {
            messageBox = new MessageBox(parent, e);
            messageBox.setModal(true);
            messageBox.setVisible(true);
        }
    }
}
