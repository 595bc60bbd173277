package com.velnerix.iman.classification.common;

import javax.swing.JComponent;

/**
 * This interface is used for the maximization and minimization of panels
 * from within a parent window.  The object implementing this interface must 
 * have an associated window handling these methods.
 *
 */
public interface InterfaceG4MResizeHandler
{
	/**
	 * This accepts a reference to a component that needs to be
	 * resized to its maximum size. 
	 *
	 * <b>WARNING!!!</b> Note that ALL maximized components need to be 
	 * reset to their minimum size using the
	 * <c>resetComponent</c>
     * method.
     * @param theResizer - The component causing the maximization. 
	 */
	public void maximizeComponent(JComponent theResizer);



	/**
	 * This accepts a reference to a component that needs to be
	 * resized to its minimum size. 
	 * @param theResizer - The component causing the minimization.
	 */
	public void minimizeComponent(JComponent theResizer); 



	/**
	 * This method resets the component originally resized to 
     * its previous size. This needs to be done every time the 
	 * maximum/minimum button is hit to ensure that the dynamic
     * data compoent is displayed.
	 * 
	 * @param theResizer - The component causing the resizing.
	 */
	public void resetComponent(JComponent theResizer);


} // End InterfaceG4MResizeHandler
