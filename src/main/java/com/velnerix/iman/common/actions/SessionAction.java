/*
 * Runs the session command set up for this action with the parent frame and the application,
 * without reading any selection. A null command key or a null command ends the action quietly. Any
 * exception is shown by its toString text in an error box titled Error.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.util.MessageBox;

/**
 * SessionAction extends the AbstractAIFAction and runs the
 * configured session command for the application.
 *
 */

public class SessionAction extends AbstractAIFAction
{

    public SessionAction(AbstractAIFUIApplication aifuiapplication, String actionName)
    {
        super(aifuiapplication, actionName);
    }

    public void run()
    {
        AbstractAIFCommand aifcommand = null;
		try
		{
			String commandKey =  getCommandKey();
			if ( commandKey == null )
				return;
				
			// The command gets the application itself, not targets or a session, so it can read
			// whatever it needs from the application.
			aifcommand = (AbstractAIFCommand)registry.newInstanceFor(commandKey, new Object[] {
									   parent, application
									   });

			if(aifcommand != null)
				aifcommand.executeModal();
		}
		catch(Exception e)
		{
			// Only the exception's toString text is shown, not the exception object that the other
			// actions pass to their message boxes.
			new MessageBox(parent,  e.toString(),null,"Error",MessageBox.ERROR,true).setVisible(true);
		}
    }
}
