/*
 * Checks that the action runs from a BOM line viewer application that has a viewable tree table,
 * and that it is bound to a publishing page panel, posting a registry-worded error and stopping at
 * the first check that fails. When all three checks pass, it builds the registered command from
 * the viewer application and the panel and runs it modally.
 */
package com.velnerix.publish.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplication;
import com.velnerix.publish.PublishingPagePanel;
import com.velnerix.publish.commandmgt.InterfaceVisPublishCommandManagee;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
* Hook up action to apply a structureviewer 3D asset to a
* PublishPagePanel's ForeignFileSpreadsheet
*/

public class Apply3DAssetAction extends AbstractAIFAction {

    private InterfaceVisPublishCommandManagee managee;
    private AbstractAIFSession session;
    AbstractAIFUIApplication currentApp;

    public Apply3DAssetAction(AbstractAIFUIApplication application,
            Registry registry, String action,
            InterfaceVisPublishCommandManagee managee) {
        super(application, registry, action);
        this.managee = managee;
        session = this.application.getSession();
        // The current application is read once, here, so run checks the application that was
        // current when the action was built, not the one current when it is invoked.
        currentApp = session.getCurrentApplication();
    }

    public void run() {
        try {
            if (!(currentApp instanceof AbstractBOMLineViewerApplication)) {
                MessageBox.post(registry.getString(
                        "actionMustBeOnBOMLineViewerApp.MESSAGE"), registry
                                .getString("error.TITLE"), MessageBox.ERROR);
                return;
            }

            // A BOM line viewer application with no viewable tree table is rejected, so the
            // command never gets a viewer without a table.
            if (((AbstractBOMLineViewerApplication) currentApp)
                    .getViewableTreeTable() == null) {
                MessageBox.post(registry.getString(
                        "cannotFindSelectedViewer.MESSAGE"), registry
                                .getString("error.TITLE"), MessageBox.ERROR);
                return;
            }

            if (!(managee instanceof PublishingPagePanel)) {
                MessageBox.post(registry
                        .getString("actionMustBeOnPagePanel.MESSAGE"), registry
                                .getString("error.TITLE"), MessageBox.ERROR);
                return;
            }

            // The constructor arguments are the viewer application and the page panel, in that
            // order, both cast to the types the checks above proved.
            AbstractAIFCommand command = (AbstractAIFCommand) registry
                    .newInstanceFor(
                            getCommandKey(),
                            new Object[] {
                                    (InterfaceBOMLineViewerApplication) currentApp,
                                    (PublishingPagePanel) managee });
            command.executeModal();
        } catch (Exception ex) {
            MessageBox.post(ex);
        }
    }
}
