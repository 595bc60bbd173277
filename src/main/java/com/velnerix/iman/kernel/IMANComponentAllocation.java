package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

/**
 * An allocation component. Every operation casts componentType to IMANComponentAllocationType and
 * delegates to it, so any other type there causes a ClassCastException.
 */
public class IMANComponentAllocation extends IMANComponent
{
	/**
     * Sets the reason string for the allocation
	 */
	public void setReason(String newReason)
		throws IMANException
    {
        // All methods here follow the same journal pattern: start, parameters and endParameter
        // before the call, then returnValue and endMethod after it. If the type throws, endMethod
        // is not logged.
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentAllocation.setReason");

            Journal.parameterIn(newReason);

            Journal.endParameter();
        }
        
	    IMANComponentAllocationType compType = (IMANComponentAllocationType)componentType;
		// No local check is made on newReason, so null handling is whatever the type does.
		compType.setReason(this, newReason);

        if (Journal.assertActive())
        {
            Journal.endMethod();
        }		
    }
	
	/**
	 * Returns the reason for this allocation.
	 * @return the reason for this IMANComponentAllocation
	 * 
	 */
	public String askReason()
		throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentAllocation.askReason");
            
            Journal.endParameter();
        }

        IMANComponentAllocationType compType = (IMANComponentAllocationType)componentType;
		// The reason is read through the type object each time. This class keeps no local copy.
		String reason = compType.askReason(this);
        
        if (Journal.assertActive())
        {
            Journal.returnValue("reason", reason);
            
            Journal.endMethod();
        }
        
        return reason;
    }
	
	/**
	 * Returns the Source BOMLine in an allocation.
	 * @param bomWindow Specify the BOM Window.
	 * @return the Source BOMLine in the allocation.
	 * 
	 */
	public IMANComponentBOMLine askSource(IMANComponentBOMWindow bomWindow)
		throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentAllocation.askSource");
            
            Journal.parameterIn(bomWindow);
            
            Journal.endParameter();
        }

        IMANComponentAllocationType compType = (IMANComponentAllocationType)componentType;
		// The window is passed through unchanged. The source line is looked up in the given
		// window, not stored on this object.
		IMANComponentBOMLine srcBOMLine = compType.askSource(this, bomWindow);
        
        if (Journal.assertActive())
        {
            Journal.returnValue("srcBOMLine", srcBOMLine);
            
            Journal.endMethod();
        }
        
        return srcBOMLine;
    }
    
    /**
     * Sets the source BOMLine of this allocation.
     */
    public void setSource(IMANComponentBOMLine srcBOMLine)
    	throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentAllocation.setSource");
            
            Journal.parameterIn(srcBOMLine);
            
            Journal.endParameter();
        }
        
	    IMANComponentAllocationType compType = (IMANComponentAllocationType)componentType;
		// Like the other setters, this logs no return value because the method is void.
		compType.setSource(this, srcBOMLine);

        if (Journal.assertActive())
        {
            Journal.endMethod();
        }		
    }
	
	/**
	 * Returns the Target BOMLine in an allocation.
	 * @param bomWindow Specify the BOM Window.
	 * @return the Target BOMLine
	 * 
	 */
	public IMANComponentBOMLine askTarget(IMANComponentBOMWindow bomWindow)
		throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentAllocation.askTarget");
            
            Journal.parameterIn(bomWindow);
            
            Journal.endParameter();
        }

        IMANComponentAllocationType compType = (IMANComponentAllocationType)componentType;
		// Same shape as askSource, but it returns the target side of the allocation.
		IMANComponentBOMLine targetBOMLine = compType.askTarget(this, bomWindow);
        
        if (Journal.assertActive())
        {
            Journal.returnValue("targetBOMLine", targetBOMLine);
            
            Journal.endMethod();
        }
        
        return targetBOMLine;
    }	
	
    /**
     * Sets the target BOMLine of this allocation.
     */
    public void setTarget(IMANComponentBOMLine targetBOMLine)
		throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentAllocation.setTarget");
            
            Journal.parameterIn(targetBOMLine);
            
            Journal.endParameter();
        }
        
	    IMANComponentAllocationType compType = (IMANComponentAllocationType)componentType;
		compType.setTarget(this, targetBOMLine);

        if (Journal.assertActive())
        {
            Journal.endMethod();
        }		
    }
    
    /**
     * Gets the IMANComponentAllocationMapRev of this allocation
     * @return the IMANComponentAllocationMapRev that maps this allocation
     */
	public IMANComponentAllocationMapRev askAllocationMapRev()
		throws IMANException
    {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentAllocation.askAllocationMapRev");
			
			Journal.endParameter();
		}
		
    	IMANComponentAllocationType compTypeCmp = (IMANComponentAllocationType)componentType;
		// The map revision is resolved by the type from this allocation alone, with no window or
		// rule.
		IMANComponentAllocationMapRev mapRevCmp = compTypeCmp.askAllocationMapRev(this);
		
		if (Journal.assertActive())
		{
			Journal.returnValue("mapRevCmp", mapRevCmp);
			
			Journal.endMethod();
		}
		
		return mapRevCmp;
    }
	
    /**
     * Changes the target BOMLine in this allocation, using configuration
     * parameters of a given ItemRevision. 
     */
	public void changeTargetUsingIC(IMANComponentBOMLine topLine,
	                                IMANComponentItemRevision itemRev)
		throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentAllocation.changeTargetUsingIC");
            
            Journal.parameterIn(topLine);
            Journal.parameterIn(itemRev);
            
            Journal.endParameter();
        }
        
	    IMANComponentAllocationType compType = (IMANComponentAllocationType)componentType;
		// topLine and itemRev are forwarded unchanged. The type applies the configuration
		// parameters of itemRev.
		compType.changeTargetUsingIC(this, topLine, itemRev);

        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }
	
    /**
     * Changes the condition of this allocation, using configuration parameters 
     * on a given ItemRevision.
     */
	public void changeConditionUsingIC(IMANComponentBOMLine topLine,
	                                   IMANComponentItemRevision itemRev)
		throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentAllocation.changeConditionUsingIC");
            
            Journal.parameterIn(topLine);
            Journal.parameterIn(itemRev);
            
            Journal.endParameter();
        }
        
	    IMANComponentAllocationType compType = (IMANComponentAllocationType)componentType;
		// Same arguments as changeTargetUsingIC, but the type changes the condition rather than
		// the target.
		compType.changeConditionUsingIC(this, topLine, itemRev);

        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }
	
	/**
	 * Returns the target BOMLine which is configured as per a revision rule.
	 * @param revRule Specify the Revision Rule
	 * @param bomWindow Specify the BOM Window.
	 * @return the Target BOMLine which is configured as per a revision rule.
	 * 
	 */
	public IMANComponentBOMLine askConfiguredTarget(IMANComponentRevisionRule revRule,
													IMANComponentBOMWindow bomWindow)
		throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentAllocation.askConfiguredTarget");
            
            Journal.parameterIn(revRule);
            Journal.parameterIn(bomWindow);
            
            Journal.endParameter();
        }

        IMANComponentAllocationType compType = (IMANComponentAllocationType)componentType;
		// Both the revision rule and the window go to the type. The returned line is the target as
		// configured by that rule.
		IMANComponentBOMLine targetBOMLine = compType.askConfiguredTarget(this, revRule, bomWindow);
        
        if (Journal.assertActive())
        {
            Journal.returnValue("targetBOMLine", targetBOMLine);
            
            Journal.endMethod();
        }
        
        return targetBOMLine;
    }

	/**
	 * Returns true if the allocation is configured by effictivity.
	 * @param revRule Specify the Revision Rule
	 * @return true if the allocation is configured by effictivity else false
	 * 
	 */
	public boolean isConfiguredByEffectivity(IMANComponentRevisionRule revRule)
		throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentAllocation.isConfiguredByEffectivity");
       
            Journal.parameterIn(revRule);
            
            Journal.endParameter();
        }

        IMANComponentAllocationType compType = (IMANComponentAllocationType)componentType;
		// A separate check from isConfigured. This one asks only about effectivity under the given
		// rule.
		boolean isConfigured = compType.isConfiguredByEffectivity(this, revRule);
        
        if (Journal.assertActive())
        {
            Journal.returnValue("isConfigured", isConfigured);
            
            Journal.endMethod();
        }
        
        return isConfigured;        
    }	
	
	/**
	 * Returns true if the allocation satisfies all the configuration rules
	 * specified in the revision rule	 
	 * @param revRule Specify the Revision Rule
	 * @return true if the allocation satisifies the rule
	 * 
	 */	
	public boolean isConfigured(IMANComponentRevisionRule revRule)
		throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentAllocation.isConfigured");
            
            Journal.parameterIn(revRule);
            
            Journal.endParameter();
        }

        IMANComponentAllocationType compType = (IMANComponentAllocationType)componentType;
		// Asks whether all the configuration rules in revRule are met, as opposed to effectivity
		// alone.
		boolean isConfigured = compType.isConfigured(this, revRule);
        
        if (Journal.assertActive())
        {
            Journal.returnValue("isConfigured", isConfigured);
            
            Journal.endMethod();
        }
        
        return isConfigured;        
    }	
	/**
	 * Returns the condition component for this allocation.
	 * @return the condition component for this allocation
	 * 
	 */
	public IMANComponent askCondition()
		throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentAllocation.askCondition");
            
            Journal.endParameter();
        }

        IMANComponentAllocationType compType = (IMANComponentAllocationType)componentType;
		IMANComponent conditionCmp = compType.askCondition(this);
        
        if (Journal.assertActive())
        {
            Journal.returnValue("condition", conditionCmp);
            
            Journal.endMethod();
        }
        
        return conditionCmp;
    }
	
	/**
	 * Sets the condition component for this allocation
	 * 
	 */
    public void setCondition(IMANComponent conditionCmp)
		throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentAllocation.setCondition");
            
            Journal.parameterIn(conditionCmp);
            
            Journal.endParameter();
        }

        IMANComponentAllocationType compType = (IMANComponentAllocationType)componentType;
        // The condition component is handed to the type as it is, with no local validation.
        compType.setCondition(this, conditionCmp);

        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }
}
