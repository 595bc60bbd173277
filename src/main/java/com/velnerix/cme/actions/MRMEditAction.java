package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.cme.mrm.MRMContext;
import com.velnerix.iman.classification.common.G4MConstants;
import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class MRMEditAction extends AbstractAIFAction
{
	/**
	 * This reads the inherited field, not the constructor argument. Field initializers run only
	 * after the super constructor returns.
	 */
	Registry reg = application.getRegistry();

	public MRMEditAction(AbstractAIFUIApplication application, String key)
	{
		super(application, application.getDesktop(), key);
	}

	public void run()
	{
		try
		{
			MRMContext	context;

			context	= ((MRMApplication)application).getRootContext();
			ICSApplicationObject icsObject = context.getICSApplicationObject();
			// Only a positive cursor position edits in place. Zero or below switches the context
			// to edit mode, one of the two modes the save action accepts.
			if(icsObject.getCursorPosition() > 0)
			{
				context.edit();
			}
			else
				context.setMode(G4MConstants.MODE_EDIT);

		}
		catch(Exception exception)
		{
			MessageBox.post(exception);
		}
	}

}
