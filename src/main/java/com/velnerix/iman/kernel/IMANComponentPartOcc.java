package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.iman.kernel.tcservices.TcPartBOMService;

/**
    The IMANComponentPartOcc class provides interface to invoke any remote method on the
    ICCTPartOcc interface.
*/
public class IMANComponentPartOcc extends IMANComponent
{ 
    /**
     * Set only through setContext and null until then; this class stores the value and hands it
     * back.
     */
    AIFComponentContext compCtx = null;
 
    public void setContext(AIFComponentContext ctx)
    {
        compCtx = ctx;
    }
 
    public AIFComponentContext getContext()
    {
        return compCtx;
    }
  
/**
    Links the design occurrences to the usage occurrence.
    
    @param  aifComps       Context data objects on which the pasteOperation takes place.

    @exception IMANException  
*/
    public Object pasteOperation( AIFComponentContext[] aifComps ) throws IMANException
    {
        if(com.velnerix.iman.kernel.log.Journal.assertActive())
        {
            com.velnerix.iman.kernel.log.Journal.startMethod("IMANLOUProxyType.pasteOperation");
            com.velnerix.iman.kernel.log.Journal.parameterIn(aifComps);
            com.velnerix.iman.kernel.log.Journal.endParameter();
        }
      
        //Extract the Design Occurrences
        IMANComponent[] design = new IMANComponent[ aifComps.length ];
        // Each context must hold an IMANComponent, or the cast throws ClassCastException.
        for( int i=0; i < aifComps.length; i++ ) 
        {
           design[i] = (IMANComponent)aifComps[i].getComponent();
        }
    
        //Extract the Top Node PartOcc
        IMANComponent[] occ = new IMANComponent[ 1 ];
        // aifComps must hold at least one element. Only the first context's parent is read, and it
        // is used as the single usage occurrence for every design occurrence.
        occ[0] = (IMANComponent)aifComps[0].getParentComponent();
      
        try
        {
            // Listeners hear of the child change only after the link succeeds. On failure, the
            // exception is journalled and rethrown as IMANException, and no event is fired.
            TcPartBOMService.linkDesignOccToUsage(
                session, design, occ );
            // Notify BOM listeners
            fireChildCountChange(AIFComponentEvent.UPDATE_ALL);
        }
        catch(Exception e)
        {
            IMANException ex = new IMANException(e);        
            
            if(com.velnerix.iman.kernel.log.Journal.assertActive())
            com.velnerix.iman.kernel.log.Journal.printStackTrace(ex);
            throw ex;
        }
      
        if(com.velnerix.iman.kernel.log.Journal.assertActive())
        com.velnerix.iman.kernel.log.Journal.endMethod();
     
        // Returns the same array that was passed in.
        return aifComps;
    }

/**
    Unlinks the design occurrences from this part occurrence.
    
    @param  operation  the operation name.
    @param  contexts   Array of components.

    @exception IMANException  
*/

    public void cutOperation( String operation, IMANComponent[] contexts ) 
    throws IMANException
    {
        if(com.velnerix.iman.kernel.log.Journal.assertActive())
        {
            com.velnerix.iman.kernel.log.Journal.startMethod("IMANComponentPartOcc.cut");
            com.velnerix.iman.kernel.log.Journal.parameterIn( contexts );
            com.velnerix.iman.kernel.log.Journal.endParameter();
        }
    
        try
        {
            // Only this part occurrence is passed to the service. The child-count event fires only
            // if the unlink succeeds.
            TcPartBOMService.unlinkDesignOccToPartOcc(
                session, new IMANComponent[]{ this } );

            // Notify BOM listeners
            fireChildCountChange(AIFComponentEvent.UPDATE_ALL);

        }
        catch(Exception e)
        {
            IMANException ex = new IMANException(e);        
            
            if(com.velnerix.iman.kernel.log.Journal.assertActive())
            com.velnerix.iman.kernel.log.Journal.printStackTrace(ex);
                throw ex;
        }
      
        if(com.velnerix.iman.kernel.log.Journal.assertActive())
        com.velnerix.iman.kernel.log.Journal.endMethod();

    }
    
    
    /**
     * Always true; no check is made before allowing modification.
     */
    public boolean okToModify()
	{
		return true;
	}


/**
    Refresh this component from the IMAN database and fires a
    child count change event to all listeners.
    
    @param  all  passed on to the superclass refresh.

    @exception IMANException
 
    @see com.velnerix.iman.kernel.IMANComponent#refresh(int)
*/
    protected void refresh(int all) throws IMANException
    {
        // The event fires after the superclass refresh, so listeners read the refreshed data.
        super.refresh(all);
        fireChildCountChange(AIFComponentEvent.UPDATE_ALL);
    }
}
