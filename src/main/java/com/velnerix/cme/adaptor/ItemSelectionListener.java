package com.velnerix.cme.adaptor;

/**
*    Listener notified when an item has been selected.
*
*/
public interface ItemSelectionListener
{
    /**
    *   Process the component selected in the event.
    *   @param    event
    *                Event to process.
    */
    public void processItemSelected(ItemSelectionEvent event);
}
