/*
 * A command unpublishes the selected components. The selection-only constructor wraps each
 * component in an AIFComponentContext that uses the component for both of its first two arguments.
 * It then registers a runnable that runs an UnpublishOperation without a modal wait. The frame
 * constructor only stores the parent and warns when the selection is null, and it registers no
 * runnable.
 */
package com.velnerix.iman.commands.unpublish;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class UnpublishCommand extends AbstractAIFCommand
{
    private Frame parent = null;
    private AIFComponentContext[] aifComponentContext;


    public UnpublishCommand(Frame parent, InterfaceAIFComponent[] aifComponents)
    {
        this.parent = parent;

        if(aifComponents==null)
        {
        	Registry registry = Registry.getRegistry(this);

			MessageBox mb = new MessageBox
			(	parent,
				registry.getString("noObjectsSelected"),
				registry.getString("unpublish.TITLE"),
				MessageBox.WARNING
			);

			mb.setModal(true);
			mb.setVisible(true);
			return;
        }
    }

    /**
     * selectedComponents must be non-null, because its length is read straight away.
     */
    public UnpublishCommand(InterfaceAIFComponent[] selectedComponents)
    {
    	super();

        int len = selectedComponents.length;

        aifComponentContext = new AIFComponentContext[len];

        for(int i=0; i<len; i++)
        {
        	aifComponentContext[i] = new AIFComponentContext(selectedComponents[i],
        													 selectedComponents[i],
        													 "context");
        }

        setRunnable(new UnpublishRunnable(aifComponentContext));
    }

    /**
     * The operation is created when the command is built and is run only when the command's
     * runnable executes.
     */
    private class UnpublishRunnable implements Runnable
    {
		private UnpublishOperation op = null;

    	public UnpublishRunnable(AIFComponentContext[] targets)
		{
			op = new UnpublishOperation(targets);
		}

		public void run()
		{
			op.executeModeless();
		}
	}


}
