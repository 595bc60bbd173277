/*
 * Shows a CheckListPanel for a workflow task in a non-modal dialog. Each constructor records the
 * target as the task and calls initDialog. initDialog reads the title from the registry, builds
 * the panel, packs the window and centres it. If any of those steps throws, an error box is shown
 * and parentPanel stays null, so run does nothing afterwards.
 */
package com.velnerix.iman.workflow.commands.checklist;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class CheckListDialog extends AbstractAIFDialog
{
	private IMANComponentTask task;
	private Registry registry;
	protected java.awt.Frame parent;
	private CheckListPanel parentPanel;
	private AIFDesktop desktop = null;

	public static final String COMMAND_TITLE_REG_KEY = "command.TITLE";

	/**
	 * Create dialog
	 * @param target the <code>IMANComponentTask</code> to check list
	 * @param parent the dialogs parent frame
	 */
	public CheckListDialog(java.awt.Frame parent, InterfaceAIFComponent target)
	{
		super(parent, false);
		this.parent = parent;
		// A target that is not a task leaves task null, so the panel constructor throws when it
		// reads the session, and the error box is shown.
		if (target instanceof IMANComponentTask)
			task = (IMANComponentTask) target;

		// Only an AIFDesktop parent becomes the desktop handed to the panel; another frame, or the
		// one-argument constructor, leaves it null.
		if (parent instanceof AIFDesktop)
			desktop = (AIFDesktop) parent;

		initDialog();
	}

	public CheckListDialog(InterfaceAIFComponent target)
	{

		super(false);

		if (target instanceof IMANComponentTask)
			task = (IMANComponentTask) target;

		initDialog();

	}

	private void initDialog()
	{
		try
		{
			registry = Registry.getRegistry(this);
			setTitle(registry.getString(COMMAND_TITLE_REG_KEY));
			parentPanel = new CheckListPanel(desktop, this, task);
			getContentPane().add(parentPanel);
		}
		catch (Exception ex)
		{
			MessageBox mb = null;
			// With no parent frame, which is always so for the one-argument constructor, the error
			// box is not made modal.
			if (parent != null)
			{
				mb = new MessageBox(parent, ex);
				mb.setModal(true);
			}
			else
			{

				mb = new MessageBox(ex);
			}
			mb.setVisible(true);
			return;
		}

		//Show the window
		pack();
		centerToScreen(1.5, 1.0);

	}

	public void run()
	{
		// Guards the case where initDialog failed before the panel was added.
		if (parentPanel == null)
			return;
		setVisible(true);
		parentPanel.setFocus();

	}

	public AIFDesktop getDesktop()
	{
		return desktop;
	}

}
