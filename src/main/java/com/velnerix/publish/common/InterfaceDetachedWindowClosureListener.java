/*
 * Callback handed the ComponentDisplayWindow of a detached window that is closing.
 */
package com.velnerix.publish.common;

public interface InterfaceDetachedWindowClosureListener
{
	public void detachedWindowClosing(ComponentDisplayWindow win);
}
