/*
 * Starts the command registered under this action's command key, passing the PSE application and
 * the relation type "target", and runs it modelessly.
 */
package com.velnerix.mechatronics.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.util.MessageBox;

public class AssociateSignalTargetAction extends AbstractAIFAction{

private PSEApplication mApp;

public AssociateSignalTargetAction(PSEApplication pApp,
									  String actionName)
{
	super( pApp , pApp.getDesktop() , actionName );
	mApp = pApp;
	this.actionName = actionName;
}

public void run()
{
	try
	{
		AbstractAIFCommand lCommand = (AbstractAIFCommand)
				                       registry.newInstanceFor(getCommandKey() ,
									                       	   new Object[]{mApp, "target"});
		if (lCommand != null)
		{
			lCommand.executeModeless();
		}
	}
	catch(Exception ex)
	{
		// Exceptions from creating or starting the command are shown to the user; a null command
		// is skipped without a message.
		MessageBox.post(ex);
	}
}

}
