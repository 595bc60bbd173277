package com.velnerix.iman.classification.common;

import java.util.EventListener;

/**
 * Interface used to set initial size of container window
 *
 */

public interface InterfaceInitSizeListener extends EventListener
{
	/**
	 * This method communicaes the intelligent initial window size to the child, so it
	 * can mimic the parents behavior
	 * @param theX int 
	 * @param theY int 
	 */
	public void initializeSize( int theX, int theY ) ;

} // End InterfaceInitSizeListener
