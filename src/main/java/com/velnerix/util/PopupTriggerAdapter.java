package com.velnerix.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * This MouseAdapter extension simplifies handling popup triggers for mouse
 * events.  It will automatically get called whenever a relevant popup trigger
 * has taken place.
 * 
 */
public abstract class PopupTriggerAdapter extends MouseAdapter {
	/**
	 * Handle the mouse button press event.  If the popup trigger has been reached
	 * we will call processPopupEvent()
	 * @see PopupTriggerAdapter#processPopupEvent
	 * @param evt A MouseEvent from the mousePressed() request
	 */
	public final void mousePressed(MouseEvent evt) {
		// All three handlers check because the event that carries the popup trigger differs by
		// platform (press on some, release on others). The handlers are final so subclasses cannot
		// skip this check.
		if (evt.isPopupTrigger()) {
			processPopupEvent(evt);
		}
	}
	
	/**
	 * Handle the mouse button release event.  If the popup trigger has been reached
	 * we will call processPopupEvent()
	 * @see PopupTriggerAdapter#processPopupEvent
	 * @param evt A MouseEvent from the mouseReleased() request
	 */
	public final void mouseReleased(MouseEvent evt) {
		if (evt.isPopupTrigger()) {
			processPopupEvent(evt);
		}
	}
	
	/**
	 * Handle the mouse button click event.  If the popup trigger has been reached
	 * we will call processPopupEvent().
	 * @see PopupTriggerAdapter#processPopupEvent
	 * @param evt A MouseEvent from the mouseClicked() request
	 */
	public final void mouseClicked(MouseEvent evt) {
		if (evt.isPopupTrigger()) {
			processPopupEvent(evt);
		}
	}
	
	/**
	 * Abstract method which must be overridden by children to handle the popup trigger
	 * event.
	 * @param evt The MouseEvent that triggered the popup
	 */
	abstract protected void processPopupEvent(MouseEvent evt);
}
