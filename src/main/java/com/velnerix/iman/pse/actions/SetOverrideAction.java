/*
 * Opens SetOverrideDialog on the current configurable of a BOM line viewer application, taken from
 * a PSE application directly or from the PSE application held by an Architecture Modeler
 * application.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.revisionrules.SetOverrideDialog;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;

public class SetOverrideAction extends AbstractAIFAction {
    /**
     * Null when the constructor receives any other application type; run relies on it being set.
     */
    AbstractBOMLineViewerApplication app;
    public SetOverrideAction(AbstractIMANApplication application,
            String name) {
        super(application, application.getDesktop(), name);
        if (application instanceof PSEApplication) {
            app = (PSEApplication)application;
        } else if (application instanceof ArchitectureModelerApplication) {
            app = ((ArchitectureModelerApplication)application).getPSEApplication();
        }
    }
    public void run() {
        // The configurable is read at run time, so each call uses the one current at that moment.
        SetOverrideDialog dialog = new SetOverrideDialog(app,
                app.getCurrentConfigurable());
        dialog.run();
    }
}
