package com.velnerix.iman.commands.formcompare;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 *	A "Compare Form" command class
 */

public class CompareFormCommand extends AbstractAIFCommand
{
	private AbstractAIFUIApplication application ;
	
	public CompareFormCommand(AbstractAIFUIApplication application)
	{
		this.application = application ;
	}
	
	/**
	 * Overriding to queue up the operation 
	 **/
	protected void executeCommand() throws Exception 
	{		
		AIFComponentContext[] targets = application.getTargetContexts();
		
		// One or two selections queue the operation. A null or empty selection or more than two
		// shows the message instead.
		if (targets != null && targets.length > 0 && targets.length <= 2)
			application.getSession().queueOperation(new CompareFormOperation(application));
		else		
		{
			Registry r = Registry.getRegistry(this) ;
			String title = "";
			AIFDesktop desktop = application.getDesktop() ;
			MessageBox mb = new MessageBox(desktop, r.getString("selectTwoForms"), r.getString(title), MessageBox.WARNING) ;
			// The message box is made modal before it is shown, so the command waits until it is
			// closed.
			mb.setModal(true) ;
			mb.setVisible(true) ;
		}
	}

}
