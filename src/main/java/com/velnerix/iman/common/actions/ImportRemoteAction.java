package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.importremote.ImportRemoteCommand;
import com.velnerix.iman.kernel.IMANComponentRemoteObject;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * This class is used create IMAN specific menus and combines duplicated code
 * from various environments. The import remote command is invoked and
 * at least one component must be selected.
 */
public class ImportRemoteAction extends AbstractAIFAction
{
	/**
	 * Constructor
	 */
	public ImportRemoteAction(AbstractAIFUIApplication app, String key)
	{
		super(app, key);
	}
	/**
	 * Constructor
	 */
	public ImportRemoteAction(AbstractAIFApplication app, Frame parent, String key)
	{
		super(app, parent, key);
	}

	/**
	 * To read the target context for a component and perform the import remote command.
	 * The abstract method to be provided by all subclasses to perform the
	 * action.
	 */
	public void run()
	{
		AbstractAIFCommand cmd = null;
		MessageBox box = null;
		try
		{
			// Get the current target set for this application.
			AIFComponentContext[] targets = application.getTargetContexts();
			// A null or empty selection shows a warning and stops.
			if (targets == null || targets.length == 0)
			{
				box = new MessageBox(parent, registry
						.getString("noObjectsSelected"), registry
						.getString("importRemoteNoSelection.TITLE"),
						MessageBox.WARNING);
				box.setModal(true);
				box.setVisible(true);
				return;
			}

			// Get the appropriate command operation to perform the action.
			String commandKey = getCommandKey();
			if (commandKey == null)
			{
				return;
			}
			// Return if command is not registered.

			cmd = (AbstractAIFCommand) registry.newInstanceFor(commandKey,
					new Object[] { parent, targets });

			// If the return value is not null, execute the command.
			if (cmd != null)
			{
				cmd.executeModal();
			}
			// The replica status is cleared only when the first target is a remote object; other
			// selections end after the command has run.
			if (!(targets[0].getComponent() instanceof IMANComponentRemoteObject))
				return;
			// Clear the out of date replica status on imported objects and their children.
			ImportRemoteCommand rcmd = (ImportRemoteCommand) cmd;
			// The cast above requires the registered command to be an ImportRemoteCommand, or the
			// error goes to the outer handler. A null dia skips the status reset.
			if (rcmd.dia != null)
			{
				InterfaceAIFComponent succsessComponents[] = rcmd.dia.getSucessComponents();
				if (succsessComponents == null)
					return;
				// For each successful remote object whose status is exactly "out of date", the
				// status is set to an empty string. Its direct children get the same reset, one
				// level deep only.
				for (int i = 0; i < succsessComponents.length; i++)
				{
					if (!(succsessComponents[i] instanceof IMANComponentRemoteObject))
						continue;
					String out_status = ((IMANComponentRemoteObject) succsessComponents[i])
							.getStringProperty(IMANComponentRemoteObject.PROP_RO_OBJECT_REPLICA_STATUS);
					if (!out_status
							.equals("out of date"))
						continue;
					((IMANComponentRemoteObject) succsessComponents[i])
							.setStringProperty(IMANComponentRemoteObject.PROP_RO_OBJECT_REPLICA_STATUS,
									"");
					AIFComponentContext[] ctxs = succsessComponents[i].getChildren();
					if (ctxs == null || ctxs.length <= 0)
						continue;
					int size = ctxs.length;
					IMANComponentRemoteObject[] subcmps = new IMANComponentRemoteObject[size];
					for (int j = 0; j < size; j++)
					{
						// Every child must be a remote object; any other kind makes the cast throw
						// and ends the loop in the outer handler.
						subcmps[j] = (IMANComponentRemoteObject) ctxs[j].getComponent();
						String sub_out_status = subcmps[j]
								.getStringProperty(IMANComponentRemoteObject.PROP_RO_OBJECT_REPLICA_STATUS);
						if (!sub_out_status
								.equals("out of date"))
							continue;
						subcmps[j]
								.setStringProperty(IMANComponentRemoteObject.PROP_RO_OBJECT_REPLICA_STATUS,
										"");
					}
				}
			}
		}
		catch (Exception ex)
		{
			box = new MessageBox(parent, ex);
			box.setModal(true);
			box.setVisible(true);
		}
	}
}
