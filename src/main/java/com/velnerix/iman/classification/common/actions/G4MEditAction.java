/*
 * Adds no behaviour of its own: it passes the context, action spec and description to
 * AbstractG4MAction and inherits everything else.
 */
package com.velnerix.iman.classification.common.actions;

import com.velnerix.iman.classification.common.AbstractG4MContext;

public class G4MEditAction
    extends AbstractG4MAction {

    public G4MEditAction(AbstractG4MContext context,
                          java.lang.String actionSpec,
                          java.lang.String description) {

        super(context, actionSpec, description);
    }


}
