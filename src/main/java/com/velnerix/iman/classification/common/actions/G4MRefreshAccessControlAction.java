/*
 * Asks the context's classification service to refresh access control. An IMANException is shown
 * in a message box on the application desktop. This action sets no status text.
 */
package com.velnerix.iman.classification.common.actions;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;

public class G4MRefreshAccessControlAction
        extends AbstractG4MAction
{
    public G4MRefreshAccessControlAction(AbstractG4MContext context,
                       java.lang.String actionSpec,
                       java.lang.String description) {

        super(context,actionSpec,description);
    }

    public void run() {

        try {
            m_context.getClassificationService().refreshAccessControl();
        } catch (IMANException e) {
            MessageBox.post(m_context.getApplication().getDesktop(),e ,true );
        }
    }
}
