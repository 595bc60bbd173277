/*
 * Fills a publishing page's spreadsheet from the current viewer selection. run requires a
 * publishing page panel, then collects two possible sources from the current application: a
 * selected snapshot dataset, found only when the application is a BOM line viewer application
 * whose viewer is a BOMLineViewer, and the application's target components. If neither is present
 * it warns and stops; otherwise both sources and the panel go to the registered command, which
 * runs modally.
 */
package com.velnerix.publish.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplication;
import com.velnerix.publish.PublishingPagePanel;
import com.velnerix.publish.commandmgt.InterfaceVisPublishCommandManagee;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
* Hook up action to populate a spreadsheet with property data and an image
* capture
*/

public class PopulateAssetAction extends AbstractAIFAction {

    private InterfaceVisPublishCommandManagee managee;

    public PopulateAssetAction(AbstractAIFUIApplication app, Registry registry,
            String actionName, InterfaceVisPublishCommandManagee managee) {
        super(app, registry, actionName);
        this.managee = managee;
    }

    public void run() {

        try {
            Registry registry = Registry.getRegistry(this);

            if (!(managee instanceof PublishingPagePanel)) {
                MessageBox.post(registry
                        .getString("actionMustBeOnPagePanel.MESSAGE"), registry
                                .getString("error.TITLE"), MessageBox.ERROR);

                return;
            }

            PublishingPagePanel ppp = (PublishingPagePanel) managee;

            // The application is read at run time, so the selection comes from whichever
            // application is current when the action is invoked.
            AbstractAIFUIApplication viewerApp = application.getSession()
                    .getCurrentApplication();
            // Stays null unless the viewer-application and BOMLineViewer checks both pass and the
            // viewer reports a selected snapshot.
            IMANComponentDataset bomline = null;
            if (viewerApp instanceof InterfaceBOMLineViewerApplication) {
                AbstractBOMTreeViewPanel panel = ((InterfaceBOMLineViewerApplication) viewerApp)
                        .getAbstractViewer();
                if (panel instanceof BOMLineViewer) {
                    bomline = ((BOMLineViewer) panel)
                            .getSelectedSnapshotDataset();
                }
            }
            // Needs either a selected snapshot dataset or selected target components
            InterfaceAIFComponent[] selectedComponent = viewerApp
                    .getTargetComponents();
            // A snapshot with no target components passes, and so do target components with no
            // snapshot; only both absent, such as a null snapshot and an empty array, gives the
            // warning.
            if (bomline == null && (selectedComponent == null
                    || selectedComponent.length == 0)) {
                MessageBox.post(
                        this.registry.getString("noObjectsSelected"),
                        this.registry.getString("populateNoSelection.TITLE"),
                        MessageBox.WARNING);
                return;
            }
            // The command may receive a null or empty component array or a null snapshot, so it
            // has to handle whichever source is missing.
            AbstractAIFCommand command = (AbstractAIFCommand) this.registry
                    .newInstanceFor(getCommandKey(),
                            new Object[] { selectedComponent, ppp, bomline });
            command.executeModal();
        } catch (Exception ex) {
            // The stack trace is printed before the message box, so details reach the console as
            // well as the user.
            ex.printStackTrace();
            MessageBox.post(ex);
        }
    }
}
