/*
 * Opens SetMiscFieldsDialog for the current configurable of a BOM line viewer application,
 * resolved at construction from either a PSE application or the PSE application inside an
 * Architecture Modeler application.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.revisionrules.SetMiscFieldsDialog;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;

public class SetMiscFieldsAction extends AbstractAIFAction {
    /**
     * Stays null when the constructor gets any other application type; run relies on it being set.
     */
    AbstractBOMLineViewerApplication app;
    public SetMiscFieldsAction(AbstractIMANApplication application,
            String name) {
        super(application, application.getDesktop(), name);
        if (application instanceof PSEApplication) {
            app = (PSEApplication)application;
        } else if (application instanceof ArchitectureModelerApplication) {
            // Architecture Modeler hands over its PSE application, so the dialog acts on that
            // application's configurable.
            app = ((ArchitectureModelerApplication)application).getPSEApplication();
        }
    }
    public void run() {
        SetMiscFieldsDialog setMiscFieldsDialog = new SetMiscFieldsDialog(
                app,
                app.getCurrentConfigurable());
        setMiscFieldsDialog.run();
    }
}
