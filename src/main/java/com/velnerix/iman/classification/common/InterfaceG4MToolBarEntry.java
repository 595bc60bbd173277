package com.velnerix.iman.classification.common;

import java.awt.Component;

/**
 * This interface is used for entries in the tool bar panel.
 *
 */
public interface InterfaceG4MToolBarEntry
{
	/**
	 * Since we should be a component, we can get the component that represents us.
	 * @return Component
	 */
	public Component getComponent() ;
	
	/**
	 * Set the mode for this tool bar item.
	 * The mode is used to determine if this item is valid
	 * for a given mode set in the context.
	 * @param theMode int
	 */
	public void setMode( int theMode ) ;
	
	/**
	 * Set the modes for this tool bar item.
	 * The mode is used to determine if this item is valid
	 * for a given mode set in the context.
	 * @param theMode int
	 * @param theSubMode int
	 */
	public void setMode( int theMode,
						 int theSubMode ) ;
	
	/**
	 * Enable this tool bar item and set
	 * the level of aggressiveness of any 
	 * associated (blinking) behavior
	 * @param theSeverity int
	 */
	public void setActive( int theSeverity ) ;
	
	/**
	 * Enable this tool bar item and set
	 * the level of aggressiveness of any 
	 * associated (blinking) behavior.
	 * @param theSeverity int
	 * @param theFlag boolean
	 */
	public void setActive( int theSeverity,
						   boolean theFlag ) ;
	
} // End InterfaceG4MToolBarEntry
