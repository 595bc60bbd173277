package com.velnerix.iman.kernel;

/**
 * Provides the default implementation of a Reservation action. The reserve
 * actions print their arguments; all pre-actions return true and the other
 * post-actions do nothing. A client may overide these methods to supply their
 * own actions for each of the service methods. Each action is broken into a pre
 * and post part where the pre-action either allows or denies the requested
 * operation depending upon the return value and the post-action is used to
 * handle any work that needs to be done after the service operation is
 * successfully executed.
 * <p>
 * To write your own Reservation Action, the class must
 * implement the methods which you wish to overide in this class and each pre-action must
 * return either true or false to allow or disallow the specific action.
 */
public class DefaultReservationAction implements InterfaceKernelAction
{

    /**
     * Constructor
     */
    public DefaultReservationAction()
    {
    }

    /**
     * Pre-action
     * 
     * @param target the IMANComponent to be reserved
     * @param description The description for reserving the item
     * @param changeNumber The number to be associated with this reservation
     * @param destructive The type of reservation
     * @param exportToFileName The pathname of the Export from the database
     * @return true to allow the reservation
     */
    public boolean reservePreAction(IMANComponent target, String description, String changeNumber,
            short destructive, StringBuffer exportToFileName)
    {
        // This default only logs to standard output and always allows the reservation.
        System.out.println("Inside DefaultReservationAction::reservePreAction");
		// The details are printed only for a non-null target. A null target still returns true.
		if (target != null)
		{
			System.out.println("Component = " + target.toString());
        	System.out.println("Reason = " + description);
        	System.out.println("Change ID = " + changeNumber);
        	System.out.println("Reason Type = " + destructive);
        	// The buffer is printed with whatever it holds at this point.
        	System.out.println("Exported to = " + exportToFileName);
		}
        return true;
    }
    
    /**
     * Post-action
     * 
     * @param target the IMANComponent to be reserved
     * @param description The description for reserving the item
     * @param changeNumber The number to be associated with this reservation
     * @param destructive The type of reservation
     * @param exportedTo The pathname of the Export from the database
     */
    public void reservePostAction(IMANComponent target, String description, String changeNumber,
            short destructive, String exportedTo) 
    {
        // Mirrors the pre-action logging. Here the export path arrives as a plain String, not a
        // buffer.
        System.out.println("Inside DefaultReservationAction::reservePostAction");
		if (target != null)
		{
			System.out.println("Component = " + target.toString());
        	System.out.println("Reason = " + description);
        	System.out.println("Change ID = " + changeNumber);
        	System.out.println("Reason Type = " + destructive);
        	System.out.println("Exported to = " + exportedTo);
		}
    }

    /** 
     * UnReservation Pre-action
     * 
     * @param target the IMANComponent to be unreserved
     * @param importFromFileName Name of and location from where the file is available
     */
    public boolean unreservePreAction(IMANComponent target, String importFromFileName)
    {
        // Unreservation is always allowed, and importFromFileName is not read.
        return true;
    }
    
    /**
     * UnReservation Post-action
     * 
     * @param target the IMANComponent to be unreserved
     * @param importFromFileName Name of and location from where the file is available
     */
    public void unreservePostAction(IMANComponent target, String importFromFileName)
    {
    }
    
    /**
     * Cancel Reservation Pre-action
     * 
     * @param target the IMANComponent to be canceled
     */
    public boolean cancelReservationPreAction(IMANComponent target)
    {
        // Cancellation is always allowed for any target, including null.
        return true;
    }

    /**
     * Cancel Reservation Post-action
     * 
     * @param target the IMANComponent that was canceled
     */
    public void cancelReservationPostAction(IMANComponent target) 
    {
    }

    /**
     * Transfer Reservation Pre-action
     * 
     * @param target array of IMANComponents
     * @param sessiontarget the component that gets the reservation transferred
     */
    public boolean transferReservationPreAction(IMANComponent[] target, IMANComponent sessiontarget)
    {
        // The transfer is always allowed, whatever the array holds, even when it is null or empty.
        return true;
    }
  
    /**
     * Transfer Reservation Post-action
     * 
     * @param target array of IMANComponents
     * @param sessiontarget the component that gets the reservation transferred
     */
    public void transferReservationPostAction(IMANComponent[] target, IMANComponent sessiontarget) 
    {
    }

    /**
     * Notification Pre-action.
     * 
     * @param event An {@link IMANComponent} from the database.
     * @param notifyList An IMANComponent of type Application that represents an
     * Email list. This may be <code>null</code>.
     * @param deferred A <code>boolean</code> that indicates if the notification
     * should be performed immediately, or deferred until after the user ends
     * their database session.
     */
    public boolean notificationPreAction(IMANComponent event, IMANComponent notifyList,boolean deferred)
    {
        // Notification is always allowed, whether deferred or not.
        return true;
    }
    
    /**
     * Notification Post-action.
     * 
     * @param event An {@link IMANComponent} from the database.
     * @param notifyList An IMANComponent of type Application that represents an
     * Email list. This may be <code>null</code>.
     * @param deferred A <code>boolean</code> that indicates if the notification
     * should be performed immediately, or deferred until after the user ends
     * their database session.
     */
    public void notificationPostAction(IMANComponent event, IMANComponent notifyList,boolean deferred)
    {
    }
    
}
