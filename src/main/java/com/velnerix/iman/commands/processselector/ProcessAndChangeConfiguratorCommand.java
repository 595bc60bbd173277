package com.velnerix.iman.commands.processselector;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * Command that opens the ProcessAndChangeConfiguratorDialog.
 *
 */
public class ProcessAndChangeConfiguratorCommand extends AbstractAIFCommand
{
	
	private Frame 					parent		= null;
	private IMANSession 			session 	= null;
	private InterfaceAIFComponent 	target 		= null;

    /** Queues an operation that opens the dialog for the given target.
     * @param parent The parent frame.
     * @param target The target component.
     */
    public ProcessAndChangeConfiguratorCommand(Frame parent,InterfaceAIFComponent target) {
        // target must be non-null, since the session is taken from it.
        this.session = (IMANSession)target.getSession();
		this.parent = parent;
		this.target = target;

		Registry r = Registry.getRegistry(this);
		// The dialog is opened from the session's operation queue, not in the constructor.
		session.queueOperation(new AbstractAIFOperation(r.getString("dialogOpen.MSG"))
		{
		   public void executeOperation() throws Exception
		   {
			   callRunnable();
		   }
		});

    }
    
    /**
     * This constructor leaves target null, so the queued operation opens nothing.
     */
    public ProcessAndChangeConfiguratorCommand(Frame parent,IMANSession session) {
    	this.session = session;
    	this.parent = parent;

    	Registry r = Registry.getRegistry(this);
    	session.queueOperation(new AbstractAIFOperation(r.getString("dialogOpen.MSG"))
    			{
    		public void executeOperation() throws Exception
    		{
    			callRunnable();
    		}
    			});

    }

    /**
     * Creates a ProcessAndChangeConfiguratorDialog and then opens it.
     */
    private void callRunnable()
    {
        // A dialog is built only when a target exists, i.e. when the target constructor was used.
        if( target != null )
        {
            ( new ProcessAndChangeConfiguratorDialog( parent,  target) ).run();
        }
    }
}
