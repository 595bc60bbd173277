/*
 * Runs the single file recovery command on exactly one selected component. The command gets the
 * parent frame, the selection array and the application. A null or empty selection and a
 * multi-selection each show a modal warning with its own title instead. Exceptions, including a
 * failed command creation, appear in a modal message box.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class SingleFileRecoveryAction extends AbstractAIFAction
{

	public SingleFileRecoveryAction(AbstractAIFApplication aifapplication, Frame frame, String actionName)
	{
		super(aifapplication, frame, actionName);
	}

	public SingleFileRecoveryAction(AbstractAIFUIApplication aifuiapplication, String actionName)
	{
		super(aifuiapplication, actionName);
	}

	/**
	 * Needs exactly one selection. A null or empty selection gets the no-selection message, and any
	 * other length except one gets the too-many message.
	 */
	public void run()
	{
		try
		{
			InterfaceAIFComponent[] targets = application.getTargetComponents();
			// The command key is read before the selection is checked, so it is fetched even when
			// a warning ends the action.
			String commandKey = getCommandKey();
			AbstractAIFCommand aifcommand = null;
			if(targets == null || targets.length == 0)
			{
				// The title comes from the propertiesNoSelection.TITLE key rather than a key named
				// for this action.
				MessageBox messagebox = new MessageBox(parent, registry.getString("noObjectsSelected"), registry.getString("propertiesNoSelection.TITLE"), MessageBox.WARNING);
				messagebox.setModal(true);
				messagebox.setVisible(true);
			}
			else if(targets.length == 1)
			{
				// targets is still passed as an array, here holding exactly one element, along
				// with the application.
				aifcommand = (AbstractAIFCommand)registry.newInstanceFor(commandKey, new Object[] {
										   parent, targets, application
										   });
				aifcommand.executeModal();
			}
			else {
				// Reached for two or more targets; the title comes from
				// singlefilerecoveryNoSelection.TITLE.
				MessageBox messagebox = new MessageBox(parent, registry.getString("tooManyObjects"), registry.getString("singlefilerecoveryNoSelection.TITLE"), MessageBox.WARNING);
				messagebox.setModal(true);
				messagebox.setVisible(true);
			}
		}
		catch(Exception ex)
		{
			MessageBox mb = new MessageBox(parent, ex);
			mb.setModal(true);
			mb.setVisible(true);
		}
	}

}
