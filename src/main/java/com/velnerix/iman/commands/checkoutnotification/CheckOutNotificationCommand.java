package com.velnerix.iman.commands.checkoutnotification;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.reserve.ReserveCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * A command that allows user to recieve notification when checked out objects are checked in.
 * 
 * @see AbstractAIFCommand
 */
public class CheckOutNotificationCommand extends AbstractAIFCommand 
{

    /**
     * Creates a <code>CheckOutNotificationCommand</code> object.
     *
     * @param   frame the frame from which this command is executed
     * @param   target the target component for this command
     */
    public CheckOutNotificationCommand(Frame frame, InterfaceAIFComponent target)
    {
        // The target is replaced by its persistent component before the dialog is built, so the
        // dialog and its operation act on the object that is actually checked out. If this throws,
        // the error is posted and no runnable is set.
        try
        {
			/* We must also deal with a IMANComponentMECfgLine object. 
		 	* We use ReserveCommand to get underlying component on which
		 	* checkout is done.
		 	*/
       		target = ReserveCommand.getPersistentTarget(target);
            setRunnable(new CheckOutNotificationDialog(frame, target));
        }
        catch(Exception e)
        {
			MessageBox.post(e);
        }
    }
    
    /**
     * Creates a <code>CheckOutNotificationCommand</code> object.
     *
     * @param   target the target component for this command
     */
    public CheckOutNotificationCommand(InterfaceAIFComponent target) 
    {
       try
        {
			/* We must also deal with a IMANComponentMECfgLine object. 
		 	* We use ReserveCommand to get underlying component on which
		 	* checkout is done.
		 	*/
       		target = ReserveCommand.getPersistentTarget(target);
			// The dialog gets no owner frame here.
			setRunnable(new CheckOutNotificationDialog(null, target));
       }
       catch(Exception e)
       {
			MessageBox.post(e);
       }
    }	

    /**
     * Creates a <code>CheckOutNotificationCommand</code> object.
     * Constructs runnable to execute this command from the command line.	 
	 *
     * @param   target the target component for this command
     * @param 	command the command, "add" or "remove"
     * @param	userList - list of user to be added or removed 
     */
    public CheckOutNotificationCommand(InterfaceAIFComponent target, String command, 
									   IMANComponent[] userList)
	
    {
        try
        {
			/* We must also deal with a IMANComponentMECfgLine object. 
		  	 * We use ReserveCommand to get underlying component on which
		  	 * checkout is done.
		  	 */
       		target = ReserveCommand.getPersistentTarget(target);
			// The command-line form has no dialog. The runnable hands the command word and user
			// list straight to the operation.
			setRunnable(new CheckOutNotificationRunnable(target, command, userList));
		}
        catch(Exception e)
        {
			MessageBox.post(e);
		}
    }	
	
    
     /**
     * Nested class for cmd CheckOutNotification
     */
    private class CheckOutNotificationRunnable implements Runnable
    {

	private CheckOutNotificationOperation	op = null;
	
      /**
       * Constructor for nested class	  
	   */
	public CheckOutNotificationRunnable(InterfaceAIFComponent target, String command,
										IMANComponent[] userList) 
	{
	   op = new CheckOutNotificationOperation(target, command, userList);
	}  
	
      /*
       * Runs the add or remove operation
       */ 
	public void run() 
	{
	   // Runs the operation built in the constructor. The operation decides what the command word
	   // means.
	   op.executeModeless();
	}
    }


}
