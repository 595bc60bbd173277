package com.velnerix.iman.commands.checkoutnotification;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANReservationService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * Implements an operation that allows a user to receive notification 
 * when checked out objects are checked in.
 * Executed by <code>CheckOutNotificationCommand</code>.
 * 
 * @see AbstractAIFOperation
 */
public class CheckOutNotificationOperation extends AbstractAIFOperation 
{
	private InterfaceAIFComponent target = null;
	private IMANSession session = null;
	private IMANComponent[] newList;
	private IMANComponent[] originalList;
	private String command = null;
	private boolean commandLineFlag;
	private IMANReservationService reservationService;

	
	/**
	 * Creates an CheckOutNotificationOperation usable from the dialog version
	 * of the command
	 *  
	 * @param target the target component of this command
	 */
	public CheckOutNotificationOperation(InterfaceAIFComponent target, IMANComponent[] newList,
                                         IMANComponent[] originalList)
	{	
        // Dialog form: newList and originalList may each be null, which stands for an empty list.
        this.newList=newList;
        this.originalList=originalList;
		this.target = target;
		session = (IMANSession)this.target.getSession();
		commandLineFlag = false;
	}
	
	/**
	 * Creates a CheckOutNotificationOperation usable from the command line version
	 * of the command
	 *  
	 * @param target the target component of this command
	 */
	public CheckOutNotificationOperation(InterfaceAIFComponent target, String command,
                                         IMANComponent[] newList)
	{	        
		// Command-line form: only newList[0] is used. The command word is matched
		// case-insensitively against "add" and "remove", and any other word changes nothing.
		this.newList=newList;
		this.target = target;
		session = (IMANSession)this.target.getSession();
		this.command = command;
		commandLineFlag=true;
	}	
	
	public void executeOperation() throws Exception 
	{ 
		try
		{
			Registry appReg = Registry.getRegistry(this);
			session.setStatus(appReg.getString("updatingList") + "  ...");
            reservationService = session.getReservationService();   
          
			// Abort is checked only here. Once list updates begin, they run to the end.
			if (abortRequested)
			{
				session.setReadyStatus();
				return;
			}
			//do add or remove command
			if (commandLineFlag)
			{
				if (command.equalsIgnoreCase("add"))
				{
					IMANComponent[] targetArray = new IMANComponent[1];
					targetArray[0] = (IMANComponent)target;
					
					try
					{
						reservationService.addToNotifyList(targetArray[0], newList[0]);
					}
					catch (IMANException ie)
					{
			    		MessageBox messageBox = new MessageBox(ie);
			    		messageBox.setModal(true);
			    		messageBox.setVisible(true);
					}
					
				}
				else
				if (command.equalsIgnoreCase("remove"))
				{
					IMANComponent[] targetArray = new IMANComponent[1];
					targetArray[0] = (IMANComponent)target;
					
					try
					{
						reservationService.removeFromNotifyList(targetArray[0],newList[0]);
					}
					catch (IMANException ie)
					{
			    		MessageBox messageBox = new MessageBox(ie);
			    		messageBox.setModal(true);
			    		messageBox.setVisible(true);
					}
					
				}
			}
            
            
            //do add or remove steps for dialog
            else
            {
                
                // Additions run before removals. Removals run whenever originalList is not null,
                // and drop only the original users that are missing from newList.
                if (newList != null)
                {
                    addToList();
                }
                
                if (originalList != null)
                {
                    removeFromList();

					
                }
            }

			session.setReadyStatus();	
        }
    
		catch (IMANException exception)
		{
			throw exception;
		}
	}
    
	public void addToList()throws IMANException
    {
        // Users are matched by toString. Each new user that matches no original entry is added
        // once. For example, original [A,B] and new [A,C] give one add of C. A failure here is
        // rethrown and stops the operation, while the null-original branch only shows the error
        // and goes on.
        for (int i=0; i < newList.length; i++)
		{
		    if (originalList != null)
		    {
				boolean alreadyListed = false;
				for (int x=0; x < originalList.length; x++)  
				{
					if ((originalList[x].toString()).equals(newList[i].toString()))
						alreadyListed = true;
					if ((x == originalList.length - 1) && !alreadyListed)
					{
						try
						{
							
							
							IMANComponent[] targetArray = new IMANComponent[1];
							targetArray[0] = (IMANComponent)target;
							IMANComponent[] usersToAddArray = new IMANComponent[1];
							usersToAddArray[0] = newList[i];
                        	
							reservationService.addToNotifyList(targetArray[0], usersToAddArray[0]);
						}
						catch (IMANException ie)
						{
		    				
							throw ie;
			    			
						}
						
					}
					
				}
		    }	
		    else //originalList is null
			{
                try
				{
					IMANComponent[] targetArray = new IMANComponent[1];
					targetArray[0] = (IMANComponent)target;
					IMANComponent[] usersToAddArray = new IMANComponent[1];
					usersToAddArray[0] = newList[i];
                  
					reservationService.addToNotifyList(targetArray[0], usersToAddArray[0]);
				}
				catch (IMANException ie)
				{
	    			MessageBox messageBox = new MessageBox(ie);
	    			messageBox.setModal(true);
	    			messageBox.setVisible(true);
					
	    			
				}	
		    	
			}	
			
		}
    
    }
        
    public void removeFromList()
    {
        if (newList != null)
        {
            // Users are matched by toString. Each original user that matches no new entry is
            // removed once. For example, original [A,B] and new [A] give one removal of B.
            // Errors are shown and the loop continues.
            for (int x=0; x < originalList.length; x++)
            {
                boolean stillSelected = false;
                for (int i=0; i < newList.length; i++)
                {
                    if ((originalList[x].toString()).equals(newList[i].toString()))
                        stillSelected = true;
                    if ((i == newList.length - 1) && !stillSelected)
                    {
                        try
                    	{
                            IMANComponent[] targetArray = new IMANComponent[1];
                            targetArray[0] = (IMANComponent)target;
                            IMANComponent[] usersToRemoveArray = new IMANComponent[1];
                            usersToRemoveArray[0] = originalList[x];
							reservationService.removeFromNotifyList(targetArray[0], usersToRemoveArray[0]);
                   	 	}
                    	catch (IMANException ie)
                    	{
                        	MessageBox messageBox = new MessageBox(ie);
                        	messageBox.setModal(true);
                        	messageBox.setVisible(true);
							
                    	}	
                    	
                    }
                    
                }
                
            }
        
       }
     
        else
            {
                //newList is null, no users selected. Remove all users of the original list.
                
                IMANComponent[] targetArray = new IMANComponent[1];
                targetArray[0] = (IMANComponent)target;
                        
                // Every original user is removed. Each failure is shown on its own and the loop
                // goes on.
                for (int x=0; x < originalList.length; x++)
                {
                    IMANComponent[] usersToRemoveArray = new IMANComponent[1];
                    usersToRemoveArray[0] = originalList[x];
                    try
                    {
                        reservationService.removeFromNotifyList(targetArray[0], usersToRemoveArray[0]);
                    }
                    catch (IMANException ie)
                    {
                        MessageBox messageBox = new MessageBox(ie);
                        messageBox.setModal(true);
                        messageBox.setVisible(true);
                    }
                
                }
                
            }
    
    
    }
    
    
}
