/*
 * Opens the override dialog for whatever the application reports as its current configurable
 * object, without looking at the selection.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.iman.pse.revisionrules.SetOverrideDialog;

public class MPPSetOverrideAction extends AbstractAIFAction
{
    /**
     * Typed application reference used by run() for getCurrentConfigurable() and as the dialog's
     * owner.
     */
    AbstractCMEApplication theApp;
    
	public MPPSetOverrideAction(AbstractCMEApplication application, String commandLookupKey)
	{
		super(application, application.getDesktop(), commandLookupKey);
		theApp = application;
	}

	public void run()
	{
        SetOverrideDialog dlg = new SetOverrideDialog(theApp, theApp.getCurrentConfigurable());
        dlg.run();
	}
}
