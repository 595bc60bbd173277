package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.iman.kernel.tcservices.TcPartBOMService;
import com.velnerix.iman.kernel.tcservices.TcResponseHelper;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.Iterator;
import java.util.Map;

/**
* Data model interface for IMAN's <code>PartProxy</code> Business Object
*
*/
public class IMANComponentPartProxy extends IMANComponent
{
	/**
	 * Message text and titles for every dialog this class posts; set in the constructor, so each
	 * instance always has it.
	 */
	Registry registry = null ;

	public IMANComponentPartProxy() {
		super();
		registry = Registry.getRegistry("com.velnerix.iman.kernel.kernel") ;
	}

    /**
     * Pastes the given context(s) into this component
     * <p>
     */
    public Object pasteOperation(AIFComponentContext[] contexts)
            throws IMANException
    {
        // Filled as the loop checks each context. add runs only once every context has passed all
        // three checks.
        IMANComponent[] components = new IMANComponent[contexts.length];
        
        // Make sure of three things:
        // 1. ALL of the items to be pasted are ItemRevisions
        // 2. ALL of the item revisions can align with a part
        // 3. NONE of the item revisions is already aligned with this part

        for( int c=0 ; c<contexts.length ; c++ )
        {
            components[c] = (IMANComponent)contexts[c].getComponent() ;
            
            // A single entry that is not a revision cancels the whole paste, even if earlier
            // entries were valid, and nothing is linked.
            if( !( components[c] instanceof IMANComponentItemRevision ) )
            {
                MessageBox.post( registry.getString( "notItemRevSource.MSG" ),
                                 registry.getString( "invalidSource.TITLE" ),
                                 3 );
                return null;
            }
            else if( !isLinkable(components[c], false) ) {

                // An empty alignable-types preference means no revision type can be linked at all.
                // That case gets its own message, apart from a list that simply does not name this
                // type.
                if( components[c].getIMANSession().getPreferenceService().getStringArray( IMANPreferenceService.IMAN_preference_all, "USAGE_AlignableDesignTypes" ).length > 0  ) {
                    MessageBox.post( registry.getString( "unlinkableDesignTypes.MSG" ),
                            registry.getString( "invalidSource.TITLE" ),
                            3 );                	
                }                
                else {
                    MessageBox.post( registry.getString( "noDesignTypes.MSG" ),
                            registry.getString( "invalidSourceObject.TITLE" ),
                            3 );                 	
                }
                return null;
            }
            // A design already listed under Representations is refused, not linked a second time.
            if ( isAligned( components[c] ) ) {
                MessageBox.post( registry.getString( "designAlreadyAligned.MSG" ),
            	                 registry.getString( "linkDesignToPart.TITLE" ),
                                 2 );
                return null;
            }
        }
        
        // OK, paste the ItemRevisions into the Part Proxy
        add( this, components );
        
        // Returns null whether the paste went through or was refused; a refusal shows only in the
        // message box.
        return null;
        
    }
    
    /**
     * Does the target part proxy already have an entry for this design? 
     * @param component the design revision to look for
     * @return true if the design is listed in the Representations folder of this part proxy
     */
    private boolean isAligned( IMANComponent component ) {
    	// Stays null unless a Representations pseudo-folder is found, and null is read as not
    	// aligned.
    	AIFComponentContext[] children = null ;
    	AIFComponentContext[] contexts = null ;
		try {
			children = this.getChildren();
		} catch (IMANException e1) {
			e1.printStackTrace();
			// A failure reading the children is reported as not aligned, so callers may go on to
			// link.
			return false;
		}
    	for (int i=0; i < children.length; i++) {
    		IMANComponent childComponent = (IMANComponent)children[i].getComponent();
    	    // The folder is matched by its display string, and only the first match is searched.
    	    if (childComponent instanceof IMANComponentPseudoFolder && childComponent.toString().equals(REPRESENTATIONS_PSEUDOFOLDER)) {
    	        try {
                    contexts = childComponent.getChildren();
                } catch (IMANException e) {
                    e.printStackTrace();
                    return false;
                }			
    		    break;
    		}
    	}
    	if (contexts == null ) {
    		return false;
    	}
        // Comparing UIDs means two component objects for the same server object still match.
        for (int i=0; i < contexts.length; i++) {
        	IMANComponent childComponent = (IMANComponent)contexts[i].getComponent();
            // Compare by UID
            if (childComponent.uid.equals(component.uid)) { 
            	return true;
            }
        }
        return false;
    }
    
