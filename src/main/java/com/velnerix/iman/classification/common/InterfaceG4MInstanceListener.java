package com.velnerix.iman.classification.common;

import java.util.EventListener;

/**
 * This interface is used by components interested in know when a new class view is selected.
 * This is used, for instance to keep a view table in sync with the selected in an InClass... frame
 *
 */
public interface InterfaceG4MInstanceListener extends EventListener
{
	/**
	 * This method will be used to tell a listener that a new class has been
	 * selected.  The selected property is here so this method can be used for all the needed side effects
	 * of loading a new instance, not just the cleanup.
	 * @param selected boolean with true meaning we selected this instance
	 */
	public void instanceChanged( boolean selected ) ;
	
} // End InterfaceG4MInstanceListener
