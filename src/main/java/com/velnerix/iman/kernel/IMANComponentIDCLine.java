package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;

import java.awt.Color;

/**
*	An IMANComponentIDCLine represents a line in the bill of materials.
*/
public class IMANComponentIDCLine extends IMANComponent implements InterfaceComponentLine 
{
	// The background color for this line if it was clicked on the "bill of
	// materials" tree
	//
	private Color defaultDisplayBackgroundColor = null;
  	private IMANComponentIDCWindow window = null;
	private IMANComponentIDCLine parent = null;
	private Boolean hasKids = null;
	private String AOUIDString = null;
	//so that we needn't get it from the server all the time
	private IMANComponent absOccComp = null;
	/**
	 * Separate flags let a null lookup result count as cached, so it is not fetched again.
	 */
	private boolean isAbsOccCompSet = false;
	private boolean isAbsOccStringSet = false;
	private IMANComponent comInContext = null;
	private boolean iscomInContextSet = false; 
	
	// Identifies single or multi part assemblies for displaying
	// context compute values.
	public boolean isSinglePartAssyLine = false;

	/**
	 * This guards parent, window and hasKids only. clearCache() resets it.
	 */
	private boolean cacheUpToDate = false;
	/**
	 * cacheInternalCache reads these by position: 0 parent, 1 window, 2 child count. Keep the
	 * order.
	 */
	public static final String[] propsToCache =
	{ "idcline_parent", "idcline_window", "idcline_quick_num_children" };
	
	/**
	*	Find a the children lines of this line.
	*	@return all of the children of a line
	*/
	public IMANComponentIDCLine[] listChildren() throws IMANException
	{
      		return ((IMANComponentIDCLineType) componentType).listChildren(this);
	}


	/**
	*	Sets this line's default background color as it appears on the right hand
	*	side view		
	*	@param c the default color
	*/
	public void setDefaultBackgroundColor(Color c)
	{
		defaultDisplayBackgroundColor = c;
	}

	/**
	*	Returns the color associated with this line by the 3gl.
	*	@return the Color
	*/
	public Color getDefaultBackgroundColor() 
	{
		return defaultDisplayBackgroundColor;
	}

	/**
	 *	Get the number of children of this line.
	 */
	public int getChildrenCount() throws IMANException
	{
	    // A missing property counts as 0 children.
	    IMANProperty cc = getIMANProperty( "idcline_quick_num_children" );
	    return ( cc == null ) ? 0 : cc.getIntValue();
	}

	/**
	 *	Get the window (BOM Window) for this line.
	 */
	public IMANComponentIDCWindow window() throws IMANException
	{
		cacheInternalCache();
		return window;
	}

	/**
	 *
	 *	Get the parent line of this line.
	 */
	public IMANComponentIDCLine parent() throws IMANException
	{
		cacheInternalCache();
		return parent;
	}

	/**
	 *	Cache all of the three cacheable IMANProperties.
	 */
	private void cacheInternalCache() throws IMANException
	{
		// All three properties come from one request.
		if ( cacheUpToDate ) return;
		IMANProperty[] props = getIMANProperties( propsToCache );
		parent = (IMANComponentIDCLine) props[0].getReferenceValue();
		window = (IMANComponentIDCWindow) props[1].getReferenceValue();
	
		int numChildren = props[2].getIntValue();

		// Only a count above zero means children. Zero or a negative count gives FALSE.
		if ( numChildren > 0 )
			hasKids = Boolean.TRUE;
		else
			hasKids = Boolean.FALSE;

		// The flag is set last, so a failure part way leaves the cache stale and the next call
		// retries.
		cacheUpToDate = true;
	}
	
	
	/**
	 *	Clear the cached properties cache so that they will be refreshed.
	 */
	public void clearCache()
	{
		// absOccComp, comInContext, AOUIDString and their flags are not reset here and survive a
		// clearCache().
		super.clearCache();
		parent = null;
		window = null;
		hasKids = null;
		cacheUpToDate = false;
	}
	
	/**
	 *	Does this line have children.
	 */
	public boolean hasChildren()
	{
		// Make sure we have a cache
		try
		{
			cacheInternalCache();
		}
		catch( IMANException e )
		{
			return true; // Have to return something, so cop out - when failed, return true
		}

		// hasKids is non-null here because cacheInternalCache() succeeded.
		return hasKids.booleanValue();
	}
	
	/**
         *	Returns the quantity of this line, which is always 1.
         */
        public Object getComponentQuantity()
        {
				return new Integer(1);
        }
	