	/**
	 * Overrides abstract method to remove ALL the targeted components.
	 */
	public void cutOperation(String reason, IMANComponent[] components)
		throws IMANException
	{
		if ( Journal.assertActive() )
		{
			Journal.startMethod( "IMANPartProxyType.cut" ) ;
			Journal.parameterIn( components ) ;
			Journal.endParameter() ;
		}
		
		// Read before the removal, so the warning below fires only when this cut is what removed
		// the primary representation.
		boolean hasPrimaryRepresenation = hasPrimaryRepresenation() ;
		
		try {
			 // Remove the given CAD design revs from this Part Proxy
			 // and refresh it to reflect the change.
		     TcPartBOMService.removeCADItemRevisionsLinkedToPart( session, this, components ) ;
  		     // The refresh makes the check after the cut read the current server state.
  		     refresh(); 
	    }
	    catch( Exception e )
	    {
	        IMANException iae = new IMANException( e ) ;
	        if ( Journal.assertActive() )
			{
	            Journal.printStackTrace( iae ) ;
			}
	        throw iae ;
	    }

		// Warns only on a change from having a primary representation to not having one.
		if ( !hasPrimaryRepresenation() && hasPrimaryRepresenation )
		{
			MessageBox.post(
				registry.getString("removedPrimaryRepresentation.MSG"),
				registry.getString("unlinkDesignFromPart.TITLE"),
				2 ) ;
		}

		if ( Journal.assertActive() )
		{
			Journal.endMethod() ;
		}
    }

	/**
	 * Get whether or not this part proxy has a primary representation.
	 * 
	 * @return true if there is a primary representation
	 */
	private boolean hasPrimaryRepresenation()
	{
		String reprUID = this.getDAKid() ;
		// Both null and an empty key mean there is no primary representation.
		return reprUID != null && !reprUID.equals( "" ) ;
	}
	
	/**
	 * Returns the primary representation for this part proxy
	 * @return the primary representation (null if none)
	 */
	public String getDAKid( )
	{
		IMANComponent[] poObjects = new IMANComponent[1] ;
		poObjects[0] = this ;
		TcResponseHelper tcResponse = null ;
		try
		{
			tcResponse = TcPartBOMService.getVisDataForParts( session, poObjects ) ;
		} catch (Exception e)
		{
			e.printStackTrace() ;
			return null ;
		}
		TcResponseHelper.TcPseudoObj[] tcInprocessObjects = tcResponse.getPseudoObjects() ;
		if ( tcInprocessObjects == null )
		{
			// No pseudo objects gives null, which hasPrimaryRepresenation reads as none.
			return null ;
		} else
		{
			// the last property key of the first pseudo object is the primary representation
			Iterator keys = tcInprocessObjects[0].properties.keySet().iterator() ;
			String daKid = null ;
			// With an empty property map the loop never runs and null is returned.
			for ( ; keys.hasNext() ;)
			{
				daKid = (String) keys.next() ;
			}
			return daKid  ;
		}
	}
    
    /**
	 * Overrides abstract method to paste ONLY item revisions.  The added item
	 * revisions are "aligned" with the parent PartProxy.
	 */
    public void add(IMANComponent parent, IMANComponent[] itemRevs) throws IMANException {
		if ( Journal.assertActive() )
		{
			Journal.startMethod( "IMANPartProxyType.add" ) ;
			Journal.parameterIn( itemRevs ) ;
			Journal.endParameter() ;
		}

		// The service takes an array of parents, so the single target is wrapped.
		IMANComponent[] parents = new IMANComponent[1];
		parents[0] = parent;
		try 
        {
		    // Paste in the new CAD design revs to the parent Part Proxy
		    // Refresh the parent's children to reflect the change.
		    TcPartBOMService.linkCADToPart( session, itemRevs, parents );
		    // Each child is refreshed and fires a change event so open views show the new links.
		    AIFComponentContext[] childrenArray=parent.getChildren();
		    for(int i=0; i<childrenArray.length; i++) {
		        InterfaceAIFComponent tmp =childrenArray[i].getComponent();
		        if (tmp instanceof IMANComponent) {
		            ((IMANComponent)tmp).refresh();
		            ((IMANComponent)tmp).fireComponentChangeEvent(); 
		        }
		    }
		}
		catch( Exception e )
        {
            IMANException iae = new IMANException( e ) ;
            if ( Journal.assertActive() )
            {
                Journal.printStackTrace( iae ) ;
            }
            throw iae ;
        }

		if ( Journal.assertActive() )
		{
			Journal.endMethod() ;
		}
	}

