/*
 * Deletes by running the command registered for this action modally, with no extra arguments,
 * while the status reads "Delete". A failure from the command is shown in a message box and the
 * status is still reset. The outer catch reports errors from the status calls themselves.
 */
package com.velnerix.iman.classification.common.actions;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.util.MessageBox;

public class G4MDeleteAction extends AbstractG4MAction {

    public G4MDeleteAction(AbstractG4MContext context,
                           java.lang.String actionSpec,
                           java.lang.String description) {

        super(context, actionSpec, description);
    }

    public void run() {

        try {

            application.getSession().setStatus("Delete  ... ...");
            try {
                getCommand(new Object[] { }).executeModal();

            }
            catch(Exception ex) {
                MessageBox.post(ex);
            }
            application.getSession().setReadyStatus();
        }
        catch(Exception ex) {
            MessageBox.post(ex);
        }
    }
}
