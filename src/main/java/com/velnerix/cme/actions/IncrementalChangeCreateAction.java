/*
 * Hands the current selection to the BOM line viewer's effectivity change control, asking it to
 * create an incremental change element with the value 3. The other incremental change actions in
 * this package make the same call with 1, 2 and 4. An empty selection only posts a warning, and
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
 * IncrementalChangeCreateAction class
 */
public class IncrementalChangeCreateAction extends AbstractAIFAction {
    /**
     * Holds the selection read by the latest run; it is refreshed on each call.
     */
    private AIFComponentContext[] compContext = null;

    /**
     * Creates a new IncrementalChangeCreateAction class.
     *
     * @param app AbstractBOMLineViewerApplication
     * @param cmd Frame
     * @param name Name
     */
    public IncrementalChangeCreateAction(AbstractBOMLineViewerApplication app, Frame cmd,
        String name) {
        super(app, cmd, name);
    }

    /**
     * Creates a new IncrementalChangeCreateAction class.
     *
     * @param app AbstractBOMLineViewerApplication
     * @param name String
     */
    public IncrementalChangeCreateAction(AbstractBOMLineViewerApplication app, String name) {
        super(app, name);
    }

    /**
     * Run method
     */
    public void run() {
        try {
            this.compContext = application.getTargetContexts();
            if ((this.compContext == null) || (this.compContext.length == 0)) {
                MessageBox.post(parent, registry.getString("noObjectsSelected"),
                    registry.getString("ICNoSelection.TITLE"), MessageBox.WARNING);

                return;
            }

            // The cast holds because both constructors take a BOM line viewer application;
            // failures from the control are posted by the catch.
            AbstractBOMLineViewerApplication av = (AbstractBOMLineViewerApplication) application;
            EffectivityChangeControl control = av.getEffectivityChangeControl();

            if (control != null) {
                // The whole selection is passed, not only the first context.
                control.createIncrementalChangeElement(this.compContext, 3);
            }
        } catch (Exception ex) {
            MessageBox.post(parent, ex);
        }
    }
}
