/*
 * A command unpublishes the selected components from the default ODS site. Both constructors first
 * keep only the targets that AccessCommand.getPersistentTargets returns. They wrap each one in an
 * AIFComponentContext and create an UnpublishOperation with no site. The frame constructor stores
 * that operation for executeCommand, which passes it to the session. The selection-only
 * constructor instead registers a runnable that runs its own operation without a modal wait.
 */
package com.velnerix.iman.commands.unpublish;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.access.AccessCommand;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class UnpublishFromDefaultOdsCommand extends AbstractAIFCommand
{
    private Frame parent = null;

    private AIFComponentContext[] aifComponentContext;

    private IMANSession session = null;
    private UnpublishOperation unpublishOper = null;

    public UnpublishFromDefaultOdsCommand(Frame parent, InterfaceAIFComponent[] aifComponents)
    {
        this.parent = parent;

        // A null selection gets a warning and leaves unpublishOper null, which turns
        // executeCommand into a no-op.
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
		// The session comes from the first component, so a non-null selection must also be
		// non-empty.
		session = (IMANSession) aifComponents[0].getSession();

    	InterfaceAIFComponent[] persistedComps = null;

    	try
    	{
	    	persistedComps = AccessCommand.getPersistentTargets(aifComponents);
    	}
    	catch (Exception e)
    	{
	    	// When filtering fails, the error is posted and the command is left without an
	    	// operation.
	    	MessageBox.post(e);

	    	return;
    	}


        int len = persistedComps.length;

        aifComponentContext = new AIFComponentContext[len];

        for(int i=0; i<len; i++)
        {
        	aifComponentContext[i] = new AIFComponentContext(persistedComps[i],
        													 persistedComps[i],
        													 "context");
        }

        unpublishOper = new UnpublishOperation(aifComponentContext);
    }

    public UnpublishFromDefaultOdsCommand(InterfaceAIFComponent[] aifComponents)
    {
		InterfaceAIFComponent[] persistedComps = null;

		try
		{
			persistedComps = AccessCommand.getPersistentTargets(aifComponents);
		}
		catch (Exception e)
		{
			MessageBox.post(e);

			return;
		}

		int len = persistedComps.length;

		aifComponentContext = new AIFComponentContext[len];

		for(int i=0; i<len; i++)
		{
			aifComponentContext[i] = new AIFComponentContext(persistedComps[i],
															 persistedComps[i],
															 "context");
		}

		setRunnable(new UnpublishRunnable(aifComponentContext));
    }

    /**
     * Under the selection-only constructor, unpublishOper and session both stay null, so the early
     * return keeps session from being used.
     */
    protected void executeCommand() throws Exception
	{
        if(unpublishOper == null)
        {
            return;
        }

		session.performOperation(unpublishOper);
	}




    /**
     * The operation is built from the filtered targets when the runnable is created, and
     * executeModeless runs it when the command runs.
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
