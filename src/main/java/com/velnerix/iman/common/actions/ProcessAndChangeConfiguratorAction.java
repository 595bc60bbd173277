/*
 * Checks the first selected component and, when it is a BOM line, item, BOM view, BOM view
 * revision or item revision, constructs a ProcessAndChangeConfiguratorCommand for it with the
 * parent frame. Any other first component, or an empty selection, produces an error box whose
 * texts come from the registry. Exceptions are posted instead of propagating.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.processselector.ProcessAndChangeConfiguratorCommand;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class ProcessAndChangeConfiguratorAction extends AbstractAIFAction {

    public ProcessAndChangeConfiguratorAction(AbstractAIFApplication app, Frame parent, String name) {
        super (app, parent, name);
    }

    public ProcessAndChangeConfiguratorAction(AbstractAIFUIApplication app, String actionName) {
        super (app, actionName);
    }

    // Main action method.
    public void run() {
        InterfaceAIFComponent[] targets;

        try {
            targets = application.getTargetComponents();

            // A null or empty target list shows an error and creates nothing.
            if (targets == null || targets.length == 0) {
                MessageBox.post(registry.getString("ProcessSelectorNoSelection.MESSAGE"),
		          registry.getString("ErrMsg.TITLE"),
		          MessageBox.ERROR);
            } else {
                // Only the first target is type-checked and passed on; any further selected
                // components are ignored.
                if ((targets[0] instanceof IMANComponentBOMLine) ||
                    (targets[0] instanceof IMANComponentItem) ||
                    (targets[0] instanceof IMANComponentBOMView) ||
                    (targets[0] instanceof IMANComponentBOMViewRevision) ||
                    (targets[0] instanceof IMANComponentItemRevision)) {
                    // Unlike the other actions here, the command comes from a direct constructor
                    // call, not from the registry and the command key.
                    new ProcessAndChangeConfiguratorCommand(parent, targets[0]);
                } else {
                    // Any first target outside the five accepted types ends here, with no command
                    // created.
                    MessageBox.post(registry.getString("ProcessSelectorInvalidSelection.MESSAGE"),
		                 registry.getString("ErrMsg.TITLE"),
		                 MessageBox.ERROR);
                }
            }
        } catch (Exception e) {
            // Exceptions from the target lookup or the command constructor are shown against the
            // parent frame.
            MessageBox.post(parent,e);
        }
    }
}
