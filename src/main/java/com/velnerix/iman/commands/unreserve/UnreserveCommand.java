/*
 * Opens the unreserve dialog for a selection. Both constructors warn when the selection is null
 * and otherwise convert it with ReserveCommand.getPersistentTargets. If the conversion fails, the
 * error is posted and the constructor returns without a runnable. On success an UnreserveDialog
 * over the persistent targets is installed as the runnable. The targets-only constructor also
 * keeps one AIFComponentContext per persistent target in aifComponentContext.
 */
package com.velnerix.iman.commands.unreserve;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.reserve.ReserveCommand;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 *Un-reserves objects previously reserved.
 *<p>
 * @see ReserveCommand
 */
public class UnreserveCommand extends AbstractAIFCommand
{
    /**
     * Stays null when the targets-only constructor is used, so that constructor's warning and
     * dialog get no parent window.
     */
    private Frame parent = null;
    private AIFComponentContext[] aifComponentContext; 

    /**
     * Construct an UnreserveCommand with specified parent window and targets.
     * @param parent
     * @param targets
     */
    public UnreserveCommand(Frame parent, InterfaceAIFComponent[] targets)
    {
        this.parent = parent;

		InterfaceAIFComponent[] persistentTargets = null;

        if( targets == null)
		{
 			Registry r = Registry.getRegistry(this);
			MessageBox dlg = new MessageBox(this.parent,
												r.getString("noObjectsSelected"),
												r.getString("unreserveNoSelection.TITLE"),
												MessageBox.WARNING);
			dlg.setModal(true);
			dlg.setVisible(true);
		}
		else
		{
			try
			{
				// Conversion failures are shown and end the constructor, leaving no runnable.
				persistentTargets = ReserveCommand.getPersistentTargets(targets);
			}
			
			catch (Exception exception)
			{			
				MessageBox.post(exception);
				return;
			}

			// The parented dialog is built first. For a null parent the next step replaces it with
			// the parentless form, and the later setRunnable is the one kept.
			setRunnable(new UnreserveDialog(this.parent, persistentTargets));

			// If the parent is null, set the dialog to be self-parented
			if( this.parent == null)
			{
				setRunnable(new UnreserveDialog(persistentTargets));
			}
		}
    }
    
    /**
     * Construct an UnreserveCommand with specified targets.
     * @param targets
     */
    public UnreserveCommand(InterfaceAIFComponent[] targets)
    {
        InterfaceAIFComponent[] persistentTargets = null;

       if( targets == null)
       {
            Registry r = Registry.getRegistry(this);
            // parent is never assigned in this constructor, so the warning box is created with a
            // null parent.
            MessageBox dlg = new MessageBox(parent,
                                            r.getString("noObjectsSelected"),
                                            r.getString("unreserveNoSelection.TITLE"),
                                            MessageBox.WARNING);
            dlg.setModal(true);
            dlg.setVisible(true);
       }
       else
       {
            try
            {
                persistentTargets = ReserveCommand.getPersistentTargets(targets);
            }
            catch (Exception exception)
            {
                MessageBox.post(exception);
                return;
            }

            int n_targets = persistentTargets.length;
            // One context per persistent target, each with the target as both component and parent
            // under the name "context".
            aifComponentContext = new AIFComponentContext[n_targets];

            for(int i = 0; i < n_targets; i++)
            {
                aifComponentContext[i] = new AIFComponentContext(persistentTargets[i],
                                                                 persistentTargets[i],
                                                                 "context");
            }

            setRunnable(new UnreserveDialog(parent, persistentTargets));
        }
    }

    /**
     * Create a runnable to un-reserve objects.
     */
    protected class UnreserveRunnable implements Runnable
    {
        /**
         * The operation is built once over all contexts when the runnable is created; run only
         * executes it modelessly.
         */
        private UnreserveOperation op = null;
        public UnreserveRunnable(AIFComponentContext[] targetContext)
        {
            op = new UnreserveOperation(targetContext);
        }

        public void run()
        {
            op.executeModeless();
        }
    }    
}
