/*
 * Runs the registry command bound to this action's key once for each selected task, passing the
 * parent frame and that task. A warning box appears for an empty selection and for each selected
 * object that is not a task. Each command runs modally, so the next target is handled only after
 * the previous dialog closes.
 */
package com.velnerix.iman.workflow.common.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class AssignAction extends AbstractAIFAction
{
	private static final String NO_SELECTION_REG_KEY =
		"noObjectsSelected";
	private static final String WARNING_TITLE_REG_KEY =
		"actionWarning.TITLE";
	private static final String OBJECT_IS_NOT_TASK_REG_KEY =
		"selectedObjectIsNotTask";
	private static final String NO_ASSIGN_COMMAND_MSG_REG_KEY =
		"noAssignCommandMessage";

	public AssignAction(
		AbstractAIFUIApplication app,
		String name)
	{
		super(app,name);
	}

	public AssignAction(
		AbstractAIFUIApplication app,
		Registry registry,
		String name)
	{
		super(app,registry,name);
	}

	public void run()
	{
		try
		{
			InterfaceAIFComponent[] comps =
				this.application.getTargetComponents();
			int numTargets = 0;
			// numTargets is assigned inside the test only when comps is non-null, so a null array
			// never has its length read.
			if ((comps == null)||((numTargets = comps.length) < 1))
			{
				MessageBox mb = new MessageBox(
					this.registry.getString(NO_SELECTION_REG_KEY),
					this.registry.getString(WARNING_TITLE_REG_KEY),
					MessageBox.WARNING);
				mb.setModal(true);
				mb.setVisible(true);
				return;
			}

			IMANComponentTask task = null;
			String key = getCommandKey();
			AbstractAIFCommand cmd = null;

			for ( int i = 0;  i < numTargets; i++ )
			{
				if ( comps[i] instanceof IMANComponentTask )
				{
					task = (IMANComponentTask) comps[i];
					cmd = (AbstractAIFCommand) this.registry.newInstanceFor(
									key, new Object[]{this.parent, task});
					// A null command means the registry gave nothing for the key; the warning
					// names the task and the loop goes on to the next target.
					if ( cmd == null )
					{
						MessageBox mb = new MessageBox(
							this.registry.getString(NO_ASSIGN_COMMAND_MSG_REG_KEY)
							+ ": " + task.toString(), "",
							MessageBox.WARNING);
						mb.setModal(true);
						mb.setVisible(true);
					}
					else
					{
						cmd.executeModal();
					}
				}
				else
				{
					MessageBox mb = new MessageBox(
						this.registry.getString(OBJECT_IS_NOT_TASK_REG_KEY),
						this.registry.getString(WARNING_TITLE_REG_KEY),
						MessageBox.WARNING);
					mb.setModal(true);
					mb.setVisible(true);
				}
			}
		}
		catch (Exception e)
		{
			// Any exception ends the whole loop, so targets after the failing one are not handled;
			// the error is shown against the parent frame.
			MessageBox mb = new MessageBox(this.parent, e);
			mb.setModal(true);
			mb.setVisible(true);
		}
	}
}
