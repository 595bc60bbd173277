package com.velnerix.iman.workflow.commands.complete;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentRuleHandler;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANHandlerType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTaskState;
import com.velnerix.util.MessageBox;

/**
 * An operation run in a background thread that performs the complete action
 * on each of the given tasks.
 */

public class CompleteOperation extends AbstractAIFOperation 
{	
	public static final String HOLD_HANDLER = "EPM-hold";
	public static final String FALSE        = "false";
	//array of tasks to complete
	private IMANComponentTask[] completeTargets = null;
	//The comment string to apply to the comment List property
	private String commentsStr = null;
	//The password string used in the password text field
	private String passwordStr = null;

	/**
	 * Creates a CompleteOperation
	 * 
     * @param desktop AIFDesktop
     * @param completeTargets IMANComponentTask[]
     * @param comments String
	 */
	public CompleteOperation( final AIFDesktop desktop,
                           final IMANComponentTask[] completeTargets,
							final String comments )
	{
		super();
		this.completeTargets = completeTargets;
		this.commentsStr = comments;	
	}

    /**
     * Creates a CompleteOperation for secure tasks.
     * 
     * @param desktop      The current iman Desktop.
     * @param completeTargets Tasks to complete
     * @param comments     Comments to associate
     * @param password     Password for validation
     */
    public CompleteOperation( final AIFDesktop desktop,
                             final IMANComponentTask[] completeTargets,
                             final String comments,
                             final String password )
    {
        this( desktop, completeTargets, comments );
        // Stays null with the three-argument constructor; triggerComplete passes it on only for
        // secure tasks.
        this.passwordStr=password;
    }

	/**
	 * This method executes the complete on all selected tasks.
     * 
     * @exception Exception if the operation fails.
     */
	public void executeOperation() throws Exception
	{
		// The session comes from the first task, so the array must hold at least one element; a
		// null or empty array throws here before any task is touched.
		final IMANSession session = (IMANSession)completeTargets[ 0 ].getSession();
    	for ( int i = 0; i < completeTargets.length; i++ )
		{
			// An IMANException on one task is reported inside triggerComplete and does not stop
			// the loop over the remaining tasks.
			triggerComplete( completeTargets[ i ], commentsStr, passwordStr );
		}
		// Reached only when no exception escaped the loop.
		session.setReadyStatus();
	}

	/**
	 * Triggers completion of a task (under the security of a password if it is a secure task).
     * 
     * @param target    task to complete
     * @param commentsStr comment String to be applied to comment list box
     * @param passwordStr String password for validation 
     */
	public static void triggerComplete( final IMANComponentTask target, final String commentsStr, final String passwordStr )
	{		
        try 
        {
			// Only a started task that carries the hold handler gets its done property set before
			// the action is performed.
			if(target.getState() == IMANTaskState.STARTED) 
			{
				final IMANComponentRuleHandler holdHandler = 
                 (IMANComponentRuleHandler)target.getHandler( IMANHandlerType.RULE, 
                                                              4, HOLD_HANDLER );
				if(holdHandler != null) 
				{
					target.setProperty( "done", "true" ); 
				}		
			}				
            if ( target.isSecureTask() )
			{
                // A secure task is completed with the password.
                target.performAction( 4, commentsStr, passwordStr );
			}
			else
			{
				//If not a secure task you won't need a passwordStr
                target.performAction( 4, commentsStr );
			}
		}
		catch ( final IMANException e )
		{
			//Report the failure to the user.
			MessageBox.post( e );
		}
	}
}
