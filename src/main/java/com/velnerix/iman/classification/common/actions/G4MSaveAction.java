/*
 * Saves by running the registered command modally with no extra arguments while the status reads
 * "Save". Any failure is shown in a message box, and the status is reset afterwards because the
 * catch does not rethrow. The constructor declares IMANException, so callers must handle it.
 */
package com.velnerix.iman.classification.common.actions;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;

public class G4MSaveAction
    extends AbstractG4MAction {

    public G4MSaveAction(AbstractG4MContext context,
                                java.lang.String actionSpec,
                                java.lang.String description) throws IMANException {
        super(context, actionSpec, description);
    }

    public void run() {

        application.getSession().setStatus("Save");
        try {
            getCommand(new Object[] {  }).executeModal();

        }
        catch(Exception ex) {
            MessageBox.post(ex);
        }
        application.getSession().setReadyStatus();
    }
}
