/*
 * Launches the viewer for a publishing page panel's asset. run checks the bound managee first,
 * then hands the application, a fixed method-name string and the panel to the registered command
 * and runs it modally.
 */
package com.velnerix.publish.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.publish.PublishingPagePanel;
import com.velnerix.publish.commandmgt.InterfaceVisPublishCommandManagee;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
* Hook up action to launch the viewer for a PublishPagePanel's asset
*/

public class LaunchAssetAction extends AbstractAIFAction {

    private InterfaceVisPublishCommandManagee managee;
    AbstractAIFUIApplication currentApp;

    /**
     * Only an AbstractIMANApplication is accepted here, which run later casts the inherited
     * application field back to.
     */
    public LaunchAssetAction(AbstractIMANApplication app, Registry registry,
            String action, InterfaceVisPublishCommandManagee manager) {
        super(app, registry, action);
        managee = manager;
    }

    public void run() {
        // This check sits outside the try block, so a failure while fetching its message strings
        // is not caught by the handler below.
        if (!(managee instanceof PublishingPagePanel)) {
            MessageBox.post(
                    registry.getString("actionMustBeOnPagePanel.MESSAGE"),
                    registry.getString("error.TITLE"), MessageBox.ERROR);
            return;
        }

        try {
            // The string argument is passed as a literal, so every launch through this action
            // gives the command the same value.
            AbstractAIFCommand command = (AbstractAIFCommand) registry
                    .newInstanceFor(getCommandKey(),
                            new Object[] {
                                    (AbstractIMANApplication) application,
                                    "launchIMANViewer",
                                    (PublishingPagePanel) managee });

            command.executeModal();
        } catch (Exception e) {
            MessageBox.post(e);
        }
    }
}
