package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * <p>This action class is used to remove a given list of targetObjects
 * from their parent component. </p>
 *
 */
public class RemoveAction extends AbstractAIFAction
{
	/**
	 * Looked up once at construction and used for the removeCommand lookup in run.
	 */
	final Registry comdReg;

	/**
	 * <br>The key parameter used in the command lookup is the
	 *
	 * <code>removeCommand</code>.
	 *
	 * @param application
	 * @param key
	 */
	public RemoveAction( AbstractAIFUIApplication application, String key ) 
	{
		super(application, application.getDesktop(), key ); 
		 
		comdReg = Registry.getRegistry(this);	
	}

	/**
	 * <p> The action method for the remove command.  This method will
	 * get the target objects from the application.</p> <br>These components
	 * will be passed into the RemoveCommand to be able to be removed from
	 * their respective components. 
	 */
	public void run()
	{		
		AIFComponentContext[] targets = this.application.getTargetContexts();
		
		// Only a null target list is rejected here. An empty one goes on to the command.
		if ( targets == null )
		{
			Registry rb = Registry.getRegistry(this);					
		    MessageBox.post
		    (
		        rb.getString("noObjectsSelected"),
		        rb.getString("error.TITLE"),
		        MessageBox.ERROR
		    );
		    
			return;		
		}
		
		AbstractAIFCommand command;
		// The lookup is outside the try, so only failures from executeModal are shown in a message
		// box.
		command = (AbstractAIFCommand)comdReg.newInstanceFor(
							"removeCommand", 
							new Object[] 
							{ 
								targets, 
								((AbstractAIFUIApplication)this.application).getDesktop()
							} 
						);	
		try
		{
			command.executeModal();			
		}
		catch( Exception e )
		{
			MessageBox.post( e );
		}
	}
}
