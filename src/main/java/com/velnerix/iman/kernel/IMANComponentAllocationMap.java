/*
 * Adds source and target BOM view queries to allocation-map items. Each method casts componentType
 * to IMANComponentAllocationMapType and lets that type object answer for this component. When
 * tracing is active, the call is bracketed with Journal entries.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

public class IMANComponentAllocationMap extends IMANComponentItem
{
	/**
	 * Returns the source view of an allocation map.
	 * @return the source view
	 * 
	 */
	public IMANComponentBOMView askSourceBV()
		throws IMANException
    {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentAllocationMap.askSourceBV");
			
			Journal.endParameter();
		}
		
    	// The cast requires this component's type object to be an IMANComponentAllocationMapType.
    	// Any IMANException from it propagates unchanged.
    	IMANComponentAllocationMapType compTypeCmp = (IMANComponentAllocationMapType)componentType;
		IMANComponentBOMView srcBVCmp = compTypeCmp.askSourceBV(this);
		
		if (Journal.assertActive())
		{
			Journal.returnValue("srcBVCmp", srcBVCmp);
			
			Journal.endMethod();
		}
		
		return srcBVCmp;	
    }
	
	/**
	 * Returns the target view of an allocation map.
	 * @return the target view
	 * 
	 */
	public IMANComponentBOMView askTargetBV()
		throws IMANException
    {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentAllocationMap.askTargetBV");
			
			Journal.endParameter();
		}
		
    	IMANComponentAllocationMapType compTypeCmp = (IMANComponentAllocationMapType)componentType;
		// Same delegation as askSourceBV, passing this map so the type object can look up its
		// target view.
		IMANComponentBOMView targetBVCmp = compTypeCmp.askTargetBV(this);
		
		if (Journal.assertActive())
		{
			Journal.returnValue("targetBVCmp", targetBVCmp);
			
			Journal.endMethod();
		}
		
		return targetBVCmp;	
    }
}
