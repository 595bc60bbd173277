/*
 * Creates a new instance from the component the current instance classifies, by running the
 * registered command modally. When the classification object has no classified component, an
 * information box is shown instead and no command runs. The inner catch reports command failures
 * so that the status still returns to ready. The outer catch covers the status calls.
 */
package com.velnerix.iman.classification.common.actions;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.MessageBox;

public class G4MNew2Action extends AbstractG4MAction {

    public G4MNew2Action(AbstractG4MContext context,
                         java.lang.String actionSpec,
                         java.lang.String description) {

        super(context, actionSpec, description);
    }

    public void run() {

        try {

            application.getSession().setStatus("New");

            try {

                ICSApplicationObject appObj= m_context.getICSApplicationObject();

		// A null result means the current instance classifies no component, which the branch below
		// reports.
		IMANComponent classComp = appObj.getClassifiedComponent();

                if( classComp == null ) {
                    MessageBox.post("ICO is not classifying",
                                    "Add a new Instance",
                                    MessageBox.INFORMATION);
                }
                else {
                    // The create command takes the classified component and the copy flag after
                    // the context and name getCommand puts first.
                    getCommand(new Object[] {

                        classComp,
			new Boolean(true) }).executeModal();
                }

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
