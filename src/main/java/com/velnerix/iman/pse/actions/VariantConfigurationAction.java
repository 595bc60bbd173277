/*
 * Base action that finds the BOM line a variant configuration dialog should open on, then runs
 * that dialog. run requires a BOM editing application and takes its selected lines, falling back
 * to the top line when nothing is selected. It hands the first line to the subclass's getDialog
 * and runs whatever comes back, so a subclass refuses by returning null after posting its own
 * message.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.common.InterfaceBOMEditingApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public abstract class VariantConfigurationAction extends AbstractAIFAction {
    /**
     * Application whose desktop parents the error messages; a subclass may reassign it together
     * with the inherited application field.
     */
    protected AbstractAIFUIApplication theApplication;

    /**
     * Main constructor
     *
     * @param app application instance
     * @param commandId command id
     */
    protected VariantConfigurationAction(AbstractAIFUIApplication app,
                                         String commandId) {
        super(app, app.getDesktop(), commandId);
        theApplication = app;
    }

    public void run() {

        Registry registry = Registry.getRegistry(this);

        // Checked before the try block because the selection and top-line calls exist only on BOM
        // editing applications.
        if (!(application instanceof InterfaceBOMEditingApplication)) {
            MessageBox.post(theApplication.getDesktop(),
                            registry.getString("notBOMEditingApplication.MESSAGE"),
                            registry.getString("notBOMEditingApplication.TITLE"),
                            MessageBox.ERROR);
            return;
        }

        try {
            InterfaceBOMEditingApplication bomEditingApp = (InterfaceBOMEditingApplication) application;

            IMANComponentBOMLine[] bomLines = bomEditingApp.getSelectedBOMLines();
            // Example: with no selection and a top line present, the array becomes that single top
            // line; with neither, the next check posts noObjectsSelected.
            if (bomLines == null || bomLines.length == 0) {
                IMANComponentBOMLine topLine = bomEditingApp.getTopBOMLine();
                if (topLine != null) {
                    bomLines = new IMANComponentBOMLine[]{topLine};
                }
            }
            if (bomLines == null || bomLines.length == 0) {
                MessageBox.post(theApplication.getDesktop(),
                                registry.getString("noObjectsSelected"),
                                registry.getString("noObjectsSelected"),
                                MessageBox.WARNING);
                return;
            }
            // Only the first line is used, even when several are selected.
            AbstractAIFDialog dialog = getDialog(bomLines[0]);
            if (dialog != null) {
                dialog.run();
            }
        }
        catch (IMANException e) {
            MessageBox.post(e);
        }
    }

    /**
     * Creates the dialog for the given BOM line; implemented by subclasses.
     *
     * @param bomLine selected BOM line
     * @return dialog to run, or null if none should be shown
     * @throws IMANException
     */
    protected abstract AbstractAIFDialog getDialog(IMANComponentBOMLine bomLine) throws IMANException;
}
