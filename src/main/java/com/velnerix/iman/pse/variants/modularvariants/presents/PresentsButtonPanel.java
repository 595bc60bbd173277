/*
 * Builds the OK, Apply and Close buttons for the presents dialog and routes each one to that
 * dialog. Apply and OK both call the dialog's apply, and an IMANException from it is shown in a
 * message box rather than passed on. OK closes the dialog only when apply succeeds, and Close
 * shuts it without applying.
 */
package com.velnerix.iman.pse.variants.modularvariants.presents;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.ButtonPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class PresentsButtonPanel extends ButtonPanel {

    private PresentsDialog presentsDialog;
    private Registry reg;

    PresentsButtonPanel(PresentsDialog presentsDialog) {
        this.presentsDialog = presentsDialog;
        // Must be assigned before the buttons below are built, because their constructors read
        // their labels from it.
        reg = Registry.getRegistry(this);
        JButton[] buttons = {
            new OKButton(),
            new ApplyButton(),
            new CloseButton()
        };
        doLayout(buttons);
    }

    /**
     * Returns false after posting the error, which lets OK leave the dialog open.
     */
    private boolean apply() {
        try {
            presentsDialog.apply();
            return true;
        } catch (IMANException ex) {
            MessageBox.post(ex);
            return false;
        }
    }

    private class CloseButton extends JButton {

        CloseButton() {
            super(reg.getString("button.Close"));
            addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    presentsDialog.disposeDialog();
                }

            });
        }

    }

    private class ApplyButton extends JButton {

        ApplyButton() {
            super(reg.getString("button.Apply"));
            addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    apply();
                }

            });
        }

    }

    private class OKButton extends JButton {

        OKButton() {
            super(reg.getString("button.OK"));
            addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    if (apply() == false) {
                        return;
                    }
                    presentsDialog.disposeDialog();
                }

            });
        }

    }

}
