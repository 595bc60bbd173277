/*
 * Event carrying the component that should be opened from a tree, along with the event's source.
 */
package com.velnerix.iman.common;

import com.velnerix.iman.kernel.IMANComponent;

import java.util.EventObject;

public class IMANTreeOpenEvent extends java.util.EventObject {	
	IMANComponent componentToOpen;
	
	public IMANTreeOpenEvent(Object component, IMANComponent comp)
	{
	    super(component);
		componentToOpen = comp;
	}
	
	public IMANComponent getComponentToOpen()
	{
	    return componentToOpen;
	}
}
