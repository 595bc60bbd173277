/*
 * Provides a most-recently-used button for end items whose icon, tooltip and top alignment come
 * from the registry. Choosing an entry wraps the component in a PopupEvent and hands it to each
 * registered PopupListener, while addMruEndItem records an item in the MRU list. Tearing off after
 * the popup is an opt-in switch.
 */
package com.velnerix.iman.pse.common;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.MRUButton;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.util.Vector;

import javax.swing.SwingConstants;

public class EndItemMRUButton extends MRUButton {

    /**
     * Registration and removal are synchronized on this button; firePopup does not lock but takes
     * its snapshot through Vector's synchronized clone.
     */
    private Vector listeners = new Vector();
    private boolean doTearoff = false;


    /**
     * Instances are built only through createEndItemMRUButton.
     */
    private EndItemMRUButton(IMANSession session)
    {
        super(session,"EndItem");

        Registry reg = Registry.getRegistry(this);
        this.setIcon(reg.getImageIcon("endItemMruButton.ICON"));
        this.setToolTipText(reg.getString("endItemMruButton.TIP"));
        this.setSuggestedVerticalAlignment(SwingConstants.TOP);
    }

    public static EndItemMRUButton createEndItemMRUButton(IMANSession session)
    {
        return new EndItemMRUButton(session);
    }

    public void invokeAction(InterfaceAIFComponent component)
    {
        // Listeners are called in registration order on the calling thread, and an exception
        // thrown by one stops delivery to the rest.
        firePopup(new PopupEvent(this,component));
    }

    public synchronized void addPopupListener(PopupListener listener)
    {
        // A listener registered twice is kept once.
        if(!listeners.contains(listener))
            listeners.addElement(listener);
    }

    public synchronized void removePopupListener(PopupListener listener)
    {
        if(listeners.contains(listener))
            listeners.removeElement(listener);
    }

    private void firePopup(PopupEvent evt)
    {
        // Iterates over a copy so listeners may add or remove themselves while being notified.
        Vector list = (Vector)listeners.clone();

        for (int i = 0; i < list.size(); i++)
            ((PopupListener)list.elementAt(i)).itemSelected(evt);
    }

    public void postUp()
    {
        // The base postUp finishes before any tearoff.
        super.postUp();
        // Tearoff happens only after allowTearoff(true).
        if(doTearoff)
            tearoff();
    }

    public void allowTearoff(boolean allowTearoff)
    {
        this.doTearoff = allowTearoff;
    }

    public void addMruEndItem(IMANComponent itemRev)
    {
    	// The list is saved after every insert.
    	insertMRUComponent(itemRev);
    	saveMRUEntries();
    }
    
}