	 /**
         *	Returns the component related through bl_absocc_or_occgroup, cached after the first lookup.
         */
        public IMANComponent getComponentIdentifierInContext()
        {   
		try 
		{
	                // The flag is set before the lookup, so a lookup that throws is not retried.
	                // Later calls return the stored value.
	                if ( iscomInContextSet )
			{
				return comInContext ; 
			}
			iscomInContextSet=true;	
			comInContext = getRelatedComponent("bl_absocc_or_occgroup");
			return comInContext;
		}
		catch(IMANException ime){			
			ime.printStackTrace();
		}
		return null;
        }
        
        
		public IMANComponent getUnderlyingComponent()
			throws IMANException
		{
			// This always returns null, so getUnderlyingSubType and getUnderlyingClassType return
			// null unless a subclass overrides it.
			return null;
		}
        
        /**
		*  Returns the subtype of the underlying item
		*  @see #getUnderlyingComponent
		*/
		public String getUnderlyingSubType() throws IMANException
		{
			IMANComponent underlyingComponent = getUnderlyingComponent();
			if(underlyingComponent == null) return null;
			return underlyingComponent.getSubType();
		}

		public String getUnderlyingClassType() throws IMANException
		{
			IMANComponent underlyingComponent = getUnderlyingComponent();
			if(underlyingComponent == null) return null;
			return underlyingComponent.getClassType();
		}
		
		
	/**
	 *	getAOUIDString 
	 *  Returns the key of the absolute occurrence component of this line
	 *  and records whether it is a single part assembly line.
	  */
	public String getAOUIDString()
	{
		// The stored key is returned when it is longer than 12 characters or a lookup was already
		// made. Otherwise the absolute occurrence is looked up.
		if(!(AOUIDString == null || AOUIDString.length()<=12) || isAbsOccStringSet)
		{
			return AOUIDString;
		}
			try
			{
				IMANComponent localComp = getAbsOccComponent();			
				// The flag is set before getKey(). If getKey() throws, this call returns null but
				// later calls return the stored value without retrying.
				isAbsOccStringSet=true;
				if(localComp != null)
				{
					AOUIDString = (String) localComp.getKey();
					// A line counts as a single part assembly exactly when its absolute occurrence
					// component is an IMANComponentItem.
					if(localComp instanceof IMANComponentItem) {
						isSinglePartAssyLine = true;
					}
					else {
						isSinglePartAssyLine = false;
					}
				}
				else
					AOUIDString = null;
			}
			catch(Exception e){
				return null;
			}
			return AOUIDString;
	}
	
	public IMANComponent getAbsOccComponent() 
	{
		// Only a successful lookup sets the flag. After an IMANException the next call asks the
		// server again.
		if ( isAbsOccCompSet )
			return absOccComp;
	
		IMANComponent localComp = null;
		try
		{
			localComp = getRelatedComponent("bl_absocc_uid_in_topline_context");
			absOccComp = localComp;
			isAbsOccCompSet = true;		
		}
		catch(IMANException ime)
		{
			absOccComp = null;
		}
		return absOccComp;
	}
                
	// Caches the queried related components used by the methods above,
	// so they need not be fetched from the server again and again.
    //
    public void cacheInRelatedComponents()
    {
		// The order of these names fixes which context lands at index 0 and which at index 1
		// below.
		String[] names = new String[]{"bl_absocc_uid_in_topline_context","bl_absocc_or_occgroup"};
		AIFComponentContext myAIFComponentContexts[] = null;
		IMANComponent myComponentsToCache[] = new IMANComponent[names.length];
		try{
			// Hit the server only once for the above 2 attributes.
			// and cache all of them in one shot.
			myAIFComponentContexts = getRelated(names);
			if (myAIFComponentContexts.length > 1) {
				absOccComp = (IMANComponent)myAIFComponentContexts[0].getComponent();
				isAbsOccCompSet = true;
				comInContext = (IMANComponent)myAIFComponentContexts[1].getComponent();
				iscomInContextSet = false;	
			}
			else {
				// When only one context comes back, it is taken as the absolute occurrence and the
				// in-context component is cached as null.
				absOccComp = (IMANComponent)myAIFComponentContexts[0].getComponent();
				isAbsOccCompSet = true;
				comInContext = null;
				iscomInContextSet = true;
			}
		}
		// The exception is ignored on purpose.
		catch(IMANException ime) {
		}
    }
    
}
