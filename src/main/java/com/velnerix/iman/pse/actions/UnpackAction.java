/*
 * Checks the BOM lines selected in the viewer's tree table and passes them unchanged to a command
 * built from the registry, run modally. An empty selection, any GDE line, and any line with a
 * pending cut are refused, checked in that order. The action stops at the first check that fails.
 * Exceptions are posted against the desktop.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class UnpackAction extends AbstractAIFAction {

    public UnpackAction(AbstractBOMLineViewerApplication viewerApplication, String name) {
        super(viewerApplication, name);
    }

    public void run() {

        try {
            Registry registry = Registry.getRegistry(this);
            AbstractBOMLineViewerApplication app = (AbstractBOMLineViewerApplication)application;
            BOMTreeTable treeTable = app.getViewableTreeTable();
            IMANComponentBOMLine[] selectedBOMLines = treeTable.getSelectedBOMLines();
            // A null array from getSelectedBOMLines would throw NullPointerException here, which
            // the outer catch posts.
            if (selectedBOMLines.length == 0) {
                MessageBox.post(app.getDesktop(), registry.getString("noObjectsSelected"),
                             registry.getString("error.TITLE"), MessageBox.ERROR);
                return;
            }

            int ii;
            // Every line is checked for GDE before any line is checked for a pending cut, so a
            // selection with both problems gets the GDE message.
            for (ii = 0; ii < selectedBOMLines.length; ii++) {
                if (selectedBOMLines[ii] instanceof IMANComponentGDELine) {
                    // This message is parented to the inherited parent field, while the other
                    // messages use the desktop.
                    MessageBox.post(parent, registry.getString("unpackGDELineAction.ERRORMSG"),
                                 registry.getString("unpackGDELineAction.ERROR"), MessageBox.WARNING);
                    return;
                }
            }

            for (ii = 0; ii < selectedBOMLines.length; ii++) {
                 // Any single line with a pending cut blocks the whole unpack.
                 if (selectedBOMLines[ii].getPendingCut() == true) {
                     MessageBox.post(app.getDesktop(), registry.getString("packNotAllowedOnCut"), registry.getString("error.TITLE"), MessageBox.ERROR);
                     return;
                 }
            }

            // The registry entry under getCommandKey() must accept the BOM line array as its only
            // argument.
            AbstractAIFCommand command = (AbstractAIFCommand)this.registry.newInstanceFor(getCommandKey(), new Object[] { selectedBOMLines });
            command.executeModal();
        } catch (Exception e) {
            MessageBox.post(((AbstractBOMLineViewerApplication)application).getDesktop(),e);
        }

    }
}
