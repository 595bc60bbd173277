/*
 * Runs a find on whichever comparable the application reports as active at the moment the action
 * fires, and turns any failure into an error message looked up from the exception's text.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.InterfaceComparable;
import com.velnerix.util.MessageBox;

/**
 * Calls find() on the active comparable, if there is one. A null comparable is a silent no-op.
 */
public class FindInCompanion extends AbstractAIFAction
{
	AbstractCMEApplication theApp;

	public FindInCompanion(AbstractCMEApplication theApp, String actionName)
	{
		super(theApp, theApp.getDesktop(), actionName);
		this.theApp = theApp;
	}

	public void run()
	{
		try
		{
			InterfaceComparable iCom = theApp.getActiveComparable();
			if(iCom != null)
				iCom.find();
		}
		catch(Exception ex)
		{
			// The registry key is the exception message plus ".MESSAGE", so a message of "noMatch"
			// looks up "noMatch.MESSAGE", and a null message gives "null.MESSAGE". Without a
			// registry the failure is dropped silently.
			if(registry != null)
				MessageBox.post(registry.getString(new StringBuffer().append(ex.getMessage()).append(".MESSAGE").toString()), registry.getString("FindInCompanionTITLE"), MessageBox.ERROR);
		}
	}
}
