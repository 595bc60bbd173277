package com.velnerix.iman.commands.newurl;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * This class is responsible for creating the new URL command
 */
public class NewURLCommand extends AbstractAIFCommand
{
	
   /**
    * Constructor for NewURLCommand. 
    * 
    * @param target The target AIFDesktop
    * @param targetComponents List of InterfaceAIFComponents in order that they were selected.
    *                  
    */        
    public NewURLCommand(AIFDesktop target, InterfaceAIFComponent[] targetComponents)
    {
        // checkComponents shows its own modal message and returns null on any problem. No runnable
        // is then set, so the command does nothing.
        targetComponents = checkComponents(targetComponents, target);
        
        if (targetComponents != null)
        {
            setRunnable(new NewURLDialog(target, targetComponents));
        }
    }
    
    
   /**
    * Constructor for NewURLCommand. 
    * 
    * @param target The target AIFDesktop
    * @param session A reference to the IMANSession
    * 
    */        
    public NewURLCommand(AIFDesktop target, IMANSession session)
    {
        // Constructors that take a session create the dialog without any component check.
        setRunnable(new NewURLDialog(target, session));
    }


   /**
    * Constructor for NewURLCommand. 
    * 
    * @param desktop The target Frame
    * @param targetComponents List of InterfaceAIFComponents in order that they were selected.
    *                  
    */        
    public NewURLCommand(Frame desktop, InterfaceAIFComponent[] targetComponents)
    {
        targetComponents = checkComponents(targetComponents, desktop);
        
        if (targetComponents != null)
        {
            setRunnable(new NewURLDialog(desktop, targetComponents));
        }
    }

    
   /**
    * Constructor for NewURLCommand. 
    * 
    * @param desktop The target Frame
    * @param session A reference to the IMANSession
    * 
    */        
    public NewURLCommand(Frame desktop, IMANSession session)
    {
        setRunnable(new NewURLDialog(desktop, session));
    }
   
   
   /**
    * Constructor for NewURLCommand. 
    * 
    * @param referents List of InterfaceAIFComponents in 
    *                  order that they were selected.
    * 
    */        
    public NewURLCommand(String id, String type, String name, boolean revMode, 
                         InterfaceAIFComponent[] referents)
    {
        // A null parent frame is passed, so any error box here has no owner window.
        referents = checkComponents(referents, null);
        
        if (referents != null)
        {
            setRunnable(new NewURLRunnable(null, id, type, revMode, referents));
        }
    }
   

    /**
     * Constructor for the NewURLCommand
     * 
     * @param session A reference to the IMANSession
     * @param containerID The ID for the new container
     * @param containerType The type of container to be created
     * @param containerName The name given to the new container
     * @param revMode The revision mode
     * 
     */
     public NewURLCommand(IMANSession session, String containerID, 
                          String containerType, String containerName, 
                          boolean revMode)
     {
         // No referents are passed. containerName is taken but not handed to the runnable.
         setRunnable(new NewURLRunnable(session, containerID, containerType, revMode, null));
     }
     

    /**
     * Makes a check on the InterfaceAIFComponents passed in as a parameter
     * 
     * @param components The components to be checked
     * 
     * @return If the check is successful, then the components are returned
     *         If there is a problem, null is returned
     */
    private InterfaceAIFComponent[] checkComponents(InterfaceAIFComponent[] components, Frame target)
    {
        // Returns the same array instance on success, or null after a message has been shown.
        InterfaceAIFComponent[] result = null;
        
        Registry registry = Registry.getRegistry( this );

      // check all targets are not null
        if (components == null) 
        {
            // Modal, so the constructor blocks until the user closes the message.
            MessageBox box = new MessageBox(
                            target, 
                            registry.getString("noObjectsSelected"),
                            registry.getString("newFormError.TITLE"),
                            MessageBox.WARNING);
            box.setModal(true);
            box.setVisible(true);
                            
            result = null;
        }
        else 
        {
            result = components;
            // An empty array passes this loop and is returned as is.
            for(int i=0; i<components.length; i++) 
            {
                // A single null element rejects the whole array. Only the first null found is
                // reported.
                if (components[i] == null) 
                {
                    MessageBox box = new MessageBox(
                                    target, 
                                    registry.getString("invalidObjects"),
                                    registry.getString("newFormError.TITLE"),
                                    MessageBox.WARNING);
                    box.setModal(true);
                    box.setVisible(true);
                    result = null;
                    break;                
                }
            }
        }
        
        return result;
    }
    

    /**
     * Runnable class for the New URL operation
     *
     */
    private class NewURLRunnable implements Runnable
    {
        private NewURLOperation newURLOperation = null;
        
        public NewURLRunnable(IMANSession session, String id, String type, 
                                boolean revMode, InterfaceAIFComponent[] referents)
        {
        }
        
        public void run() 
        {
            newURLOperation.executeModeless();
        }
    }
}
