/*
 * Sets up cancelling the checkouts of the selected components. Both constructors convert the
 * selection with ReserveCommand.getPersistentTargets and then install a runnable. With a frame,
 * that runnable is a CancelCheckOutDialog that asks for confirmation and shows progress. Without
 * one, it is a CancelCheckOutRunnable that wraps every target in an AIFComponentContext and runs a
 * single CancelCheckOutOperation modelessly.
 */
package com.velnerix.iman.commands.cancelcheckout;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.reserve.ReserveCommand;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class CancelCheckOutCommand extends AbstractAIFCommand{
	private Frame parent = null;
    private AIFComponentContext[] aifComponentContext;
	/**
	 * Registry for this command's class; it supplies the warning text and title shown when nothing
	 * is selected.
	 */
	private Registry appReg = Registry.getRegistry(this);
 


	/**
     * Creates the command with a parent frame; the work is done by a progress dialog.
     */
    public CancelCheckOutCommand(Frame parent, InterfaceAIFComponent[] targets)
    {
		this.parent = parent;
        InterfaceAIFComponent[] persistentTargets = null;

		// Only a null array is rejected here; the message is posted and the constructor returns
		// before setRunnable, so no runnable is set.
		if (targets == null)
		{
			MessageBox.post(this.parent,
					appReg.getString("noObjectsSelected"),
					appReg.getString("cancelCheckOutNoSelection.TITLE"),
					MessageBox.WARNING);
			return;
		}
		try
		{
            // Any exception from the conversion is posted to the user and likewise leaves the
            // command without a runnable.
            persistentTargets = ReserveCommand.getPersistentTargets(targets);
        } catch (Exception ex)
		{
			MessageBox.post(this.parent, ex);
			return;
		}

		if(this.parent==null)
		{
			// If parent==null
			setRunnable(new CancelCheckOutDialog(persistentTargets));
		}
		else
		{
			// Else if parent!=null
			setRunnable(new CancelCheckOutDialog(
					this.parent, persistentTargets));
		}
    }

   	/**
     * Creates the command without a frame; the operation runs without a dialog.
     */
    public CancelCheckOutCommand(InterfaceAIFComponent[] targets)
    {
        InterfaceAIFComponent[] persistentTargets = null;
        if (targets == null)
        {
            MessageBox.post(parent, appReg.getString("noObjectsSelected"), appReg.getString("cancelCheckOutNoSelection.TITLE"), MessageBox.WARNING);
			return;
		}
		try
		{
			persistentTargets = ReserveCommand.getPersistentTargets(targets);
		} catch (Exception ex)
		{
			MessageBox.post(parent, ex);
			return;
                }
                int length = targets.length;
                aifComponentContext = new AIFComponentContext[length];
                for(int i = 0; i < length; i++)
                {
                    // Each converted target becomes a context whose component and second argument
                    // are the same object, labelled "context", the same way CancelCheckOutDialog
                    // builds its contexts.
                    aifComponentContext[i] = new AIFComponentContext(persistentTargets[i], persistentTargets[i], "context");
                }
		// All contexts go into one operation, so their reservations are cancelled in a single
		// batch.
		setRunnable(new CancelCheckOutRunnable(aifComponentContext));
    }

    /**
	 * CancelCheckOutRunnable
	 */
	private class CancelCheckOutRunnable implements Runnable
	{

		private CancelCheckOutOperation op = null;

		public CancelCheckOutRunnable(AIFComponentContext[] storeObjects)
		{
			op = new CancelCheckOutOperation(storeObjects);
		}
		public void run()
		{
			op.executeModeless();
		}
	}
}
