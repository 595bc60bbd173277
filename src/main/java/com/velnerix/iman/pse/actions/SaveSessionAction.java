package com.velnerix.iman.pse.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.iman.pse.dialogs.SaveSessionDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * The <code>SaveSessionAction</code> shows the dialog
 * for saving a session.
 *
 */
public class SaveSessionAction extends AbstractAIFAction {

    PSEApplication pseApp;

    /** SaveSessionAction constructor.
     * @param aifapplication <code>PSEApplication<code> to which this action belongs.
     * @param name name of the action.
     **/
    public SaveSessionAction(PSEApplication aifapplication, String name) {
    super(aifapplication, aifapplication.getDesktop(), name);
    // Kept as PSEApplication so run can reach the application panel and its current BOM panel.
    this.pseApp = aifapplication;
    }
    /** If the current BOM panel has a BOM window, load the dialog.
     **/
    public void run(){
        Registry registry = Registry.getRegistry(this);

    try {
        PSEApplicationPanel pseAppPanel =
            (PSEApplicationPanel)pseApp.getApplicationPanel();

        BOMPanel currentBOMPanel =
            pseAppPanel.getCurrentBOMPanel();
        // only valid when there is at least one open window
        if(currentBOMPanel.getBOMWindow() != null) {
            // The dialog receives the whole application panel, not only the current BOM panel.
            new SaveSessionDialog(parent, pseAppPanel).run();
        } else {
            // With no BOM window in the current panel, no dialog opens and a message is posted.
            MessageBox.post(
                registry.getString("saveBookmarkAction.saveBookmarkError"),
                registry.getString("saveBookmarkAction.saveBookmark"),
                MessageBox.ERROR);
        }
    } catch(Exception e) {
            // Any exception while reading the panels or running the dialog is posted as a message.
            MessageBox.post(e);
    }
    }
}
