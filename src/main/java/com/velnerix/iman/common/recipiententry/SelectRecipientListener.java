package com.velnerix.iman.common.recipiententry;

import java.util.EventListener;

/**
 * A SelectRecipientListener is a listener of which classes can implement and
 * register with the SelectRecipientDialog for the purpose of notifying other classes
 * of when the SelectRecipientDialog has completed and of the recipients that the
 * user has selected.  The method 'processSelectRecipient' will be fired by
 * the registered SelectRecipientDialog to the classes that implement this interface
 * and added as listeners. 
 */
public interface SelectRecipientListener extends EventListener {
    /**
     * When implementing this method, access the SelectRecipientEvent info to 
     * find what to/cc recipients have been selected by the user.
     * 
     * @param e The SelectRecipientEvent sent from the current SelectRecipientDialog. 
     * This object holds information about which recipients have been selected by the
     * user.
     */  
    public void processSelectRecipient(SelectRecipientEvent e);
}
