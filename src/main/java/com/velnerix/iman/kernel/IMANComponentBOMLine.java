/*
 * Represents one line of a BOM window on the client. Most edits and queries are passed on to the
 * component type, cast to IMANComponentBOMLineType. Structural edits then clear the line's caches
 * and fire a change event on the owning window. Frequently read bl_* flags are loaded in one batch
 * by cacheInternalCache from propsToCache and dropped again by clearInternalCache or clearCache.
 * The window and parent references are cached separately, either by setRelatedData when lines are
 * created or listed, or on first use from bl_window and bl_parent. Paste operations go through
 * addBOMLine, which picks an add overload by the component's runtime class. A further group of
 * methods reads three parallel abs occ properties to report which properties are overridden in a
 * context or by incremental changes.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.iman.kernel.tcservices.TcBOMService;
import com.velnerix.iman.pse.common.RelatedAlternateComp;
import com.velnerix.util.Registry;
import com.velnerix.util.StringHelper;
import com.velnerix.util.VectorHelper;
import com.velnerix.util.log.Debug;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Defines IMAN BOM Line Component
 */
public class IMANComponentBOMLine extends IMANComponent
                        implements InterfaceComponentLine
{
    /**
     * Default background color used when displaying this line.
     */
    private Color defaultDisplayBackgroundColor = null;

    /**
     * Cached window of this line; fetched from bl_window when not set.
     */
    private IMANComponentBOMWindow window = null;

    /**
     * Cached parent of this line; fetched from bl_parent when not set.
     */
    private IMANComponentBOMLine parent = null;

    /**
     * isRoot is only true for the top BOM Line of a BOM Window
     * (it is set by setRelatedData(IMANComponentBOMWindow))
     */
    private boolean isRoot = false;

    /**
     * Cached load state of the line (one of the LOAD_STATE_* constants)
     */
    private int loadState;

    // cached data
    private Boolean hasKids = null;
    /**
     * Each cached Boolean stays null until cacheInternalCache fills it. The boolean getters unbox
     * them only after that call has returned normally.
     */
    private Boolean hasAlts = null;
    private Boolean isVar = null;
    private Boolean isPacked = null;
    private Boolean isOrphan = null;
    private Boolean isAllHistoryLine = null;
    private Boolean hasModule = null;
    private Boolean isItemVi = null;
    /**
     * Changed only by setShownInViewer, alongside the bl_is_shown_in_viewer property; it is not
     * filled by cacheInternalCache, so a new instance reports false until set.
     */
    private boolean isVisibleInViewer = false;
    
    /**
     * Static and set by the constructor; once any line has been constructed it stays true, because
     * nothing in this class resets it.
     */
    static boolean bomlineCreated = false;
    /**
     * True after a complete batch load in cacheInternalCache. It is set only at the very end of
     * that method, so a load that throws leaves it false and the next read retries.
     */
    private boolean cacheUpToDate = false;

    // master list of properties to cache
    public final static String[] corePropsToCache =
    { "bl_has_children",
      "bl_is_variant",
      "bl_has_alternates",
      "bl_is_packed",
      "bl_is_orphan",
      "bl_is_all_history_line",
      "bl_load_state",
      "bl_has_module",
      "bl_is_vi",
      "bl_view_type",
      "bl_indented_title",
      "bl_item",
      "bl_revision",
      "bl_parent",
      "bl_window",
      "bl_quantity",
      "bl_appearance",
      "bl_is_pending_cut",
      "bl_quick_num_children",
      "bl_pack_master"};

    /**
     * Marker that may appear inside a paste context string. pasteOperation removes its first
     * occurrence and then skips the immediate cut of the source.
     */
    public static String DELAYBOMCUT = "DelayBOMCut";

    /**
     * Starts as the core list and is replaced once by calcPropsToCacheArray. cacheInternalCache
     * reads results by position 0 to 8, so the first nine core names must keep their order; extra
     * names are only appended after them.
     */
    public static String [] propsToCache = corePropsToCache;
    /**
     * Static, so the property list is worked out once for all lines, using the session of
     * whichever line first loads its cache.
     */
    private static boolean propsToCacheSet = false;

    /**
     * Constant flag for the load states of IMANComponentBOMLine objects
     */
    public final static int LOAD_STATE_LOADED = 0;
    /**
     * getItem and getItemRevision compare the cached bl_load_state value against this constant to
     * refuse remote lines.
     */
    public final static int LOAD_STATE_REMOTE = 1;
    public final static int LOAD_STATE_NO_READ_ACCESS = 2;

    /**
     * Only stored here; this class itself never reads the colour except through the getter.
     */
    public void setDefaultBackgroundColor(Color backgroundColor)
    {
        defaultDisplayBackgroundColor = backgroundColor;
    }

    public Color getDefaultBackgroundColor()
    {
        return defaultDisplayBackgroundColor;
    }

    /**
     * Creates the child through the type with a null context. The new line is given this line's
     * window and this line as its parent, so later parent() and window() calls need no server
     * fetch.
     */
    public IMANComponentBOMLine add(IMANComponentItem item,
        IMANComponentItemRevision revision, IMANComponent underlyingObject, boolean isAlternate)
        throws IMANException
    {
        IMANComponentBOMLine line = ((IMANComponentBOMLineType)componentType).add(
            this, item, revision, underlyingObject, isAlternate, null);
        line.setRelatedData(window(), this);
        // Resets the internal cache, so cacheInternalCache runs again before the child count below
        // is read, instead of reusing flags loaded before the add.
        clearCache();
        window().fireComponentChangeEvent();

        // A count of exactly 1 means this add gave the line its first child, for example 0 before
        // and 1 after. Only in that case are add-child events fired on this line's item and
        // revision.
        if (line != null && getChildrenCount() == 1)
        {
            IMANComponentItem pItem = getItem();
            IMANComponentItemRevision pRev = getItemRevision(); 
            if ( pItem != null )
            {
                pItem.fireComponentAddChildEvent(null,null);
            }
            if ( pRev != null )
            {
            pRev.fireComponentAddChildEvent(null,null);
            }
        }

        return line;
    }

    /**
     * Same steps as the form above, but passes the context on to the type and does not fire
     * add-child events on the item or revision.
     */
    public IMANComponentBOMLine add(IMANComponentItem item,
            IMANComponentItemRevision revision, IMANComponent underlyingObject, boolean isAlternate, String context)
            throws IMANException
    {
       IMANComponentBOMLine line = ((IMANComponentBOMLineType)componentType).add(
           this, item, revision, underlyingObject, isAlternate, context);
       line.setRelatedData(window(), this);
       clearCache();
       window().fireComponentChangeEvent();

       return line;
   }

    /**
     * Picks the overload from the runtime class: a GDE goes to add(GDE, context), an item to the
     * item overload with no revision, a GDE line to the GDE-line overload with plugs propagated,
     * and a BOM line is added as a non-alternate.
     */
    public IMANComponentBOMLine add(IMANComponent component, String context) throws IMANException
    {	
		IMANComponentBOMLine retComp = null;

		if(component instanceof IMANComponentGDE)
		{
	    	retComp = add((IMANComponentGDE)component, context);
		}else if(component instanceof IMANComponentItem)
		{		
	    	retComp = add((IMANComponentItem)component, null, null, false, context);
		}else if(component instanceof IMANComponentGDELine)
		{
	    	retComp = add((IMANComponentGDELine)component, context, true);
		}else if(component instanceof IMANComponentBOMLine)
		{
	    	retComp = add((IMANComponentBOMLine)component, false, context);	    
		}else{
	    	// Reached for any other class, and also for null, because instanceof is false for
	    	// null.
	    	throw new IMANException(
			      "IMANComponentBOMLine::add(): wrong class of component to add");
		}
		return retComp;	
    }

    public IMANComponentBOMLine add(IMANComponentBOMLine line, boolean asAlternate) throws IMANException
    {
        // Defaults to no context and then, through the next overload, to propagating plugs.
        return this.add(line, asAlternate, null);
    }

    public IMANComponentBOMLine add(IMANComponentBOMLine line, boolean asAlternate, String context) throws IMANException
    {
        return this.add(line, asAlternate, context, true);
    }

    public IMANComponentBOMLine add(IMANComponentBOMLine line, boolean asAlternate, String context, boolean propogatePlug) throws IMANException
    {
        // The type builds the new line from an existing BOM line. Window and parent are then set,
        // the cache is cleared and the window is notified, as for the other add forms.
        IMANComponentBOMLine retLine = ((IMANComponentBOMLineType)componentType).add(
            this, line, asAlternate, context, propogatePlug);
        retLine.setRelatedData(window(), this);
        clearCache();
        window().fireComponentChangeEvent();
        return retLine;
    }

    public IMANComponentBOMLine add(IMANComponentArchitecture architecture,
                                    IMANComponentArchitectureRevision revision,
                                    String context) throws IMANException
    {
        // At least one of the two must be given; with only a revision, the architecture is taken
        // from that revision's item.
        if (architecture == null && revision == null)
        {
            throw new IMANException("Can't add null components");
        }

        if (architecture == null && revision != null)
        {
            architecture = (IMANComponentArchitecture)revision.getItem();
        }

        // The architecture must have the same object_type as this line's item; otherwise a
        // localized error is thrown. getItem itself throws first if this line is remote.
        if (!getItem().getProperty("object_type").equals( 
                architecture.getProperty("object_type")) )
        {
            throw new IMANException(
                    Registry.getRegistry(this).getString("bomlineAddTypeError"));
        }

        // The architecture is passed where other overloads pass an item; there is no underlying
        // object, no alternate flag and no context.
        IMANComponentBOMLine line = 
                ((IMANComponentBOMLineType)componentType).add(
                this, architecture, revision, null, false, null);
        IMANComponentBOMWindow window = window();

        // With a context, the new line gets an appearance path node, abs occ edit mode is turned
        // on for the window, and the architecture's generic_component_id is copied to
        // bl_abs_occ_id.
        if (context != null)
        {
            IMANComponentMEAppearancePathNodeType apansType =
                (IMANComponentMEAppearancePathNodeType)session.getTypeComponent(
                    "MEAppearancePathNode");
            apansType.findOrCreateMEAppearancePathNode(line);

            // Switches the mode and context line only when the mode is off, so a context line
            // already chosen for the window is kept.
            if (!window.getAbsoccEditMode())
            {
                window.setAbsoccEditMode(true);
                window.setAbsoccContextBOMLine(this);
            }

            line.setProperty("bl_abs_occ_id", architecture.
                 getProperty("generic_component_id"));
        }

        line.setRelatedData(window(), this);
        clearCache();
        window().fireComponentChangeEvent();
        return line;
    }

    public void add(String relType, IMANComponent inputComponent) throws IMANException
    {
        // Only the exact string "alternate" marks an alternate; null or any other relation type
        // adds a normal child.
        boolean isAlternate = relType != null && relType.equals("alternate");

        if (inputComponent instanceof IMANComponentItem)
        {
            // Items are tested before item revisions. A revision is added with no item, and the
            // type is left to resolve it.
            add((IMANComponentItem)inputComponent, null, null, isAlternate);
        }
        else if (inputComponent instanceof IMANComponentItemRevision)
        {
            add(null, (IMANComponentItemRevision)inputComponent, null, isAlternate);
        }
        else if (inputComponent instanceof IMANComponentBOMLine)
        {
            add((IMANComponentBOMLine)inputComponent, isAlternate);
        }
        else
        {
            throw new IMANException(Registry.getRegistry(this).getString("bomlineAddError"));
        }
    }

    public void add(String relType, IMANComponent components[]) throws IMANException
    {
        // No error handling here, so the first failing component stops the loop and the components
        // added before it remain added.
        for (int i = 0; i < components.length; i++)
        {
            add(relType, components[i]);
        }
    }

    public IMANComponentBOMLine add(IMANComponentGDE component) throws IMANException
    {
        return add(component, null);
    }

    public IMANComponentBOMLine add(IMANComponentGDE gde, String context) throws IMANException
    {
        IMANComponentBOMLine line = ((IMANComponentBOMLineType)componentType).add(this,gde, context);
        line.setRelatedData(window(), this);
        // Only the internal flag cache is reset, not the inherited cache that clearCache also
        // clears through super.clearCache.
        clearInternalCache();
        window().fireComponentChangeEvent();
        return line;
    }

    public IMANComponentBOMLine add(IMANComponentGDELine line) throws IMANException
    {
        return add(line, null, true);
    }

    public IMANComponentBOMLine add(IMANComponentGDELine gdeLine, String context, boolean propogatePlug) throws IMANException
    {
        // Like the GDE overload, this resets only the internal flags before notifying the window.
        IMANComponentBOMLine line = ((IMANComponentBOMLineType)componentType).add(this,gdeLine, context, propogatePlug);
        line.setRelatedData(window(), this);
        clearInternalCache();
        window().fireComponentChangeEvent();
        return line;
    }


    public void addPredecessor(IMANComponentBOMLine line) throws IMANException
    {
        ((IMANComponentBOMLineType)componentType).addPredecessor(this,line);
        // Each relation edit ends with clearCache and a window change event, so cached flags are
        // reloaded and listeners see the new structure.
        clearCache();
        window().fireComponentChangeEvent();
    }

    public void removePredecessor(IMANComponentBOMLine line) throws IMANException
    {
        ((IMANComponentBOMLineType)componentType).removePredecessor(this,line);
        clearCache();
        window().fireComponentChangeEvent();
    }

    public void linkToAppearance(IMANComponent bomline, boolean asAlternate)
                                    throws IMANException
    {
        ((IMANComponentBOMLineType)componentType).linkToAppearance(
                                this, bomline, asAlternate);
        clearCache();
        window().fireComponentChangeEvent();

    }

    public void removeAppearance(IMANComponent bomline, boolean fromContext)
                                    throws IMANException
    {
        ((IMANComponentBOMLineType)componentType).removeAppearance(
                                this, bomline, fromContext);
        clearCache();
        window().fireComponentChangeEvent();
    }

    public IMANComponentMEAppearancePathNode[] askLinkedAppearances(
                                            boolean isAlternate)
                                    throws IMANException
    {
        // Read-only query; it neither clears caches nor fires events.
        return ((IMANComponentBOMLineType)componentType).askLinkedAppearances(
                                this, isAlternate);
    }

    public boolean hasAppearanceLinks(String context) throws IMANException
    {
        return ((IMANComponentBOMLineType)componentType).hasAppearanceLinks(
                                this, context);
    }

    public IMANComponentAppearance getProductAppearance()
                                    throws IMANException
    {
        // bl_appearance is in propsToCache, so the batch load ensures it is loaded before the
        // reference is read.
        cacheInternalCache();

        return (IMANComponentAppearance)(getReferenceProperty("bl_appearance"));
    }

    public void generateXML(String fileName, String format) throws IMANException
    {
        ((IMANComponentBOMLineType)componentType).generateXML(this, fileName, format);
    }

    public String getNewSequenceNumber(IMANComponent source) throws IMANException
    {
        // Asks the type for a sequence number for the source component placed under this line.
        return ((IMANComponentBOMLineType)componentType).getNewSequenceNumber(
                                        this, source);
    }

    public boolean isSubstitutable() throws IMANException
    {
        return ((IMANComponentBOMLineType)componentType).isSubstitutable(this);
    }

    public void substitute(IMANComponentItem subItem, IMANComponentItemRevision subRevision, 
            IMANComponent subUnderlyingObject) throws IMANException
    {
        ((IMANComponentBOMLineType)componentType).substitute(this, subItem, subRevision,
                                                subUnderlyingObject);
        // Fires a window event but clears no cache, so flags cached before the substitution are
        // kept until a clearCache or clearInternalCache call.
        window().fireComponentChangeEvent();

    }
    public void pack() throws IMANException
    {
        ((IMANComponentBOMLineType)componentType).pack(this);
        // No cache clearing here either; isPacked keeps its loaded value until the internal cache
        // is cleared elsewhere.
        window().fireComponentChangeEvent();
    }

    public void unpack() throws IMANException
    {
        ((IMANComponentBOMLineType)componentType).unpack(this);
        window().fireComponentChangeEvent();
    }

    public IMANComponentBOMLine[] listAlternates() throws IMANException
    {
        IMANComponentBOMLine[] returnArray = ((IMANComponentBOMLineType)componentType).listAlternates(this);
        for (int i = 0; i < returnArray.length; i++)
        {
            // Alternates stand in the same place as this line, so they get this line's parent
            // rather than this line as their parent.
            returnArray[i].setRelatedData(window(), parent());
        }
        return returnArray;
    }

    public IMANComponentBOMLine[] getRemoteChildren() throws IMANException
    {
        // The returned lines get no window or parent from here; on first use they fetch them from
        // bl_window and bl_parent.
        return ((IMANComponentBOMLineType)componentType).getRemoteChildren(this);
    }

    public boolean preferAlternate() throws IMANException
    {
        // The type's result is passed back unchanged after the window is notified.
        boolean undoPerformed =((IMANComponentBOMLineType)componentType).preferAlternate(this);
        window().fireComponentChangeEvent();
        return undoPerformed;
    }

    public void setPrecision(boolean isPrecise) throws IMANException
    {
        ((IMANComponentBOMLineType)componentType).setPrecision(this, isPrecise);
    }

    public void cut() throws IMANException
    {
        // The window is fetched before the cut, while the line is still in the structure, because
        // window() first runs cacheInternalCache on this line.
        IMANComponentBOMWindow window = window();
        ((IMANComponentBOMLineType)componentType).cut(this);
        window.fireComponentChangeEvent();
    }

    public void remove(String relationType, IMANComponent component) throws IMANException
    {
		// A BOM line is cut whatever the relation type; any other component is left to the
		// superclass.
		if((component instanceof IMANComponentBOMLine) && component != null)
		{
	    	((IMANComponentBOMLine)component).cut();
		}else{
	    	super.remove(relationType, component);
		}
    }

    public void remove(String relType, IMANComponent[] objects) throws IMANException
    {
        for (int i = 0; i < objects.length; i++)
        {
            // Stops at the first failure; components removed before it stay removed.
            remove(relType,objects[i]);
        }
    }

    public void setPendingCut(boolean isCutPending) throws IMANException
    {
        // Only sets the flag and notifies the window. The actual cut happens later through
        // processPendingCut.
        setLogicalProperty("bl_is_pending_cut", isCutPending);
        window().fireComponentChangeEvent();
    }

    public boolean getPendingCut() throws IMANException
    {
        return this.getLogicalProperty("bl_is_pending_cut");
    }

    public void processPendingCut() throws IMANException
    {
        // Cuts only a line flagged with setPendingCut, which lets a paste move a line rather than
        // copy it.
        if (getPendingCut())
        {
            cut();
        }
    }

    public AIFComponentContext[] getChildren() throws IMANException
    {
        // Requests no extra properties for the children.
        return getChildren(null, null);
    }

    public AIFComponentContext[] getChildren(String[] postLoadProps, String[] postLoadInternalProps)
            throws IMANException
    {
        // Each child is given this line's window and this line as parent, so walking down the tree
        // needs no bl_parent fetch.
        AIFComponentContext[] childContexts = getRelated("bl_all_child_lines");
        ArrayList childList = new ArrayList();
        for (int i = 0; i < childContexts.length; i++)
        {
            IMANComponentBOMLine childLine = (IMANComponentBOMLine)childContexts[i].getComponent();
            childList.add(childLine);
            childLine.setRelatedData(window(), this);
        }

        // postLoad properties could be any combination of standard properties
        // and internal properties so we retrieve both here
        if (!childList.isEmpty()
                && (postLoadProps != null && postLoadProps.length > 0 || postLoadInternalProps != null
                        && postLoadInternalProps.length > 0))
        {
            IMANComponent[] childArray = (IMANComponent[])childList.toArray(new IMANComponent[childList.size()]);

            if (postLoadProps != null && postLoadProps.length > 0)
            {
                IMANComponentType.getPropertiesSet(childArray, postLoadProps);
            }

            if (postLoadInternalProps != null && postLoadInternalProps.length > 0)
            {
                IMANComponentType.getIMANPropertiesSet(childArray, postLoadInternalProps);
            }
        }

        // Fires a window change event even though only children were read. Callers such as
        // getBOMLinePredecessor trigger it as well.
        window().fireComponentChangeEvent();
        // Returns the contexts from getRelated, not the list built above, so the order is the
        // server's.
        return childContexts;
    }

    public int getChildrenCount() throws IMANException
    { 
        // return the child count directly from the cached 
        // property value instead of calling get related
        IMANProperty childrenCount = getIMANProperty("bl_quick_num_children");
        // A missing property is reported as zero children. The lookup goes through the
        // getIMANProperty override, which first runs the batch load.
        if ( childrenCount == null )
        {
            return 0;
        }
        
        return childrenCount.getIntValue();
    }

    public boolean hasUnreadableChildren()
    {
        // Fixed answer: this class never reports unreadable children.
        return false;
    }

    public IMANComponentBOMLine[] getPackedLines() throws IMANException
    {
        // The service is tried only when bl_packed_lines is not already cached; with a cached
        // value, the property path below is used directly.
        if (!this.hasIMANPropertiesCached(new String[]{"bl_packed_lines"}))
        {
            // First ask the BOM service for the packed lines.  If it fails, 
            // revert to getting the property from the server.
            IMANComponent[] packedLines = null;
            try
            {
                // this may throw an exception if the service has issues on the server
                packedLines = TcBOMService.listPackedLines(this.getIMANSession(), this).getReturnedObjects();
                
                IMANComponentBOMLine[] packedLineArray = new IMANComponentBOMLine[packedLines.length];
                for (int i = 0; i < packedLines.length; i++)
                {
                    packedLineArray[i] = (IMANComponentBOMLine)packedLines[i];
                    // Packed lines stand in the same place as this line, so they share its parent
                    // and window.
                    packedLineArray[i].setRelatedData(window(), parent());
                }
                return packedLineArray;
            }
            catch (Exception e)
            {
                // Drop it and continue.  Revert to getting the property from the server.
            }
        }

        // This gets the property from the server as a fallback for the service above.
        AIFComponentContext[] packedlines = getRelated("bl_packed_lines");
        IMANComponentBOMLine[] packedLineArray = new IMANComponentBOMLine[packedlines.length];
        for (int i = 0; i < packedlines.length; i++)
        {
            packedLineArray[i] = (IMANComponentBOMLine) packedlines[i].getComponent();
            packedLineArray[i].setRelatedData(window(), parent());
        }
        return packedLineArray;
    }
    
    public IMANComponentBOMLine parent() throws IMANException
    {
        IMANComponentBOMLine responseLine;
        // A root line always answers null, even if a parent reference was set.
        if (isRoot)
        {
            responseLine = null;
        }
        else if (parent != null)
        {
            responseLine = parent;
        }
        else
        {
            // fetch the parent from the server and cache it
            parent = (IMANComponentBOMLine)getRelatedComponent("bl_parent");
            responseLine = parent;
        }
        return responseLine;
    }

    public void setParent(IMANComponentBOMLine newParent)
    {
        parent = newParent;
    }

    public IMANComponentBOMWindow window() throws IMANException
    {
        // bl_window is in propsToCache, so the batch load brings it with the other flags; a failed
        // load makes this method throw.
        cacheInternalCache();

        IMANComponentBOMWindow responseWindow;
        if (window != null)
        {
            responseWindow = window;
        }
        else
        {
            // fetch the window from the server and cache it
            window = (IMANComponentBOMWindow)getRelatedComponent("bl_window");
            responseWindow = window;
        }
        return responseWindow;
    }

    public int loadState()
    {
        // Holds LOAD_STATE_LOADED until a batch load has run, and again after clearInternalCache.
        // getItem checks it before loading, so it sees the state from the last load.
        return loadState;
    }

    public IMANComponentItem getItem() throws IMANException
    {
        // Remote lines throw instead of returning null. This also affects callers such as
        // getUnderlyingComponent, getWebURL and the architecture add, which use getItem or
        // getItemRevision.
        if (loadState() == LOAD_STATE_REMOTE)
        {
            // clear all cached info related to the item
            this.clearCache();
            // set state back to REMOTE because we just cleared it
            loadState = LOAD_STATE_REMOTE;

            throw new IMANException("Null item because BOMLine is Remote");
        }

        cacheInternalCache();
        // bl_item was loaded by the batch above, so the reference is read from the cache when
        // available.
        return (IMANComponentItem)(getReferenceProperty("bl_item"));
    }

    public IMANComponentItemRevision getItemRevision() throws IMANException
    {
        if (loadState() == LOAD_STATE_REMOTE)
        {
            // clear all cached info related to the item
            this.clearCache();
            // set state back to REMOTE because we just cleared it
            loadState = LOAD_STATE_REMOTE;

            throw new IMANException("Null item revision because BOMLine is Remote");
        }

        cacheInternalCache();
        // Same path as getItem, reading bl_revision instead.
        return (IMANComponentItemRevision)(getReferenceProperty("bl_revision"));
    }
    
    public IMANComponentBOMLine getPackMaster() throws IMANException
    {
        cacheInternalCache();
        // The pack master reference comes from the batch-loaded bl_pack_master property.
        return (IMANComponentBOMLine)(getReferenceProperty("bl_pack_master"));
    }

    // property retrieval methods (loaded from cached properties)
    public boolean isPacked()
    {
        // On a failed load this reports false, the same fallback used by the other flag getters
        // except hasChildren.
        try
        {
            cacheInternalCache();
        }
        catch(IMANException e)
        {
            return false;
        }
        return isPacked.booleanValue();
    }

    public boolean hasChildren()
    {
        try
        {
            cacheInternalCache();
        }
        catch(IMANException e)
        {
            // Unlike the other flag getters, a failed load reports true here, so callers treat the
            // line as possibly having children. isValidForAbsOccCtxt inherits this fallback.
            return true;
        }
        return hasKids.booleanValue();
    }

    public boolean hasAlternates()
    {
        try
        {
            cacheInternalCache();
        }
        catch(IMANException e)
        {
            return false;
        }
        return hasAlts.booleanValue();
    }

    public boolean isVariant()
    {
        try
        {
            cacheInternalCache();
        }
        catch(IMANException e)
        {
            return false;
        }
        return isVar.booleanValue();
    }

    public boolean isOrphan()
    {
        try
        {
            cacheInternalCache();
        }
        catch(IMANException e)
        {
            return false;
        }
        return isOrphan.booleanValue();
    }

    public boolean isShownInViewer()
    {
        // Returns the local flag only; it is not refreshed from the server.
        return isVisibleInViewer;
    }
    
    public boolean hasModule()
    {
        try
        {
            cacheInternalCache();
        }
        catch(IMANException e)
        {
            return false;
        }
        return hasModule.booleanValue();
    }

    public boolean isItemVi()
    {
        try
        {
            cacheInternalCache();
        }
        catch(IMANException e)
        {
            return false;
        }
        return isItemVi.booleanValue();
    }

    /**
     * Loads the properties of every {@code BOMLine} ancestor of this
     * {@code BOMLine} object.
     */
    public void loadAncestors(boolean systemLoad) throws IMANException
    {
        ((IMANComponentBOMLineType)componentType).loadAncestors(this, systemLoad);
    }

    public void setOccurrenceEffectivity(IMANComponentOccEffectivity effectivityComp)
                    throws IMANException
    {
        ((IMANComponentBOMLineType)componentType).setOccurrenceEffectivity(this, effectivityComp);
    }

    public IMANComponentOccEffectivity askOccurrenceEffectivity()
                    throws IMANException
    {
        // Returns whatever effectivity the type reports for this line.
        return ((IMANComponentBOMLineType)componentType).askOccurrenceEffectivity(this);
    }

    public IMANComponentIncrementalChangeElement createAddIce() throws IMANException
    {
        // Creates an incremental change element for adding this line; nothing is cleared or fired.
        return ((IMANComponentBOMLineType)componentType).createAddIce(this);
    }
    
    public IMANComponentIncrementalChangeElement createRemoveIce() throws IMANException
    {
        return ((IMANComponentBOMLineType)componentType).createRemoveIce(this);
    }

    /*
     * Returns the topmost ancestor of this line.
     */    
    public IMANComponentBOMLine getMRMMainAssemblyRootNode() {
        IMANComponentBOMLine cmpparent = null;
        IMANComponentBOMLine r = null;
        
        r = this;
        
        // Logging happens only when the MRMTree debug switch is on.
        if(Debug.isOn("MRMTree"))
        {
            Debug.println("IMANComponentBOMLine getMRMMainAssemblyRootNode() ... for " + r.toString());
        }
        try        
        {           
            // <> Find the Main Assembly item : the root        
            cmpparent = r.parent();
            // Climbs parent() until it returns null, either at a root line or when the server has
            // no parent. Example with C under B under A, A being the root: r moves C to B to A,
            // A.parent() is null, so A is returned.
            while(cmpparent != null)
            {                           
                r = cmpparent;
                cmpparent= cmpparent.parent();
            }
        }
        catch(Exception e)
        {
            // An exception stops the climb, and the highest ancestor reached so far is returned.
            e.printStackTrace();
        }
        
        if(Debug.isOn("MRMTree"))
        {
            if(r == null)
                Debug.println("IMANComponentBOMLine getMRMMainAssemblyRootNode() --- return: null");
            else
                Debug.println("IMANComponentBOMLine getMRMMainAssemblyRootNode() --- return: " +r.toString());
        }
        
        return r;
    }

    /*
     * Returns the sub assembly this line belongs to, or null for the main assembly.
     */      
    public IMANComponentBOMLine getMRMSubAssemblyRootNode() {
        IMANComponentBOMLine cmpparent = null;
        IMANComponentBOMLine r = null;
        IMANComponentBOMLine ancestor = null;
        IMANComponentBOMLine cmp = null;
        IMANComponentBOMLine maincmp = null;
        int cmpChildCount = 0;
        
        cmp = this;
        // Used below to exclude the top line: the main assembly never counts as a sub assembly.
        maincmp = this.getMRMMainAssemblyRootNode();

        if(Debug.isOn("MRMTree"))
        {
            Debug.println("IMANComponentBOMLine getMRMSubAssemblyRootNode ... for " + cmp.toString());
        }

        try        
        {
            if(Debug.isOn("MRMTree"))
            {
                Debug.println("IMANComponentBOMLine " + cmp.getChildrenCount() + " > 0 && " +
                                cmp.toString() + " != " + maincmp.toString());
            }
        
            // <> Find the first Sub Assembly Item - The Main Assembly would return NULL 
            //    The Main Assembly can be identified by calling getMRMMainAssemblyRootNode()
            if( (cmp.getChildrenCount() > 0) && (cmp != maincmp))
            { 
                // This component has children ...
                r = cmp;
            }
            else
            {       
                // <> Search all ancestors for a component that has children
                ancestor = cmp.parent();
                if(ancestor != null)
                    cmpChildCount = cmp.getChildrenCount();
                
                if(Debug.isOn("MRMTree"))
                {
                    Debug.println("IMANComponentBOMLine getMRMSubAssemblyRootNode --- cmp " +
                                    cmp.toString() + "  cmpChildCount " + cmpChildCount);
                }
                             
                // Example: leaf C under B under A. C's count is 0, so the loop sets r to B, reads
                // B's count 1 and stops, and B is returned. If C sits directly under A, r becomes
                // A and is turned into null below.
                while(ancestor != null && (cmpChildCount == 0))
                { 
                    // The current ancestor does not have any children ...
                    // try finding an ancestors with child components.
                    
                    r = ancestor;
                    
                    cmpChildCount = ancestor.getChildrenCount(); 
                    
                    if(Debug.isOn("MRMTree"))
                    {
                        Debug.println("IMANComponentBOMLine getMRMSubAssemblyRootNode --- ancestor " +
                                        ancestor.toString() + "  cmpChildCount " + cmpChildCount);
                    }
                    
                    ancestor = ancestor.parent();                         
                }
            }
                      
            // <> make sure we did not find the Main Assembly Item (which is NOT a subassembly)           
            if(r == maincmp)
            {
                r = null;
                Debug.println("MRMTree", "IMANComponentBOMLine getMRMSubAssemblyRootNode = null");
            }
            else
            {
                if(Debug.isOn("MRMTree"))
                {
                    if(r==null)
                        Debug.println("IMANComponentBOMLine getMRMSubAssemblyRootNodeblyRootNode = null");
                    else
                        Debug.println("IMANComponentBOMLine getMRMSubAssemblyRootNode = " +r.toString()); 
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // Any failure, including one from getChildrenCount, makes the result null rather than
            // a partial answer.
            r = null;
        }
        
        return r;
    }

    public boolean isAllHistoryLine()
    {
        try
        {
            // A failed load reports false.
            cacheInternalCache();
        }
        catch(IMANException e)
        {
            return false;
        }
        return isAllHistoryLine.booleanValue();
    }

    public void clearCache()
    {
        // Clears the inherited cache first and then the internal flags, so the next flag read
        // triggers a full batch load.
        super.clearCache();
        clearInternalCache();
    }

    /**
     * Used for non-root lines. It does not reset isRoot, so a line once marked root keeps
     * answering null from parent().
     */
    void setRelatedData(IMANComponentBOMWindow newWindow, IMANComponentBOMLine newParent)
    {
        window = newWindow;
        parent = newParent;
    }

    void setRelatedData(IMANComponentBOMWindow newWindow)
    {
        window = newWindow;
        // Marks the top line of a window; parent() then returns null without asking the server.
        isRoot = true;
    }

    private Boolean toBoolean(boolean b)
    {
        // Uses the shared Boolean constants rather than new objects.
        return b ? Boolean.TRUE : Boolean.FALSE;
    }

    private void cacheInternalCache() throws IMANException
    {
        // The property list must be final before the batch load, because results are read by
        // position.
        if (!propsToCacheSet)
        {        
            calcPropsToCacheArray();
        }
        if (cacheUpToDate)
        {
            return;
        }

        // One batch call for all names in propsToCache. If it throws, the flags keep their old
        // values, cacheUpToDate stays false, and the getters fall back to their defaults.
        IMANProperty[] props = getIMANProperties(propsToCache);

        // this ensures we load the appropriate abs occ data in case the user
        // set bl_* properties with the absoccEdit mode set
        this.setAbsoccContextProperties();
        
        // Positions follow corePropsToCache: 0 has_children, 1 is_variant, 2 has_alternates, 3
        // is_packed, 4 is_orphan, 5 is_all_history_line, 6 load_state, 7 has_module, 8 is_vi.
        hasKids = toBoolean(props[0].getLogicalValue());
        isVar = toBoolean(props[1].getLogicalValue());
        hasAlts = toBoolean(props[2].getLogicalValue());
        isPacked = toBoolean(props[3].getLogicalValue());
        isOrphan = toBoolean(props[4].getLogicalValue());
        isAllHistoryLine = toBoolean(props[5].getLogicalValue());
        loadState = props[6].getIntValue();
        hasModule = toBoolean(props[7].getLogicalValue());
        isItemVi = toBoolean(props[8].getLogicalValue());

        // Set last, so a half-finished load is never treated as current.
        cacheUpToDate = true;
    }

    protected void clearInternalCache()
    {
        // The getters never see these nulls, because each calls cacheInternalCache first and that
        // reloads every flag. loadState goes back to LOAD_STATE_LOADED until the reload.
        cacheUpToDate = false;
        hasKids = null;
        hasAlts = null;
        isVar = null;
        isPacked = null;
        isOrphan = null;
        isAllHistoryLine = null;
        loadState = LOAD_STATE_LOADED;
        hasModule = null;
    }

    public IMANProperty getIMANProperty(String name) throws IMANException
    {
        // do we know about this property?
        for (int i = 0; i < propsToCache.length; i++)
        {
            if (propsToCache[i].equals(name))
            {
                // it is a know property so we want to refresh our cache
                cacheInternalCache();

                // we found it in our list and have refreshed the cache
                // no need to more searching
                break;
            }
        }

        // get and return the property
        return super.getIMANProperty(name);
    }

    /** Creates a new <code>IMANComponentBOMLine</code> instance.
     */
    public IMANComponentBOMLine()
    {
        // Registers bl_formatted_title through setToStringProperty and sets the static
        // bomlineCreated flag.
        setToStringProperty("bl_formatted_title");
        bomlineCreated = true;
    }
    
    public IMANComponent getUnderlyingComponent() throws IMANException
    {
        IMANComponent underlyingObject;
        try
        {
            // A failure to read bl_line_object is treated like a missing object.
            underlyingObject = getRelatedComponent("bl_line_object");
        }
        catch (IMANException e)
        {
            underlyingObject = null;
        }
        
        if (underlyingObject == null)
        {
            // Falls back to the item, which throws for a remote line.
            underlyingObject = getItem();
        }
        return underlyingObject;
    }

    public String getUnderlyingSubType()  throws IMANException
    {        
        // Depends on getUnderlyingComponent, so it uses the item's sub type when the line has no
        // line object.
        return getUnderlyingComponent().getSubType();
    }
    
    public String getUnderlyingClassType()  throws IMANException
    {        
        return getUnderlyingComponent().getClassType();
    }
    
    public String getSubType() throws IMANException
    {
        String property = null;
        property = getProperty("bl_occ_type");
        // An empty occurrence type falls back to the inherited sub type.
        if (property.equals(""))
        {
            property = super.getSubType();
        }
        return property;
    }
    
    public void addToConnection(IMANComponentBOMLine[] portsIc) throws IMANException
    {
        ((IMANComponentBOMLineType)componentType).addToConnection(this, portsIc);
        window().fireComponentChangeEvent();
    }
    
    public void removeFromConnection(IMANComponentBOMLine[] portsIc) throws IMANException
    {
        ((IMANComponentBOMLineType)componentType).removeFromConnection(this, portsIc);
        window().fireComponentChangeEvent();
    }
    
    public void disConnect() throws IMANException
    {
        ((IMANComponentBOMLineType)componentType).disconnect(this);
        window().fireComponentChangeEvent();
    }
    
    public IMANComponentBOMLine[] listConnectedPorts() throws IMANException
    {
        return ((IMANComponentBOMLineType)componentType).listConnectedPorts(this);
    }
    
    public void setSignalPvariable(IMANComponentBOMLine variable) throws IMANException
    {
        ((IMANComponentBOMLineType)componentType).setSignalPvariable(this, variable);
    }
    
    public void unsetSignalPvariable() throws IMANException
    {
        ((IMANComponentBOMLineType)componentType).unsetSignalPvariable(this);
    }
    
    public IMANComponentBOMLine askSignalPvariable() throws IMANException
    {
        return ((IMANComponentBOMLineType)componentType).askSignalPvariable(this);
    }
    
    public void setSignalLineValue(double value) throws IMANException
    {
        ((IMANComponentBOMLineType)componentType).setSignalLineValue(this, value);
    }
    
    public double askSignalLineValue() throws IMANException
    {
        return ((IMANComponentBOMLineType)componentType).askSignalLineValue(this);
    }
    
    public void setAssociatedSystem(IMANComponentBOMLine system, String role) throws IMANException
    {
        ((IMANComponentBOMLineType)componentType).setAssociatedSystem(this, system, role);
    }
    
    public void setAssociatedSystems(IMANComponentBOMLine[] systems, String roles) throws IMANException
    {
        ((IMANComponentBOMLineType)componentType).setAssociatedSystems(this, systems, roles);
    }
     
    public void unsetAssociatedSystems(IMANComponentBOMLine[] systems, String roles) throws IMANException
    {
        ((IMANComponentBOMLineType)componentType).unsetAssociatedSystems(this, systems, roles);
    }
    
    public void unsetAssociatedSystem(IMANComponentBOMLine system) throws IMANException
    {
        ((IMANComponentBOMLineType)componentType).unsetAssociatedSystem(this, system);
    }
    
    public IMANComponentBOMLine[] askAssociatedSystems() throws IMANException
    {
        return ((IMANComponentBOMLineType)componentType).askAssociatedSystems(this);
    }
    
    public String askAssociatedSystemRole(IMANComponentBOMLine bl) throws IMANException
    {
        return ((IMANComponentBOMLineType)componentType).askAssociatedSystemRole(this, bl);
    }
    
    public IMANComponentBOMLine[] askSourcesOfSignal() throws IMANException
    {
        return ((IMANComponentBOMLineType)componentType).askSourcesOfSignal(this);
    }
    
    public IMANComponentBOMLine[] askTargetsOfSignal() throws IMANException
    {
        return ((IMANComponentBOMLineType)componentType).askTargetsOfSignal(this);
    }
    
    public IMANComponentBOMLine[] askTransmittersOfSignal() throws IMANException
    {
        return ((IMANComponentBOMLineType)componentType).askTransmittersOfSignal(this);
    }

    public IMANComponentBOMLine[] askSourcesOfDevice() throws IMANException
    {
        return ((IMANComponentBOMLineType)componentType).askSourcesOfDevice(this);
    }

    public IMANComponentBOMLine[] askTargetsOfDevice() throws IMANException
    {
        return ((IMANComponentBOMLineType)componentType).askTargetsOfDevice(this);
    }

    public IMANComponentBOMLine[] askReceivedSignalsOfDevice() throws IMANException
    {
        return ((IMANComponentBOMLineType)componentType).askReceivedSignalsOfDevice(this);
    }
    
    public IMANComponentBOMLine[] askTransmittedSignalsOfDevice() throws IMANException
    {
        return ((IMANComponentBOMLineType)componentType).askTransmittedSignalsOfDevice(this);
    }
    
    public void setRedundantSignals(IMANComponentBOMLine[] signals) throws IMANException
    {
        ((IMANComponentBOMLineType)componentType).addRedundantSignals(this, signals);
    }
    
    public void unsetRedundantSignals(IMANComponentBOMLine[] signals) throws IMANException
    {
        ((IMANComponentBOMLineType)componentType).removeRedundantSignals(this, signals);
    }
    
    public IMANComponentBOMLine[] askRedundantSignals() throws IMANException
    {
        return ((IMANComponentBOMLineType)componentType).askRedundantSignals(this);
    }
    public IMANComponentItemRevision createVi(boolean createAsParent, String id, 
            String name, String type, String revision) throws IMANException
    {
        // Journal calls run only when the journal is active, both around the call and on return.
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentBOMLine.createVariantItem");
            Journal.parameterIn(createAsParent);
            Journal.parameterIn(type);
            Journal.parameterIn(revision);
            Journal.parameterIn(id);
            Journal.parameterIn(name);
        }
        
        // The type takes type, id, revision and name in that order, which differs from this
        // method's own parameter order; keep this mapping when editing either side.
        IMANComponentItemRevision returnValue = ((IMANComponentBOMLineType)
                componentType).createVi(this, createAsParent, type, id, 
                        revision, name);
        
        if (Journal.assertActive())
        {
            Journal.returnValue("Variant item revision: ", returnValue);
            Journal.endMethod();
        }
        return returnValue;
    }
    
    /** 
     * Configures this line in the given variant item.
     **/
    public void configureInVi(IMANComponentItem variantRule) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentBOMLine.configureInVi");
            Journal.parameterIn(variantRule);
        }
        
        ((IMANComponentBOMLineType)componentType).configureInVi(this, variantRule);
        
        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }
    
    /**
     * Returns true if VI reuse identification can search from the parent of this line.
     **/
    public boolean canSearchForViFromParent() throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentBOMLine.canSearchForViFromParent");
        }
        
        // Only forwards the type's answer, logging it when the journal is active.
        boolean returnValue = ((IMANComponentBOMLineType)componentType).
                askCanSearchForViFromParent(this);
        
        if (Journal.assertActive())
        {
            Journal.returnValue("VI reuse identification is possible: ", 
                    returnValue);
            Journal.endMethod();
        }
        return returnValue;
    }
    
    /**
     * Maps the given VI search criteria to the child search criteria used
     * when searching from the parent.
     **/
    public VariantItemSearch.Criterion[] mapViRequirementsFromParent(
            VariantItemSearch.Criterion[] criteria) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentBOMLine.mapViRequirementsFromParent");
            Journal.parameterIn(criteria);
        }
        
        // The criteria go to the type unchanged, and its mapped result is returned as is.
        VariantItemSearch.Criterion[] returnValue = ((IMANComponentBOMLineType)
                componentType).mapViRequirementsFromParent(this, criteria);
        
        if (Journal.assertActive())
        {
            Journal.returnValue("Child search criteria: ", returnValue);
            Journal.endMethod();
        }
        return returnValue;
    }
    
    /**
     * Retrieves the URL for the corresponding Item Revision.
     * @return the URL of the corresponding item revision.
     */
    public String getWebURL() throws Exception
    {
       // Throws for a remote line, because getItemRevision refuses remote lines.
       return getSession().createComponentURL(this.getItemRevision());
    }
  
    /**
     * Adds the given component below the target line.
     *
     * @param component can be an architecture, item, GDE, GDE line or BOMline
     */
    public IMANComponentBOMLine addBOMLine(IMANComponentBOMLine targetLine,
            IMANComponent component, String context) throws IMANException
    {
        // Works on targetLine, not on this line. The only use of this is to look up the error
        // text.
        IMANComponentBOMLine returnLine = null;
        // The context decides the alternate flag for items, revisions and BOM lines. Architectures
        // get the whole context string, and GDEs and GDE lines ignore it.
        boolean isAlternate = (context != null && context.equals("alternate"));
        
        // The order of the tests decides which overload receives a component that matches more
        // than one of them.
        if (component instanceof IMANComponentArchitecture)
        {
            returnLine = targetLine.add(
                                (IMANComponentArchitecture)component, null, context);
        }
        else if (component instanceof IMANComponentArchitectureRevision)
        {
            returnLine = targetLine.add(
                                null, (IMANComponentArchitectureRevision)component, context);
        }
        else if (component instanceof IMANComponentItem)
        {
            returnLine = targetLine.add(
                                (IMANComponentItem)component, null, null, isAlternate);
        }
        else if (component instanceof IMANComponentItemRevision)
        {
            returnLine = targetLine.add(
                                null, (IMANComponentItemRevision)component, null, isAlternate);
        }
        else if (component instanceof IMANComponentGDELine)
        {
            returnLine = targetLine.add(
                                (IMANComponentGDELine)component);
        }
        else if (component instanceof IMANComponentBOMLine)
        {
            returnLine = targetLine.add(
                                (IMANComponentBOMLine)component, isAlternate);
        }
        else if (component instanceof IMANComponentGDE)
        {
            returnLine = targetLine.add(
                                (IMANComponentGDE)component);
        }
        else
        {
            throw new IMANException(
              Registry.getRegistry(this).getString("bomlineAddError"));
        }
        
        return returnLine;
    }

    /*
     * Paste operation for a single object.
     */
    public AIFComponentContext pasteOperation(AIFComponentContext sourceContext) 
        throws IMANException
    {
        IMANComponent sourceObjComp = (IMANComponent)sourceContext.getComponent();
        IMANComponent sourceParent = (IMANComponent)sourceContext.getParentComponent();
        String sourceObjPasteContext = (String)sourceContext.getContext();
        
        // remove the DelayBOMCut string if its a BOMCut operation
        // this is done so the client needs to do the cut
        boolean doCutNow = true;
        // Examples: a context of exactly the marker becomes empty and then null; "alternate"
        // followed by the marker becomes "alternate". Either way the source is not cut here.
        if(sourceObjPasteContext != null &&     
           sourceObjPasteContext.indexOf(DELAYBOMCUT) > -1)
        {
            sourceObjPasteContext = sourceObjPasteContext.replaceFirst(DELAYBOMCUT, "");
            if(sourceObjPasteContext.length() == 0)
                sourceObjPasteContext = null;
            
            // the cut has not yet been done
            doCutNow = false;
        }
        
        // The target is checked only with the bom debug switch on; otherwise the line is added
        // under the source context's parent whatever it is.
        if (Debug.isOn("bom") && sourceParent != this)
        {
            throw new IMANException("Attempt to paste objects to multiple targets");
        }
        
        // The predecessor is read before the add, because it is the parent's last child; read
        // afterwards, it would be the new line itself.
        IMANComponentBOMLine sourcePredObj = 
            getBOMLinePredecessor((IMANComponentBOMLine)sourceParent, sourceObjComp);
        
        IMANComponentBOMLine createdBomLine = addBOMLine((IMANComponentBOMLine)sourceParent, 
                sourceObjComp, sourceObjPasteContext);
            
        // delete the source object if its a cut operation  
        if(doCutNow)
        {
            // Cuts the source only if it was flagged with setPendingCut, so a plain copy leaves it
            // in place.
            sourceObjComp.processPendingCut();
        }
        
        // set the predecessor object on the pasted object
        if( sourcePredObj != null && createdBomLine != null)
        {
            createdBomLine.addPredecessor(sourcePredObj);
        }            
            
        // Returns the input context unchanged; the new line is not reported back.
        return sourceContext;
    }
    
    /**
     * Method pasteOperation (array do) : pastes the objects; a context whose paste
     * failed gets its exception set as its context
     *
     * @param sourceContext: AIFComponentContext array
     * @return Object the input array of AIFComponentContext
     * @exception IMANException
     */
    public Object pasteOperation (AIFComponentContext[] sourceContext) 
        throws IMANException
    {
        // Each element is handled like the single-object paste, but failures are caught per
        // element.
        for (int i = 0; i < sourceContext.length; i++)
        {
            IMANComponent sourceObjComp = (IMANComponent)sourceContext[i].getComponent();
            IMANComponent sourceParent = (IMANComponent)sourceContext[i].getParentComponent();
            String sourceObjPasteContext = (String)sourceContext[i].getContext();
            
             // remove the DelayBOMCut string if its a BOMCut operation
            // this is done so the client needs to do the cut
            boolean doCutNow = true;
            if(sourceObjPasteContext != null &&     
               sourceObjPasteContext.indexOf(DELAYBOMCUT) > -1 )
            {
                sourceObjPasteContext = sourceObjPasteContext.replaceFirst(DELAYBOMCUT, "");
                if(sourceObjPasteContext.length() == 0)
                    sourceObjPasteContext = null;
                
                // the cut has not yet been done
                doCutNow = false;
            }

            // This check is outside the try, so with the bom debug switch on a mismatched target
            // aborts the whole loop.
            if (Debug.isOn("bom") && sourceParent != this)
            {
                throw new IMANException("Attempt to paste objects to multiple targets");
            }
            
            try
            {
                IMANComponentBOMLine sourcePredObj = 
                    getBOMLinePredecessor((IMANComponentBOMLine)sourceParent, sourceObjComp);
                
                IMANComponentBOMLine createdBomLine = addBOMLine((IMANComponentBOMLine)sourceParent, 
                            sourceObjComp, sourceObjPasteContext);            
                                        
                // delete the source object if its a cut operation        
                if(doCutNow)
                {
                    sourceObjComp.processPendingCut();
                }
                
                // set the predecessor object on the pasted object
                if( sourcePredObj != null && createdBomLine != null)
                {
                    createdBomLine.addPredecessor(sourcePredObj);
                }                       
            }
            catch(IMANException e)
            {
                // Replaces the element's context with the exception, so callers can see which
                // pastes failed while the other elements still run.
                sourceContext[i].setContext(e);
            }    
        }
        
        return sourceContext;
    }
    
    private IMANComponentBOMLine getBOMLinePredecessor(IMANComponentBOMLine sourceParent, 
        IMANComponent sourceObjComp) throws IMANException
    {
        IMANComponentBOMLine sourcePredObj = null;
   
        // Predecessors apply only under a parent whose item is an ME workarea.
        if(sourceParent == null || sourceObjComp == null 
                                            || !(sourceParent.getItem() instanceof IMANComponentMEWorkarea))
        {
            return sourcePredObj;            
        }
        
        // no predecessor without existing children
        if(sourceParent.getChildrenCount() <= 0)
        {
            return sourcePredObj;
        }
            
        IMANComponent sourceObjItem = sourceObjComp;
        
        // For a BOM line source, the workarea test below uses its item.
        if (sourceObjItem instanceof IMANComponentBOMLine) 
        {
            sourceObjItem = ((IMANComponentBOMLine)sourceObjComp).getItem();
        }
        
        // check if its a manufacturing object (workarea/revision)
        if(sourceObjItem instanceof IMANComponentMEWorkarea ||
           sourceObjItem instanceof IMANComponentMEWorkareaRevision)
        {
            // The last child returned by getChildren becomes the predecessor. This call also fires
            // a window change event.
            AIFComponentContext childContext[] = sourceParent.getChildren();
            sourcePredObj = (IMANComponentBOMLine)childContext[childContext.length-1].getComponent();
        }        
               
        return sourcePredObj;   
    }
    
    /**
     * returns the bl_quantity property of a bomline as an Integer or Double.
     * Blank quantities count as one; other non numeric values are returned as strings.
     **/
    public Object getComponentQuantity()
    {
        Object returnValue = null;
        String numAsString = null;

        try
        {
            // Examples: "2" gives Integer 2, "2.5" fails as an integer and gives Double 2.5, "abc"
            // fails both and is returned as the string, and an empty or null value gives Integer
            // 1.
            numAsString = getStringProperty("bl_quantity");                

            if ( numAsString != null && numAsString.length() != 0 )
            {
                try
                {
                    returnValue = Integer.valueOf( numAsString );
                }
                catch(NumberFormatException e)
                {
                    returnValue = Double.valueOf( numAsString );
                }
            }
            else
            {
                // blank quantities default to one
                returnValue = new Integer(1);
            }
        }
        catch(NumberFormatException e)
        {
            // Reached when the Double parse also fails, so the raw text is returned.
            returnValue = numAsString;
        }
        catch (IMANException e)
        {
            // A property read error is only printed, and the method returns null.
            e.printStackTrace();
        }

        return returnValue;
    }
    
    /*
     * Assigns the given object as a child of this bomline
     */    
    public IMANComponentBOMLine assignAsChild(IMANComponent childObject, String context) 
                                 throws IMANException
    {
        // Returns the type's result without setting its window or parent and without a window
        // event.
        return ( (IMANComponentBOMLineType)componentType).
            assignAsChild(this, childObject, context);
    }
    
    /*
     * Method getImplementedBy
     *
     * this command is used to query the IMPLEMENTEDBY objects of a definition BOMLine.
     */
    public IMANComponentBOMLine[] getImplementedBy() throws IMANException
    {
        // Read-only query on the type; nothing is cached here.
        return ((IMANComponentBOMLineType)componentType).getImplementedBy(this); 
    }
    
    /*
     * Method getRealizedBy
     *
     * this command is used to query the REALIZEDBY objects of an implementation BOMLine.
     */
    public IMANComponentBOMLine[] getRealizedBy() throws IMANException
    {
        return ((IMANComponentBOMLineType)componentType).getRealizedBy(this);              
    }    
        
    /*
     * Method removeImplementedBy
     *
     * used to remove IMPLEMENTEDBY relation
     */
    public void removeImplementedBy(IMANComponentBOMLine[] removeComponents) throws IMANException
    {
        ((IMANComponentBOMLineType)componentType).removeImplementedBy(this, removeComponents);
        // Relation edits in this group fire a window event but do not clear this line's cache.
        window().fireComponentChangeEvent();
    }
    
    /*
     * Method removeRealizedBy
     *
     * used to remove REALIZEDBY relation
     */
    public void removeRealizedBy(IMANComponentBOMLine[] removeComponents) throws IMANException
    {
        ((IMANComponentBOMLineType)componentType).removeRealizedBy(this, removeComponents);
        window().fireComponentChangeEvent();
    }

    /*
     * Method setImplementedBy
     *
     * this command is used to set/attach a implementation BOMLine to a definition BOMLine.
     */
    public void setImplementedBy(IMANComponentBOMLine relatedBLine) throws IMANException
    {
        ((IMANComponentBOMLineType)componentType).setImplementedBy(this, relatedBLine);              
        window().fireComponentChangeEvent();
    }    
    
    /*
     * Method setRealizedBy
     *
     * this command is used to set/attach a defintion BOMLine to an implementation BOMLine.
     */
    public void setRealizedBy(IMANComponentBOMLine relatedBLine) throws IMANException
    {
        ((IMANComponentBOMLineType)componentType).setRealizedBy(this, relatedBLine);              
        window().fireComponentChangeEvent();
    }    


    /*
     * return the appearance path node of this bomline; when abs occ edit mode
     * is on, it is asked in the abs occ context of the window.
     * Returns null on failure.
     */
    public IMANComponent getComponentIdentifierInContext()
    {
        IMANComponentBOMLine inputLine = null;
        
        // Uses the window field directly, not window(), so a line whose window has not yet been
        // cached passes null. Outside abs occ edit mode it also passes null.
        if (window != null )
        {
            if (window.getAbsoccEditMode())
            {
                inputLine = window.getAbsoccContext();
            }
            
        } 
        
        try
        {
            return askAppearancePathNode(inputLine);
        }
        catch (IMANException e)
        {
            // Errors are printed and reported as null; suppressArchline turns that null into an
            // exception.
            e.printStackTrace();
        }
        return null;
    }
    
    public IMANComponent askAppearancePathNode(IMANComponentBOMLine inputLine) throws IMANException
    {
        // The input line may be null, and the type receives it unchanged.
        return ((IMANComponentBOMLineType)componentType).askAppearancePathNode(this, inputLine);        
    }
    
    /*
     * Method askPropertyContext
     *
     * this command is used to get the bomline which controls the given 
     * property value of the input bomline.
     * @exception IMANException
     */
    public IMANComponentBOMLine askPropertyContext(String propName, 
                IMANComponentBOMLine imancompbomline) throws IMANException
    {
        IMANComponentBOMLine abs = null;

        // Uses the given line, not this one, and returns null when either argument is null.
        if ((propName != null) && (imancompbomline != null))
        {
            abs = imancompbomline.getPropertyContext(propName);
        }
        
        return abs;
    }
    
    /*
     * Method askPropertyArrangementContext
     *
     * this command is used to get the set of properties which are 
     * arranged in the given context for this bomline.
     * @exception IMANException
     */
    public Object[] askPropertyArrangementContext(String context) throws IMANException
    {
        // Argument order on the type is context first, then this line.
        return ((IMANComponentBOMLineType)componentType)
                    .askPropertyArrangementContext(context, this);                    
    }
    
    
    /*
     * Method deletePropertyContext
     *
     * this command is used to remove the Abs Occ context/property override 
     * for a given property/input bomline.
     * @exception IMANException
     */
    public void deletePropertyContext(String propName, 
                IMANComponentBOMLine aicompInput, 
                IMANComponentBOMLine aicompAbsocc) throws IMANException
    {
        // Does nothing at all, without an error, if any argument is null. On success it notifies
        // both window and property listeners.
        if ((propName != null) && (aicompInput != null) && ( aicompAbsocc != null ))
        {
            ((IMANComponentBOMLineType)componentType)
                    .deletePropertyContext(propName, aicompInput, aicompAbsocc);                    
            window().fireComponentChangeEvent();
            firePropertyChangeEvent(propName);
        }
        
    }

    /*
     * suppress the archline
     */
    public void suppressArchline() throws IMANException
    {
        // The window is fetched before the node is deleted, and the following steps use that
        // reference.
        IMANComponentBOMWindow window = window();
        
        // delete the Abs Occ
        IMANComponentMEAppearancePathNode mandatory = 
                    (IMANComponentMEAppearancePathNode)getComponentIdentifierInContext();
        if (mandatory == null)
        {
            throw new IMANException("No appearance path node found for this line");
        }
        // After the node is deleted, out-of-context lines are turned off on the window and
        // listeners are told about that window property.
        mandatory.delete(); 
        window.setLogicalProperty("show_out_of_context_lines", false );
        window.fireBOMWindowPropertyChangeEvent("show_out_of_context_lines");        
    }
    
    /**
     *  switches to a substitute of an existing bomline.
     */
    public void changeToSubstitute(IMANComponentBOMLine substituteLine, IMANComponentBOMLine originalLine)
    {
        try
        {
            ((IMANComponentBOMLineType)componentType).changeToSubstitute
                                        (substituteLine, originalLine);
            window().fireComponentChangeEvent();
        } 
        catch (IMANException e)
        {
            e.printStackTrace();
        }
    }
    
    /* 
     * Method removeIncrementalChanges
     *
     * this command is used to remove the given set of ICE's from this line.
     */
    public void removeIncrementalChanges(IMANComponentIncrementalChangeElement[] arrayICE) 
                throws IMANException
    {
        ((IMANComponentBOMLineType)componentType).removeIncrementalChanges(this, arrayICE);               
    }
    
    /* 
     * Method removeAbsOccDataIncrementalChanges
     *
     * this command is used to remove the given set of ICE's from this line
     * related to the absolute occurence data.
     */
    public void removeAbsOccDataIncrementalChanges(IMANComponentIncrementalChangeElement[] arrayICE) 
            throws IMANException
    {
        ((IMANComponentBOMLineType)componentType).removeAbsOccDataIncrementalChanges(this, arrayICE);               
    }
    
    /**
     * Method getPropertyAndContext
     *
     * this command is used to get the property value and the context bomline
     * in which the value is stored.
     *
     * @return Object[] with the value and the context bomline (or null)
     * @exception IMANException
     */
    public Object[] getPropertyAndContext(String name) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentBOMLine.getPropertyAndContext");
            Journal.parameterIn(name);
            Journal.endParameter();
        }
        
        // A null name is rejected, logged first if the property debug switch is on.
        if (name == null)
        { 
            if (Debug.isOn("property"))
            {
                Debug.println("NULL propertyName passed to IMANComponentBOMLine::getPropertyAndContext(String propertyName) for IMANComponentBOMLine uid " + getUid());
            }
            throw new IllegalArgumentException();
        }

        String value = null;
        IMANComponentBOMLine abs = null;
        // Names the type does not know give a null value and a null context, logged only with the
        // matching debug switches.
        if (componentType.isValidPropertyName(name))
        {
            // A cached value is paired with the context found through the abs occ properties; on a
            // miss, one type call returns both.
            if (propertyCache.hasProperty(name))
            {
                value = propertyCache.getProperty(name);
                
                abs = getPropertyContext(name);
                
                if (Debug.isOn("cache_profile"))
                {
                    session.propertyCacheHitIncr();
                }
                
                if (Debug.isOn("cache,property,getpropertyandcontext"))
                {
                    Debug.printlnUp("IMANComponentBOMLine  " + getUid() + " cached prop [" + name
                                    + "] value is [" + value + "] context is [" + (abs == null ? "" : abs.toString()) + "]");
                }
            }
            else
            {
                Object[] returnArray = ((IMANComponentBOMLineType)componentType)
                    .getPropertyAndContext( this, name);
                
                value = (String)returnArray[0];
                abs = (IMANComponentBOMLine)returnArray[1];
                
                if (Debug.isOn("cache_profile"))
                {
                    session.propertyCacheMissIncr();
                }
                
                if (Debug.isOn("cache,property,getpropertyandcontext,toString"))
                {
                    Debug.printlnUp("IMANComponent " + getUid() + " prop [" + name + "] value is [" + value
                                    + "] context is [" + (abs == null ? "" : abs.toString()) + "]");
                }
            }
        }
        else if (Debug.isOn("tostring,propertyDescriptor"))
        {
            Debug.println("PropName [" + name + "] is INVALID for component " + getUid());
        }

        if (Debug.isOn("cache,property,getpropertyandcontext"))
            Debug.printlnUp("property [" + name + "] value is [" +
                (value == null ? "null" : value) +
                            "] context is [" + (abs == null ? "" : abs.toString()) + "]" + " for " + 
                                    getClass().getName() + " object " + getUid()
            );

        value = StringHelper.swap(value, null, "");
        
        Object[] returnArray = new Object[2];
        returnArray[0] = value;
        returnArray[1] = abs;
        
        if (Journal.assertActive())
        {
            Journal.returnValue("value", returnArray);
            Journal.endMethod();
        }
        return returnArray;
    }
    
    /**
         * Method getPropertiesAndContexts
         *
         * this command returns the property values for the input property names
         * and the context bomlines in which the values are stored.
         *
         * @param names
         *            String[] , input array of property names as strings
         * @return Object[] with the property values as string array and the 
         *          associated context bomlines.
         *
         * @throws IMANException 
         *             Signals that a IMANException has occurred.
         *
         */
    public Object[] getPropertiesAndContexts(String[] names) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentBOMLine.getPropertiesAndContexts");
            Journal.parameterArrayIn(names);
            Journal.endParameter();
        }
        
        // A null array is rejected, logged first if the property debug switch is on.
        if (names == null)
        {
            if (Debug.isOn("property"))
            {
                Debug.println("NULL propertyNames passed to IMANComponentBOMLine::getPropertiesAndContexts(String[] propertyNames) for IMANComponentBOMLine uid " + getUid());
            }
            throw new IllegalArgumentException();
        }
        
        if (Debug.isOn("property,getPropertiesAndContexts"))
        {
            String nameList = "";
            int l = names.length;
            for (int tmpi = 0; tmpi < l; tmpi++)
            {
                nameList = nameList + "[" + names[tmpi] + "]";
            }
            Debug.printlnUp("Getting properties [" + nameList + "] for IMANComponentBOMLine [" + uid + "]");
        }
        
        String values[] = null;
        IMANComponentBOMLine[] contexts = null;
        
        String[] validPropertyNames = componentType.getValidPropertyNames(names);
        
        // The cache test uses only the valid names, but values and contexts are then read by the
        // full input names; contexts[x] is matched to names[x].
        if (propertyCache.hasProperties(validPropertyNames))
        {
            if ( Debug.isOn("cache_profile") )
            {
                session.propertyCacheHitIncr();
            }
            
            values = propertyCache.getProperties(names);
            if ( values != null)
            {
                int numValues = values.length;
                contexts = new IMANComponentBOMLine[ numValues ];
                for( int x=0;x<numValues;x++)
                {
                    contexts[ x ] = getPropertyContext(names[x]);
                }
            }
        }
        else
        {
            if ( Debug.isOn("cache_profile") )
            {
                session.propertyCacheMissIncr();
            }
            
            // On a miss, the type returns both arrays in one call.
            Object[] returnArray = ((IMANComponentBOMLineType)componentType)
                .getPropertiesAndContexts(this, names);
            
            values = (String[])returnArray[0];
            contexts = (IMANComponentBOMLine[])returnArray[1];
        }
        
        Object[] returnArray = new Object[2];
        returnArray[0] = values;
        returnArray[1] = contexts;
        if (Journal.assertActive())
        {
            Journal.returnValue("value", returnArray);
            Journal.endMethod();
        }
        return returnArray;
    }
    
    public IMANComponentBOMLineType.BOMLineAbsOccIcDataObject getAllAbsOccData()
            throws IMANException
    {
        // Returns the type's combined abs occ data for this line as is.
        return ((IMANComponentBOMLineType)componentType).getAllAbsOccData(this);
    }

    public boolean isPropertyOverridden(String propertyName)
    {
        boolean isOverriden = false;

        try
        {
            // A property counts as overridden when any context line is recorded for it; read
            // errors count as not overridden.
            if (getPropertyContext(propertyName) != null)
            {
                isOverriden = true;
            }
        }
        catch (IMANException e)
        {
            isOverriden = false;
        }

        return isOverriden;
    }
    
    private void setAbsoccContextProperties()
    {
        try
        {
            // Loads the three abs occ properties during each batch load, so
            // getAbsoccContextProperties usually finds them cached. Errors are ignored because
            // those properties are optional here.
            String[] absoccContextPropNames =  {"bl_properties_in_context", 
                    "bl_property_context_tags","bl_property_ic_context_types"}; 
            getIMANProperties(absoccContextPropNames);
        }
        catch(IMANException e)
        {
            // do nothing
        }        
    }
    
    public IMANProperty[] getAbsoccContextProperties() throws IMANException
    {
        String[] absoccContextPropNames =  {"bl_properties_in_context", 
                "bl_property_context_tags","bl_property_ic_context_types"}; 
        
        IMANProperty arrayOfProperties[] = 
            propertyCache.getIMANProperties(absoccContextPropNames);

        // The three properties are parallel lists: comma-separated property names, context lines
        // and incremental change types, matched by index. A missing or partial set is reloaded
        // once.
        if (arrayOfProperties == null || arrayOfProperties != null && 
            (arrayOfProperties.length != 3 || 
             arrayOfProperties[0] == null ||
             arrayOfProperties[1] == null ||
             arrayOfProperties[2] == null)
            )
        {
            updateProperties(absoccContextPropNames);
            arrayOfProperties = 
                propertyCache.getIMANProperties(absoccContextPropNames);
        }

        // handle all the various null cases with an early exit
        if (arrayOfProperties == null ||
            (arrayOfProperties.length != 3 || 
             arrayOfProperties[0] == null ||
             arrayOfProperties[1] == null ||
             arrayOfProperties[2] == null))
        {
            // Callers treat null as meaning that no overrides exist.
            return null;
        }

        return arrayOfProperties;
    }

    public IMANComponentBOMLine getPropertyContext(String propertyName) 
        throws IMANException
    {
        IMANComponentBOMLine context = null;

        // A null or empty name always has no context.
        if (propertyName == null || propertyName.length() == 0)
        {
            return context;
        }

        IMANProperty arrayOfProperties[] = getAbsoccContextProperties();

        if (arrayOfProperties != null)
        {        
            String[] absoccContextPropNames = arrayOfProperties[0].
                getStringDelimitedValues(",");
            
            IMANComponent tmpContextArray[] = 
                arrayOfProperties[1].getReferenceValueArray();
            
            int size = absoccContextPropNames.length;

            // Example: names "bl_quantity,bl_indented_title" with context lines L1 and L2 give L2
            // for bl_indented_title; an unlisted name gives null.
            for (int i = 0; i < size; i++)
            {
                if (propertyName.equals(absoccContextPropNames[i]))
                {
                    context = (IMANComponentBOMLine)tmpContextArray[i];
                    break;
                }
            }           
        }
        return context;
    }
    
    public int getPropertyIceTypes(String propertyName) throws IMANException
    {
        // Zero means no incremental change affects the property.
        int iceTypes = 0;

        if (propertyName == null || propertyName.length() == 0)
        {
            return iceTypes;
        }

        IMANProperty arrayOfProperties[] = getAbsoccContextProperties();
        
        if (arrayOfProperties != null)
        {        
            String[] absoccContextPropNames = arrayOfProperties[0].
                getStringDelimitedValues(",");
            
            int iceTypeArray[] = arrayOfProperties[2].getIntValueArray();

            // Walks the type array and reads the name at the same index, returning the first
            // matching entry.
            for (int i = 0; i < iceTypeArray.length; i++)
            {
                if (propertyName.equals(absoccContextPropNames[i]))
                {
                    iceTypes = iceTypeArray[i];
                    break; // found match return it value
                }
            }
        }

        return iceTypes;
    }

    /*
     * returns true if the bomline has properties that are overridden in 
     * a context, 
     * return false otherwise.
     */
     
    private boolean hasBomlineOverrides() throws IMANException
    {
        boolean hasOverrides = false;  
        
        IMANProperty arrayOfProperties[] = getAbsoccContextProperties();
        
        if (arrayOfProperties != null)
        {        
            String[] absoccContextPropNames = arrayOfProperties[0].
                getStringDelimitedValues(",");
            
            // assumes StringDelimitedValues are StringValues
            if ( absoccContextPropNames.length > 0 && absoccContextPropNames[0].length() > 0 )
            {
                hasOverrides = true;
            }
        }
        return hasOverrides;
    }
    
    /*
     * Returns true if bl_indented_title is overridden in a context, 
     * i.e. a bomline substitute is currently replacing the component.
     */
    public boolean isBomlineAbsoccSubstituted()
    {
        boolean isSubstituted = false;
        
        try
        {
            IMANProperty arrayOfProperties[] = getAbsoccContextProperties();
 
            if (arrayOfProperties != null)
            {        
                String[] absoccContextPropNames = arrayOfProperties[0].
                    getStringDelimitedValues(",");
                
                int size = absoccContextPropNames.length;

                // find the item.  cant assume it will be at 0.
                for (int i = 0; i < size; i++)
                {
                    if ( absoccContextPropNames[i].equals("bl_indented_title") )
                    {
                        isSubstituted = true;
                        break;
                    }
                }
            }
        }
        catch(IMANException e)
        {
            // do nothing.  handled by return
        }
        return isSubstituted;
    }
    
    /**
     * This method will return true, if bl_indented_title is overridden by an
     * incremental change.
     * return false otherwise.
     **/
    public boolean isBomlineIcSubstituted()
    {
        boolean isSubstituted = false;

        try
        {
            IMANProperty arrayOfProperties[] = getAbsoccContextProperties();

            if (arrayOfProperties != null)
            {        
                String[] absoccContextPropNames = arrayOfProperties[0].
                    getStringDelimitedValues(",");
                
                int[] iceTypeArray = arrayOfProperties[2].getIntValueArray();

                int size = absoccContextPropNames.length;

                // find the item.  cant assume it will be at 0.
                for (int i = 0; i < size; i++)
                {
                    if ( absoccContextPropNames[i].equals("bl_indented_title") )
                    {
                        // Counts only when the matching entry has a nonzero incremental change
                        // type.
                        isSubstituted =  (iceTypeArray[i] != 0);
                        break;
                    }
                }
            }
        }
        catch(IMANException e)
        {
            // do nothing.  handled by return
        }
        return isSubstituted;
    }
    
    /*
     * returns true if the component has properties that are overridden by 
     * Incremental Changes 
     * return false otherwise.
     */
    private boolean hasBomlineIcOverrides() throws IMANException
    {
        boolean hasOverrides = false;  
        
        IMANProperty arrayOfProperties[] = getAbsoccContextProperties();
        
        if (arrayOfProperties != null)
        {        
            String[] absoccContextPropNames = arrayOfProperties[0].
                getStringDelimitedValues(",");
            
            if ( absoccContextPropNames.length > 0 && absoccContextPropNames[0].length() > 0 )
            {
                int[] iceTypeArray = arrayOfProperties[2].getIntValueArray();
                
                int size = iceTypeArray.length;

                // True as soon as any entry has a nonzero type, whichever property it belongs to.
                for (int i = 0; i < size; i++)
                {
                    if (iceTypeArray[i] != 0)
                    {
                        hasOverrides = true;
                        break; // found match return it value
                    }
                }
            }
        }
        return hasOverrides;
    }
    
    public boolean isPropertyOverriddenByIc(String propertyName)
    {
        boolean isOverriden = false;
        
        try
        {
            // Delegates to getPropertyIceTypes, so a null name or a read error counts as not
            // overridden.
            if (getPropertyIceTypes(propertyName) != 0)
            {
                isOverriden = true;                
            }
        }
        catch (IMANException e)
        {
            isOverriden = false;
        }        
        
        return isOverriden;
    }
    
    /*
     * This method is used to get the name of the context 
     * in which a given property is stored, or "" if there is none.
     */
    public String getPropertyOverrideContextName(String propName)
    {
        String ctxName = "";
        
        if ( propName != null )
        {
            IMANComponentBOMLine bom = null;
            try
            {
                bom = this.getPropertyContext(propName);
                if ( bom != null )
                {
                    // The name is the context line's toString value. A null name or read error
                    // leaves the empty string.
                    ctxName = bom.toString();
                }
            }
            catch (IMANException e)
            {
                // do nothing ... ctxName should be left to equal ""
            }
            
        }
        return ctxName;
    }
    
    /*
     * returns true if the bomline is part of abs occ overriding context 
     * else returns false.
     */
    public boolean hasContextOverrides()
    {
        boolean hasOverrides = false;
        
        try
        {
            // Read errors are reported as no overrides.
            hasOverrides = this.hasBomlineOverrides();
        }
        catch (IMANException e)
        {
            // do nothing.  hasOverrides was initialized to false
        }
        return hasOverrides;
    }
    
    /*
     * returns true if the bomline is part of incremental change overriding context 
     * else returns false.
     */
    public boolean hasIcContextOverrides()
    {
        boolean hasOverrides = false;
        
        try
        {
            // Same wrapper for incremental change overrides.
            hasOverrides = this.hasBomlineIcOverrides();
        }
        catch (IMANException e)
        {
            // do nothing.  hasOverrides was initialized to false
        }
        return hasOverrides;
    }
    
    /*
     * returns false if the context of the property is an ancestor of the
     * abs occ context of the window, true otherwise.
     */
    public boolean propertyPassedAbsoccEditContextRule(String property)
    {
        boolean passed = true;
        
        try
        {
            // Reads the window's abs occ context and this line's context for the property. Any
            // exception leaves the rule passed.
            if ((property != null) || (window != null))
            {
                IMANComponentBOMLine absoccContext = this.window.getAbsoccContext();
                IMANComponentBOMLine propertyContext = this.askPropertyContext(property, this);
                passed = isContextEqualOrPredecessorToPropertyContext(absoccContext, propertyContext);
            }
        }
        catch (Exception e)
        {
            // do nothing.  passed was initialized to true.
        }
        return passed;
    }
    
    /*
     * returns true if the abs occ context of the window is the parent
     * of this occurrence or of one of its ancestors.
     */
    public boolean isBomlineInScopeForAbsoccContext()
    {
        boolean inScope = false;
        
        try
        {
            // Uses each line's own window field, so an ancestor whose window was never set ends
            // the search with false.
            if (window == null)              
                return inScope;
            
            IMANComponentBOMLine  absoccContext = window.getAbsoccContext();
            if (absoccContext == null)
                return inScope;
              
            IMANComponentBOMLine parent = parent();
            
            if (parent == null)
                return inScope;
           
            // Example: with context A and line C under B under A, C's parent B is not A, so B is
            // asked, and B's parent is A, giving true.
            if (absoccContext == parent)
            {
                inScope = true;                
            }
            else
                inScope = parent.isBomlineInScopeForAbsoccContext();            
        }
        catch (Exception e)
        {
            // not in scope
        }
        
        return inScope;        
    }
    
    private boolean isContextEqualOrPredecessorToPropertyContext(IMANComponentBOMLine absoccContext, 
            IMANComponentBOMLine propertyContext ) throws IMANException
    {
        boolean passed = true;
        
        // Compares only the parents of the abs occ context, never the context line itself.
        // Example: context D under C under B; a property context of B fails, and a property
        // context of D passes.
        if (!(absoccContext == null && propertyContext == null))
        {
            IMANComponentBOMLine parentContext = absoccContext.parent();
            if(parentContext != null)
            {                
                if(parentContext == propertyContext)
                {                    
                    passed = false;
                }                
                else 
                {
                    passed = isContextEqualOrPredecessorToPropertyContext(parentContext, propertyContext);
                }                               
            }
        }
        return passed;
    }              
    
    private void calcPropsToCacheArray()
    {
        if (!propsToCacheSet)
        {
            // Starts from the core names so the positional reads in cacheInternalCache stay valid.
            Vector dataVector = VectorHelper.toVector(corePropsToCache);
            
            try
            {
                String iceRefEnabled = getIMANSession().getPreferenceService()
                    .getString(IMANPreferenceService.IMAN_preference_site, 
                               "Incremental_Change_Management");
                
                // With the site preference Incremental_Change_Management set to true, ignoring
                // case, bl_affecting_ice_types is appended after the core names.
                if ( iceRefEnabled.equalsIgnoreCase("true") )
                {
                    dataVector.add( "bl_affecting_ice_types" );
                }
            }
            catch (IMANException e)
            {
                e.printStackTrace();
            }
            
            propsToCache = VectorHelper.toStringArray(dataVector);
            // Set even after a preference error, so the core list is kept and the preference is
            // not read again.
            propsToCacheSet = true;
        }
    }
    
    /*
     * Return an array of related alternates
     */
    public RelatedAlternateComp[] getRelatedAlternates() throws IMANException
    {
        try
        {
            // Errors are printed and then rethrown unchanged.
            return ((IMANComponentBOMLineType)componentType).getRelatedAlternates(this);
        } 
        catch (IMANException e)
        {
            e.printStackTrace();
            throw e;
        }
    }
    
    /*
     * This function is used to GET optional related components of the input bom line. 
     */
    public IMANComponent[]  getOptionalItems() throws IMANException
    {
        try
        {
            return ((IMANComponentBOMLineType)componentType).getOptionalItems(this);
        }
        catch (IMANException e)
        {
            e.printStackTrace();
            throw e;
        }
    }
    
    /*
     * This function is used to ADD optional related components of the input bom line.
     */
    public void addOptionalItem(IMANComponentItem item, IMANComponentItemRevision revision, 
            IMANComponentBOMView view ) throws IMANException
    {
        try
        {
            ((IMANComponentBOMLineType)componentType).addOptional(this, 
                                                                item, revision, view );
            return;
        }
        catch (IMANException e)
        {
            e.printStackTrace();
            throw e;
        }
    }
    
    /*
     * This function is used to REMOVE an optional related component of the 
     * input bom line.
     */
    public void removeOptionalItem(IMANComponentItem item, IMANComponentItemRevision revision,
            IMANComponentBOMView view) throws IMANException
    {
        try
        {
            ((IMANComponentBOMLineType)componentType).removeOptional(this, 
                                                                item, revision, view );
            return;
        }
        catch (IMANException e)
        {
            e.printStackTrace();
            throw e;
        }
    }
    
    /**
     * Returns true when a {@link IMANComponentBOMLine BOMLine} component 
     * can be added to the abs occ context, i.e. when it has children.
     *
     * @return boolean  
     */
    public boolean isValidForAbsOccCtxt()
    {
        // Inherits hasChildren's fallback, so a failed load reports the line as valid.
        return hasChildren();
    }
 
     /**
     * This function is used to get the visible parent instead of the actual parent
     */
    public IMANComponentBOMLine visibleParent() throws IMANException
    {
        IMANComponentBOMLine responseLine = null;
        
        // Root lines answer null. Other lines fetch bl_visible_parent on every call; nothing is
        // cached.
        if (isRoot)
        {
            responseLine = null;
        }
        else
        {
            responseLine = null;

            responseLine = (IMANComponentBOMLine)getRelatedComponent("bl_visible_parent");
            
        }
        
        return responseLine;
    }
    /**
     * This function is used to set display status of the input 'this' bomline
     * 
     * @param shown whether the line is shown in the viewer
     */
    public void setShownInViewer(boolean shown) throws IMANException
    {
        // The server property is set first, so the local flag changes only if that call does not
        // throw.
        setLogicalProperty("bl_is_shown_in_viewer",shown);
        isVisibleInViewer = shown;
       
    }
    
    public boolean okToModify()
    {
        // Fixed answer: this class never refuses modification itself.
        return true;
    }
}
