package com.velnerix.iman.kernel;

import com.velnerix.util.log.Debug;

/**
 *  This component is used to wrap the raw tools that accept an IMANComponentBOMLine
 *  With additional functionality applicable only for a IMANComponentBOMLine
 *  under the GDE node. 
 */
public class IMANComponentGDELinkLine extends IMANComponentGDELine {

    /**
     *  Adding a new Item line under a GDELinkLine is not allowed.
     * 
     *  @param item
	 *  @param itemRevision
	 *  @param occType
	 *  @param requireMoveReplace 
	 *  @return null as adding an Item under a GDELinkLine is not allowed.
	 *  @exception IMANException
	 */
	public IMANComponentBOMLine add( IMANComponentItem item, 
									 IMANComponentItemRevision itemRevision,
									 IMANComponent occType,
									 boolean requireMoveReplace ) 
	throws IMANException {
		// The refusal is silent. The caller only gets null, and the message appears only with the
		// "bomline,gdeline" debug flag.
		if ( Debug.isOn( "bomline,gdeline" ) ) {
			Debug.println( "Adding a new Item line under a GDELinkLine is not allowed" );
		}
		return null;		
	}

    /**
     *  Adding a new Item under a GDELinkLine is not allowed.
     */
    public IMANComponentBOMLine add( IMANComponentItem item, 
                    IMANComponentItemRevision itemRevision,
                    IMANComponent occType,
                    boolean requireMoveReplace, String occId )
    throws IMANException {
        // occId is ignored and nothing is created.
        if ( Debug.isOn( "bomline,gdeline" ) ) {
            Debug.println( "Adding a new Item line under a GDELinkLine is not allowed" );
        }
        return null;
    }

    /**
     * Adding a GDELinkLine or a line that is not a GDELine under a GDELinkLine
     * is not allowed; other lines are passed on to the base class.
     * 
     * @return the added line, or null if the add is refused.
     */
    public IMANComponentBOMLine add(IMANComponentBOMLine topLine,
                                    boolean requireMoveReplace) 
    throws IMANException {
        // retLine stays null when the add is refused; otherwise it holds the line returned by the
        // base class.
        IMANComponentBOMLine retLine = null;
        // A GDELinkLine is also an IMANComponentGDELine, so the first test must stay separate from
        // the second. A plain GDELine is the only non-null kind that gets past this. A null
        // topLine also goes to the else branch.
        if (topLine != null && (topLine instanceof IMANComponentGDELinkLine || 
                !(topLine instanceof IMANComponentGDELine))) {
            if ( Debug.isOn( "bomline,gdeline" ) ) {
                Debug.println( "Adding a new Item line under a GDELinkLine is not allowed" );
            }
        } else {
            // This goes to IMANComponentGDELine.add, which runs its own GDE-line check before
            // reaching the BOM line base.
            retLine = super.add(topLine, requireMoveReplace);
        }
        return retLine;
    }
    

    /**
     * This functionality is not supported for a IMANComponentGDELinkLine.
     */
    public void addPredecessor( IMANComponentBOMLine predLine) throws IMANException {
        // This is a silent no-op and throws no exception.
        if ( Debug.isOn( "bomline,gdeline" ) )
            Debug.println( "This functionality is not supported for a GDELinkLine" );
    }
    
    /**
     * This functionality is not supported for a IMANComponentGDELinkLine.
     */
    public void removePredecessor( IMANComponentBOMLine predLine) throws IMANException {
        // This is a silent no-op, like addPredecessor.
        if ( Debug.isOn( "bomline,gdeline" ) )
            Debug.println( "This functionality is not supported for a GDELinkLine" );
    }
    
    /**
     * This functionality is not supported for a IMANComponentGDELinkLine.
     * 
     *  @return false.
     */
    public boolean isSubstitutable()
    throws IMANException {
        // It answers false, so a caller that checks this first never reaches substitute, which
        // throws.
        if ( Debug.isOn( "bomline,gdeline" ) )
            Debug.println( "This functionality is not supported for a GDELinkLine" );
        return false;
    }


    /**
     * This functionality is not supported for a IMANComponentGDELinkLine.
     */
    public void substitute( IMANComponentItem item, 
                                    IMANComponentItemRevision itemRevision,
                                    IMANComponent occType)
        throws IMANException {
            if ( Debug.isOn( "bomline,gdeline" ) )
                Debug.println( "This functionality is not supported for a GDELinkLine" );
            // This is the one refusal in this class that throws rather than returning quietly.
            throw new IMANException( "This functionality is not supported for a GDELinkLine" );
        }
    

    /**
     * This functionality is not supported for a IMANComponentGDELinkLine.
     */
    public void pack()
        throws IMANException {
        if ( Debug.isOn( "bomline,gdeline" ) )
            Debug.println( "This functionality is not supported for a GDELinkLine" );
    }

    /**
     * This functionality is not supported for a IMANComponentGDELinkLine.
     */
    public void unpack()
        throws IMANException {
        if ( Debug.isOn( "bomline,gdeline" ) )
            Debug.println( "This functionality is not supported for a GDELinkLine" );
    }

    /**
     * This functionality is not supported for a IMANComponentGDELinkLine.
     */
    public IMANComponentBOMLine[] listAlternates()
    throws IMANException {
        if ( Debug.isOn( "bomline,gdeline" ) )
            Debug.println( "This functionality is not supported for a GDELinkLine" );
        // It returns an empty array, not null, so callers can iterate without a check.
        IMANComponentBOMLine[] c = new IMANComponentBOMLine[] {};
        return c;
    }
    
    /**
     * This functionality is not supported for a IMANComponentGDELinkLine.
     */
    public IMANComponentItem getItem()
        throws IMANException {
        if ( Debug.isOn( "bomline,gdeline" ) )
            Debug.println( "This functionality is not supported for a GDELinkLine" );
        // It returns null, so callers must check the result before use.
        IMANComponentItem item = null;
        return item;
    }

    
    /**
     * This functionality is not supported for a IMANComponentGDELinkLine.
     */
	public IMANComponentItemRevision getItemRevision()
	throws IMANException {
        if ( Debug.isOn( "bomline,gdeline" ) )
            Debug.println( "This functionality is not supported for a GDELinkLine" );
        return null;
	}
    

    /**
     * This functionality is not supported for a IMANComponentGDELinkLine.
     */
    public IMANComponentBOMLine getPackMaster()
        throws IMANException {
        if ( Debug.isOn( "bomline,gdeline" ) )
            Debug.println( "This functionality is not supported for a GDELinkLine" );
        return null;
    }

    /**
     * This functionality is not supported for a IMANComponentGDELinkLine.
     * 
     *  @return false.
     */
    public boolean hasAlternates() {
        if ( Debug.isOn( "bomline,gdeline" ) )
            Debug.println( "This functionality is not supported for a GDELinkLine" );
        return false;
    }

    /**
     * This functionality is not supported for a IMANComponentGDELinkLine.
     * 
     *  @return false.
     */
    public boolean isVariant() {
        if ( Debug.isOn( "bomline,gdeline" ) )
            Debug.println( "This functionality is not supported for a GDELinkLine" );
        return false;
    }    
}
