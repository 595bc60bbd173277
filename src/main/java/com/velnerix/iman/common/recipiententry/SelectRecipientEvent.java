package com.velnerix.iman.common.recipiententry;

/**
 * Event used to notify implementors of the SelectRecipientListener interface that
 * certain recipients have been selected as to and cc recipients.
 */
public class SelectRecipientEvent { 
    /**
     * Both arrays are held by reference. Either may be null, which the dialog sends when a list is
     * empty or cc is hidden.
     */
    protected Recipient[] toRecipients;
    protected Recipient[] ccRecipients;
    
    /**
     * Creates a select recipient event with the specified selected recipients.
     * 
     * @param toRecipients the selected users who will be sent originals.
     * @param ccRecipients the selected users who will be sent copies of the originals.
     */
    public SelectRecipientEvent(Recipient[] toRecipients, Recipient[] ccRecipients) {
        this.toRecipients = toRecipients;
        this.ccRecipients = ccRecipients;
    } 
    
    /**
     * Gets the selected users who will be sent originals.
     * 
     * @return the selected users who will be sent originals.
     */
    public Recipient[] getToRecipients() { 
        // Returns the stored array itself, so changes to it are visible to other holders of the
        // event.
        return this.toRecipients;
    }
    
    /**
     * Gets the selected users who will be sent copies of the originals.
     * 
     * @return the selected users who will be sent copies of the originals.
     */
    public Recipient[] getCcRecipients() { 
        return this.ccRecipients;
    }
}
