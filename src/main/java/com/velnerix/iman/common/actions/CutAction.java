package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * Supports action for Cut
 */

public class CutAction extends AbstractAIFAction
{
	public CutAction(AbstractAIFApplication app, Frame parent, String ctxId)
	{
		super(app, parent, ctxId);
	}

	public CutAction(AbstractAIFUIApplication app, String ctxId)
	{
		super(app, ctxId);
	}
	/**
	 * Cut needs a non-empty selection in which every item has a parent. The command is then built
	 * with the selection, the frame and two Boolean.FALSE flags.
	 */
	public void run()
	{
		try
		{
    		//this will get the target component list of selected object.
			AIFComponentContext[] selObj = application.getTargetContexts();
			
		    //if selected object is null
			if( selObj == null || selObj.length == 0 )
			{
				//initialize messageBox object.
			MessageBox.post(	parent, registry.getString("noObjectsSelected"),
								registry.getString("cutNoSelection.TITLE"),
								MessageBox.WARNING);
				return;
			}

			// Every context is checked before any command is built, so one item without a parent
			// cancels the whole cut.
			for(int inx = 0; inx < selObj.length; inx++)
			{
				if (selObj[inx].getParentComponent() == null)
				{
					//initialise messageBox object
					MessageBox.post(parent,
									registry.getString("noParent"),
									registry.getString("cutNoParent.TITLE"),
									MessageBox.INFORMATION);
					return;
				}
			}
                      	
			// get the command id
			String cmdId = getCommandKey();
			// get the command class
			AbstractAIFCommand cmd = (AbstractAIFCommand)registry.
				newInstanceFor(cmdId, new Object[]{selObj, parent, Boolean.FALSE, Boolean.FALSE});
			// execute the command
			cmd.executeModal();
		}
		// handle exception
		catch(Exception ee)
		{
			//initialise MessageBox object .
			MessageBox.post(parent, ee);
		}
	}
}
