package com.velnerix.iman.kernel;

import com.velnerix.util.log.Debug;

/**
 *  This component is used to wrap the raw tools that accept an IMANComponentBOMLine
 *  With additional functionality applicable only for a IMANComponentBOMLine
 *  under the GDE node. 
 */
public class IMANComponentGDELine extends IMANComponentBOMLine {

    /**
     *  Adding a new Item line under a GDELine is not allowed.
     * 
     *  @param item
	 *  @param itemRevision
	 *  @param occType
	 *  @param requireMoveReplace 
	 *  @return 不允许所以返回null
	 *  @exception IMANException
	 */
	public IMANComponentBOMLine add( IMANComponentItem item, 
									 IMANComponentItemRevision itemRevision,
									 IMANComponent occType,
									 boolean requireMoveReplace ) 
	throws IMANException {
		// The refusal is silent. The caller only gets null, and the message is printed only when
		// the "bomline,gdeline" debug flag is on.
		if ( Debug.isOn( "bomline,gdeline" ) ) {
			Debug.println( "Adding a new Item line under a GDELine is not allowed" );
		}
		return null;		
	}

    /**
     *  Adding a new component under a GDELine is not allowed.
     */
    public IMANComponentBOMLine add(IMANComponentItem item, 
                    IMANComponentItemRevision itemRevision,
                    IMANComponent occType, boolean requireMoveReplace, 
                    String occId)
    throws IMANException {
        // This is the same refusal as the four-argument add. occId is ignored and nothing is
        // created.
        if ( Debug.isOn( "bomline,gdeline" ) ) {
            Debug.println( "Adding a new Item line under a GDELine is not allowed" );
        }
        return null;
    }    
    
    /**
     * Adding a GDELine under a GDELine is not allowed; other lines are passed
     * on to the base class.
     * 
     * @param topLine
     * @param requireMoveReplace
     * @return the added line, or null if the add is refused
     * @throws IMANException 
     */
    public IMANComponentBOMLine add( IMANComponentBOMLine topLine,
                                     boolean requireMoveReplace ) 
    throws IMANException {
        // retLine stays null when the add is refused; otherwise it holds the line returned by the
        // base class.
        IMANComponentBOMLine retLine = null;        
        // A null topLine skips this check and goes on to the base class.
        if ( topLine != null ) {
            // Only GDE lines are refused here. Any other kind of line reaches super.add.
            if ( ( topLine instanceof IMANComponentGDELine ) ) {
                if ( Debug.isOn( "bomline,gdeline" ) )
                    Debug.println( "Adding a new Item line under a GDELine is not allowed" );
                return retLine;
            }
        }
        retLine = super.add( topLine, requireMoveReplace );
        
        return retLine;
    }
    

    /**
     * This functionality is not supported for a IMANComponentGDELine.
     * 
     * @param predLine The predecessor that has to be added.
     * 
     * @exception IMANException
     */
    public void addPredecessor( IMANComponentBOMLine predLine) throws IMANException {
        // This is a silent no-op with no exception, so the caller cannot tell that the predecessor
        // was not added.
        if ( Debug.isOn( "bomline,gdeline" ) )
            Debug.println( "This functionality is not supported for a GDELine" );
    }

    /**
     * This functionality is not supported for a IMANComponentGDELine.
     * 
     * @param predLine The predecessor that has to be removed.
     * 
     * @exception IMANException
     */
    public void removePredecessor( IMANComponentBOMLine predLine) throws IMANException {
        // This is a silent no-op, like addPredecessor.
        if ( Debug.isOn( "bomline,gdeline" ) )
            Debug.println( "This functionality is not supported for a GDELine" );
    }

    /**
     *  This functionality is not supported for a IMANComponentGDELine.
     */
    public void substitute( IMANComponentItem item, 
                                    IMANComponentItemRevision itemRevision,
                                    IMANComponent occType)
        throws IMANException {
            // Unlike the other unsupported operations here, substitute throws, so callers must be
            // ready to catch IMANException.
            if ( Debug.isOn( "bomline,gdeline" ) )
                Debug.println( "This functionality is not supported for a GDELine" );
            throw new IMANException( "This functionality is not supported for a GDELine" );
        }
    
