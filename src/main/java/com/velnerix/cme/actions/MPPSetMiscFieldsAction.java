/*
 * Opens the miscellaneous fields dialog on the application's current configurable object, with no
 * selection checks.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.iman.pse.revisionrules.SetMiscFieldsDialog;

public class MPPSetMiscFieldsAction extends AbstractAIFAction
{
    /**
     * Typed application so run() can call getCurrentConfigurable(); its desktop also becomes the
     * action's parent frame.
     */
    AbstractCMEApplication theApp;
    
	public MPPSetMiscFieldsAction(AbstractCMEApplication application, String commandLookupKey)
	{
		super(application, application.getDesktop(), commandLookupKey);
		theApp = application;
	}

	public void run()
	{
        SetMiscFieldsDialog dlg = new SetMiscFieldsDialog(theApp, theApp.getCurrentConfigurable());
        dlg.run();
	}
}
