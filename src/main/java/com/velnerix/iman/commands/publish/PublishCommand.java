package com.velnerix.iman.commands.publish;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * Command that publishes the given components through a PublishOperation run from a
 * PublishRunnable.
 */
public class PublishCommand extends AbstractAIFCommand
{
	private Frame parent = null; //Parent frame used when the command is run.
	private AIFComponentContext[] aifComponentContext;

	/**
	* Publish command constructor with a parent Frame.
	* Reports an error when no objects are selected.
	*
	* @param parent used when this command is run.
	* @param targets the selected components
	*/
	public PublishCommand(Frame parent, InterfaceAIFComponent[] targets)
	{
		this.parent = parent;

		// A null or empty target array is reported and the constructor returns without setting a runnable.
		if (targets == null || targets.length == 0)
		{
			// Get the command registry
			Registry registry = Registry.getRegistry(this);

			// Build a MessageBox service and report the error
			MessageBox msgBox = new MessageBox( this.parent,
				registry.getString("noObjectsSelected"),
				registry.getString("publish.TITLE"), MessageBox.WARNING);
			msgBox.setModal(true);
			msgBox.setVisible(true);

			return;
		}

		int cnt = targets.length;
		aifComponentContext = new AIFComponentContext[cnt];

		for (int i = 0; i < cnt; i++)
		{
			// Each component serves as its own context parent.
			aifComponentContext[i] = new AIFComponentContext(targets[i], targets[i], "context");
		}

		setRunnable( new PublishRunnable( aifComponentContext));
	}

	/**
	* Publish command constructor with no parent frame.
	* Publishes the selected components.
	*
	* @param targets the components to publish
	*/
	public PublishCommand( InterfaceAIFComponent[] targets)
	{
		// targets must not be null. An empty array fails in PublishOperation, which reads the
		// session from the first element.
		int cnt = targets.length;
		aifComponentContext = new AIFComponentContext[cnt];

		for (int i = 0; i < cnt; i++)
		{
			// Each component serves as its own context parent.
			aifComponentContext[i] = new AIFComponentContext(targets[i], targets[i], "context");
		}

		// One operation covers every target. No site is given, so each is published without a
		// chosen site.
		setRunnable( new PublishRunnable( aifComponentContext));
	}

	/**
	* PublishRunnable is a inner class that performs
	* the PublishOperation.
	*/
	private class PublishRunnable implements Runnable
	{
		/** The operation to perform */
		private PublishOperation op = null;

		/**
		* Create a new PublishRunnable with the operation.
		* @param ctx the contexts to publish
		*/
		public PublishRunnable(AIFComponentContext[] ctx)
		{
			this.op = new PublishOperation(ctx);
		}

		/**
		* Run the operation.
		*/
		public void run()
		{
			// Runs the operation modelessly, so the caller is not blocked.
			this.op.executeModeless();
		}
	}

}
