package com.velnerix.iman.accessmanager.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.accessmanager.AccessManagerApplication;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

import javax.swing.JFrame;

/**
 *  An action that imports an Access Manager Rule Tree File
 */
public class ImportAMRuleTreeAction extends AbstractAIFAction
{

	private AbstractAIFApplication app = null;
	private Frame frame = null;

	public ImportAMRuleTreeAction(AbstractAIFApplication app, Frame frame,
		String key)
	{
		super(app, frame, key);
		this.app = app;
		this.frame = frame;
	}


	public ImportAMRuleTreeAction(AbstractAIFUIApplication app, String key)
	{
		super(app, key);
		this.app = app;
	}


	/**
	 *  Run the command; asks for confirmation first if the tree has unsaved changes
	 */
	public void run()
	{
		try
		{
			String key = getCommandKey();
			// In a UI application the desktop replaces any frame given to the constructor.
			if (app instanceof AbstractAIFUIApplication)
				frame = ((AbstractAIFUIApplication) app).getDesktop();

			Object[] args =
			{
				frame, app.getSession()
			};
			AbstractAIFCommand cmd = null;

			// When the application reports unsaved changes, the command is created only if the
			// confirmation dialog returns YES. Any other answer leaves cmd null.
			if (((AccessManagerApplication) app).isModified())
			{
				Registry reg = Registry.getRegistry(this);
				if (ConfirmationDialog.post((JFrame) frame,
					reg.getString("confirmImport.TITLE"),
					reg.getString("confirmImport.MESSAGE")) ==
					ConfirmationDialog.YES)
					cmd = (AbstractAIFCommand) registry.newInstanceFor(key, args);
			}
			else
				cmd = (AbstractAIFCommand) registry.newInstanceFor(key, args);

			// cmd is null when the user did not confirm, so nothing runs.
			if (cmd != null)
				cmd.executeModal();

		}
		catch (Exception e)
		{
			MessageBox.post(parent, e);
		}
	}
}
