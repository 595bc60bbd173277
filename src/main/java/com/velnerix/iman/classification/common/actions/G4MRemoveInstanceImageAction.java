/*
 * Removes the current image from the context's instance viewer, but only when the context mode is
 * 4 or 8. In any other mode run does nothing.
 */
package com.velnerix.iman.classification.common.actions;

import com.velnerix.iman.classification.common.AbstractG4MContext;

public class G4MRemoveInstanceImageAction
    extends AbstractG4MAction {

    public G4MRemoveInstanceImageAction(AbstractG4MContext context,
                      java.lang.String actionSpec,
                      java.lang.String description) {

        super(context, actionSpec, description);

    }

    public void run() {

        // only in the two instance view modes
        if (m_context.getMode() == 4 ||
            m_context.getMode() == 8) {

            m_context.getG4MInstanceViewer().removeCurrentImage();

        }

    }

}
