/*
 * Starts the command registered under this action's command key, passing the viewer application
 * and the fixed relation type "target", and runs it modelessly.
 */
package com.velnerix.mechatronics.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;

public class RemoveSignalTargetAction extends AbstractAIFAction{

private AbstractBOMLineViewerApplication mApp;
private String relationType;

public RemoveSignalTargetAction(AbstractBOMLineViewerApplication mApp,
									  String actionName)
{
	super( mApp , mApp.getDesktop() , actionName );
	this.mApp = mApp;
	this.relationType="target";
}

public void run()
{
	// With no try block here, exceptions from the registry or the command propagate to the caller.
	AbstractAIFCommand lCommand = (AbstractAIFCommand)
								  registry.newInstanceFor(getCommandKey() ,
									  new Object[]{mApp, relationType});
	if (lCommand != null)
	{
		lCommand.executeModeless();
	}
}

}
