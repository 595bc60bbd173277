/*
 * Opens the split incremental change dialog for the active incremental change of the BOM line
 * viewer. When there is no active change, an error message is posted instead. The dialog gets no
 * parent window, the application as a UI application and the change component. It is run and then
 * asked for focus.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.pse.incrementalchange.SplitIncrementalChangeDialog;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * IncrementalChangeSplitAction class
 */
public class IncrementalChangeSplitAction extends AbstractAIFAction {
    
    /**
     * Creates a new IncrementalChangeSplitAction class.
     *
     * @param app AbstractBOMLineViewerApplication
     * @param cmd Frame
     * @param name Name
     */
    public IncrementalChangeSplitAction(AbstractBOMLineViewerApplication app, Frame cmd,
        String name) {
        super(app, cmd, name);
    }

    /**
     * Creates a new IncrementalChangeSplitAction class.
     *
     * @param app AbstractBOMLineViewerApplication
     * @param name String
     */
    public IncrementalChangeSplitAction(AbstractBOMLineViewerApplication app, String name) {
        super(app, name);
    }
    
    public void run() {
        try {
            // No selection is needed; only the active change matters. Any exception from this
            // chain or from the dialog lands in the catch and is posted.
            IMANComponent iCRev = ((AbstractBOMLineViewerApplication) application)
                .getEffectivityChangeControl().getActiveChangeComponent();
            
            if (iCRev != null) {
                // null is passed as the first dialog argument, not the action's parent frame.
                SplitIncrementalChangeDialog theSPICD = new SplitIncrementalChangeDialog(null, 
                    (AbstractAIFUIApplication) application, iCRev);
                theSPICD.run();
                // Focus is requested only after run returns.
                theSPICD.requestFocus();
            } else {
                MessageBox.post(
                    registry.getString("noChangeSelected.TEXT"),
                    registry.getString("noChangeSelected.TITLE"),
                            MessageBox.ERROR);
            }
        } catch (Exception ex) {
            MessageBox.post(parent, ex);
        }
    }
}
