/*
 * Opens the view-set arrangement dialog for the top line of a BOM structure. The constructor keeps
 * the viewer application in a typed field. The run method reads its target contexts, checks that
 * the first one holds a BOMLine, that it is the only selection and that it has no parent, then
 * builds the dialog and runs it. Each failed check posts a registry message and returns.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.dialogs.ViewSetArrangementDialog;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class TreeSetArrangementAction extends AbstractAIFAction {

    /**
     * Typed copy of the application, used for the target contexts, the desktop and the
     * PSEApplication check.
     */
    AbstractBOMLineViewerApplication blvApp;

    public TreeSetArrangementAction(AbstractBOMLineViewerApplication application, String name) {
        super(application, application.getDesktop(), name);
        blvApp = application;
    }

    /**
     * Runs only for a single selected line that has no parent.
     */
    public void run() {
        try {
            AIFComponentContext[] ctx = blvApp.getTargetContexts();
            if (ctx == null) {
                Registry registry = Registry.getRegistry(this);
                MessageBox.post(registry.getString("noObjectsSelected"), registry.getString("error.TITLE"), MessageBox.ERROR);
                return;
            }

            IMANComponentBOMLine rootBL;
            try {
                // Only the first context is cast. A non-BOMLine component posts notABOMLine and
                // stops.
                rootBL = (IMANComponentBOMLine)ctx[0].getComponent();
            } catch (ClassCastException e) {
                Registry registry = Registry.getRegistry(this);
                MessageBox.post(registry.getString("notABOMLine"),registry.getString("error.TITLE"), MessageBox.ERROR);
                return;
            }

            // Rejects a multi-selection, and any line below the top of the structure.
            if ((ctx.length > 1) || (rootBL.parent() != null)) {
                Registry titanUI = Registry.getRegistry(this);
                MessageBox.post(titanUI.getString("notTopLineArrangementError.MESSAGE"),
                                titanUI.getString("notTopLineArrangementError.TITLE"),
                                MessageBox.ERROR);
                return;
            }

            ViewSetArrangementDialog dialog = null;
            // Only a PSEApplication supplies a BOM panel. Other viewer applications pass null.
            if (blvApp instanceof PSEApplication) {
                dialog = new ViewSetArrangementDialog(blvApp, ((PSEApplication)blvApp).getBOMPanel());
            } else {
                dialog = new ViewSetArrangementDialog(blvApp, null);
            }
            // Reached only after every check passes. The dialog gets the application and an
            // optional panel, not the selected line.
            dialog.run();
        } catch (IMANException e) {
            MessageBox.post(blvApp.getDesktop(), e);
        }
    }
}
