/*
 * Listener interface receiving requests to display an application.
 */
package com.velnerix.aif;

import java.util.EventListener;

public interface AIFDisplayApplicationListener extends EventListener
{
	public void AIFDisplayApplicationRequested(AIFDisplayApplicationEvent e);

}
