package com.velnerix.util.viewer;

import javax.swing.JPanel;

/**
 * AbstractViewPanel is the class from which all components that plan
 * to be "viewers" should derive.
 *
 * Derived classes take the housing ViewerPanel in their constructor.
 */

public abstract class AbstractViewPanel extends JPanel
{
public AbstractViewPanel(ViewerPanel vp)
{
	// Passing true makes the panel double buffered.
	super(true);
	viewPanel=vp;
}
public ViewerPanel getViewer()				   {return viewPanel;}
public void setViewer(ViewerPanel vp)		   {viewPanel=vp;}
/**
 * This returns null by default; viewers that have target objects override it.
 */
public Object[] getTargetObjects()		   	   {return null;}
public void checkForSave(Object modelObj)	   {}

/* return true if this viewer wants to be removed via
 * reparent and false if this viewer should be removed
 * via component removal
 */
public boolean isDetachableByReparent()		   {return true;}
public boolean isPrintSupported()			   {return false;}
public void setComponents(Object modelObj[])   {}
/**
 * Each concrete viewer decides which model object it accepts and how it displays it.
 */
public abstract void setComponent(Object nxObj);
protected ViewerPanel viewPanel;
}
