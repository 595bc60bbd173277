/*
 * Sets up unpublishing of a selection from one or more chosen ODS sites. The parent-window
 * constructor warns on a null selection. Otherwise it installs an UnpublishDialog over the
 * persistent targets, keyed "unpublishFromSpecificSitesCommand" and parented to the frame when one
 * is given. The targets-only constructor builds one AIFComponentContext per persistent target and
 * installs an UnpublishRunnable that unpublishes them through a single UnpublishOperation with no
 * site set. A failure converting the targets is posted and leaves no runnable installed.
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
 * This command handles the unpublishing of a caller-defined list of targets from one or more selected ODS site(s).
 */
public class UnpublishFromSpecificSitesCommand extends AbstractAIFCommand
{ 
    /**
     * Decides between the parented and parentless dialog constructors.
     */
    private Frame parent = null;
    /**
     * Set only by the targets-only constructor; the dialog path never fills it.
     */
    private AIFComponentContext[] aifComponentContext; 

    /**
     * Construct an UnpublishFromSpecificSitesCommand with the specified parent and targets.
     * @param parent
     * @param targets
     */
    public UnpublishFromSpecificSitesCommand(Frame parent, InterfaceAIFComponent[] targets)
    {
        this.parent = parent;

        InterfaceAIFComponent[] persistentTargets = null;

        // An empty array is not treated as no selection here and goes on to the conversion.
        if( targets == null)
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
            try
            {               
                // Converts the selection; on failure the error is posted and the constructor
                // returns without a runnable.
                persistentTargets = AccessCommand.getPersistentTargets(targets);
            }
            catch (Exception exception)
            {
                MessageBox.post(exception);
                return;
            }      

            // Every pass installs a dialog built from the same arguments, so the outcome matches a
            // single pass; no persistent targets means no runnable at all.
            for(int i = 0; i < persistentTargets.length; i++)
            {
                if(this.parent == null)  {
                    setRunnable(new UnpublishDialog(persistentTargets, "unpublishFromSpecificSitesCommand"));
                }else {
                    setRunnable(new UnpublishDialog(this.parent,
                                                    persistentTargets,
                                                    "unpublishFromSpecificSitesCommand"));
                }
            }
        }
    }

    /**
     * Construct an UnpublishFromSpecificSitesCommand with the specified targets.
     * @param targets
     */
    public UnpublishFromSpecificSitesCommand(InterfaceAIFComponent[] targets)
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

        // One context per persistent target, each using the target as both its component and its
        // parent, named "context".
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
         * Created together with the runnable, so the operation takes its session from the first
         * context at that point; run only executes it modelessly.
         */
        private UnpublishOperation op = null;

        public UnpublishRunnable(AIFComponentContext[] targetContext)
        {
            op = new UnpublishOperation(targetContext);
        }

        public void run()
        {
            op.executeModeless();
        }

    }
}
