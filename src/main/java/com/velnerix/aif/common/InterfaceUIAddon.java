package com.velnerix.aif.common;

import com.velnerix.aif.AbstractAIFUIApplication;

import java.awt.Container;

/**
 *	This interface is used to extend functionality of the supplied container.
 */
public interface InterfaceUIAddon
{
	/**
	 * Extends the given container for the given application.
	 */
	public void addOn(Container container, AbstractAIFUIApplication app);

	public String[] getActionsInRestrictedMode();
}
