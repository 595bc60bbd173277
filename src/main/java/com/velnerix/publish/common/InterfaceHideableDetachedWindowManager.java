package com.velnerix.publish.common;

/**
 * Also hears when the windows it is handed start closing.
 */
public interface InterfaceHideableDetachedWindowManager
extends InterfaceDetachedWindowClosureListener
{
	/**
	 * Called with each newly created hideable detached window.
	 */
	public void hideableDetachedWindowCreated(ComponentDisplayWindow win);
}
