package com.velnerix.cme.common;

import com.velnerix.publish.common.InterfaceHasCustomDetachAction;

/**
 * 
 * This Interface could be implemented by a sub panel of a CommandPanel, so that 
 * the detach container action can be disabled for the particular  sub panel.
 */
public interface InterfaceUndetachableSubPanel extends
		InterfaceHasCustomDetachAction {

	/**
	 * Tells whether this sub panel may be detached by reparenting it.
	 */
	public boolean isDetachableByReparent();


}//end of interface
