/*
 * Opens the revision rule modification dialog on the application's current configurable object; it
 * makes no selection checks of its own.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.iman.pse.revisionrules.ModifyRevRuleDialog;

public class MPPModifyRevRuleAction extends AbstractAIFAction
{
    /**
     * Typed application needed in run() for getCurrentConfigurable() and as the dialog's owner.
     */
    AbstractCMEApplication theApp;
    
	public MPPModifyRevRuleAction(AbstractCMEApplication application, String commandLookupKey)
	{
		super(application, application.getDesktop(), commandLookupKey);
		theApp = application;
	}

	public void run()
	{
        ModifyRevRuleDialog dlg = new ModifyRevRuleDialog(theApp, theApp.getCurrentConfigurable());
        dlg.run();
	}

}
