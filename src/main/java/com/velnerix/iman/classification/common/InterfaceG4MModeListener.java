package com.velnerix.iman.classification.common;

import java.util.EventListener;

/**
 * This carries no mode value. Each listener fetches the mode from its context when notified.
 */
public interface InterfaceG4MModeListener extends EventListener
{
	/**
	 * This method is called after the mode has been set.
	 * The value of this mode should be set by getting the mode from the appropriate context
	 * and then calling setMode on the object in question to set the current mode.
	 * The interface has no params so this call can be done generically.
	 */
	public void modeChanged() ;
	
} // End InterfaceG4MModeListener
