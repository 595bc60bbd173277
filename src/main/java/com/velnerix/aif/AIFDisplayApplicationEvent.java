/*
 * Event object passed with a request to display an application.
 */
package com.velnerix.aif;

import java.util.EventObject;

public class AIFDisplayApplicationEvent extends EventObject
{

	public AIFDisplayApplicationEvent(Object source)
	{
		super(source);
	}

}
