package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * This class is used create IMAN specific menus and combines duplicated code from various environments. The
 * latest command is invoked on the selected datasets.
 * @file LatestAction.java
 */
public class LatestAction extends AbstractAIFAction
{
    /**
    * Constructor
    */
    public LatestAction(AbstractAIFUIApplication app, String key)
    {
        super(app, key);
    }
	/**
	 * Constructor
	 */
	public LatestAction(AbstractAIFApplication app, Frame parent, String key)
	{
		super(app, parent, key);
	}

	/**
	 * To read the target context for a component and perform the latest command
	 *The abstract method to be provided by all subclasses to 
	 * perform the action.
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
                box = new MessageBox(parent,
                    registry.getString("noObjectsSelected"),
                    registry.getString("latestNoSelection.TITLE"), MessageBox.WARNING);
                box.setModal(true);
                box.setVisible(true);
				return;
			}
            
            // Perform a check to see if our target contexts are configuration attachment
            // lines. If they are then use their underlying components.
            for (int targetIndex = 0; targetIndex < targets.length; ++targetIndex)
            {
                // Configuration attachment lines are replaced in place by their underlying
                // component, so the dataset filter below sees the real objects. This changes the
                // contexts held in the array from getTargetContexts.
                InterfaceAIFComponent target = targets[targetIndex].getComponent();
                if (target instanceof IMANComponentCfgAttachmentLine)
                {
                    targets[targetIndex].setComponent(((IMANComponentCfgAttachmentLine)target).getUnderlyingComponent());
                }
            }

            // Allow only datasets to be processed.
            int count = 0;
            // Non-datasets are dropped silently and selection order is kept. For example, targets
            // [dataset, folder, dataset] give count 2 and two datasets in trueTargets.
            AIFComponentContext[] utempTargets = new AIFComponentContext[targets.length];
            for (int i = 0; i < targets.length; i++)
            {
                if (targets[i].getComponent() instanceof IMANComponentDataset)
                {
                    utempTargets[count++] = targets[i];
                }
            }
            // Copies into an array of exact length so the command gets no null slots. If nothing
            // is a dataset, the command receives an empty array, not a warning.
            AIFComponentContext[] trueTargets = new AIFComponentContext[count];
            for (int i = 0; i < count; i++)
            {
                trueTargets[i] = utempTargets[i];
            }
            
			// Get the appropriate command operation to perform the action. 
			String commandKey = getCommandKey();
			if (commandKey == null)
			{
				return;
			}
			// Return if command is not registered.

			cmd = (AbstractAIFCommand)registry.newInstanceFor(commandKey, 
			  new Object[] {parent, trueTargets});
			
			// If the return value is not null, execute the command.
			if (cmd != null)
			{
				cmd.executeModal();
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
