package com.velnerix.publish.common;

import com.velnerix.aif.common.actions.AbstractAIFAction;

/**
 * Accessor for an externally specified action that shows
 * a detached window.
 * 
 */
public interface InterfaceHasCustomDetachAction
{
	/**
	 * @param manager Will be responsible for showing the detached window
	 * @return The AbstractAIFAction that brings up an external window.
	 */
	public AbstractAIFAction getDetachAction(InterfaceHideableDetachedWindowManager manager);
}
