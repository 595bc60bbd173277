package com.velnerix.aif.kernel;

import com.velnerix.aif.AIFPortal;
import com.velnerix.util.log.Debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ListIterator;
import java.util.Vector;

/**
 * This Class is used to implement Session Suspension.
 * It basically works by registering an upper limit on idle time with AIF.
 * When AIF detects that the time has expired it will suspend the application
 * session.
 */
public class AIFSessionSuspensionTimer implements ActionListener
{
    /**
     * Listeners other than the portal, in the order added; the portal is held apart in portalRef.
     */
    private Vector sesSuspensionListeners = new Vector();
    private javax.swing.Timer timer;
    private AbstractAIFSession aSession;
    /**
     * Held in milliseconds; the constructor always replaces this initial value.
     */
    private int timerDelay = 30;
    private InterfaceAIFSessionSuspensionListener portalRef = null;

/**
 * Constructs an AIFSessionSuspension object that is used to monitor and 
 * attempt to suspend the passed in session after the given amount of time
 * has elapsed without detection of user activity inside the application.
 * The timer should be started after creation by invoking the startTimer(); 
 * method.
 *  
 * @param session - The session that will be suspended when the timer goes off
 * @param delay - The length of time in minutes before the timer goes off
 */
    public AIFSessionSuspensionTimer(AbstractAIFSession session, int delay)
    {
        super();
        // Minutes to milliseconds: 360 minutes gives 21,600,000 ms. The int product fits only up
        // to 35,791 minutes.
        timerDelay = delay*60*1000;
        // The same delay is used for the first firing and for repeats. The Swing timer repeats and
        // calls actionPerformed on the event dispatch thread.
        timer = new javax.swing.Timer(timerDelay, this);
        this.aSession = session; 
    }

/**
 * Invokes the AIFSessionSuspensionTimer(AbstractAIFSession, int) constructor
 * with a delay of 360 minutes. 
 * The setDelayTime(int) method should be called with the length of time each 
 * session should be allowed to idle before suspension attempts are made prior
 * to calling the startTimer(); method.
 *
 * @param session - The session that will be suspended when the timer goes off
 */
    public AIFSessionSuspensionTimer(AbstractAIFSession session)
    {
        this(session, 360);
    }

/**
 * InterfaceAIFSessionSuspensionListener objects added to this queue will receive 
 * notifications whenever an attempt to suspend the session is made and once the 
 * session has been suspended. 
 *  
 * @param listener - This new listener will be notified of session suspension 
 * events.
 */
    public void addSessionSuspensionListener(
    	InterfaceAIFSessionSuspensionListener listener)
    {
        // A listener already in the list is ignored. An AIFPortal replaces portalRef instead of
        // joining the list, so it is never asked to approve suspension and never told of
        // resumption.
        if(!sesSuspensionListeners.contains(listener))
        {
        	if(Debug.isOn("session_suspension"))
        		Debug.println("Session Suspension - Adding session suspension listener!");

        	//
        	// ATTENTION:
        	// This is ONLY SAFE if the Portal is ONLY ADDING ONE LISTENER and it is 
        	// the AIFPortal.  If other AIFPortal listeners are added, they will 
        	// overwrite the reference here!
        	//
        	if (listener instanceof AIFPortal)
        		this.portalRef = listener;
        	else
        		sesSuspensionListeners.addElement(listener);
        }
    }

/**
 * When this method is invoked the passed in listener will no longer receive 
 * notifications when the session is suspended/suspendable.
 *  
 * @param listener - The listener that should stop listening to session 
 * suspension events.
 */
    public void removeSessionSuspensionListener(
    		InterfaceAIFSessionSuspensionListener listener)
    {
        // Only list members can be removed; the portal held in portalRef stays.
        if(listener == null)
    		return;
    	else if(sesSuspensionListeners.contains(listener))
        {
    		if(Debug.isOn("session_suspension"))
    			Debug.println
    				("Session Suspension - Removing session suspension listener!");
    		
        	sesSuspensionListeners.removeElement(listener);
        }
    	else if(Debug.isOn("session_suspension"))
    	{
    		Debug.println
				("Session Suspension - *NOT* Removing session suspension listener!");
    	}
    }

/**
 * Gets invoked when the timer goes off. At this point it is assumed that all 
 * of the listeners receive notification that the session is about to be 
 * suspended. In turn, they have the opportunity to allow the suspension or 
 * deny it.
 *  
 * @param e The action event that triggered this method.
 */
    public void actionPerformed(ActionEvent e)
    {
    	if(Debug.isOn("session_suspension"))
    	{
    		Debug.println("Session Suspension Timer Went Off!");
    		
    		if(aSession.isSessionSuspended())
    			Debug.println("Timer Went off a session is already suspended!");
    		else
    			Debug.println("Timer Went off a session is *NOT* already suspended!");
    	}
    	
    	notifySessionSuspensionListeners();
    }

/**
 * Notifies all session suspension listeners that the session has been resumed. 
 * This allows them to start listening to user inputs again since the session 
 * has been brought back from suspension. A check should be done to ensure that 
 * the session isn't currently suspended before invoking this method.
 */
    public void notifySessionResumed()
    {
    	if(Debug.isOn("session_suspension"))
			Debug.println("AIFSessionSuspensionTimer - Notifying observers of session resumption");
    	
        int count = sesSuspensionListeners.size();
        // Iterates a snapshot, so a listener may add or remove listeners from its callback.
        Object[] snapshot = sesSuspensionListeners.toArray(); 
        
        InterfaceAIFSessionSuspensionListener listener = null;

        for(int i = 0; i < count; i++)
        {
        	try
        	{
                listener = (InterfaceAIFSessionSuspensionListener)snapshot[i];
                
                listener.sessionResumed();
        	}
        	catch(Exception e)
        	{
        		if(Debug.isOn("session_suspension"))
        		{
        			Debug.println
        				("AIFSessionSuspensionTimer - Caught exception while notifying of resume");
               	 	e.printStackTrace();
        		}
        	}
        }
    }

/**
 * Notifies all session listeners that the session is about to be suspended. This
 * allows them to stop listening to user inputs since the session is about to be
 * suspended.
 */
    public void notifySessionBeingSuspended()
    {
        if(Debug.isOn("session_suspension"))
			Debug.println("AIFSessionSuspensionTimer - Notifying observers of session being " +
            			"suspended");
        
        int count = sesSuspensionListeners.size();

        try
        {
            // Starting the iterator at the end notifies listeners in reverse order of
            // registration. A listener that throws stops the rest from being notified.
            for(ListIterator iter = sesSuspensionListeners.listIterator(count);
            		iter.hasPrevious();)
            {
            	((InterfaceAIFSessionSuspensionListener)iter.previous())
            		.sessionBeingSuspended();
            }
        }
        catch(Exception e)
        {
            if(Debug.isOn("session_suspension"))
                Debug.println("Caught exception while notifying session suspension listeners");
        }
    }

/**
 * Intended to notify listeners that the session has been suspended so that they 
 * have an opportunity to implement functionality needed by their application such
 * as saving state information that may be used when the session is resumed.
 * This is an applications chance to take some immediate action at the moment the
 * session is suspended.
 */
    public void notifySessionSuspended()
    {
        if(Debug.isOn("session_suspension"))
			Debug.println("AIFSessionSuspensionTimer - Notifying observers of session suspended");
        
        int count = sesSuspensionListeners.size();

        try
        {
            // Same reverse order, with the portal told last. If any listener throws, the remaining
            // ones and the portal are skipped.
            for(ListIterator iter = sesSuspensionListeners.listIterator(count);
            		iter.hasPrevious();)
            {
            	((InterfaceAIFSessionSuspensionListener)iter.previous())
					.sessionSuspended();
            }
            
            // Notify the AIFPortal OUTSIDE of the for loop above 
            // as the AIFPortal should NEVER be removed from the notification 
            // list!!!  Portal will always be aware that the session is suspended.
            portalRef.sessionSuspended();
        }
        catch(Exception e)
        {
            if(Debug.isOn("session_suspension"))
                Debug.println("Caught exception while notifying session suspension listeners");
        }
    }
    
/**
 * This method will start the session suspension timer. This method should 
 * always be invoked when the application starts up unless the session can 
 * never be suspended.
 */
    public void startTimer()
    {
    	if(Debug.isOn("session_suspension"))
            Debug.println("Session Suspension Timer started");

    	timer.start();
    }
    
/**
 * This method will reset the timer. This method should be invoked any time the user
 * performs some action within the application that indicates they are still using
 * it such as making a selection inside a component or typing inside a text field
 * or text area. Triggering events such as a mouse enter are not enough to indicate
 * that the user is using the application since they could be simply moving the mouse
 * on their way to other applications or away from the computer entirely.
 */    
    public void resetTimer()
    {
    	// Cancels the pending firing and starts a full new delay.
    	timer.restart();
    }    

/**
 * This method will adjust the timer's delay value that determines when the timer 
 * actually goes off.  The timer is restarted with the new delay.
 * 
 * @param delay The amount of time in minutes to set the timer delay to.
 */
    public void setDelayTime(int delay)
    {
    	// Same minutes-to-milliseconds conversion as the constructor. Restarting means the idle
    	// period counts from now with the new delay.
    	timerDelay = delay * 1000 *60;
    	
    	timer.setInitialDelay(timerDelay);
    	timer.setDelay(timerDelay);

    	resetTimer();
    }

/**
 * This method is used to fetch the time delay that is currently associated with
 * the timer, which indicates how long the timer can go before it goes off.
 * 
 * @return Returns the timer's delay time in minutes.
 */    
    public int getDelayTime()
    {    
    	// Integer division; a delay set in whole minutes comes back unchanged, e.g. 21,600,000 ms
    	// gives 360.
    	return timerDelay / (1000 * 60);
    }

/**
 * Disables the session suspension timer, effectively preventing the application 
 * from being suspended.
 */    
    public void stopTimer()
    {
    	timer.stop();
    }

/**
 * Gets the current session associated with this timer.
 *
 * @return Returns the session associated with the timer.
 */
    public AbstractAIFSession getSession()
    {
    	return aSession;
    }
    
