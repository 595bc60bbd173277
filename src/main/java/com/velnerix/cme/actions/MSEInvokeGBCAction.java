/*
 * Runs the command registered under this action's command key as a modal dialog, built from the
 * application and action name that were given to the constructor. Any exception is shown in a
 * message box.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.util.MessageBox;

public class MSEInvokeGBCAction extends AbstractAIFAction
{
	/**
	 * Both values are kept so they can be passed again as the command's constructor arguments.
	 */
	private AbstractAIFUIApplication theApp = null;
	private String theName = null;
        
	public MSEInvokeGBCAction(AbstractAIFUIApplication theApp, String theName)
	{
		super(theApp, theName);
		this.theApp = theApp;
		this.theName = theName;
	}
        
	public void run()
	{
		try
		{
			String commandKey = getCommandKey();
			AbstractAIFCommand command = 
				(AbstractAIFCommand)registry.newInstanceFor(commandKey, new Object[] {theApp, theName});
        	             
			// If the registry returns no command, this call throws, and the catch below reports
			// it.
			command.executeModal();
                         
		}
		catch(Exception ex)
		{
			MessageBox.post(ex);
		}
	}
}
