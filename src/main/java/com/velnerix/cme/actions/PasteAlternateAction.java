/*
 * Pastes the application's target contexts as alternates through the registry command for this
 * action's key, run modally. With no targets it shows a warning and stops, and any failure appears
 * in a modal message box.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class PasteAlternateAction extends AbstractAIFAction
{
	public PasteAlternateAction(AbstractAIFApplication application, Frame frame, String keys)
	{
		super(application, frame, keys);
	}
	public PasteAlternateAction(AbstractAIFUIApplication application, String keys)
	{
		super(application, keys);
	}
	public void run()
	{
		try
		{
			AIFComponentContext[]	contexts	= null;

			contexts	= this.application.getTargetContexts();
			// A null result means nothing is selected, and the warning text and title come from
			// this action's registry. An empty array passes this check and reaches the command.
			if (contexts == null)
			{
				MessageBox	messageBox;

				messageBox	= new MessageBox(this.parent, this.registry.getString("noObjectsSelected"), this.registry.getString("pasteNoSelection.TITLE"), MessageBox.WARNING);
				messageBox.setModal(true);
				messageBox.setVisible(true);
				return;
			}
			String	commandKey	= this.getCommandKey();
			// The command receives the contexts, the fixed string alternate, false and the parent
			// frame, in that order.
			AbstractAIFCommand command	= (AbstractAIFCommand)this.registry.newInstanceForEx(commandKey, new Object[] { contexts, new String("alternate"), new Boolean(false), parent });
			command.executeModal();
		}
		catch (Exception exception)
		{
			MessageBox	messageBox;

			messageBox	= new MessageBox(this.parent, exception);
			messageBox.setModal(true);
			messageBox.setVisible(true);
		}
	}
}
