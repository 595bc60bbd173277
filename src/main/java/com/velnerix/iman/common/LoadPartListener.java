/*
 * Callback that receives a LoadPartEvent when a part load is requested.
 */
package com.velnerix.iman.common;

import java.util.EventListener;

public interface LoadPartListener extends EventListener
{
	public void loadPartRequested(LoadPartEvent evt);
}
