/*
 * Opens the design context override dialog: run creates a DesignContextSetOverrideDialog for the
 * application given at construction and calls its run method, with the application's desktop as
 * the action's parent frame.
 */
package com.velnerix.iman.designcontext.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.designcontext.DesignContextApplication;
import com.velnerix.iman.designcontext.DesignContextSetOverrideDialog;

public class DesignContextSetOverrideAction extends AbstractAIFAction {
    private DesignContextApplication theApp;

    public DesignContextSetOverrideAction(DesignContextApplication app, String label) {
        super(app, app.getDesktop(), label);
        theApp = app;
    }

    public void run() {
        DesignContextSetOverrideDialog AppOverrideDialog = new DesignContextSetOverrideDialog(theApp);
        AppOverrideDialog.run();
    } // end of run()
}
