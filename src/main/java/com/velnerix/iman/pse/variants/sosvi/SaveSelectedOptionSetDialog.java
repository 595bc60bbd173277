/*
 * Modal dialog that saves the option set held by its owning SelectedOptionSetDialog. The selection
 * panel supplies a name, a description and possibly an already saved configuration. OK runs save,
 * which overwrites the picked saved set or creates a new one, then renames the live set, clears
 * its modified flag and refreshes the owner. Cancel closes without saving, and OK closes only
 * after save succeeds.
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANException;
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
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Saves the option set of a SelectedOptionSetDialog in the module: under a new name, or over the
 * saved set picked in the list (its description replaced).
 */
class SaveSelectedOptionSetDialog extends AbstractAIFDialog {
    private static final int MARGIN_SIZE = 15;

    private SelectedOptionSetDialog sosDialog;
    private SavedOptionSetSelectionPanel selectionPanel;
    private Registry reg;

    SaveSelectedOptionSetDialog(SelectedOptionSetDialog owningSosDialog) throws IMANException {
        // The true flag makes the dialog modal, so the owner waits until the save dialog is
        // closed.
        super(owningSosDialog, true);
        sosDialog = owningSosDialog;
        reg = Registry.getRegistry(this);

        Container cp = getContentPane();
        setTitle(reg.getString("saveConfig.titleLeader") + " "
                 + owningSosDialog.getBOMLine().getItemRevision().toString());
        cp.add(new DialogIconPanel(reg.getImageIcon("sos.ICON")), BorderLayout.NORTH);

        selectionPanel = new SavedOptionSetSelectionPanel(owningSosDialog, reg.getString("saveConfig.label"), true);
        selectionPanel.setBorder(new EmptyBorder(MARGIN_SIZE, MARGIN_SIZE, MARGIN_SIZE, MARGIN_SIZE));
        cp.add(selectionPanel, BorderLayout.CENTER);

        // One row with any number of columns and 5 pixel gaps gives both buttons the same width.
        JPanel buttonGrid = new JPanel(new GridLayout(1, 0, 5, 0));
        JButton okButton = new JButton(reg.getString("saveConfig.ok"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // When save returns false, its error has already been shown, and the dialog stays
                // open so the user can change the input and try again.
                if (save()) {
                    setVisible(false);
                    dispose();
                }
            }
        });
        buttonGrid.add(okButton);
        JButton cancelButton = new JButton(reg.getString("saveConfig.cancel"));
        cancelButton.addActionListener(new IC_DisposeActionListener());
        buttonGrid.add(cancelButton);

        // A GridBagLayout with one default child centres the button grid at its preferred size, so
        // the buttons do not stretch across the dialog.
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        buttonPanel.setBorder(new EmptyBorder(0, MARGIN_SIZE, MARGIN_SIZE, MARGIN_SIZE));
        buttonPanel.add(buttonGrid);
        cp.add(buttonPanel, BorderLayout.SOUTH);
        pack();
    }

    /** Writes the set; a server error is shown and leaves the dialog open. */
    private boolean save() {
        SelectedOptionSet sos = sosDialog.getSOS();
        SavedConfiguration selected = selectionPanel.getSelectedSavedConfig();
        String name = selectionPanel.getSosName();
        try {
            // A picked saved set is overwritten through its component. With nothing picked, a new
            // saved set is created under the typed name.
            if (selected != null)
                sos.overwriteSavedOptionSet(selected.getComponent(), selectionPanel.getSosDescription());
            else
                sos.createSavedOptionSet(name, selectionPanel.getSosDescription(), true);
        } catch (IMANException e) {
            MessageBox.post(e);
            return false;
        }
        // These lines run only after the server call succeeded. The owner's title, taken from the
        // set's name, then shows the name typed here.
        sos.setName(name);
        sos.setModified(false);
        sosDialog.refresh();
        return true;
    }
}
