package com.velnerix.iman.common.openevent;

import java.util.EventListener;

/**
 * This interface is intended to be used to receive events
 * informing that a component wants to open an item.
 */
public interface ApplicationOpenComponentListener extends EventListener 
{

	/**
	 * Called when an ApplicationOpenComponentEvent is generated.
	 */
	public void openedComponent( ApplicationOpenComponentEvent e);

}
