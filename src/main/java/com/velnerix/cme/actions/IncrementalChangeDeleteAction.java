/*
 * Hands the current selection to the BOM line viewer's effectivity change control, asking it to
 * create an incremental change element with the value 4. The other incremental change actions in
 * this package make the same call with 1, 2 and 3. An empty selection only posts a warning, and
 * nothing happens when the application has no control.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.common.EffectivityChangeControl;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * IncrementalChangeDeleteAction class
 */
public class IncrementalChangeDeleteAction extends AbstractAIFAction {
    /**
     * Holds the selection read by the latest run; it is refreshed on each call.
     */
    private AIFComponentContext[] compContext = null;
    /**
     * Public static holding 4, the same number that run passes to the control as a literal.
     */
    public static int DELETE = 4;

    /**
     * Creates a new IncrementalChangeDeleteAction class.
     *
     * @param app AbstractBOMLineViewerApplication
     * @param cmd Frame
     * @param name Name
     */
    public IncrementalChangeDeleteAction(AbstractBOMLineViewerApplication app, Frame cmd,
        String name) {
        super(app, cmd, name);
    }

    /**
     * Creates a new IncrementalChangeDeleteAction class.
     *
     * @param app AbstractBOMLineViewerApplication
     * @param name String
     */
    public IncrementalChangeDeleteAction(AbstractBOMLineViewerApplication app, String name) {
        super(app, name);
    }

    /**
     * Run method
     */
    public void run() {
        try {
            compContext = application.getTargetContexts();
            if ((compContext == null) || (compContext.length == 0)) {
                MessageBox.post(parent, registry.getString("noObjectsSelected"),
                    registry.getString("ICNoSelection.TITLE"), MessageBox.WARNING);

                return;
            }

            // The cast holds because both constructors take a BOM line viewer application; any
            // failure is posted by the catch.
            EffectivityChangeControl control = 
                ((AbstractBOMLineViewerApplication) application).getEffectivityChangeControl();
            
            if (control != null) {
                // The whole selection is passed, not only the first context.
                control.createIncrementalChangeElement(compContext, 4);
            }
        } catch (Exception ex) {
            MessageBox.post(parent, ex);
        }
    }
}
