/*
 * Creates a new instance by running the registered command modally with the context, a null string
 * and true as arguments. Errors from the command are shown and the status still returns to ready.
 * The outer catch covers the status calls themselves.
 */
package com.velnerix.iman.classification.common.actions;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.util.MessageBox;

public class G4MNewAction
    extends AbstractG4MAction {

    public G4MNewAction(AbstractG4MContext context,
                       java.lang.String actionSpec,
                       java.lang.String description) {

        super(context, actionSpec, description);
    }

    public void run() {

        try {

            application.getSession().setStatus("New");

            try {
                getCommand(new Object[] {

                    m_context,
                    (java.lang.String)null,
		    new Boolean(true) }).executeModal();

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
