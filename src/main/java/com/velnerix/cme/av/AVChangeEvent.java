/*
 * Carries a type code and the container whose viewable tree table changed. fireAVChangeEvent sends
 * the event to each AVChangeListener held in an EventListenerList, calling the listener method
 * that matches the type code. Listeners should get the origin from the container, since the event
 * source is only a placeholder object.
 */
package com.velnerix.cme.av;

import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;

import java.util.EventListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;

public class AVChangeEvent extends ChangeEvent {

	public interface InterfaceViewableTreeTableContainer {
		public 	AbstractViewableTreeTable getViewableTreeTable();	
	}
	
    /**
     * These codes 0 to 3 each select one method of AVChangeListener when the event is fired.
     */
    public static final int SELECTION_CHANGED = 0;
    public static final int VIEW_ADDED = 1;
    public static final int VIEW_REMOVED = 2;
    public static final int UPDATE_REVISION_RULES = 3;
    
    private InterfaceViewableTreeTableContainer treeTableContainer;
	private int type;
		

	public AVChangeEvent(InterfaceViewableTreeTableContainer container, int type) {
		// EventObject rejects a null source, so a new Object is passed instead. It identifies
		// nothing.
		super(new Object());
		this.type = type;
		treeTableContainer = container; 
	}

	/**
	 * Asks the container on each call, so it returns the container's current table rather than the
	 * one present at construction.
	 */
	public AbstractViewableTreeTable getViewableTreeTable() {
		return treeTableContainer.getViewableTreeTable();
	}

	public InterfaceViewableTreeTableContainer getViewableTreeTableContainer() {
		return treeTableContainer;
	}

	public int getType() {
		return type;
	}

	public interface AVChangeListener extends EventListener {

		public void avSelectionChanged(AVChangeEvent event);
		public void avViewAdded(AVChangeEvent event);
		public void avViewRemoved(AVChangeEvent event);
		public void avRevisionRuleChanged(AVChangeEvent event);
	}
	
    public static void fireAVChangeEvent(AVChangeEvent event, EventListenerList list) 
    {
        // The array holds pairs of a registered class and a listener, which is why the loop steps
        // by 2. For [AVChangeListener.class, a, ChangeListener.class, b], only a is notified,
        // because the match is by exact class identity.
        Object[] listeners = list.getListenerList();
        // Process the listeners first to last, notifying
        // those that are interested in this event
        for (int i = 0; i < listeners.length; i+=2 ) {

            if (listeners[i]==AVChangeListener.class) {
                AVChangeListener panelPlacementListener = (AVChangeListener)
                		listeners[i+1];
                switch (event.getType()) {
                    case AVChangeEvent.SELECTION_CHANGED:
                    	panelPlacementListener.avSelectionChanged(event);
                        break;
                    case AVChangeEvent.VIEW_ADDED:
                    	panelPlacementListener.avViewAdded(event);
                    	break;
                    case AVChangeEvent.VIEW_REMOVED:
                    	panelPlacementListener.avViewRemoved(event);
                    	break;
                    case AVChangeEvent.UPDATE_REVISION_RULES:
                    	panelPlacementListener.avRevisionRuleChanged(event);
                    	break;
                    // Type codes outside 0 to 3 notify no listener.
                    default:

                        break;
                }
            }
        }
    }

}
