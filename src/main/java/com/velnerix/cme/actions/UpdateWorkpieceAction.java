/*
 * Takes the first selected component and, when it is a BOP line whose item is a process, runs the
 * registered update command on it modally with the parent frame. Any further selected components
 * are ignored.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.iman.kernel.IMANComponentMEProcess;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class UpdateWorkpieceAction extends AbstractAIFAction
{
	public UpdateWorkpieceAction(AbstractAIFApplication app, Frame frame, String actionName)
	{
		super(app, frame, actionName);
	}

	public UpdateWorkpieceAction(AbstractAIFUIApplication app, String actionName)
	{
		super(app, actionName);
	}

	/** Runs the update command on the first selected line
	 * when that line is a process.
	 */
	public void run()
	{
		try
		{
			InterfaceAIFComponent[] target = application.getTargetComponents();
			// A null, empty or non-BOP selection returns without any message. Only a BOP line
			// whose item is not a process reports the no-object-selected error.
			if (target != null && target.length > 0 && target[0] instanceof IMANComponentBOPLine)
			{
				IMANComponentBOPLine switchLine = (IMANComponentBOPLine)target[0];
				if (switchLine.getItem() instanceof IMANComponentMEProcess)
				{
					String comKey = getCommandKey();
					AbstractAIFCommand command = (AbstractAIFCommand)registry.newInstanceFor(comKey, new Object[] { parent, switchLine });
					command.executeModal();
				}
				else
				{
					String title = registry.getString("noObjectSelectedError.TITLE");
					MessageBox.post(registry.getString("noObjectSelectedError.MESSAGE"), title, MessageBox.ERROR);
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// Errors are printed and shown in a modal dialog over the parent, so run returns only
			// after the user closes it.
			MessageBox dialog = new MessageBox(parent, ex);
			dialog.setModal(true);
			dialog.setVisible(true);
		}
	}
}
