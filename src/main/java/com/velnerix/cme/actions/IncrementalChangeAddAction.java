/*
 * Hands the current selection to the BOM line viewer's effectivity change control, asking it to
 * create an incremental change element with the value 1. The other incremental change actions in
 * this package make the same call with 2, 3 and 4. An empty selection only posts a warning, and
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
 * IncrementalChangeAddAction class
 */
public class IncrementalChangeAddAction extends AbstractAIFAction {
    /**
     * Holds the selection read by the latest run; it is refreshed on each call.
     */
    private AIFComponentContext[] compContext = null;

    /**
     * Creates a new IncrementalChangeAddAction class.
     *
     * @param app AbstractBOMLineViewerApplication
     * @param cmd Frame
     * @param name Name
     */
    public IncrementalChangeAddAction(AbstractBOMLineViewerApplication app, Frame cmd,
        String name) {
        super(app, cmd, name);
    }

    /**
     * Creates a new IncrementalChangeAddAction class.
     *
     * @param app AbstractBOMLineViewerApplication
     * @param name String
     */
    public IncrementalChangeAddAction(AbstractBOMLineViewerApplication app, String name) {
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
            // failure here or in the control is posted by the catch.
            EffectivityChangeControl control = 
                ((AbstractBOMLineViewerApplication) application).getEffectivityChangeControl();
            
            if (control != null) {
                // Every selected context is passed, not only the first.
                control.createIncrementalChangeElement(compContext, 1);
            }
        } catch (Exception ex) {
            MessageBox.post(parent, ex);
        }
    }
}
