/*
 * Deletes the page dataset of a BOM line publishing page. run requires the managee to be a BOM
 * line page panel that already has a page dataset, and posts an error and stops otherwise. It then
 * wraps the panel's top line, page dataset and role relation in a component context, which becomes
 * the only argument of the modally run command.
 */
package com.velnerix.publish.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.publish.BOMLinePublishingPagePanel;
import com.velnerix.publish.commandmgt.InterfaceVisPublishCommandManagee;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class DeletePageDatasetAction extends AbstractAIFAction {

    private InterfaceVisPublishCommandManagee managee;

    public DeletePageDatasetAction(AbstractAIFUIApplication application,
            Registry registry, String methodName,
            InterfaceVisPublishCommandManagee managee) {
        super(application, registry, methodName);
        this.managee = managee;
    }

    public void run() {
        try {
            Registry r = Registry.getRegistry(this);

            // A plain publishing page panel is not enough here; only the BOM line variant supplies
            // the top line and role relation used below.
            if (!(managee instanceof BOMLinePublishingPagePanel)) {
                MessageBox.post(r
                        .getString("actionMustBeOnBOMLinePagePanel.MESSAGE"), r
                                .getString("error.TITLE"), MessageBox.ERROR);
                return;
            }

            BOMLinePublishingPagePanel ppp = (BOMLinePublishingPagePanel) managee;

            // Without a page dataset there is nothing to delete, so the command is never built and
            // a dedicated title is shown instead of the generic error title.
            if (ppp.getPageDataset() == null) {
                MessageBox.post(r.getString("noPublishingPageDataset.MESSAGE"),
                        r.getString("noPublishingPageDataset.TITLE"),
                        MessageBox.ERROR);
                return;
            }

            // The context ties the dataset to its parent line through the role relation, so the
            // command receives the dataset together with the relation it sits under.
            AIFComponentContext context = new AIFComponentContext(ppp
                    .getTopLine(), ppp.getPageDataset(),
                    ppp.getRoleRelation()
                    );

            AbstractAIFCommand command = (AbstractAIFCommand) registry
                    .newInstanceFor(getCommandKey(),
                            new Object[] { context });
            command.executeModal();
        } catch (Exception ex) {
            MessageBox.post(ex);
        }
    }
}
