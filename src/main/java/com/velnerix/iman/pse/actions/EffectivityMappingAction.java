/*
 * Opens the effectivity mapping dialog for one selected BOM line. run reads the selection from the
 * active BOM tree table of the application panel, refuses an empty selection, a multiple selection
 * or a GDE line with a warning, then passes the line's item revision, the desktop and the
 * application to EffectivityMappingDialog. Any exception raised along the way, including a failed
 * panel cast, is posted by a single catch.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.effectivity.EffectivityMappingDialog;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplicationPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * EffectivityMappingAction is defined for enabling
 * Effectivity mapping functionality
 */

public class EffectivityMappingAction extends AbstractAIFAction {

    /**
     * @param app the application that the action belongs to
     * @param actionName the key to retrieve the action from the Registry
     */

    public EffectivityMappingAction(AbstractAIFUIApplication app,
            String actionName) {
        // The application's desktop becomes the action's parent frame, so app must not be null
        // here.
        super(app, app.getDesktop(), actionName);
        // Kept because run needs both the application panel and the desktop.
        this.app = app;
    }

    /**
     * run() will be executed when Effectivity mapping menu will be selected.
     */
    public void run() {
        try {
            Registry reg = Registry.getRegistry(this);

            // The cast assumes the current application panel offers an active BOM tree table; if
            // it does not, the ClassCastException goes to the catch below.
            IMANComponentBOMLine[] selectedBOMLines =
                    ((InterfaceBOMLineViewerApplicationPanel) app.getApplicationPanel())
                            .getActiveBOMTreeTable().getSelectedBOMLines();

            IMANComponentBOMLine selectedBOMLine = null;

            // With exactly one line selected it is kept. For example, three selected lines reach
            // the last branch and stop with the single-line warning.
            if (selectedBOMLines.length == 1) {
                selectedBOMLine = selectedBOMLines[0];
            } else if (selectedBOMLines.length == 0) {
                MessageBox.post(app.getDesktop(), reg
                        .getString("noObjectsSelected"), reg
                        .getString("noObjectsSelected"), MessageBox.WARNING);
                return;

            } else if (selectedBOMLines.length > 1) {
                MessageBox.post(app.getDesktop(), reg
                        .getString("selectSingleLine"), reg
                        .getString("selectSingleLine"), MessageBox.WARNING);
                return;
            }

            // A GDE line is refused with a warning before its item revision is read.
            if (selectedBOMLine instanceof IMANComponentGDELine) {
                MessageBox.post(app.getDesktop(), reg
                        .getString("notAnItemLine"),
                        reg.getString("notAnItemLine"), MessageBox.WARNING);
                return;
            }

            IMANComponentItemRevision itemRev = selectedBOMLine.getItemRevision();
            AIFDesktop desktop = app.getDesktop();

            new EffectivityMappingDialog(itemRev, desktop, app).run();

        } catch (Exception e) {
            // The flag passed with the exception is handed unchanged to MessageBox.post.
            MessageBox.post(e, true);
        }
    }

    private AbstractAIFUIApplication app;
}
