/*
 * Wraps one configured manufacturing line (avLine) as a Swing tree-table node and registers it in
 * AVTreeTableModel, so each line maps to a single node. The first construction loads icons and the
 * incremental-change preference into shared static fields. Each node then computes its own type
 * icon, classification flag and incremental-change flags, and getIcon stacks them into a
 * CompoundIcon. Children load lazily, either the full child lines or only descendant lines
 * depending on parentingState. insert switches that state from each child it receives and adds or
 * removes a HiddenSiblingNode placeholder, and willExpand defers loading to a queued session
 * operation when called on the event thread.
 */
package com.velnerix.cme.common.av;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.cme.common.EffectivityChangeControl;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.imanviewer.AbstractViewableNode;
import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANComponentIncrementalChangeElement;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceGroupLine;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceLine;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNodeType;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.HiddenSiblingNode;
import com.velnerix.iman.pse.treetable.TreeTableModel;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.CompoundIcon;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class AVLineNode extends AbstractViewableNode
{
	private IMANComponentMECfgLine avLine;
	protected boolean childrenLoaded;
	protected Icon icon = null;
    protected static Registry reg = null;
    /**
     * Set from me_cl_has_children at construction and by childWasAdded; hasChildren ORs it with
     * the real child count, so an unexpanded node can still show as expandable.
     */
    private boolean haschildren_not_loaded = false;
    /**
     * Read from me_cl_is_descendant at construction and overwritten by the parent's loadChildren;
     * isOrphan relies on it.
     */
    private boolean is_descendant_child = false;

    /**
     * True once the model's property names have been fetched for this line; refresh clears it, and
     * loadChildProperties sets it in bulk on sibling nodes.
     */
    private boolean cached = false;
    
    public final static int DONT_LOAD_ALL_CHILDREN = 2;
	public final static int DO_LOAD_ALL_CHILDREN = 3;
	/**
	 * DONT_LOAD_ALL_CHILDREN makes loadChildren fetch me_cl_descendant_lines; the default
	 * DO_LOAD_ALL_CHILDREN fetches me_cl_child_lines.
	 */
	private int parentingState = DO_LOAD_ALL_CHILDREN;

    protected static Icon unreadableChildrenIcon = null; 
    protected static Icon overrideChildrenIcon = null;
    protected Icon avLineIcon = null;
    
    protected static Icon hiddenParentIcon;
    protected static Icon isClassifiedIcon = null;
    protected static Icon consumedIcon = null;
    protected static Icon isICAddIcon = null;
	protected static Icon isICRemoveIcon = null;
	protected static Icon isICAddRemoveIcon = null;
    /**
     * Shared by every node and decided only in the first constructor; it gates both reading
     * incremental changes and drawing their icons.
     */
    private static boolean icmFlag = false;
    
    /**
     * -1 marks "not yet compared"; the incremental-change setters reset it, so the next
     * icIconChanged reports a change (unless the control's level is itself -1) and the display
     * flags are recomputed.
     */
    private int  lastIcIconLevel = -1;
    private boolean lastHideIcRemoveIcon = false;

	/**
	 * Display flags derived by resetIcIconDisplay from
	 * isAddIncrementalChange/isRemoveIncrementalChange and the effectivity control's settings.
	 */
	private boolean showIcAddIcon = false;
	private boolean showIcRemoveIcon = false;
	
	private boolean isClassified = false;
	private boolean isConsumed = false;
	private boolean isAddIncrementalChange = false;
	private boolean isRemoveIncrementalChange = false;
	
	/**
	 * Placeholder child shown while only descendant lines are loaded; it is inserted and removed
	 * through invokeLater, so it can be assigned before it is attached.
	 */
	private HiddenSiblingNode hsn = null;
    
    /**
     * Memo flag for getLineComponent; it is set even when the lookup fails, so a failed lookup
     * caches null.
     */
    private boolean isLineComponentSet = false;
	private IMANComponentBOMLine lineComponent = null;

    /**
     * Starts true so the first isOrphan call evaluates it; once it becomes false it is never
     * queried again.
     */
    private boolean isOrphanCache = true;

	public IMANComponentMECfgLine getAVLine()
	{
		return avLine;
	}

	public AVLineNode(AVTreeTableModel model, IMANComponentMECfgLine avLine)
	{
		childrenLoaded = false;
		this.avLine = avLine;
        // Registering before anything else lets loadChildren find this node through model.getNode
        // instead of creating a second node for the same line.
        model.putNode(avLine, this);
		setModel(model);
        // reg is static, so this block runs only for the first node constructed, and the icons and
        // flag it sets are shared by all nodes.
        if(reg == null)
        {
			reg = Registry.getRegistry(this);
            hiddenParentIcon = reg.getImageIcon("hiddenParent.ICON");
            
            /* check for the flag to enable display of incremental change icons */
            IMANPreferenceService prefService = null;
			try
			{
				prefService = getSession().getPreferenceService();
				// Either site preference equal to "true" (any case) enables icmFlag; if the
				// preference service throws, the trace is printed and icmFlag stays false for the
				// session, because reg is already set.
				if ((prefService.getString(IMANPreferenceService.IMAN_preference_site,"Always_show_incremental_change_line_icons")).equalsIgnoreCase("true"))
					icmFlag = true;
				 else if (prefService.getString(IMANPreferenceService.IMAN_preference_site,"Incremental_Change_Management").equalsIgnoreCase("true"))
					 icmFlag = true;;
			} 
			catch (IMANException e) {
				e.printStackTrace();
			}
			isClassifiedIcon = reg.getImageIcon("bomlineclassified.ICON");
			consumedIcon = reg.getImageIcon("bomlineMEConsumed.ICON");
            if (icmFlag) {
            	isICAddIcon = reg.getImageIcon("incrementalChangeAdd.ICON");
    			isICRemoveIcon = reg.getImageIcon("incrementalChangeRemove.ICON");
    			isICAddRemoveIcon = reg.getImageIcon("incrementalChangeAddRemove.ICON");
            }
            
        }
		try
		{
            IMANComponent underlyingComponent = this.avLine.getUnderlyingComponent();
            if (null != underlyingComponent){
            	avLineIcon = IMANTypeRenderer.getIcon(underlyingComponent, false);
            }
            if (icmFlag)
            {
    			// Each element's change_type sets the add flag (1) or remove flag (2), and other
    			// values are ignored. A line with one element of each type gets both flags, which
    			// getIcon can show as the combined icon.
    			IMANComponentIncrementalChangeElement[] icElements = avLine.getIncrementalChanges(null, "");
                for(int index = 0; index < icElements.length; index++)
                {
    				// change type 1 marks an add, 2 a remove
                    int changeType = icElements[index].getIntProperty("change_type");
                    if(changeType == 1) 
                    	isAddIncrementalChange = true;
    			    else 
    			     if (changeType == 2)
    				    isRemoveIncrementalChange = true;
    				  }	
            }
            // Classification is checked only for appearance lines; an unclassified item revision
            // falls back to checking its item.
            if(underlyingComponent != null) {
            	if (this.avLine instanceof IMANComponentMEAppearanceLine) {
            	IMANClassificationService classificationService = getComponent().getIMANSession().getClassificationService();
            	isClassified = classificationService.isObjectClassified(underlyingComponent);
	        		if(!isClassified ) {
	        		 if (underlyingComponent instanceof IMANComponentItemRevision)
	                 	isClassified = classificationService.isObjectClassified(((IMANComponentItemRevision)underlyingComponent).getItem());
	        		} 
            	}
            }
			// Any exception above skips the rest of this block, so a failing classification call
			// leaves haschildren_not_loaded and is_descendant_child false.
			haschildren_not_loaded =
                this.avLine.getLogicalProperty("me_cl_has_children");
            is_descendant_child =
                this.avLine.getLogicalProperty("me_cl_is_descendant");
		}
		catch(Exception exception_)
		{
			exception_.printStackTrace();
		}
	}
	
	public boolean hasUnreadableChildren(){
		return false;
	}
	
	/**
	 * Fills avLineIcon only while it is still null, from me_cl_source for group lines or from the
	 * me_vl_item_rev revision for appearance lines.
	 */
	private void updateIcons()
	{
		try
		{
			IMANComponentItemRevision itemRev = null;
			IMANComponent underlyingComponent = null;
            if(avLineIcon == null)
            {
                if(avLine instanceof IMANComponentMEAppearanceGroupLine) {
					underlyingComponent = ((IMANComponentMEAppearanceGroupLine) avLine).getRelatedComponent("me_cl_source");
					if(underlyingComponent != null) 
						avLineIcon = IMANTypeRenderer.getIcon(underlyingComponent, false);
                }
				else if(avLine instanceof IMANComponentMEAppearanceLine) {
					itemRev = (IMANComponentItemRevision) ((IMANComponentMEAppearanceLine) avLine).getRelatedComponent("me_vl_item_rev");
					if(itemRev != null)
						avLineIcon = IMANTypeRenderer.getIcon(itemRev, false);
				}
            }
		}
		catch(IMANException ime)
		{
			ime.printStackTrace();
		}
	}
	/**
	 * hasUnreadableChildren always returns false, so the compound path is taken. It adds, in
	 * order, the hidden-parent badge for orphans, the type icon, the classified and consumed
	 * badges, and at most one incremental-change icon: the combined icon when both show flags
	 * hold, otherwise add or remove.
	 */
	public Icon getIcon()
	{
        if(hasUnreadableChildren()){
			return unreadableChildrenIcon;
		} else
        {
            CompoundIcon icon = new CompoundIcon();
            if (isOrphan())
            	icon.add(hiddenParentIcon);            
            if(avLineIcon != null)
                icon.add(avLineIcon);		
			if(getAVLine() != null)
			{
				if( isClassified) 
					icon.add(isClassifiedIcon);
				if (isConsumed)
					icon.add(consumedIcon);
			}
			if (icmFlag)
		    {
				if (showAddIncrementalChange() && showRemoveIncrementalChange())
					 icon.add(isICAddRemoveIcon);
				 else if (showAddIncrementalChange())
					 icon.add(isICAddIcon);
				 else if (showRemoveIncrementalChange())
					 icon.add( isICRemoveIcon);	
		    }
			return icon;
        }
	}
	public void childWasAdded()
	{
        // Only the transition from leaf to parent fires a structure change; later additions leave
        // the tree untouched here.
        boolean wasLeaf = ! haschildren_not_loaded;
        haschildren_not_loaded = true;
        if(wasLeaf){
            getModel().fireTreeStructureChanged(getModel(), getPath(), null,
                    null);
        }
	}

	public boolean hasChildren()
	{
        return haschildren_not_loaded || getChildCount() > 0;
	}
	
	public boolean refresh() throws IMANException
	{
		// The finally block clears caches and fires the node update even when avLine.refresh
		// throws; the exception then propagates and the JT reload below is skipped.
		try{
			avLine.refresh();
		}
		finally{
            // updates treetable
            icon = null;
            cached = false;
            updateIcons();
			getModel().fireNodeUpdated(this);
		}
		// Returns true only when the JT state is not 1 and reloading JT properties changed the
		// directModelFile reference.
		if( super.JTDatasetState != 1){
           IMANComponentImanFile previous = directModelFile;
           isJTDataCached = false;
           getJTProperties();
           return previous != directModelFile;
        }else{
           return false;
        }
	}
	
    public void replaceJTFile(String refsetName ) {
        // The model unloads the node before the reference set changes; the state change is fired
        // afterwards.
        getModel().fireUnloadThisNode(this);
        updateJTReferenceSet( refsetName );
        fireStateChange(true);   
}
		
	/**
	 * Maps each file of the item revision's IMAN_Rendering dataset to its reference set name, in
	 * file order. It returns null when the dataset has no file list or on IMANException, which
	 * also posts a message box and clears allJTRefsetFiles.
	 */
	public String[] getJTRefsets()
	{
		String referencedFileNames[] = null;
		try{
			IMANComponentItemRevision thisItemRev =
				(IMANComponentItemRevision) avLine.getRelatedComponent("me_vl_item_rev");
			IMANComponentDataset renderDS = (IMANComponentDataset) thisItemRev.getRelatedComponent("IMAN_Rendering");
			allJTRefsetFiles = renderDS.getImanFiles();
		
			
			if (null==allJTRefsetFiles) {
			  referencedFileNames = null;
			} else {
			  referencedFileNames = new String[allJTRefsetFiles.length];
			}
			
			for(int x = 0; null != allJTRefsetFiles && x < allJTRefsetFiles.length; ++x)
			{
			  referencedFileNames[x] = getRefsetnameFromFile (allJTRefsetFiles[x]);
			}
			
			
		}catch(IMANException ime){
			MessageBox.post(Utilities.getCurrentFrame(), ime);
			allJTRefsetFiles=null;
        }
		return referencedFileNames;
	}

    public Iterator allChildrenIterator(final boolean freezeTable)
    {
        // With freezeTable true, no children are loaded and only the already attached ones are
        // iterated.
        if(!!!freezeTable)
            loadChildren();
        return childIterator();
    }

	public IMANComponent getComponent()
	{
		return avLine;
	}

	public Iterator jtLines()
	{
		return new TreeTableNode.FilteredChildrenIterator(this);
    }

    /**
     * Does nothing when JT data is already cached. For appearance lines it reads JTPropNames from
     * the me_apprl_bom_line line and sets JTDatasetState to 2; other lines clear directModelFile.
     */
    protected void getJTProperties(){
        try{
            if(isJTDataCached)
                return;
            if(avLine instanceof IMANComponentMEAppearanceLine){
			 	IMANProperty[] vals = ((IMANComponentBOMLine)((IMANComponentMEAppearanceLine)avLine).getRelatedComponent("me_apprl_bom_line")).getIMANProperties(JTPropNames);
                isJTDataCached = false;
                setJTProperties(vals);
				
                JTDatasetState = 2;

                
            }else{
                directModelFile = null;
            }
		}catch(Exception ex){
			ex.printStackTrace();
        }finally{
            // Runs after an exception too, so any path ending without a direct model file sets
            // JTDatasetState to 3 and leaf nodes refresh their visibility.
            if(directModelFile == null){
                JTDatasetState = 3;
                if(isLeaf()){
                    updateVisibility();
                }
            }
        }

    }
    
    protected void getRouteProperties(){
    	try{
    		if(avLine instanceof IMANComponentMEAppearanceLine){
    			
    			// The route is fetched only once per isRouteInfoSet, clearing the server-side
    			// cache first so the value is current.
    			if(!isRouteInfoSet){
    				IMANComponentBOMLine apprlComp = (IMANComponentBOMLine)((IMANComponentMEAppearanceLine)avLine).getRelatedComponent("me_apprl_bom_line");
    				if(apprlComp!=null){
    					apprlComp.clearCache("bl_network_viewer_route");
    					routeInfo = apprlComp.getProperty("bl_network_viewer_route");
    				} else {
    					routeInfo = null;
    				}
    				
    				isRouteInfoSet = true;
    			}
    			// make sure it is not ""
    		    if(routeInfo != null&& routeInfo.trim().length()>0){
    		    	routeInfo = routeInfo.trim();
    				
    				// A non-blank route sets state 2; a node moving from 3 to 2 also refreshes its
    				// visibility.
    				if(JTDatasetState == 3){
    					JTDatasetState = 2;
    					updateVisibility();
    				}else{
    					JTDatasetState = 2;
    				}
    			}
    			
    			
    			
    		}else{
    			routeInfo = null;
            }
		}catch(IMANException ex){
			routeInfo = null;
        }finally{
            // A null or blank route, including one cleared by an exception, sets state 3 and
            // updates visibility for leaves.
            if( routeInfo == null || routeInfo.trim().length()<1){
                JTDatasetState = 3;
                if(isLeaf()){
                    updateVisibility();
                }
            }
        }

    }

    public IMANComponent getLineComponent()
    {
        try
        {
            if( isLineComponentSet)
                return lineComponent;
            // A result that is not a BOM line throws ClassCastException, which is caught and
            // cached as null.
            lineComponent =
                (IMANComponentBOMLine) avLine.getRelatedComponent("me_apprl_bom_line");
        }
        catch(Exception ex)
        {
            lineComponent=null;
        }
        finally
        {
            isLineComponentSet=true;         
        }
        return lineComponent;
    }
		
    public void loadChildren()
	{
        // Already loaded nodes and leaves return at once.
        if(childrenLoaded || isLeaf())
			return;


        try
        {
            // The fetch and insertion run in a Runnable handed to Utilities.invokeNow.
            // childrenLoaded is set after it returns whether or not the fetch succeeded.
            Utilities.invokeNow(new Runnable()
            {
                public void run()
                {
			        IMANComponent[] children;
			        AVTreeTableModel model = (AVTreeTableModel) getModel();
			        try
			        {
                        if(getParentingState() == DONT_LOAD_ALL_CHILDREN){
                            children =  avLine.getRelatedComponents("me_cl_descendant_lines");
                        }else{

                            children = avLine.getRelatedComponents("me_cl_child_lines");
                        }

                        // fire a change event on the line's window
				        avLine.window().fireComponentChangeEvent();
			        }
			        catch(IMANException ime)
			        {
				        ime.printStackTrace();
				        return;
			        }
                    AVLineNode avlineNode;
			        for(int x = 0; x < children.length; ++x)
			        {
			        	IMANComponentMECfgLine componentmecfgline =
			        		(IMANComponentMECfgLine) children[x];
		        		// Reusing the node registered for the line keeps one node per line; the
		        		// descendant flag follows this parent's current parentingState.
		        		avlineNode = (AVLineNode) model.getNode(componentmecfgline);
			        	if (avlineNode == null)
			        		avlineNode = new AVLineNode(model, componentmecfgline);
			        	avlineNode.setAsDescendantChild(getParentingState() == DONT_LOAD_ALL_CHILDREN);
					    // AVLineNode.super.insert calls the superclass insert directly, bypassing
					    // this class's insert. No insertion event, parenting-state switch or
					    // visibility update happens per child here.
					    if(avlineNode.getParent() != AVLineNode.this)
					        AVLineNode.super.insert(avlineNode, getInsertLocation(avlineNode));

				    }
                }
            });
        }
        catch(Exception e)
        {
        	e.printStackTrace();
            MessageBox.post(Utilities.getCurrentFrame(), e);
        }
		    childrenLoaded = true;
	    }
	
    /**
     * Appearance lines go to the front. Other lines go at the end but before the placeholder; with
     * three children plus an attached placeholder, such a line goes to index 3 and the placeholder
     * shifts to 4.
     */
    public int getInsertLocation(AVLineNode anode_)
    {
        if(anode_.getComponent() instanceof IMANComponentMEAppearanceLine) 
            return 0;
        else
            return getChildCount(false);    	
    }
		
    public void loadChildProperties()
    {
        // fetch all the children's properties in one call
        String[] props = getModel().getPropertyNames();
        if(props == null)
          return;
        ArrayList children = new ArrayList();
        ArrayList nodeChildren = new ArrayList();
        // Only AVLineNode children are collected, so the placeholder is skipped; walking from the
        // last index fills the lists in reverse child order.
        for(int x = getChildCount() - 1; x >= 0; --x)
        {
            TreeTableNode node = (TreeTableNode) getChildAt(x);
            if (node instanceof AVLineNode)
            {
      			AVLineNode avLineNode=(AVLineNode)node;
                nodeChildren.add(avLineNode);
				children.add((IMANComponentMECfgLine)avLineNode.getComponent());
            }
        }
        try
        {
			IMANComponent[] childrenIMANComponent=new IMANComponent[children.size()];
			childrenIMANComponent=(IMANComponent[])children.toArray(childrenIMANComponent);
			// One batch call fetches the properties of all children instead of one request per
			// child.
			if (childrenIMANComponent.length>0) 
				IMANComponentType.getPropertiesSet(childrenIMANComponent, props);
        }
        catch(IMANException e)
        {
            MessageBox.post(Utilities.getCurrentFrame(), e);
        }

		// Children are marked cached even when the batch call failed and only posted a message.
		for (Iterator iter=nodeChildren.iterator();iter.hasNext();)
			((AVLineNode) iter.next()).cached = true;
    }

	public void willExpand() throws ExpandVetoException
	{
		if(!isLeaf() && !childrenLoaded)
		{
			// On the event thread, loading is queued as a session operation and the expansion is
			// vetoed. The operation later loads and posts fireExpansionComplete back to the event
			// thread. Off the event thread, loading happens inline and the expansion goes ahead.
			if(SwingUtilities.isEventDispatchThread())
			{
				IMANSession session = getSession();
				session.queueOperation(new AbstractAIFOperation(
					reg.getString("expansionString") + " " +
					getTreeProperty())
				{
					public void executeOperation()
					{
						// A node detached from the root while the operation waited is skipped.
						if(!isNodeAncestor((TreeTableNode) ((AVTreeTableModel)
                            getModel()).getRoot()))
							return;
							// Despite the indentation, these calls run whenever the ancestor check
							// passes; the return above applies only to detached nodes.
							loadChildren();
				    		loadChildProperties();
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								getModel().fireExpansionComplete(AVLineNode.this);
							}
						});
					}
				});
				throw new ExpandVetoException(null);
			}
			loadChildren();
			loadChildProperties();
		}
	}

    public String getProperty(String property_name)
    {
        return getProperty(property_name, true);
    }
	
    public String getProperty(String property_name, boolean useCustomProperty)
    {
        // A non-null custom property from the model takes precedence over the line's own value.
        if(useCustomProperty)
        {
            String customProp =
                ((AVTreeTableModel) getModel()).getCustomNodeProperty(
                    this, property_name);
            if(customProp != null)
                return customProp;
        }
        try
        {
            cacheProperties();
            return avLine.getProperty(property_name);
        }
        catch(IMANException exc)
        {
            // The exception message is returned as the displayed value instead of propagating.
            return exc.getMessage();
        }
    }

    public void cacheProperties()
    {
		// When the model has no property names, cached stays false and the check runs again next
		// time; a failed fetch posts a message but still marks the node cached.
		if(cached)
			return;
		try
        {
            String[] props = getModel().getPropertyNames();
            if(props == null)
              return;
			avLine.getProperties(props);
		}
        catch(IMANException e)
        {
			MessageBox.post(Utilities.getCurrentFrame(), e);
		}
		cached = true;
    }

	public void insert(MutableTreeNode newChild, int childIndex)
	{
		// Off the event thread only a stack trace is printed, and the insertion proceeds anyway.
		if(!SwingUtilities.isEventDispatchThread())
			new Exception("Called on wrong thread?").printStackTrace();
			
        // a descendant child switches this node to descendant parenting
        if(newChild instanceof AVLineNode)
        	try {
        		// Each inserted AVLineNode decides the parenting mode: a descendant child selects
        		// descendant-only loading and schedules the placeholder, while any other child
        		// selects full loading and schedules its removal. HiddenSiblingNode inserts do not
        		// switch the state.
        		if (((AVLineNode) newChild).getAVLine().getLogicalProperty("me_cl_is_descendant"))
        		{
        			setParentingState(DONT_LOAD_ALL_CHILDREN);
        			showHiddenSiblingChild();
        		} else 
        		{
        			setParentingState(DO_LOAD_ALL_CHILDREN);
        			dismissHiddenSiblingChild();     			
        		}
        	} catch (IMANException exc)
        	{
        		exc.printStackTrace();
        	}

		super.insert(newChild, childIndex);
		TreeTableModel model = getModel();
		// The event reports the caller's index, followed by a visibility update.
		model.fireTreeNodesInserted(model, getPath(), new int[]{childIndex},
            new Object[]{newChild});
		updateVisibility();

	}

	public void remove(int childIndex)
	{
        // childIndex is resolved to a node first, so the superclass removes by that node's own
        // index even when a placeholder shifts positions.
        TreeNode child = getChildAt(childIndex);
        
		// Use super for the proper index when a hidden sibling exists.
		super.remove(super.getIndex(child));
		TreeTableModel model = getModel();
		model.fireTreeNodesRemoved(model, getPath(), new int[]{childIndex},
            new Object[]{child});
        // The count includes the placeholder, so childrenLoaded resets only when no child at all
        // remains.
        if (super.getChildCount() == 0 ) {
        	childrenLoaded = false;
		}
        updateVisibility();
	}

    public boolean areChildrenLoaded()
    {
        return childrenLoaded;
    }

    private void setAsDescendantChild(boolean is_descendant_child)
    {
        if(this.is_descendant_child != is_descendant_child)
        {
            this.is_descendant_child = is_descendant_child;
        }
    }

    public boolean isDescendantChild() 
    {
        return is_descendant_child;
    }
    
    public int getParentingState()
    {
        return parentingState;
    }
	
	/**
	 * Returns whether the state changed; it does not trigger parentingStateChanged.
	 */
	private boolean setParentingState(int parentingState_)
	{
		boolean changed = parentingState != parentingState_;
		if(changed)
			parentingState = parentingState_;
		return changed;
	}

	private void showHiddenSiblingChild()
	{
		// hsn is assigned immediately while the insertion is deferred, so repeated calls before
		// the Runnable runs do not create a second placeholder.
		if (hsn==null)
		{
			hsn = new HiddenSiblingNode(); 
		    SwingUtilities.invokeLater(new Runnable()
		    {
		        public void run() {   
						insert(hsn, getChildCount());	
					}
		    });
		}
	}

	private void dismissHiddenSiblingChild()
	{
		if (hsn!=null)
		{
			// The local copy lets hsn be cleared now while the deferred removal still targets the
			// old placeholder.
			HiddenSiblingNode tmp_hsn=hsn;
		    SwingUtilities.invokeLater(new Runnable()
		    {
		        public void run() {   
						remove(tmp_hsn);	
					}
		    });
			hsn=null; 
		}
	}

	public int getChildCount(boolean includeHiddenSiblingChild)
	{		
		// Subtracts one only when the placeholder is actually attached here; while its deferred
		// insertion is pending, the full count is returned.
		if ((!includeHiddenSiblingChild) && (hsn!=null) && (hsn.getParent()==AVLineNode.this))
			return super.getChildCount()-1;
		else
			return super.getChildCount();
	}
	
    protected void parentingStateChanged(){
		  		childrenLoaded=false;
    	try
        {
            Utilities.invokeNow(new Runnable()
            {
                public void run()
                {
						// The enumeration is re-fetched after each removal because removing
						// changes the child list it walks.
						for (Enumeration e=children();e.hasMoreElements();)
						{
							TreeTableNode ttn=(TreeTableNode) (e.nextElement());
							remove(ttn);
							e=children();
						}
						// In full mode the loop has already removed the placeholder, so only the
						// reference is dropped.
						if(getParentingState() == DONT_LOAD_ALL_CHILDREN) 
							showHiddenSiblingChild();
						else
							hsn=null;					
                }
            });
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }	
    }
    
    public boolean doAncestorsHaveUnits() {
    	return true;
    }
    
    public void setAddIncrementalChangeStatus(boolean isAddIC){
    	isAddIncrementalChange = isAddIC;
    	lastIcIconLevel = -1;
	 }
    public void setRemoveIncrementalChangeStatus(boolean isRemoveIC){
    	isRemoveIncrementalChange = isRemoveIC; 
    	lastIcIconLevel = -1;
	 }
    
    public void setBackgroundColor(Color color)
	{
		// With a null line, the setter does nothing and the getter below returns null.
		if(avLine != null)
		{
			avLine.setDefaultBackgroundColor(color);
		}
	}
    
    public Color getBackgroundColor() {
    	Color defaultBackgroundColor = null;
    	if(avLine != null)
		{
			defaultBackgroundColor = avLine.getDefaultBackgroundColor();
		}		
    	return defaultBackgroundColor;
    }
    
    public boolean isOrphan()
    {
        // Non-descendant children are never orphans and cache false permanently. Descendant
        // children re-read me_cl_is_orphan, with the server cache cleared, on every call until it
        // returns false. An exception keeps the previous value.
        if(isOrphanCache)
        {
            if(!!!isDescendantChild())
                isOrphanCache = false;
            else
            {
                try
                {
                	avLine.clearCache("me_cl_is_orphan");
                    isOrphanCache =
                        avLine.getLogicalProperty("me_cl_is_orphan");
                }
                catch(IMANException ime)
                {
                    ime.printStackTrace();
                }
            }
        }
        return isOrphanCache;       
    }
	
	public void expandFully()
	{
		// In descendant mode, the node collapses before switching to full loading, so
		// ensureAllChildrenLoaded finds it collapsed and the single expandNode below does the
		// re-expansion.
		if(getParentingState() == DONT_LOAD_ALL_CHILDREN){
			// collapse before loading all children
			if (isNodeExpanded() )
				collapseNode();
	        ensureAllChildrenLoaded();
		} 		
		expandNode();
	}
	
    public void ensureAllChildrenLoaded()
    {
    	boolean expandTree = false;
    	// Assigning the state directly and calling parentingStateChanged clears all children, so
    	// loadChildren then fetches the full me_cl_child_lines list. The node re-expands only if
    	// it was collapsed here.
    	if(getParentingState() == DONT_LOAD_ALL_CHILDREN)
       	{
    		if (isNodeExpanded() ) {
				collapseNode();
				expandTree =true;
			}
            parentingState = DO_LOAD_ALL_CHILDREN;
            parentingStateChanged();
       	}
      	loadChildren();
 		if (expandTree)
 				expandNode();
    }
	private boolean showAddIncrementalChange(){	   
		// The display flags are recomputed only when the effectivity control's level or hide
		// setting changed since the last check.
		if (icIconChanged())
			resetIcIconDisplay();
		return showIcAddIcon;
	}
	private boolean showRemoveIncrementalChange(){
		if (icIconChanged())
			resetIcIconDisplay();
		return showIcRemoveIcon;
	}
	/**
	 * Returns false unless the current application is a BOM line viewer with an effectivity
	 * control. It records the latest values, so a second call right after returns false; this is
	 * why getIcon's consecutive show calls reset at most once.
	 */
	private boolean icIconChanged() {
		boolean changed = false;
		AbstractAIFUIApplication application = getSession().getCurrentApplication();
        if(application instanceof AbstractBOMLineViewerApplication)
        {
        	boolean oldLevelChanged = false;
        	boolean oldHideChanged = false;
	        AbstractBOMLineViewerApplication bomApp = (AbstractBOMLineViewerApplication)application;
	        EffectivityChangeControl egCtrl = bomApp.getEffectivityChangeControl();
	        if (egCtrl != null) {
	        	int currentIconLevel = egCtrl.getIconLevel();
	        	if (lastIcIconLevel != currentIconLevel){
	        		oldLevelChanged = true;
	        		lastIcIconLevel = currentIconLevel;
	        	}
	        	if (lastHideIcRemoveIcon != egCtrl.hideRemoveIcons()){
	        		oldHideChanged = true;
	        		lastHideIcRemoveIcon = egCtrl.hideRemoveIcons();
	        	}
	        	changed = oldLevelChanged || oldHideChanged; 
	        }
       }
       return changed;
	}
	private void resetIcIconDisplay(){
		// Starts from the flags computed at construction; a missing effectivity control leaves
		// them as they are.
		showIcAddIcon = isAddIncrementalChange;
		showIcRemoveIcon = isRemoveIncrementalChange;
		if (getComponent() != null) {
		        AbstractAIFUIApplication application = getComponent().getSession().getCurrentApplication();	
		        if(application instanceof AbstractBOMLineViewerApplication){
		        	AbstractBOMLineViewerApplication bomApp = (AbstractBOMLineViewerApplication)application;

			        EffectivityChangeControl egCtrl = bomApp.getEffectivityChangeControl();
			        if(egCtrl == null) return;
		        	int icLevel = egCtrl.getIconLevel();

		        	// Level 0 hides both icons, level 1 shows only changes of the control's
		        	// current revision, and any other level keeps the construction flags.
		        	switch (icLevel) {
		        	case 0:
		        		showIcAddIcon = false;
		        		showIcRemoveIcon = false;
		        		break;
		        	case 1:
		        	   try {

		            	IMANComponent currentReleaseStatus = egCtrl.getICRev();
		    			IMANComponentIncrementalChangeElement icElements[] = avLine.getIncrementalChanges(null, "");
						showIcAddIcon = false;
		        		showIcRemoveIcon = false;
		    			for(int i=0; i < icElements.length; i++) { 	 
		     					    // The revision is matched by reference identity, and the first
		     					    // match decides. For elements [remove for another revision,
		     					    // add for the current one], only the add icon shows.
		     					    if (icElements[i].getReferenceProperty("incr_change_rev") ==  currentReleaseStatus) {
		     					    	int changeType = icElements[i].getIntProperty("change_type"); 
		     						    if (changeType == 1)  
		     						    	showIcAddIcon = true;
		     						    if (changeType == 2)
		     						    	showIcRemoveIcon = true;
		     						    break;
		     					    }
							}
		    			}  catch  (IMANException iman){
		    				
		    			}
		        		break;
		        	}
		        	
		        	// Whatever the level, the remove icon is suppressed when the control hides
		        	// remove icons.
		        	showIcRemoveIcon &=  !(egCtrl.hideRemoveIcons());
		        	       
		        }
		    }
    }
	
	public String getAOUIDString() {
		// The flag is set before any lookup, so a null line or a failed lookup also fixes the
		// result for later calls. An empty property value is normalised to null.
		if(isAOUIDStringSet)
			return AOUIDString;
		isAOUIDStringSet = true;
		if(avLine == null) return null;
        try
        {
            IMANComponentBOMLine apprlComp = (IMANComponentBOMLine)avLine.getRelatedComponent("me_apprl_bom_line");
    		if( null != apprlComp){
    				apprlComp.clearCache("bl_absocc_uid_in_topline_context");
    				AOUIDString = apprlComp.getProperty("bl_absocc_uid_in_topline_context");
				if (AOUIDString != null ){
             	   if (AOUIDString.length() == 0)
            		   AOUIDString = null;
                }
    		}
		}
		catch(IMANException exc)
        {
            return null; 
        }
		return AOUIDString;
	}
	public String findOrCreateAOUIDStr() {
		// Otherwise, a path node is found or created for the BOM line (failures ignored) and the
		// property is re-read. If it is still empty, the item's key is used as a fallback.
		if( isValidAOUIDString() ) 
			return AOUIDString;
        try
        {
        	IMANSession session = getSession();
            IMANComponentBOMLine apprlComp = (IMANComponentBOMLine)avLine.getRelatedComponent("me_apprl_bom_line");
            if(apprlComp == null )
				return null;
			apprlComp.clearCache("bl_absocc_uid_in_topline_context");
            try
            {
                IMANComponentMEAppearancePathNodeType tc = (IMANComponentMEAppearancePathNodeType) session.getTypeComponent("MEAppearancePathNode");
                tc.findOrCreateMEAppearancePathNode(apprlComp);
            }
            catch(IMANException exc)
            {

            }
			AOUIDString =   apprlComp.getProperty("bl_absocc_uid_in_topline_context");
			if(AOUIDString == null || AOUIDString.length() < 1){
				IMANComponent item = apprlComp.getRelatedComponent("bl_item");
                if(item != null)
                    AOUIDString = (String)item.getKey();
            }
			isAOUIDStringSet = true;
        }
        catch(IMANException exc)
        {
            return null; 
        }
        catch(Exception exceptionIsReallyNpe)
        {
            return null;
        }
		return AOUIDString;
	}
	
	public void setVisible(boolean isVisible)
	{
		// The node's own visibility is set first, then pushed to the BOM line.
		super.setVisible(isVisible);
		setLineVisible(isVisible);
	}
		
	public void setLineVisible(boolean isVisible)
	{
		try
		{
			if(avLine != null)
			{
				IMANComponentBOMLine lineComponent = (IMANComponentBOMLine)avLine.getRelatedComponent("me_apprl_bom_line");
				// The BOM line is updated only when it is a leaf or hasSubAssyNodewithJTData
				// holds, and the value differs from the last one pushed; isLineVisible then
				// records it.
				if(lineComponent != null 
						&& (!lineComponent.hasChildren() || hasSubAssyNodewithJTData())
						&& this.isLineVisible != isVisible) {
					lineComponent.setShownInViewer(isVisible);
					this.isLineVisible = isVisible;
				}					
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
		
}
