package com.velnerix.iman.smb.common;

/**
 * Listeners tell which change occurred from getState() on the event.
 */
public interface NodeStateChangeEventListener
{
	/**
	 * This method will be called whenever some state change occurs 
	 * @param evt NodeStateChangeEvent
	 */
	public void handleNodeStateChange (NodeStateChangeEvent evt);
}
