/*
 * Client proxy for an ME configuration window. Each operation journals its call when the journal
 * is active and delegates to IMANComponentMECfgWindowType with this window. The operations that
 * change the visible lines then fire a component change event. Lines in the window also call
 * fireComponentChangeEvent on it after their own edits, so listeners on this window see changes
 * made either at window level or at line level.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

import java.util.Date;

/**
 * Proxy class for a ME configuration window
 *
 **/
public class IMANComponentMECfgWindow extends IMANComponent {
	
	/**
	 * Unlike the load methods, this fires no change event after the top line is created.
	 */
	public IMANComponentMECfgLine createTopLine(IMANComponent child)
	throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentMECfgWindow.createTopLine");
			Journal.parameterIn(child);
			Journal.endParameter();
		}

		IMANComponentMECfgLine result =
			((IMANComponentMECfgWindowType) componentType).createTopLine(this,
					child);

		
		if (Journal.assertActive())
			Journal.endMethod();

		return result;
		
	}
	
	/**
	 * Pack all lines in this window.
	 * @exception IMANException TC error
	 */
	public void  packAll() 
	throws IMANException
	{
		if (Journal.assertActive()) 
		{
			Journal.startMethod("IMANComponentMECfgWindow.packAll");
			Journal.endParameter();
		}

		((IMANComponentMECfgWindowType) componentType).packAll(this);
		
		if (Journal.assertActive())
			Journal.endMethod();
    }
    
	/**
	 * Unpack all lines in this window.
	 * @exception IMANException TC error
	 */
	public void  unpackAll() 
	throws IMANException
	{
		if (Journal.assertActive()) 
		{
			Journal.startMethod("IMANComponentMECfgWindow.packAll");
			Journal.endParameter();
		}

		((IMANComponentMECfgWindowType) componentType).unpackAll(this);
		
		if (Journal.assertActive())
			Journal.endMethod();

	}
	
	/**
	 * Loads one object as a line in this window.
	 */
	public IMANComponentMECfgLine loadObjectToWindow(
			IMANComponent child)
			throws IMANException {
		
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentMECfgWindow.loadObjectToWindow");
			Journal.parameterIn(child);
			Journal.endParameter();
		}
		
		IMANComponentMECfgLine result =
			((IMANComponentMECfgWindowType) componentType).loadObjectToWindow(this,
					child);
		
		if (Journal.assertActive())
			Journal.endMethod();
		
		// The event fires only when a line came back; a null result changes nothing the listeners
		// need to see.
		if (result != null){
			fireComponentChangeEvent();
		}
		return result ;
	}
	
	/**
	 * Same as loadObjectToWindow, but the type may return several lines.
	 */
	public IMANComponentMECfgLine[] loadAllObjectsToWindow(
			IMANComponent child)
			throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentMECfgWindow.loadAllObjectsToWindow");
			Journal.parameterIn(child);
			Journal.endParameter();
		}
		
		IMANComponentMECfgLine[] result =
			((IMANComponentMECfgWindowType) componentType).loadAllObjectsToWindow(this,
					child);
		
		if (Journal.assertActive())
			Journal.endMethod();
		
		// A null array skips the event; an empty array still fires it.
		if (result != null){
			fireComponentChangeEvent();
		}
		return result ;
	}
	
	/**
	 * Delegates with no journaling and no event.
	 */
	public void  closeWindow() throws IMANException{
		((IMANComponentMECfgWindowType) componentType).closeWindow(this);	
	}
	
	/**
	 * Set effectivity on the MECfgWindow
	 * @param effectivityDate effectivity date
	 * @param endItemIndex end item index
	 * @param endItem end item
	 */
	public void setEffectivity(java.util.Date effectivityDate,
                     int endItemIndex, IMANComponentItem endItem ) {

		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentMECfgWindow.setEffectivity");
			Journal.parameterIn(effectivityDate);
			Journal.parameterIn(endItemIndex);
			Journal.parameterIn(endItem);
			Journal.endParameter();
		}

		// Failures are logged when the journal is active and are otherwise swallowed, so callers
		// get no exception.
		try 
		{
			((IMANComponentMECfgWindowType) componentType).setEffectivity
			(this, effectivityDate, endItemIndex, endItem);
    
			if (Journal.assertActive())
				Journal.endMethod();
		} 
		catch (Exception ex) {
			IMANException imanex = new IMANException(ex);
			if (Journal.assertActive())
				Journal.printStackTrace(imanex);

		}
		// Runs even when setting the effectivity failed.
		fireComponentChangeEvent();
	}
	
	/**
	 * fire a change event. 
	 */
	public void fireChangeEvent(){
		// Public wrapper so that other code can trigger this window's change event.
		fireComponentChangeEvent();
	}
	
	/**
	 * Flag to show/unshow unconfigured changes
	 * @param isUnconfigured the boolean flag for showUnconfigured
	 * @exception IMANException for OS Error
	 */
	public void showUnconfiguredChanges(boolean isUnconfigured)
	throws IMANException 
	{
       ((IMANComponentMECfgWindowType) componentType).showUnconfiguredChanges(this, 
    		   isUnconfigured);
       // Only this one cached property is dropped; other cached window properties stay as they
       // were.
       clearCache("me_cfg_show_ic_unconfigured");
       
	}
}
