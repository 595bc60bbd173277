package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentSubUsageProxy;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * This class is used create IMAN specific menus and combines duplicated code from various environments. The
 * merge command is invoked and at least two sub-usages of the same parent must be selected.
 * @file MergeSubUsagesAction.java
 */
public class MergeSubUsagesAction extends AbstractAIFAction
{
	/**
	 * Constructor
	 */
	public MergeSubUsagesAction(AbstractAIFApplication app, Frame parent, String key)
	{
		super(app, parent, key);
	}

	/**
	 * Constructor
	 */
	public MergeSubUsagesAction(AbstractAIFUIApplication app, String key)
	{
		super(app, key);
	}

	/**
	 * To read the target context for a component and perform the merge command
	 */
	public void run()
	{
		AbstractAIFCommand cmd = null;
		MessageBox box = null;
		try
		{
			// Get the current target set for this application.
			AIFComponentContext[] targets = application.getTargetContexts();
			if (targets == null || targets.length == 0)
			{
				box = new MessageBox(parent,
					registry.getString("noObjectsSelected"),
					registry.getString("mergeSubUsages.TITLE"), MessageBox.WARNING);
				box.setModal(true);
				box.setVisible(true);
				return;
			}
			// A single selection is rejected because a merge needs at least two sub-usages.
			if (targets.length == 1)
			{
				box = new MessageBox(parent,
					registry.getString("singleSelectionError"),
					registry.getString("mergeSubUsages.TITLE"), MessageBox.WARNING);
				box.setModal(true);
				box.setVisible(true);
				return;
			}
			// All targets must share the parent of the first one. The check compares references,
			// so equal but distinct parent objects count as different.
			IMANComponent topParent = (IMANComponent)targets[0].getParentComponent();
			for (int i = 0; i < targets.length; i++)
			{
				// For each target the type check comes before the parent check; the first failure
				// shows its own warning and stops.
				if (!(targets[i].getComponent() instanceof IMANComponentSubUsageProxy))
				{
					box = new MessageBox(parent,
						registry.getString("invalidObjects"),
						registry.getString("mergeSubUsages.TITLE"), MessageBox.WARNING);
					box.setModal(true);
					box.setVisible(true);
					return;
				}
				if (targets[i].getParentComponent() != topParent)
				{
					box = new MessageBox(parent,
						registry.getString("notFromSameParentSelection"),
						registry.getString("mergeSubUsages.TITLE"), MessageBox.WARNING);
					box.setModal(true);
					box.setVisible(true);
					return;
				}
			}
			// Get the appropriate command operation to perform the action. 
			String commandKey = getCommandKey();
			cmd = (AbstractAIFCommand)registry.newInstanceFor(commandKey, new Object[] 
                              {parent, targets});
			cmd.executeModal();
		}
		catch (Exception ex)
		{
			box = new MessageBox(parent, ex);
			box.setModal(true);
			box.setVisible(true);
		}	}
}
