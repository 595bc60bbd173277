package com.velnerix.iman.classification.common;

import java.util.EventListener;

/**
 * This interface is used to propagate intra-G4M calls for updating the cursor location
 * from the cursor based part-of (F@ or @F) and image (F%) based searches.
 *
 */
public interface InterfaceG4MCursorListener extends EventListener
{
	/**
	 * No argument is passed. Listeners read the new cursor position from their context.
	 */
	public void cursorChanged() ;
} // End InterfaceG4MCursorListener.java
