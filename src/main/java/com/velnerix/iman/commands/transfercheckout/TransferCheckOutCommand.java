package com.velnerix.iman.commands.transfercheckout;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.reserve.ReserveCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * Runs a transfer of check-outs to another user. The first two constructors go through
 * TransferCheckOutDialog so the user can pick the new owner. The third skips the dialog and uses
 * the user it is given.
 */
public class TransferCheckOutCommand extends AbstractAIFCommand 
{
    private AIFComponentContext[] aifComponentContext;
    /*---------------------------------------------------------------------------*/ 
    /*                             CONSTRUCTOR                                   */
    /*                                                                           */
    /*---------------------------------------------------------------------------*/

    /**
     * Purpose         : Constructor that takes in a Frame object as the parent
     *                   container to be used by this command object.
     *                   
     * @param  frame   : Frame Object 
     * @param  targets : The target IMANComponents, on which the operation will
     *                   be performed.
     *                   
	 */
    public TransferCheckOutCommand(Frame frame, 
    							   InterfaceAIFComponent[] targets){
    	 try 
		 {
			// The dialog only ever sees the targets returned by
			// ReserveCommand.getPersistentTargets, never the array passed in.
			targets = ReserveCommand.getPersistentTargets(targets);
			TransferCheckOutDialog transferCheckOutDialog = new TransferCheckOutDialog(frame, targets);
		    setRunnable(transferCheckOutDialog);    
		 } 
		 catch (Exception e) 
		 {
			// If any step fails, the error is posted and no runnable is set.
			MessageBox.post(e);
		 }
    }
    /**
     * Purpose         : Constructor.  Takes in only the target IMANComponent,
     *                   but will set the parent Frame to null.
     *                   
     * @param  targets : The target IMANObjects, on which the operation will
     *                   be performed.
     *                   
	 */
    public TransferCheckOutCommand(InterfaceAIFComponent[] targets){
        try {
            targets = ReserveCommand.getPersistentTargets(targets);
            TransferCheckOutDialog transferCheckOutDialog = new TransferCheckOutDialog(targets);
            setRunnable(transferCheckOutDialog); 
        } catch (Exception e) {
            MessageBox.post(e);
        }   
    }
    
    /**
     * The new owner comes from the caller. No dialog is shown and no reservation check is made
     * here.
     */
    public TransferCheckOutCommand(InterfaceAIFComponent[] targets, IMANComponentUser user){
        try {
            targets = ReserveCommand.getPersistentTargets(targets);
            aifComponentContext = new AIFComponentContext[targets.length];
            for (int i = 0; i < targets.length; i++)
            {
                // Each target is wrapped with itself as parent and the relation "context", the
                // same way the dialog wraps them.
                aifComponentContext[i] = new AIFComponentContext(targets[i],targets[i],"context");
            }
            TransferCheckOutRunnable transferCheckOutRunnable = new TransferCheckOutRunnable(aifComponentContext,user);
            setRunnable(transferCheckOutRunnable); 
        } catch (Exception e) {
            MessageBox.post(e);
        }   
    }
    private class TransferCheckOutRunnable implements Runnable
    {
        private TransferCheckOutOperation op;
        public TransferCheckOutRunnable(AIFComponentContext[] targets,IMANComponent newUser)
        {
            op = null;
            // One operation covering all targets
            if (targets.length > 0)
            {
                // With no targets, op stays null, because TransferCheckOutOperation reads the
                // session from targets[0].
                op = new TransferCheckOutOperation(targets,newUser);
            }
        }
        @Override
        public void run() 
        { 
            if (op != null)
            {
                op.executeModeless();
            }
        }
    }
}
