package com.velnerix.publish.common;

/**
 * Contents that can be shown in a display window.
 *
 */
public interface InterfaceDisplayWindowContents
{
	/**
	 * Closes the panel.
	 */
	public void closePanel();
}
