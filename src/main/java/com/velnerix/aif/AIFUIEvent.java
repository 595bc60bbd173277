/*
 * Event carrying a source and a Vector of components; getComponents returns a shallow clone, so
 * callers cannot alter the event's own list.
 */
package com.velnerix.aif;

import java.util.EventObject;
import java.util.Vector;

public class AIFUIEvent extends EventObject
{
	
	protected Vector components;
	
	public AIFUIEvent(Object source, Vector components)
	{
		super(source);
		this.components = components;
	}
	
	public Vector getComponents()
	{
		return (Vector)components.clone();
	}
}
