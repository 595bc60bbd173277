/*
 * Opens the arrangement dialog for the viewer application, passing the BOM panel when the
 * application is a PSE application and null otherwise. A kernel error while building the dialog is
 * shown on the desktop, and no dialog runs.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.dialogs.ViewSetArrangementDialog;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;

public class ViewSetArrangementAction extends AbstractAIFAction {

    AbstractBOMLineViewerApplication blvApp;

    public ViewSetArrangementAction(AbstractBOMLineViewerApplication app,
            String cmdId) {
        super(app, app.getDesktop(), cmdId);
        this.blvApp = app;
    }

    public void run() {
        ViewSetArrangementDialog dialog = null;
        try {
            if (blvApp instanceof PSEApplication) {
                dialog = new ViewSetArrangementDialog(blvApp,
                        ((PSEApplication) blvApp).getBOMPanel());

            } else {
                // A non-PSE viewer has no BOM panel to hand over, so the dialog gets null.
                dialog = new ViewSetArrangementDialog(blvApp, null);
            }
        } catch (IMANException e) {
            MessageBox.post(blvApp.getDesktop(), e);
            return;
        }
        dialog.run();
    }

}
