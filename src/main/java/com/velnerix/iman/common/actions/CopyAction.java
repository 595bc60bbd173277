/*
 * Copies the selected objects. run takes the contexts from getTargetContexts, warns and stops when
 * there are none, then creates the command for the action's command key with the context array as
 * its only argument and runs it modally. Errors, including a failed command creation, are posted
 * on the parent frame.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class CopyAction extends AbstractAIFAction
{
	public CopyAction(AbstractAIFApplication app, Frame parent, String ctxId)
	{
		super(app, parent, ctxId);
	}

	public CopyAction(AbstractAIFUIApplication app, String ctxId)
	{
		super(app, ctxId);
	}

    public CopyAction(AbstractAIFUIApplication app, Registry reg, String ctxId)
	{
		super(app, reg, ctxId);
	}

	public void run()
	{
    	try
		{
			//get the selected object(s).
			AIFComponentContext[] selObj = getTargetContexts();
			//if nothing is selected
			if (selObj == null || selObj.length == 0)
			{
				MessageBox.post(parent, registry.getString("noObjectsSelected"),
								registry.getString("copyNoSelection.TITLE"),
								MessageBox.WARNING);
				return;
			}
			String cmdId = getCommandKey();
			AbstractAIFCommand cmd = (AbstractAIFCommand)registry.newInstanceFor(cmdId,
																				new Object[]{selObj});
			cmd.executeModal();
		}
		catch(Exception ee)
		{
			MessageBox.post(parent, ee);
		}
	}

    /**
     * Subclasses can override this to change the selection; this version returns the application's
     * target contexts unchanged.
     */
    protected AIFComponentContext[] getTargetContexts()
    {
    	return application.getTargetContexts();
    }
}