    /**
     * 给BOMLine替换GDE。
     *
     * @param gde IMANComponentGDE
     * @throws IMANException
     */
    public void substituteGDE(IMANComponentGDE gde) throws
        IMANException {    
        ((IMANComponentBOMLineType) this.
         componentType).substituteGDE(this, gde);
        // The cache is cleared before the window event fires, so anything that reads this line in
        // response to the event does not get values cached from before the substitution.
        this.clearInternalCache();
        this.window().fireComponentChangeEvent();
    }

    /**
     *  This functionality is not supported for a IMANComponentGDELine.
     */
    public void pack() throws IMANException {
        if ( Debug.isOn( "bomline,gdeline" ) )
            Debug.println( "This functionality is not supported for a GDELine" );
    }

    /**
     *  This functionality is not supported for a IMANComponentGDELine.
     */
    public void unpack()
        throws IMANException {
        if ( Debug.isOn( "bomline,gdeline" ) )
            Debug.println( "This functionality is not supported for a GDELine" );
    }

    /**
     *  This functionality is not supported for a IMANComponentGDELine.
     */
    public IMANComponentBOMLine[] listAlternates()
    throws IMANException {
        if ( Debug.isOn( "bomline,gdeline" ) )
            Debug.println( "This functionality is not supported for a GDELine" );
        // It returns an empty array rather than null, so callers can iterate over the result
        // without a null check.
        IMANComponentBOMLine[] c = new IMANComponentBOMLine[] {};
        return c;
    }
    
    /**
     *  This functionality is not supported for a IMANComponentGDELine.
     */
    public IMANComponentItem getItem()
        throws IMANException {
        if ( Debug.isOn( "bomline,gdeline" ) )
            Debug.println( "This functionality is not supported for a GDELine" );
        // It returns null rather than throwing, so callers must check the result before using it.
        IMANComponentItem item = null;
        return item;
    }

    
    /**
     *  This functionality is not supported for a IMANComponentGDELine.
     */
	public IMANComponentItemRevision getItemRevision()
	throws IMANException {
        if ( Debug.isOn( "bomline,gdeline" ) )
            Debug.println( "This functionality is not supported for a GDELine" );
        // Returns null, as getItem does.
        IMANComponentItemRevision itemrev = null;
        return itemrev;		
	}
    

    /**
     *  This functionality is not supported for a IMANComponentGDELine.
     */
    public IMANComponentBOMLine getPackMaster()
        throws IMANException {
        if ( Debug.isOn( "bomline,gdeline" ) )
            Debug.println( "This functionality is not supported for a GDELine" );
        // Returns null, as getItem does.
        IMANComponentBOMLine line = null;
        return line;
    }

    
    /**
     *  @return false as this functionality is not supported for a IMANComponentGDELine.
     */
    public boolean hasAlternates() {
        if ( Debug.isOn( "bomline,gdeline" ) )
            Debug.println( "This functionality is not supported for a GDELine" );
        return false;
    }

    /**
     *  @return false as this functionality is not supported for a IMANComponentGDELine.
     */
    public boolean isVariant() {
        if ( Debug.isOn( "bomline,gdeline" ) )
            Debug.println( "This functionality is not supported for a GDELine" );
        return false;
    }
    
    /**
     * Find GDE node of this BOMLine.
     * 
     * @return GDE node as found on this line
     * @throws IMANException
     */
    public IMANComponentGDE getGDE() throws IMANException {
        // The "bl_line_object" reference is cast to IMANComponentGDE. If it holds any other kind
        // of component, this throws ClassCastException.
        return (IMANComponentGDE) this.getReferenceProperty("bl_line_object");
    }

    /** Return the underlying GDE
     * 
     * @return the GDE of this line
     */
    public IMANComponent getUnderlyingComponent() throws IMANException {
        // For this line the underlying component is the GDE, not an Item. getItem here returns
        // null.
        return getGDE();
    }    
}
