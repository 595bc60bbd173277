/*
 * Opens the dialog that sets the revision rule for the CME application's current configurable
 * object. The constructor keeps the application so that run can reach its current configurable.
 * The dialog is built fresh on each run.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.iman.pse.revisionrules.ViewSetRevRuleDialog;

public class MPPViewSetRevRuleAction extends AbstractAIFAction
{
    /**
     * Kept as the CME type because run needs getCurrentConfigurable, which the inherited
     * application field is not typed to offer.
     */
    AbstractCMEApplication theApp;

    public MPPViewSetRevRuleAction(AbstractCMEApplication cmeApp, String actionName)
    {
        // The application's desktop is passed as the parent frame.
        super(cmeApp, cmeApp.getDesktop(), actionName);
        theApp = null;
        theApp = cmeApp;
    }

    public void run()
    {
        ViewSetRevRuleDialog dialog = new ViewSetRevRuleDialog(theApp, theApp.getCurrentConfigurable(), false);
        dialog.run();
    }
}
