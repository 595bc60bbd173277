package com.velnerix.iman.workflow.common.actions;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * This action calls any command which is bound to the key
 * returned by getCommandKey, once for every selected task.
 * Presumably this command will display all of the comments
 * added to a task.
 * <P>
 * Each command instance is constructed with two arguments:
 * <OL>
 * <LI> the desktop of the application, or the parent frame if there is none,
 * <LI> the selected task.
 * </OL>
 */

public class AllCommentsAction extends AbstractAIFAction
{
	private static final String NO_SELECTION_REG_KEY =
		"noObjectsSelected";
	private static final String WARNING_TITLE_REG_KEY =
		"actionWarning.TITLE";
	private static final String OBJECT_IS_NOT_TASK_REG_KEY =
		"selectedObjectIsNotTask";


	/**
	 * Create a AllCommentsAction.  This constructor simply passes
	 * the information to its parent constructor.
	 *
	 * @param application the application to which this action will belong
	 * @param parent the parent frame
	 * @param name - a name for this action
	 */

	public AllCommentsAction( AbstractAIFApplication application, Frame parent,
					String name )
	{
		super( application, parent, name);
	}

	/**
	 * Create a AllCommentsAction.  This constructor simply passes
	 * the information to its parent constructor.
	 *
	 * @param application the application to which this action will belong
	 * @param name - a name for this action
	 */

	public AllCommentsAction( AbstractAIFUIApplication application, String name )
	{
		super( application, name);
	}

	/**
	 * The method <b>run</b> is called in response to the user making the appropriate
	 * menu selection.
	 *
	 * A new instance of the command bound to the command key is created
	 * and executed modally for every selected task.  A warning is shown
	 * for every selected object which is not a task.
	 */

	public void run()
	{
		try
		{
			InterfaceAIFComponent[] targets = this.application.getTargetComponents();
			int numTargets = 0;
			if ((targets == null)||((numTargets = targets.length) < 1))
			{
				MessageBox mb = new MessageBox(
					this.registry.getString(NO_SELECTION_REG_KEY),
					this.registry.getString(WARNING_TITLE_REG_KEY),
					MessageBox.WARNING);
				mb.setModal(true);
				mb.setVisible(true);
				return;
			}

			AIFDesktop desktop = null;

			if ( this.application instanceof AbstractAIFUIApplication )
			{
				desktop =
					((AbstractAIFUIApplication)this.application).getDesktop();
			}

			String key = this.getCommandKey();
			AbstractAIFCommand cmd = null;

			for ( int i = 0; i < numTargets; i++ )
			{
				if ( targets[i] instanceof IMANComponentTask )
				{
					IMANComponentTask task = (IMANComponentTask) targets[i];
					if ( desktop != null )
					{
						cmd = (AbstractAIFCommand) this.registry.newInstanceFor(
							key, new Object[]{desktop, task});
					}
					else
					{
						cmd = (AbstractAIFCommand) this.registry.newInstanceFor(
							key, new Object[]{this.parent, task});
					}
					cmd.executeModal();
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
			MessageBox mb = new MessageBox(this.parent, e);
			mb.setModal(true);
			mb.setVisible(true);
		}
	}
}
