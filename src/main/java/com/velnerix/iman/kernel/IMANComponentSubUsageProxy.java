/*
 * Client component for a sub-usage proxy. It accepts pasted components by linking them, through
 * TcPartBOMService, to the parent of the first pasted context, then refreshes itself and signals a
 * full child update. It also carries an optional AIFComponentContext set by setContext, and
 * reports itself as not modifiable.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.iman.kernel.tcservices.TcPartBOMService;

/**
 * Sub-usage proxy component class.
 *
 * @see IMANComponent
 */
public class IMANComponentSubUsageProxy extends IMANComponent
{
    /**
     * Context held for callers through getContext; it is null until setContext is called, and
     * pasteOperation does not use it.
     */
    AIFComponentContext compCtx = null;

    public void setContext( AIFComponentContext ctx)
    {
        compCtx = ctx;
    }

    public AIFComponentContext getContext()
    {
        return compCtx;
    }


    public IMANComponentSubUsageProxy()
    {
    }


   /**
    * Links the pasted components to the parent of the first context.
    */
   public Object pasteOperation( AIFComponentContext[] components ) throws IMANException
    {
		if(Journal.assertActive())
        {
            Journal.startMethod("IMANLOUProxyType.pasteOperation");
            Journal.parameterIn(components);
			Journal.endParameter();
		}
		

		// Every context must wrap an IMANComponent. An empty array fails with
		// ArrayIndexOutOfBoundsException at the parent lookup, before the service call.
		IMANComponent[] comps = new IMANComponent[components.length];
			
		for (int index = 0; index < components.length; index++)
		{
			comps[index] = (IMANComponent)components[index].getComponent();
		}
		IMANComponent[] subParent = new IMANComponent[1];
		// Only the first context's parent is used, so all pasted components are linked under that
		// one parent.
		subParent[0] = (IMANComponent)components[0].getParentComponent();

        try 
		{
			// The refresh follows the link so that the child count event reflects the updated
			// children; failures are wrapped in IMANException. The input array itself is returned.
			TcPartBOMService.linkDesignOccToUsage(session, comps, subParent);
			refresh();
            fireChildCountChange(AIFComponentEvent.UPDATE_ALL);
		} 
        catch(Exception ex) 
		{
            IMANException iman = new IMANException(ex);
            if(Journal.assertActive()) 
                Journal.printStackTrace(iman);
            throw iman;
        }	  	


        if(Journal.assertActive())
            Journal.endMethod();
        return components;
	}

	public boolean okToModify()
	{
    	// this component is unmodifiable
		return false;
	}
}
