package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.util.MessageBox;

/**
 * This class is used create IMAN specific menus and combines duplicated code
 * from various environments.  The list users command is invoked.
 */
public class ListUsersAction extends AbstractAIFAction
{
	/**
	 * This field hides the inherited application and keeps the UI application passed to the only
	 * constructor.
	 */
	private AbstractAIFUIApplication     application;

	public ListUsersAction( AbstractAIFUIApplication  app, String key )
	{
		super( app, key );
		application = app;
	}


	/**
	 * To perform the list users command
	 *The abstract method to be provided by all subclasses to 
	 * perform the action.
	 */
	public void run()
	{
        MessageBox box = null;
		try
		{
			// Get the appropriate command operation to perform the action. 
			String commandKey = getCommandKey();

			// Arguments go as application then parent, the reverse of most actions here. A missing
			// key or command fails inside the try and is shown in the box.
			AbstractAIFCommand cmd = (AbstractAIFCommand)registry.newInstanceFor(commandKey, 
			  new Object[] {application, parent});
			
			// Execute the command.
			cmd.executeModal();
		}
		catch (Exception ex)
		{
            box = new MessageBox(parent, ex);
            box.setModal(true);
            box.setVisible(true);
		}	
	}
}
