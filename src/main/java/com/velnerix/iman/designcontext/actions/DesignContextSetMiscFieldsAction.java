/*
 * Opens the dialog for setting miscellaneous design context fields: run creates a
 * DesignContextSetMiscFieldsDialog for the application given at construction and calls its run
 * method, with the application's desktop as the parent frame.
 */
package com.velnerix.iman.designcontext.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.designcontext.DesignContextApplication;
import com.velnerix.iman.designcontext.DesignContextSetMiscFieldsDialog;

public class DesignContextSetMiscFieldsAction extends AbstractAIFAction {
    DesignContextApplication theApp;

    public DesignContextSetMiscFieldsAction(DesignContextApplication app, String label) {
        super(app, app.getDesktop(), label);
        theApp = app;
    }

    public void run() {
        DesignContextSetMiscFieldsDialog AppOverrideDialog = new DesignContextSetMiscFieldsDialog(theApp);
        AppOverrideDialog.run();
    } // end of run()
}
