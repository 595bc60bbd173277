package com.velnerix.iman.classification.common;

import java.util.EventListener;

/**
 * Interface to indicate that a view has been updated.  This interface is used as a listener on the 
 * G4MViewPaneSelection and other view related panels and dialogs that need to be informed when the view has been 
 * updated but are otherwise not related.
 *
 */
public interface InterfaceG4MViewListener extends EventListener
{
	/**
	 * This method is called when the view selected in the view pane has been updated.
	 * The view name is passed so that listeners can make context sensitive
	 * decisions.  The view name is a string composed of the word Class followed
	 * by a blank space and then the name of the class.
	 * @param viewName String
	 */
	public void viewChanged( String viewName ) ;
	
} // End InterfaceG4MViewListener
