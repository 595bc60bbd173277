/*
 * Loads an alias file for a publishing page's spreadsheet. run confirms that the bound managee is
 * a publishing page panel, then passes that panel as the only argument to the command registered
 * under this action's key and runs it modally.
 */
package com.velnerix.publish.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.publish.PublishingPagePanel;
import com.velnerix.publish.commandmgt.InterfaceVisPublishCommandManagee;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
* Hook up action to load a spreadsheet's alias file
*/

public class LoadAliasFileAction extends AbstractAIFAction {

    private InterfaceVisPublishCommandManagee managee;

    public LoadAliasFileAction(AbstractAIFUIApplication app, Registry registry,
            String actionName, InterfaceVisPublishCommandManagee managee) {
        super(app, registry, actionName);
        this.managee = managee;
    }

    public void run() {
        try {
            // Messages use the registry found for this class; the command is looked up through the
            // inherited registry field that this local hides.
            Registry registry = Registry.getRegistry(this);

            // Any other managee type gets an error message and nothing is executed.
            if (!(managee instanceof PublishingPagePanel)) {
                MessageBox.post(registry
                        .getString("actionMustBeOnPagePanel.MESSAGE"), registry
                                .getString("error.TITLE"), MessageBox.ERROR);

                return;
            }

            PublishingPagePanel ppp = (PublishingPagePanel) managee;

            AbstractAIFCommand command = (AbstractAIFCommand) this.registry
                    .newInstanceFor(getCommandKey(), new Object[] { ppp });
            command.executeModal();
        } catch (Exception ex) {
            // Failures in lookup or execution are shown in a message box rather than propagated.
            MessageBox.post(ex);
        }
    }
}
