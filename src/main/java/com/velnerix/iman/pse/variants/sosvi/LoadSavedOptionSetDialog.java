package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.DialogIconPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Dialog used to load a saved Option Set
 */
class LoadSavedOptionSetDialog extends JDialog {

    // margin size etc
    private static int MARGIN_SIZE = 15;
    private static int DIALOG_WIDTH = 200;
    private static int DIALOG_HEIGHT = 1100;

    // The parent SelectedOptionSetDialog (needed as parent to call the constructor and to call refresh on it after load)
    private SelectedOptionSetDialog sosDialog;

    // the panel containing the saved configuration selection
    private LoadSavedOptionSetSelectionPanel selectionPanel;

    // The registry used to find definitions and messages in
    private Registry reg;

    /**
     * Create a LoadSavedOptionSetDialog
     *
     * @param owningSosDialog the SelectedOptionSetDialog this dialog is attached to
     * @throws IMANException an IMAN error occurred
     */
    LoadSavedOptionSetDialog(SelectedOptionSetDialog owningSosDialog)
            throws IMANException {

        // Call superclass as a modal dialog
        super(owningSosDialog, true);
        // Kept so OK can reach the SelectedOptionSet and refresh the parent after a load.
        sosDialog = owningSosDialog;

        // Grab ye registry
        reg = Registry.getRegistry(this);

        // And start forming up content pane
        Container cp = getContentPane();

        // set the title
        String dialogTitle = reg.getString("loadConfig.titleLeader");
        // The title is the registry leader followed by the parent BOM line's item revision.
        setTitle(dialogTitle + " " + owningSosDialog.getBOMLine().getItemRevision().toString());

        // Form up the content ..
        cp.add(new DialogIconPanel(reg.getImageIcon("sos.ICON")), BorderLayout.NORTH);

        // the saved config selection panel
        selectionPanel = new LoadSavedOptionSetSelectionPanel(owningSosDialog, reg.getString("loadConfig.label"),
                false);
        selectionPanel.setBorder(new EmptyBorder(MARGIN_SIZE, MARGIN_SIZE, MARGIN_SIZE, MARGIN_SIZE));
        cp.add(selectionPanel, BorderLayout.CENTER);

        // The buttons
        JPanel buttonGrid = new JPanel(new GridLayout(1, 0, 5, 0));
        buttonGrid.add(new OKButton());
        JButton cancelButton = new JButton(reg.getString("loadConfig.cancel"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Cancel closes without loading and without refreshing the parent.
                setVisible(false);
                dispose();
            }
        });
        buttonGrid.add(cancelButton);

        // and add it
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        buttonPanel.setBorder(new EmptyBorder(0, MARGIN_SIZE, MARGIN_SIZE, MARGIN_SIZE));
        buttonPanel.add(buttonGrid);

        cp.add(buttonPanel, BorderLayout.SOUTH);

        // Set size 
        setSize(DIALOG_WIDTH, DIALOG_HEIGHT);

        pack();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // private inner class for OK button
    ///////////////////////////////////////////////////////////////////////////////////////////
    private class OKButton extends JButton {

        // constructor
        OKButton() {
            super(reg.getString("loadConfig.ok"));
            addActionListener(new ActionListener() {
                /**
                 * Called when the user selects the OK button.
                 * Load the config known as selectedSavedConfig 
                 */
                public void actionPerformed(ActionEvent evt) {

                    try {

                        // get the selected option set
                        SavedConfiguration selectedSavedConfig = selectionPanel.getSelectedSavedConfig();
                        // With no selection, OK does nothing; the dialog stays open and the parent
                        // is not refreshed.
                        if (selectedSavedConfig == null) {
                            return; // just an empty selection
                        }

                        // Get the SelectedOptionSet associated with the sosDialog this sits on top of
                        SelectedOptionSet sos = sosDialog.getSOS();

                        // if overlayPossible, show message asking the user to select between overlay and overwrite
                        if (sos.isOverlayPossible(selectedSavedConfig)) {

                            // 1 = overlay, 2 = overwrite, 3 = cancel
                            switch (ConfirmationDialog.post(reg.getString("loadConfig.overlayQuestion.title"),
                                    reg.getString("loadConfig.overlayQuestion.message"), true)) {
                                // Overlay keeps current values and lays the saved ones over them.
                                case 1:
                                    sos.overlayWithSavedValues(selectedSavedConfig);
                                    break;
                                case 2:
                                    // Overwrite clears the current values before applying the
                                    // saved ones.
                                    sos.clearAndApplySavedValues(selectedSavedConfig);
                                    break;
                                case 3:
                                    // Cancel in the question returns before the refresh, so this
                                    // dialog stays open.
                                    return;
                                default:
                                    // Any other return code loads nothing but still refreshes and
                                    // closes below.
                                    break;
                            }
                        } else { // simply load it
                            // With no overlay possible, the saved set replaces the current values
                            // without asking.
                            sos.clearAndApplySavedValues(selectedSavedConfig);
                        }

                    } catch (Exception fatalException) {
                        // Errors are only posted, so the refresh and close below also run after a
                        // failed load.
                        MessageBox.post(fatalException);
                    }

                    // tell the sosDialog to refresh and close
                    sosDialog.refresh();
                    setVisible(false);
                    dispose();
                }
            });
        }
    }
}
