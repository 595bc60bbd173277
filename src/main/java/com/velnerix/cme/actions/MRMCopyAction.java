/*
 * Copies the current selection by handing adjusted target contexts to a registry-built command.
 * The overridden getTargetContexts takes the application's selection and changes it in place: each
 * BOM line is swapped for its underlying component, or for that component's latest revision when
 * it is an item. run warns and stops when the selection is null or empty; otherwise it builds the
 * command for this action's command key with the contexts and runs it modally. Lookup failures
 * travel as a RuntimeException that run unwraps for display.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class MRMCopyAction extends AbstractAIFAction {

    public MRMCopyAction(AbstractAIFApplication app, Frame frame, String actionName) {
        super(app, frame, actionName);
    }

    public MRMCopyAction(AbstractAIFUIApplication app, String actionName) {
        super(app, actionName);
    }

    public MRMCopyAction(AbstractAIFUIApplication app, Registry actionRegistry, String actionName) {
        super(app, actionRegistry, actionName);
    }

    public void run() {
        try {
            // Calls the override below, so the command receives the replaced components, not the
            // BOM lines.
            AIFComponentContext targetContexts[] = getTargetContexts();
            if (targetContexts == null || targetContexts.length == 0) {
                MessageBox.post(parent, registry.getString("noObjectsSelected"), registry.getString("copyNoSelection.TITLE"), MessageBox.WARNING);
                return;
            }

            String commandKey = getCommandKey();
            AbstractAIFCommand command = (AbstractAIFCommand) registry.newInstanceFor(commandKey, new Object[] {targetContexts});
            command.executeModal();
        } catch (Exception e) {
            // A lookup error of getTargetContexts comes wrapped; its own error stack is shown.
            MessageBox.post(parent, e.getCause() instanceof IMANException ? (IMANException) e.getCause() : e);
        }
    }

    /**
     * Changes the elements of the array the application returned through setComponent and returns
     * that same array; null or empty input comes back unchanged.
     */
    protected AIFComponentContext[] getTargetContexts() {
        AIFComponentContext targetContexts[] = application.getTargetContexts();
        if (targetContexts == null || targetContexts.length <= 0) return targetContexts;
        for (int i = 0; i < targetContexts.length; i++) {
            // BOM lines are replaced by their underlying component, items by their latest revision
            if (targetContexts[i].getComponent() instanceof IMANComponentBOMLine) {
                IMANComponent component = null;
                try {
                    // If the lookup throws, the error is passed on and no target is returned.
                    component = ((IMANComponentBOMLine) targetContexts[i].getComponent()).getUnderlyingComponent();
                } catch (IMANException e) {
                    throw new RuntimeException(e);
                }
                // A component that is not an item, such as a revision, is stored as returned.
                // Example: a line over item X ends up as X's latest revision.
                if (component instanceof IMANComponentItem) {
                    IMANComponentItemRevision rev = null;
                    try {
                        rev = ((IMANComponentItem) component).getLatestItemRevision();
                    } catch (IMANException e) {
                        throw new RuntimeException(e);
                    }
                    // An item becomes its latest revision; if that lookup throws, the error is passed on.
                    component = rev;
                }
                // Contexts that did not hold a BOM line never reach this call and keep their
                // original component.
                targetContexts[i].setComponent(component);
            }
        }

        return targetContexts;
    }
}