	/**
	 * Links (or, if linking is false, unlinks) the given part proxies to the design revision.
	 */
	public static boolean linkCADtoPart(AbstractAIFSession session, IMANComponent leftClickItemRev,
            IMANComponent[] paste, boolean linking) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentType.isLinkCADtoPart");
            Journal.parameterIn(leftClickItemRev);
            Journal.parameterIn(paste);
            Journal.endParameter();
        }
        Registry reg = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
        // Stays false on every refusal path: no part proxies, a target that is not a revision, a
        // mixed selection, or an unlinkable type.
        boolean isLinkable = false;

        int numPartProxies = 0;
        // Counting stops at the first null entry. The length check below then finds fewer proxies
        // than paste.length and rejects the selection.
        for (int i = 0, n = paste.length; i < n && paste[i] != null; i++) {
            if (paste[i] instanceof IMANComponentPartProxy) {
                // Checked only when linking, so unlinking an aligned design goes ahead. After the
                // warning this returns true with nothing linked.
                if (linking && ((IMANComponentPartProxy)paste[i]).isAligned(leftClickItemRev)) {
                    MessageBox.post(reg.getString("partAlreadyAligned.MSG"),
                                    reg.getString("linkDesignToPart.TITLE"),
                                    2);
                    return true;
                }                
                numPartProxies++; 
            }
        }
        IMANComponent item = null;
        // A selected pseudo-folder stands for its owning component, which must then be an item
        // revision.
        if (leftClickItemRev instanceof IMANComponentPseudoFolder) {
            item = ((IMANComponentPseudoFolder)leftClickItemRev)
                                                    .getOwningComponent();            
        }
        else {
            item = leftClickItemRev;                
        }

        if (numPartProxies !=0 && item  instanceof IMANComponentItemRevision) {
            // Every entry must be a part proxy; a mixed selection is rejected as a whole.
            if (numPartProxies != paste.length) {
                MessageBox.post(reg.getString("notPartSource.MSG"),
                                reg.getString("invalidSource.TITLE"),
                                3);  
            }
            else {
                if (isLinkable(item, false) ) {
                    isLinkable = true;
                    try {                        
                        if (linking) {
                            IMANComponent[] targetItemRev = new IMANComponent[] { item };
                            TcPartBOMService.linkCADToPart((IMANSession)session, targetItemRev, paste);                            
                        }
                        else {
                            TcPartBOMService.removePartsLinkedToCADItemRevision((IMANSession)session, item, paste);
                        }
                        // The revision's children are refreshed after both link and unlink so open
                        // views match the server.
                        AIFComponentContext[] childrenArray = item.getChildren();
                        for (int i = 0; i < childrenArray.length; i++) {
                            InterfaceAIFComponent tmp = childrenArray[i].getComponent();
                            if (tmp instanceof IMANComponent) {
                                ((IMANComponent)tmp).refresh();
                                ((IMANComponent)tmp).fireComponentChangeEvent();
                            }
                        }
                    }
                    catch (Exception e) {
                        IMANException iae = new IMANException(e);
                        if (Journal.assertActive()) {
                            Journal.printStackTrace(iae);
                        }
                        throw iae;
                    }
                }
            }            
        }
        
        if (Journal.assertActive()) {
            Journal.returnValue("verdict", isLinkable);
            Journal.endMethod();
        }
        return isLinkable;
    }

	public static boolean isUsageEnabled(IMANSession session) {
	    boolean isUsageEnabled = false;
	    TcResponseHelper tcResponse = null;
        try {
            // Any failure of the service call is read as usage disabled.
            tcResponse = TcPartBOMService.isUsageEnabled(session);
        }
        catch (Exception e) {
            return false;
        }
        Map propsMap = tcResponse.getSessionSettings();
        int n = propsMap.size();
        Iterator keys = propsMap.entrySet().iterator();
        // Usage counts as enabled only if the key isUsageEnabled has the exact text "true". Once
        // found, later entries cannot reset it.
        for (int i = 0; i < n; i++) {
            Map.Entry entry = (Map.Entry)keys.next();
            if ( entry.getKey().toString().equals("isUsageEnabled") && entry.getValue().toString().equals("true") ) {
                isUsageEnabled = true;
            }
        }
	    return isUsageEnabled;
	}

	/**
	 * Part proxy properties may not be modified by the user. This method overrides
	 * the IMANComponent okToModify method.
	 */
	public boolean okToModify() { return false; }


	/**
	 * Determines whether the given object is of a design type that can be linked to a part proxy.
	 * 
	 * @param imanComp - Object to test linkability
	 * @param fromBomLine - If true, the object is a BOM line and its revision is tested;
	 *                      otherwise the object is an item revision
	 * @return true if linkable
	 * @throws IMANException
	 */
    public static boolean isLinkable(IMANComponent imanComp,boolean fromBomLine) 
        throws IMANException {

        boolean isLinkable = false;
	    // An empty preference list makes every type unlinkable.
	    String[] designtypes = imanComp.getIMANSession().getPreferenceService().getStringArray( IMANPreferenceService.IMAN_preference_all, "USAGE_AlignableDesignTypes" );

        if ( fromBomLine ) {
            for( int i=0; i < designtypes.length ; i++ ) {
                // For a BOM line, the type of its bl_revision is compared, not the line's own
                // type. Matches are exact and case-sensitive.
                if (((IMANComponentItemRevision)((IMANComponentBOMLine)imanComp).getRelatedComponent("bl_revision")).getType().compareTo(designtypes[i])==0) {                          	
                    isLinkable = true;
                    break;
                }
            }
        }
        else { 
            // Without fromBomLine the component must be an item revision, or this cast throws
            // ClassCastException.
            String itemrevtype = ((IMANComponentItemRevision)imanComp).getType();
            for( int i=0; i < designtypes.length ; i++ ) {
                if( itemrevtype.compareTo( designtypes[i] )==0 )
                {
                    isLinkable = true;
                    break;
                }
            }
        }
        
        return isLinkable;
    }
    
	private static final String ALIGNABLE_DESIGN_TYPES = "USAGE_AlignableDesignTypes" ;
	/**
	 * Display name of the pseudo-folder that isAligned searches.
	 */
	private static final String REPRESENTATIONS_PSEUDOFOLDER = "Representations";

}
