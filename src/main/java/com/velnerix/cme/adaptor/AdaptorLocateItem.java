package com.velnerix.cme.adaptor;

/**
*    An interface for classes implementing events
*    that inform listeners whenever an item was selected from a locate GUI.
*    Implementing classes should notify by firing an ItemSelectionEvent to any
*    listeners.
*/

public interface AdaptorLocateItem
{
    public void addItemSelectionListener(ItemSelectionListener l);

    public void removeItemSelectionListener(ItemSelectionListener l);

    /**
     * Drops every registered listener in one call.
     */
    public void removeAllItemSelectionListener();
}
