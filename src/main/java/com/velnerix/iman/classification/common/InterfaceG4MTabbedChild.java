package com.velnerix.iman.classification.common;

/**
 * This method is implemented by components that are children of a G4MTabbedPane.
 *
 */
public interface InterfaceG4MTabbedChild
{
	/**
	 * Provide the object with some way to connect
	 * to the tabbed pane container.
	 * @param theTabbedContainer
	 * @param theIndex
	 */
	public void setTabbedContainerInfo( G4MTabbedPane theTabbedContainer, int theIndex ) ;
	
} // End InterfaceG4MTabbedChild.java
