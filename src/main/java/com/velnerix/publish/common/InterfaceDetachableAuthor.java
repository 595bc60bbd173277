package com.velnerix.publish.common;

/**
 * Implemented by authors whose detached window may need confirming before closing.
 */
public interface InterfaceDetachableAuthor
{
	/**
	 * @return true if a prompt is needed when the window is closed
	 */
	public boolean isPromptOnCloseNeeded();
}
