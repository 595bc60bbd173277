/*
 * Creates a page dataset for a BOM line publishing page. run requires the managee to be the BOM
 * line panel variant, posts an error and stops if it is not, and otherwise passes that panel to
 * the registered command and runs it modally.
 */
package com.velnerix.publish.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.publish.BOMLinePublishingPagePanel;
import com.velnerix.publish.PublishingPagePanel;
import com.velnerix.publish.commandmgt.InterfaceVisPublishCommandManagee;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class NewPageDatasetAction extends AbstractAIFAction {

    private InterfaceVisPublishCommandManagee managee;

    public NewPageDatasetAction(AbstractAIFUIApplication application,
            Registry registry, String methodName,
            InterfaceVisPublishCommandManagee managee) {
        super(application, registry, methodName);
        this.managee = managee;
    }

    public void run() {
        try {
            Registry r = Registry.getRegistry(this);

            // The check is on the BOM line subtype even though the panel is then held as a plain
            // publishing page panel, so plain page panels are rejected here.
            if (!(managee instanceof BOMLinePublishingPagePanel)) {
                MessageBox.post(r
                        .getString("actionMustBeOnBOMLinePagePanel.MESSAGE"), r
                                .getString("error.TITLE"), MessageBox.ERROR);
                return;
            }

            PublishingPagePanel ppp = (PublishingPagePanel) managee;

            // The panel is cast back to the BOM line type so the command receives the type the
            // check above required; the cast cannot fail after that check.
            AbstractAIFCommand command = (AbstractAIFCommand) registry
                    .newInstanceFor(getCommandKey(),
                            new Object[] { (BOMLinePublishingPagePanel) ppp });
            command.executeModal();
        } catch (Exception ex) {
            // Lookup or execution errors are shown in a message box.
            MessageBox.post(ex);
        }
    }
}
