package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.commands.AssignResourceCommand;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class AssignResourceAction extends AbstractAIFAction
{
	/**
	 * This field is static, so every instance of this action shares one command. It is recreated
	 * when a different instance runs; repeat runs of the same instance only retarget it through
	 * setPasteTarget.
	 */
	static AssignResourceCommand cmd = null;

	private static AssignResourceAction cmdOwner = null;

	public AssignResourceAction(AbstractAIFApplication app, Frame fr, String ac)
    {
		super(app, fr, ac);
    }

	public AssignResourceAction(AbstractAIFUIApplication uiapp, String ac)
    {
		super(uiapp, ac);
    }

	public void run()
	{
		try
		{
			AIFComponentContext[] targets = application.getTargetContexts();
	        // Only a null array is rejected here. An empty array still reaches the command.
	        if (targets == null)
			{
				MessageBox box = new MessageBox(parent, registry.getString("noObjectsSelected"),
						registry.getString("pasteNoSelection.TITLE"), MessageBox.WARNING);
                box.setModal(true);
                box.setVisible(true);
				
                return;
			}

			String cmdStr = getCommandKey();

			// On the first run of this instance the command is created from the registry entry for
			// this action's command key.
			if (cmd == null || cmdOwner != this)
			{
				cmd = (AssignResourceCommand) registry.newInstanceForEx(cmdStr, new Object[] {
						parent, application, targets });
				cmdOwner = this;
			}
			else
				cmd.setPasteTarget(targets);

			cmd.executeModal();
		}
		catch (Exception e)
		{
			MessageBox box = new MessageBox(parent, e);
			box.setModal(true);
			box.setVisible(true);
		}
	}
}
