package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * Supports action for Change Ownership
 */

public class ChangeOwnershipAction extends AbstractAIFAction
{
	/**
	 * Creates an operation.  Creation calls <code>super</code>.
	 */
	public ChangeOwnershipAction(AbstractAIFApplication app, Frame parent, String ctxId)
	{
		super(app, parent, ctxId);
	}

	/**
	 * Creates an operation.  Creation calls <code>super</code>.
	 */
	public ChangeOwnershipAction(AbstractAIFUIApplication app, String ctxId)
	{
		super(app, ctxId);
	}

    /**
	 * Creates an operation.  Creation calls <code>super</code>.
	 */
	public ChangeOwnershipAction(AbstractAIFUIApplication app, Registry pReg, String ctxId)
	{
		super(app, pReg, ctxId);
	}

	/**
     * Invoke the command.
     */
	public void run()
	{
		// Any failure from the registry lookup, the cast or the command itself is shown to the
		// user in a message box instead of propagating out of run.
		try
		{
    		//get the selected object(s).
			AIFComponentContext[] selObj = application.getTargetContexts();
			//check whether object(s) selected or not.
			if (selObj == null || selObj.length == 0)
			{
				// A missing or empty selection stops here with a message box, and the command is
				// never created.
				MessageBox.post(parent, registry.getString("noObjectsSelected"),
								registry.getString("changeOwnershipNoSelection.TITLE"),
								MessageBox.WARNING);
				return;
			}
			// The registry builds the command from this action's key, passing the selection first
			// and the parent frame second, so the registered class must accept that argument
			// order.
			String cmdId = getCommandKey();
			//execute command
			AbstractAIFCommand cmd = (AbstractAIFCommand) registry.
				newInstanceFor(cmdId, new Object[]{selObj, parent});
			cmd.executeModal();
		}
		//handle Exception
		catch( Exception ee )
		{
			MessageBox.post(parent, ee);
		}
	}
}
