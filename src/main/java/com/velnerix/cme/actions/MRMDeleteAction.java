/*
 * Passes a delete request from the MRM application to the classification delete action, which it
 * creates by class name around the application's root context and runs straight away.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.cme.mrm.MRMContext;
import com.velnerix.iman.classification.common.actions.AbstractG4MAction;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;

public class MRMDeleteAction extends AbstractAIFAction
{
	public MRMDeleteAction(AbstractAIFUIApplication application, String key)
	{
		super(application, application.getDesktop(), key);
	}

	public void run()
	{
		try
		{
			MRMContext	context;

			// An application that is not an MRMApplication fails this cast, and the
			// ClassCastException is caught below and shown like any other failure.
			context	= ((MRMApplication)application).getRootContext();
			AbstractG4MAction action = (AbstractG4MAction)Instancer.newInstanceEx("com.velnerix.iman.classification.common.actions.G4MDeleteAction", new Object[] { context, "G4MDeleteAction", "" });
			action.run();
		}
		catch(Exception exception)
		{
			MessageBox.post(exception);
		}
	}
}
