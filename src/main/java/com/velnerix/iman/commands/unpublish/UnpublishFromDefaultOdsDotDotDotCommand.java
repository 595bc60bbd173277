/*
 * Builds the command that unpublishes a selection from the default ODS site, and installs the
 * object that will do the work through setRunnable. The parent-window constructor warns when the
 * selection is null. Otherwise it installs an UnpublishDialog over the persistent targets, keyed
 * "unpublishFromDefaultOdsDotDotDotCommand". The targets-only constructor skips the dialog: it
 * wraps each persistent target in an AIFComponentContext and installs an UnpublishRunnable over
 * them. If converting the targets fails, the error is posted in a message box and no runnable is
 * set.
 */
package com.velnerix.iman.commands.unpublish;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.access.AccessCommand;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * This command handles the unpublishing of a caller-defined list of targets from the default ODS site.
 */
public class UnpublishFromDefaultOdsDotDotDotCommand extends AbstractAIFCommand
{
    /**
     * Chooses between the parented and parentless dialog constructors; null picks the parentless
     * one.
     */
    private Frame parent = null;
    /**
     * Filled only by the targets-only constructor, with one context per persistent target, each
     * using that target as both component and parent.
     */
    private AIFComponentContext[] aifComponentContext;

    /**
     * Construct an UnpublishFromDefaultOdsDotDotDotCommand with the specified parent and targets.
     * @param parent
     * @param targets
     */
    public UnpublishFromDefaultOdsDotDotDotCommand(Frame parent, InterfaceAIFComponent[] targets)
    {
        this.parent = parent;

        // Only null counts as no selection here; an empty array goes on to getPersistentTargets.
        if (targets == null)
		{
			Registry r = Registry.getRegistry(this);
			MessageBox dlg = new MessageBox(this.parent,
											r.getString("noObjectsSelected"),
											r.getString("unpublish.TITLE"),
											MessageBox.WARNING);
			dlg.setModal(true);
			dlg.setVisible(true);
		}
		else
		{
			InterfaceAIFComponent[] persistentTargets = null;

			try
			{
				// On failure the exception is shown and the constructor returns with no runnable
				// installed.
				persistentTargets = AccessCommand.getPersistentTargets(targets);
			}
			catch (Exception exception)
			{
				MessageBox.post(exception);
				return;
			}

			// Each pass installs a dialog built from the same arguments, so the outcome matches a
			// single pass; an empty persistent-target array leaves no runnable.
			for (int i = 0; i < persistentTargets.length; i++)
			{
                if(this.parent == null)
			        setRunnable(new UnpublishDialog(persistentTargets, "unpublishFromDefaultOdsDotDotDotCommand"));
                else
                    setRunnable(new UnpublishDialog(this.parent,
                                                    persistentTargets, 
                                                    "unpublishFromDefaultOdsDotDotDotCommand"));
			}
		}
	}

    /**
     * Construct an UnpublishFromDefaultOdsDotDotDotCommand with the specified targets.
     * @param targets
     */
    public UnpublishFromDefaultOdsDotDotDotCommand(InterfaceAIFComponent[] targets)
    {
        InterfaceAIFComponent[] persistentTargets = null;

        try
        {
            persistentTargets = AccessCommand.getPersistentTargets(targets);
        }
        catch(Exception exception)
        {
            MessageBox.post(exception);
            return;
        }

        int n_targets = persistentTargets.length;

        // Example: two persistent targets give a two-slot array, each slot a context for one
        // target under the name "context".
        aifComponentContext = new AIFComponentContext[n_targets];

        for(int i = 0; i < n_targets; i++)
        {
            aifComponentContext[i] = new AIFComponentContext(persistentTargets[i],
                                                             persistentTargets[i],
                                                             "context");
        }

        //Create an instance of UnpublishRunnable to handle the unpublish operation.
        setRunnable(new UnpublishRunnable(aifComponentContext));
    }

    /**
     * Create a runnable that will perform the unpublishing operation.
     */
    private class UnpublishRunnable implements Runnable
    {
        /**
         * The operation is built when the runnable is built, and it reads its session from the
         * first context at that moment, so an empty context array fails here rather than in run.
         */
        private UnpublishOperation op = null;

        public UnpublishRunnable(AIFComponentContext[] targetContext)
        {
            op = new UnpublishOperation(targetContext);
        }

        public void run()
        {
            // run only starts the prepared operation modelessly; all target setup happened in the
            // constructor.
            op.executeModeless();
        }
    }
}