 /**
  * Whenever the timer goes off this method is called. Since the timer went off
  * this indicates that the user has been inactive for long enough that the 
  * session should be suspended. This method determines if the session can 
  * actually be suspended and then notifies the listeners that the suspension 
  * is about to occur.
  */   
    private void notifySessionSuspensionListeners()
    {   
    	// An already suspended session is left alone and the repeating timer keeps firing.
    	// Listeners hear "being suspended" before suspend(); the timer stops and "suspended" is
    	// sent only if suspend succeeds. If suspend throws, the timer keeps running and tries
    	// again after the next delay.
    	if(!this.aSession.isSessionSuspended())
    	{
    		if(verifySessionSuspendable())
    		{
    			//notify the listeners that the session is about to be suspended
    			notifySessionBeingSuspended();
    			
    			try
    			{
    				this.aSession.suspend();
            	
    				//Stop the timer since we are suspended
    				timer.stop();
    				            	
    				//notify the listeners and the AIFPortal that the session is suspended
    				notifySessionSuspended();
    			}
    			catch(Exception e)
    			{
    				if(Debug.isOn("session_suspension"))
    					e.printStackTrace();
    			}
    		}
    	}
    }

/**
 *  This method is checks to see if the session can be suspended. Any listener 
 *  can indicate that it cannot be suspended with a return value of false. 
 *  Suspension is only allowed if a listener approves it and none denies it.
 *  
 *  @return Returns a boolean indicating whether or not the application can 
 *  currently be suspended.
 */    
    private boolean verifySessionSuspendable()
    {
    	int count = sesSuspensionListeners.size();
    	// Starting at false means no listeners means never suspendable. The result is the last
    	// answer obtained: false stops the loop at once, and a listener that throws is skipped,
    	// leaving the previous answer in place.
    	boolean response = false;
    	
    	InterfaceAIFSessionSuspensionListener listener = null;
    	
    	for(int i = 0; i < count; i++)
    	{
    		listener = (InterfaceAIFSessionSuspensionListener)
    							sesSuspensionListeners.elementAt(i);
    		
    		try
    		{
    			response = listener.isSessionSuspendable();
    			
    			if(response == false)
    			{
    				if(Debug.isOn("session_suspension"))
    				{
    					Debug.println("**********************************");
    					Debug.println("");
    					Debug.println("    SESSION CAN'T BE SUSPENDED");
    					Debug.println("");
    					Debug.println("**********************************");
    				}
    				
    				break;
    			}
    		}
			catch(Exception e)
			{
				//If some listener has implemented session suspension
				//incorrectly it shouldn't prevent the correct listeners
				//from functioning so let's just catch the exception quietly
				//and move along without the errant listener preventing 
				//suspension.
			}
    	}
    	
    	if(Debug.isOn("session_suspension") && (response == true))
    	{
    		Debug.println("**********************************");
    		Debug.println("");
    		Debug.println("    SESSION *IS* SUSPENDABLE!");
    		Debug.println("");
    		Debug.println("**********************************");    		
    	}
    	
    	return response;
    }
}
