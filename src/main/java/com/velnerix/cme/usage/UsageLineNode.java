package com.velnerix.cme.usage;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.cc.CCSearchResultsPanel;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.imanviewer.AbstractViewableNode;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDesignProxy;
import com.velnerix.iman.kernel.IMANComponentIDCLine;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentLOUProxy;
import com.velnerix.iman.kernel.IMANComponentPartOcc;
import com.velnerix.iman.kernel.IMANComponentPseudoFolder;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentSubUsageProxy;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.tcservices.TcPartBOMService;
import com.velnerix.iman.kernel.tcservices.TcResponseHelper;
import com.velnerix.iman.pse.common.HiddenSiblingNode;
import com.velnerix.iman.pse.treetable.TreeTableModel;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.CompoundIcon;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * The nodes of a visible tree table model, represented by AIFTreeTableComponentContexts
 * @see AIFComponentContext
 */
public class UsageLineNode extends AbstractViewableNode {
    protected boolean childrenLoaded = false;
    protected javax.swing.Icon icon = null;
    
    /**
     * Preference name passed to the PLMXML top-line lookup in loadChildren.
     */
    private String BOMWRITER_ALIAS_PREFERENCE = "Bomwriter_Alias_File";
    /**
     * Display name of the pseudo folder that holds an LOU's sub-usages.
     */
    private String SUB_USAGES = "Sub-usages";
	
	/**
	 * The IMANComponent inside the AIFComponentContext
	 * @see AIFComponent
	 */
	private IMANComponent usageLineComp;

	/**
	 * The encapsulation of the line component and its parent
	 * @see AIFComponentContext
	 */
	private AIFComponentContext usageLineCompCtx;
	
    /**
     * A registry of the resources used by this class
     * @see Registry
     */
	protected static Registry reg = null;

	/**
	 * Whether or not the children of this node have been loaded or are loading.
	 */
	private boolean haschildren_not_loaded = true;

  /**
   * Has this node been cached for properties?
   */
  private boolean cached = false;

  /**
   * The java icon object to use when drawing this icon
   */
  protected Icon usageLineIcon = null;
  
  /**
   * The DAKObid for this node, if any
   */
  protected String dakObid = null;

  /**
   * The transformation matrix for this node
   */
  protected String xform_str = null;
  
  //-------------------------------------------------------------------
  // icon variables
  //-------------------------------------------------------------------

  /**
   * The directChildrenExpansionIcon is used to show expansion arrow for a node.
   * @see Icon
   */
  protected static Icon directChildrenExpansionIcon;

  /**
   * The descendantChildIcon is the icon that represents a node with children.
   * @see Icon
   */
  protected static Icon descendantChildIcon;
 
  /**
   * The hiddenParentIcon represents that a node has hidden siblings
   * @see Icon
   */
  protected static Icon hiddenParentIcon;

  /**
   * The HiddenSiblingNode represents the hidden siblings
   * @see HiddenSiblingNode
   */
  private HiddenSiblingNode hsn = null;
  
  /**
   * Keeps the route property from being read more than once per node.
   */
  private boolean isRouteChecked = false;
  
  /**
   * Result of getConfiguredSubusages, kept after the first successful fetch.
   */
  private IMANComponent[] configuredSubusages = null;
  
  public IMANComponent getUsageLineComp(){
	  return usageLineComp;
  }
  
  public AIFComponentContext getUsageLineCtx(){
	  return usageLineCompCtx;
  }
  
  /**
   * Obtain the transform for this component.
   * If it is an IDCLine, the super's transform is returned.
   * Otherwise the stored transform string is parsed, or the identity is returned.
   */
  public double[] getTransform(){
	  if( getUsageLineComp() instanceof IMANComponentIDCLine ){
		  return super.getTransform();
	  }else if( xform_str == null || xform_str.equals("") ) {
		  // The 4x4 identity, row by row, used when no transform string was set.
		  double[] ret = { 1.0, 0.0, 0.0, 0.0,
						   0.0, 1.0, 0.0, 0.0,
						   0.0, 0.0, 1.0, 0.0,
						   0.0, 0.0, 0.0, 1.0 };
		  return ret;
	  }else{
		  // xform_str is not null
			StringTokenizer words = new StringTokenizer( xform_str );
			double[] doubles = new double[16];
			int i = 0;
			while (words.hasMoreTokens()){
				// Tokens are split on whitespace and at most 16 fit; positions not given stay 0.0.
				// For "1 0 0 0 0 1 0 0 0 0 1 0 5 6 7 1" the last row holds 5, 6, 7, 1 and the rest
				// is the identity.
				doubles[i++] = Double.valueOf(words.nextToken()).doubleValue();
			}
		  
		  return doubles;
	  }
  }
  
  /**
   * Obtain the daktobid for this component
   * If it is an IDCLine, the super's value is returned.
   * Otherwise the stored value for this line is used.
   */
  public String getDakObid(){
	  if( getUsageLineComp() instanceof IMANComponentIDCLine ){
		  return super.getDakObid();
	  }else {
		  return dakObid;
	  }
  }
  
  /**
   * Constructor
   * @param model the Treetable model for this line
   * @param usageLineCompCtx this lines link between itself and it's parent
   * @see UsageTreeTableModel
   * @see AIFTreeTableComponentContext
   */
  public UsageLineNode(UsageTreeTableModel model, AIFComponentContext usageLineCompCtx){
      String pro;
	  this.usageLineCompCtx = usageLineCompCtx;
      usageLineComp = (IMANComponent)usageLineCompCtx.getComponent();

    if( usageLineComp instanceof IMANComponentLOUProxy ){
    	((IMANComponentLOUProxy) usageLineComp).setContext(this.usageLineCompCtx);
    } else if( usageLineComp instanceof IMANComponentSubUsageProxy ){
      	((IMANComponentSubUsageProxy) usageLineComp).setContext(this.usageLineCompCtx);
    } else if (usageLineComp instanceof IMANComponentPartOcc) {
      	((IMANComponentPartOcc) usageLineComp).setContext(this.usageLineCompCtx);
    }
    
    // Registering first lets loadChildren find and reuse this node through model.getNode instead
    // of building a second node for the same context.
    model.putNode(usageLineCompCtx, this);
    // The model must be set before the try block below, since isIDCLineHasDakid reaches
    // cacheProperties, which reads the column names from getModel().
    setModel(model);
      
    // Registry and icons are static, so the first node loads them for all later nodes.
    if( reg == null ){	// Done only once
      reg = Registry.getRegistry(this);
      directChildrenExpansionIcon = reg.getImageIcon("directChildrenExpansion.ICON");
      descendantChildIcon = reg.getImageIcon("descendantChild.ICON");
    }

    try{
      if (usageLineComp instanceof IMANComponentIDCLine) {
	pro = usageLineComp.getProperty("bl_rev_object_type");
	usageLineIcon = IMANTypeRenderer.getIcon(pro);
        // With a DAK id but no revision type, the icon lookup falls back to the ItemRevision type.
        if ( isIDCLineHasDakid() && pro.equals("")){
          pro = "ItemRevision";
        }
	if( usageLineIcon == null ){
	  usageLineIcon = IMANTypeRenderer.getIcon(((IMANSession) usageLineComp.getSession()).getTypeComponent(pro));
	}
	haschildren_not_loaded = ((IMANComponentIDCLine) usageLineComp).hasChildren();
      } else {
	if ( usageLineComp instanceof IMANComponentQuery ) {
	  // this is a search result
	  usageLineIcon = IMANTypeRenderer.getIcon(usageLineComp);
	  // Search results are loaded into this node as soon as it is built.
	  loadChildren();
	  haschildren_not_loaded = ( usageLineComp.getChildrenCount() == 0 ? false : true);
	} else {
	  usageLineIcon = IMANTypeRenderer.getIcon(usageLineComp);
	  haschildren_not_loaded = ( usageLineComp.getChildrenCount() == 0 ? false : true);
	}
      }
    }catch(Exception err){
      // A failure here is only printed; the node stays registered with whatever icon and flag were
      // set.
      err.printStackTrace();
    }
  }
  
  /**
   * Obtain the icon for this viewable.
   * @see javax.swing.Icon
   * @return Icon the Icon associated with this viewable
   */
  public Icon getIcon() {
    CompoundIcon ret = new CompoundIcon();  	
    if( usageLineIcon != null ){
    	ret.add(usageLineIcon);
    }
    return ret;
  }

  /**
   * First we test to see if we already have children before hand.
   * Then update the flag.
   * Then, we will just notify the model that we changed so a full
   * refresh can take place.
   */
  public void childWasAdded()
  {
    // The event fires only on the change from no children to some; null indices and children ask
    // the model for a full refresh.
    boolean firechange = !haschildren_not_loaded;
    haschildren_not_loaded=true;
    if( firechange ){
      getModel().fireTreeStructureChanged(getModel(), getPath(), null /* indices */, null /* children */);
    }
  }

//----- ViewableIMAN Access -----

  /**
   * If the viewable is an IDCLine, then we need to find out if it has children without loading the children first.
   * @return boolean true if this node has children
   * @see IMANComponentLOUProxy
   * @see ViewableIMAN
   */
  public boolean hasChildren(){
    if( usageLineComp instanceof IMANComponentIDCLine ){
      return((IMANComponentIDCLine) usageLineComp).hasChildren();
    } else if (usageLineComp instanceof IMANComponentLOUProxy){
      // LOU lines count sub-usages without loading them.
      return( ((IMANComponentLOUProxy) usageLineComp).getNumberOfSubusages() > 0 );
	} else {
        boolean b = false;
        try{
            // A failed count is printed and treated as no children.
            b = (getUsageLineComp().getChildrenCount() == 0) ? false : true;
        }catch(Exception e){
            e.printStackTrace();
        }
    	return b;
    }
  }

  /**
   * Refresh this node to get the latest changes
   * @return true if the children were changed
   * @see IMANComponentImanFile
   * @see ViewableIMAN
   */
  public boolean refresh() throws IMANException {
      // The finally block clears the cache and redraws even when the server refresh throws.
      try{
          usageLineComp.refresh();
      }
      finally{
          // invalidate the cached values
          icon = null;
          cached = false;
      
          // notify that this needs to be redrawn
          getModel().fireNodeUpdated(this);
      }
      // Returns true only when re-reading the JT properties yields a different model file object
      // than before.
      if( JTDatasetState != 1 ){
        IMANComponentImanFile f = directModelFile;
        getJTProperties();
        return(f != directModelFile);
      }else {
        return false;
      }
  }

  /**
	 * The iterator that iterates over all the children that are in the children Hashtable
	 * @see java.util.Hashtable
	 * @return Iterator of this nodes children
	 */
	public Iterator allChildrenIterator(boolean skipLoad) {
	  // Passing true avoids a load and iterates only children already in the tree.
	  if(!skipLoad)
	 	loadChildren();
 		return childIterator();
	}

    /**
	 * Returns the IMANComponent in the AIFComponentContext the viewable represents
	 * @see com.teamcenter.rac.common.ViewableIMAN
	 * @return IMANComponent the component in the viewable
	 */
	public IMANComponent getComponent(){
		return usageLineComp;
    }

    /**
     * Returns true if the passed in UsageLineNode already exists in this node's tree
     * @return true if this node has a reference to the passed in component
     */
    private boolean isChildLoaded(UsageLineNode usageLineNode) {
    	ArrayList<UsageLineNode> treeKids = getChildrenInTree();
    	if(treeKids != null) {
    		for(int i=0; i<treeKids.size(); ++i) {
    			// Components compare by identity, so two distinct objects for the same item count
    			// as different.
    			if((treeKids.get(i)).getComponent() == usageLineNode.getComponent()) {
    				return true;
    			}
    		}
    	}
    	return false;
    }

    /**
     * This method will load all the children that are in the UsageLineComp that this node represents.
     * For an IDC line, I call the IDCLine method listChildren(). For a LOU line, first check the
     * showUnconfiguredVariables flag, then if false find the configured subusages via service call.
     * If true, look for the Subfolder to get its children. Note that if there are more than one
     * subfolder, this will break. For a SUbUsages line, iff I find that there is only one child
     * and that child is a PseudoFolder, I get the children of the PseudoFolder.
     * Lastly, use the returned component contexts to create new nodes and insert them into this
     * node as children.
     * @see com.velnerix.iman.kernel.IMANComponentIDCLine
     * @see com.velnerix.iman.kernel.IMANComponentLOUProxy
     */
    public void loadChildren() {
    	if(!isLeaf()){
      try{
        // invokeNow runs the body on the event thread and waits, because insert fires tree events
        // there; the childrenLoaded test sits inside so calls from several threads load only once.
        Utilities.invokeNow(new Runnable() {
          public void run() {
            if(!childrenLoaded){
    			UsageTreeTableModel model = (UsageTreeTableModel) getModel();
    			AIFComponentContext[] usageComponents =  null;
    			if( usageLineComp instanceof IMANComponentQuery ){
    				usageComponents = CCSearchResultsPanel.getSearchResults();
    			} else if( usageLineComp instanceof IMANComponentLOUProxy ){
    				try{
    					usageComponents =  usageLineComp.getChildren();
    				} catch (IMANException ex) {
    					ex.printStackTrace();
                        // Returning early leaves childrenLoaded false so the next call tries
                        // again.
                        return;
    				}
                    if( model.getShowUnconfigVarState() ){
                        // I need to find the "Sub-usages" pseudo folder to get its children
                        for(int i = 0; i< usageComponents.length; i++){
                            IMANComponent tempComp = (IMANComponent) usageComponents[i].getComponent();
                            if( tempComp instanceof IMANComponentPseudoFolder ){
                                // Matched by display text; if no pseudo folder has this name, the
                                // LOU's own children are shown.
                                if( tempComp.toString().equals(SUB_USAGES) ){
                                    try{
                                        usageComponents = tempComp.getChildren();
                                    }catch(IMANException e){
                                        e.printStackTrace();
                                        return;
                                    }
                                    break;
                                }
                            }
                        }
                    } else {
                        IMANComponent[] configuredUsageComponents;
                        try {
                            configuredUsageComponents = getConfiguredSubusages();
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        if(configuredUsageComponents != null) {
                            // Configured sub-usages are wrapped as contexts under this line with
                            // the "BOM" relation; a null result leaves the node without children.
                            usageComponents = AIFComponentContext.getContexts(usageLineComp, configuredUsageComponents, "BOM");
                        } else {
                            usageComponents = null;
                        }
                    }
                } else if ( usageLineComp instanceof IMANComponentSubUsageProxy ){
    				try{
    					usageComponents =  usageLineComp.getChildren();
    				}catch (IMANException ex) {
    					ex.printStackTrace();
                        return;
    				}
    				// A lone pseudo folder is skipped so its children appear directly under this
    				// line.
    				if (usageComponents.length == 1 ){
    					IMANComponent tempComp = (IMANComponent)usageComponents[0].getComponent();
    					if( tempComp instanceof IMANComponentPseudoFolder ) {
    						try{
    							usageComponents =  tempComp.getChildren();
    						} catch (IMANException ex) {
                                ex.printStackTrace();
                                return;
    						}
    					}
    				}
                } else if ( usageLineComp instanceof IMANComponentPartOcc ){
                    try {
                        // try sassist first.
                        TcResponseHelper vis = null;
                        try {
                            vis = TcPartBOMService.getVisDataForPartOccs((IMANSession)usageLineComp.getSession(), new IMANComponent[] {usageLineComp});
                        } catch (Exception ex) {
                        }
                        if ( vis != null ) {
                            TcResponseHelper.TcPseudoObj[] pobjs = vis.getPseudoObjects();
                            if ( pobjs != null ) {
                                String dakid = pobjs[0].getProperty("dakid");
                                // A dakid naming a .plmxml file is replaced by the top line found
                                // through that file, which becomes the only child.
                                if ( dakid.indexOf(".plmxml") >= 0 ) { 
                                    vis = null;
                                    try {
                                        vis = TcPartBOMService.findTopLineTagFromPLMXMLDAKID((IMANSession)usageLineComp.getSession(), dakid, BOMWRITER_ALIAS_PREFERENCE);
                                    } catch (Exception ex) {
                                    }
                                    if ( vis != null ) {
                                        IMANComponent[] comps = vis.getReturnedObjects();
                                        if ( comps != null && (comps[0] instanceof IMANComponentIDCLine) ) {
                                            IMANComponentIDCLine refLin = (IMANComponentIDCLine)comps[0];
                                            usageComponents = new AIFComponentContext[1];
                                            usageComponents[0] = new AIFComponentContext(usageLineComp, refLin, "IDC"); 
                                        }
                                    }
                                }
                            }
                        }
                        // If the PLMXML lookup did not yield an IDC line, fall back to the
                        // ordinary children.
                        if ( usageComponents == null ) {
                            usageComponents = usageLineComp.getChildren();
                        }
                    } catch (IMANException e) {
                        e.printStackTrace();
                        return;
                    }
    			} else if ( usageLineComp instanceof IMANComponentIDCLine ){
                    IMANComponentIDCLine[] refLines = null;
    				try {
                        refLines = ((IMANComponentIDCLine)usageLineComp).listChildren();
    				} catch (IMANException ex) {
                        ex.printStackTrace();
                        return;
                    }
                    usageComponents = new AIFComponentContext[refLines.length];
                    for ( int i = 0; i < refLines.length; i++ ) {
                        usageComponents[i] = new AIFComponentContext(usageLineComp, refLines[i], "IDC");
                    }
    			} else if( usageLineComp instanceof IMANComponentItemRevision ){
                    // item revisions have no children to load
                } else {
    				try{
    					usageComponents =  usageLineComp.getChildren();
    				} catch (IMANException ex) {
                        ex.printStackTrace();
                        return;
                    }
                }
                if(usageComponents != null) {
                    for(int i = 0; i<usageComponents.length; i++) {
                        // Reuse a node already registered for this context; a child with the same
                        // component object is not inserted twice.
                        UsageLineNode usageLineNode = (UsageLineNode) model.getNode(usageComponents[i]);
                        if(usageLineNode == null) {
                            usageLineNode = new UsageLineNode(model, usageComponents[i]);
                        }
                        if(!isChildLoaded(usageLineNode)) {
                            insert(usageLineNode, getInsertLocation(usageLineNode));
                        }
                    }
                }
                // Set even when nothing was found, so an empty line is not queried again.
                childrenLoaded = true;
            }	// if children not loaded
          }	// run
        });	// invokeNow()
      }catch (Exception e){
          e.printStackTrace();
        MessageBox.post(Utilities.getCurrentFrame(), e);
      }
    }	// if !leaf
  }	// loadChildren()

	public int getInsertLocation(UsageLineNode node) {
		// Children are appended; the count leaves out the hidden-sibling node when it hangs under
		// this node.
		return getChildCount(false);
	}

	/**
	 * If the viewable is an ItemRevision then it must be a leaf. For this class the leaf was determined by the number of 
	 * children in the children hashtable. If the number was zero then this must be a leaf.
	 * @return boolean returns true if a leaf based off of the number of children in the hashtable 
	 */
	public boolean isLeaf() {
		
		// Item revisions are always leaves and search results never are; otherwise a node with no
		// loaded children asks hasChildren, which may reach the server.
		if( getUsageLineComp() instanceof IMANComponentItemRevision )
			return true;
		else if( getUsageLineComp() instanceof IMANComponentQuery )
			return false;
		return (getChildCount() == 0 && !this.hasChildren());
	}

  /**
   * Loads the properties for all the children
   * The set operation is much faster.
   */
  public void loadChildProperties() {
    String[] tableHeaderNames = getModel().getPropertyNames();
    if( tableHeaderNames == null ){
      return;
    }
    int numChildren = getChildCount();
    ArrayList cacheMeList = new ArrayList();
    ArrayList lineList = new ArrayList();
    UsageLineNode node;
    for (int i = numChildren - 1; i >= 0; i--) {
      TreeTableNode child = (TreeTableNode) getChildAt(i);
      if (child instanceof UsageLineNode) {
        node = (UsageLineNode) child;
        lineList.add(node);
        cacheMeList.add(node.getComponent());
      }
    }
    try{
      IMANComponent[] cacheMeArray =
        (IMANComponent[]) cacheMeList.toArray(new IMANComponent[cacheMeList.size()]);
      // One batched call for all children instead of one request per child line.
      if(cacheMeArray != null && cacheMeArray.length > 0)
        IMANComponentType.getPropertiesSet(cacheMeArray,tableHeaderNames);
    }catch(IMANException err){
      MessageBox.post(Utilities.getCurrentFrame(), err);
    }
    node = null;
    for (Iterator iter = lineList.iterator(); iter.hasNext();) {
      node = (UsageLineNode) iter.next();
      // Every child is marked cached even when the batch read failed and an error was posted.
      node.cached = true;
    }
  }

  /**
   * We must verify that the children of this node can be further expanded. Then load the child properties
   * @see UsageTreeTableModel
   */
  public void willExpand() throws javax.swing.tree.ExpandVetoException {
    if(isLeaf())
      return;
    if( !childrenLoaded ) {
      if(SwingUtilities.isEventDispatchThread()) {
    	    	
      	getSession().queueOperation(new AbstractAIFOperation(reg.getString("expansionString") + " " + 
             getTreeProperty() ){

        public void executeOperation(){
          // A node dropped from the tree while the operation waited in the queue is not loaded.
          if(!isNodeAncestor((TreeTableNode)((UsageTreeTableModel)getModel()).getRoot()))
            return;
          loadChildren();
          loadChildProperties();
          javax.swing.SwingUtilities.invokeLater(new Runnable(){
           public void run(){
              getModel().fireExpansionComplete(UsageLineNode.this);
           }
          });
        }
      });
      // Vetoing stops Swing from expanding now; the queued operation loads off the event thread
      // and fireExpansionComplete later lets the expansion go ahead.
      throw(new javax.swing.tree.ExpandVetoException(null));
      }else{
        loadChildren();
        loadChildProperties();
      }
    }
  }

  /**
   * Returns the specified property of the line component.
   */
  public String getProperty(String name){
    return getProperty(name, true);
  }

  /**
   * This loads the cache properties and returns the specified property
   * @see IMANComponent
   */
  public String getProperty(String property, boolean p_update){
  	 try{
      cacheProperties();
	    // p_update has no effect; a failed read returns the exception message as if it were the
	    // property value.
	    return usageLineComp.getProperty(property);
    } catch (IMANException e) {
    	return e.getMessage();
    }
  }

/**
     * This loads the table column properties of the line component once
     * @see IMANComponent
     */
  public void cacheProperties() {
    if (cached) {
      return;
    }

     try {
	    String[] tableHeaderNames = getModel().getPropertyNames();
      if( tableHeaderNames == null )
        return;
	    usageLineComp.getProperties(tableHeaderNames);
     } catch (IMANException err) {
	    MessageBox.post(Utilities.getCurrentFrame(), err);
     }

    // The flag is set even after a failed read, so the read is not repeated until refresh clears
    // it; a null column list returns before the flag is set.
    cached = true;
  }

   @Override
public void insert(MutableTreeNode child, int index) {
    // Off the event thread this only prints a stack trace and still inserts.
    if(!SwingUtilities.isEventDispatchThread())
      (new Exception("Called on wrong thread?")).printStackTrace();
    super.insert(child, index);
    TreeTableModel tableModel = getModel();
    // Listeners get the index passed in, after the node is in place.
    tableModel.fireTreeNodesInserted(tableModel, getPath(), new int[] {index}, new Object[] {child});
    updateVisibility();
  }

  public void remove(int index) {
    TreeNode child = getChildAt(index);
    // The removal event reports the caller's index.
    super.remove(super.getIndex(child));
    
    TreeTableModel tableModel = getModel();

    tableModel.fireTreeNodesRemoved(tableModel, getPath(), new int[] {index}, new Object[] {child});

    // Clearing the flag makes the next expansion load the children again.
    if(super.getChildCount() == 0) // I've removed the last child
      childrenLoaded = false;
      // This runs after every removal, not only when the last child goes; only the flag reset
      // depends on the count.
      updateVisibility();
  }

  public boolean areChildrenLoaded() {
    return childrenLoaded;
  }

  public int getChildCount(boolean showHidden){
    if(showHidden || hsn == null){
      return super.getChildCount();
    }else{
     // The hidden-sibling node is subtracted only when it is a child of this node.
     if(hsn.getParent() == this){
       return super.getChildCount()-1;
     }else{
      return super.getChildCount();
     }
    }
  }

  /* Normally against API/UI guidelines to have a no-op's like this
   * However the TreeTableNode interface is so large, and most of it is
   * style/coloration properties, that almost everyone needs to do something
   * like this a huge percentage of the time. */
	public void setBackgroundColor(Color c) {}
	public Color getBackgroundColor() { return null; }

  /**
   * Return true if this node, or any of it's children, are unreadable.
   * Specifically, all hierarchial information below is inaccurate.
   * This is exclusive of the unreadable children in search.
   */
   public boolean hasUnreadableChildren() { return false; }

   /**
    * The JT Dataset has three states that need to be set and unknown relationships that must be considered
    */
   protected void getJTProperties()
   {
   	IMANComponent comp = getUsageLineComp();

        if( comp instanceof IMANComponentIDCLine ){
           try{
           	    String[] prop_names = { "bl_jt_dataset_tag",
										"bl_jt_refsetname",
										"bl_plmxml_abs_xform" };
           	    IMANProperty[] props = usageLineComp.getIMANProperties(prop_names);
                directModelFile = (IMANComponentImanFile)
                                  props[0].getReferenceValue();
                override_children = false;
				refset_in_use = getReferenceSetName(props[1].getStringValue());
				standard_xform = props[2];
				// Moving from state 3 to 2 updates visibility; any other move to 2 only sets the
				// value.
				if(JTDatasetState == 3){
					JTDatasetState = 2;
					updateVisibility();
				}
				else{
        JTDatasetState = 2;
				}
           }catch(IMANException ie){
              directModelFile = null;
           }

            if (directModelFile == null ) {
                // Without a model file, a DAK id still gives state 2; otherwise state 3.
                if (!isIDCLineHasDakid()) {
                	JTDatasetState = 3;
                } else {
                    JTDatasetState = 2;
                }
            	if( isLeaf() )
            		updateVisibility();
           		// This runs whenever no model file was found, leaf or not; only updateVisibility
           		// depends on isLeaf.
           		getModel().fireNodeUpdated(this);
           }

        } else {
            if ( comp instanceof IMANComponentPartOcc ) {
                getJTProperties((IMANComponentPartOcc)comp);
            } else if ( comp instanceof IMANComponentItemRevision ) {
            	TreeTableNode pNode = (TreeTableNode)getParent();
            	// The parent must be a UsageLineNode; when it holds a part occurrence, that
            	// occurrence supplies the JT data for this line.
            	IMANComponent pcomp = ((UsageLineNode)pNode).getUsageLineComp();
            	if ( pcomp instanceof IMANComponentPartOcc ) {
            		getJTProperties((IMANComponentPartOcc)pcomp);
            	} else {
                    JTDatasetState = 3;
            	}	
            } else if ( comp instanceof IMANComponentDesignProxy ) {
            	TreeTableNode pNode = (TreeTableNode)getParent();
            	IMANComponent pcomp = ((UsageLineNode)pNode).getUsageLineComp();
            	if ( pcomp instanceof IMANComponentPartOcc ) {
            		getJTProperties((IMANComponentPartOcc)pcomp);
            	} else {
                    JTDatasetState = 3;
            	}	
            } else {
            	JTDatasetState = 3;
			}
        }//End else
   }

    private void getJTProperties(IMANComponentPartOcc comp) {
        // hook into Teamcenter Sassist interface to get this info
        TcResponseHelper vis = null;
        try {
            vis = TcPartBOMService.getVisDataForPartOccs((IMANSession)comp.getSession(), new IMANComponent[] {comp});
        } catch (Exception ex) {
            // If the service throws, vis stays null and the state is 3; a null reply without an
            // exception leaves the state unchanged.
            JTDatasetState = 3; //Sassist not found
        }
        if ( vis != null ) {
            TcResponseHelper.TcPseudoObj[] pobjs = vis.getPseudoObjects();
            if ( pobjs != null ) {
                dakObid = pobjs[0].getProperty("dakid");
                xform_str = pobjs[0].getProperty("xform");
                // An empty dakid gives state 3, any other value state 2; xform_str is what
                // getTransform parses.
                if ( dakObid.equals("") ) // attribute is not set on the line
                    JTDatasetState = 3;
                else
                    JTDatasetState = 2;
            } else {
                JTDatasetState = 3; //Sassist not found
            }
        }
        return;
    }
    
    private boolean isIDCLineHasDakid() {
        // A line has a DAK id when the bl_jt_dataset_dakid property is returned non-empty
        String dak;
        try {
            cacheProperties();
            dak = usageLineComp.getProperty("bl_jt_dataset_dakid");
        } catch (IMANException e) {
            return false;
        }

        // Only a non-empty value counts; a failed read counts as no DAK id.
        return (dak != null && dak.length() > 0) ? true : false;
        
    }

	/**
	 * Obtain the route property info from this line
	 */
	protected void getRouteProperties(){
        try{      
          if( routeInfo == null && !isRouteChecked ){
          	// Set before the read so a failing or empty route is looked up only once per node.
          	isRouteChecked = true;
			IMANProperty routeProp = usageLineComp.getIMANProperty("bl_network_viewer_route");
			if( routeProp != null ){
				routeInfo = routeProp.getStringValue();
			}
			if( routeInfo != null ){
				routeInfo = routeInfo.trim();
				// A route of only whitespace counts as none.
				if( routeInfo.length() < 1 ){
					routeInfo = null;
				}
			}
          }
        }catch(Exception e){
        }

    	if( routeInfo != null && routeInfo.length() > 0 ){
    		if( JTDatasetState == 3 ){
    			JTDatasetState = 2;
				updateVisibility();
			}
			else{
      		JTDatasetState = 2;
			}
    	}

        if ( routeInfo == null || routeInfo.length() < 1 ) {
          if( Debug.isOn("checkbox") ){
            Debug.println("Line processed: " +  toString() + "  set to DOES_NOT_HAVE_DATASET - routeInfo is NULL");
          }
          JTDatasetState = 3;

			if( isLeaf() )
            	updateVisibility();
			if( getModel() != null ){
                    getModel().fireNodeUpdated(this);
            }
        }
	}

	/**
   	* Obtain the IMANComponent inside the AIFComponentContext this node represents
   	* @see AIFComponentContext
   	* @see IMANComponent
   	* @return IMANComponent the IMANComponent inside the context
   	*/
	public IMANComponent getLineComponent(){
		return usageLineComp;
	}

	/**
	  * Get the portion before '$' if we have a special name$refsetname,
	  * otherwise the portion before '.', and if neither is present then return null.
	  * @return String the name portion, or null
	  */
	public String getReferenceSetName( String refstr ){
		String name = null;
		// '$' wins over '.': "body$main" gives "body", "a.b$c" gives "a.b", "part.jt" gives
		// "part", and "plain" gives null.
		int idx = refstr.indexOf('$');
		if( idx > -1 ){
			name = refstr.substring(0,idx);
		}else{
			idx = refstr.indexOf('.');
			if( idx > -1 ){
				name = refstr.substring(0,idx);
			}
		}
		return name;
	}

	/**
	  * Iterator over the .jt lines below this one; this node type returns none.
	  */
    public Iterator jtLines()
    {
      // Neither returns nor descends into any node, so the iterator is always empty.
      return new TreeTableNode.FilteredChildrenIterator(this){
        protected boolean traverseChildren(TreeTableNode node){
          return false;
        }
          
        protected boolean returnThis(TreeTableNode node){
          return false;
        }
          
        protected Iterator addExtraSiblings(TreeTableNode node){
          return null;
        }
      };
    }


	/**
	 * This method will return the JT refsets that are associated with the bl_jt_dataset_tag.
	 * This property is filled in when a JT derived Dataset is connect with a line.
	 * @see IMANComponentLine
	 * @see ImanFile
	 * @return String[] the refset names, null if there not any
	 */
	public String[] getJTRefsets(){
        String[] returnvalue = null;
        try{
            // Only when the attribute is set are the names collected.
            IMANComponent jtRef = usageLineComp.getReferenceProperty("bl_jt_dataset_tag");
            if(jtRef!=null) {
                allJTRefsetFiles = new IMANComponentImanFile[] { (IMANComponentImanFile) jtRef };
                if(allJTRefsetFiles!=null)
					returnvalue = new String[allJTRefsetFiles.length];
                for (int i =0; i < allJTRefsetFiles.length; i++){
                    returnvalue[i] = getRefsetnameFromFile(allJTRefsetFiles[i]);
                }
            }
        } catch (IMANException ie){
            MessageBox.post(Utilities.getCurrentFrame(), ie);
            allJTRefsetFiles = null;
        }
		return returnvalue;
	}

	/**
	 * Send the unloadFile event for this node, then update
	 * the JT reference.
	 */
	public void replaceJTFile(String filesep){
		// The old file is unloaded before the reference changes, and the state is then set to true
		// so the new file loads.
		getModel().fireUnloadThisNode(this);
		updateJTReferenceSet(filesep);
		fireStateChange(true); // next time the vis manager is
		// started, it will load this file anyway.
	}

	/**
	 * Replaces getAOUIDString.
	 * This getAOUIDString() will also return values from "design_absocc"
	 */
	public String getAOUIDString(){
       	// A set string is returned without further lookups; design_absocc is read only when no
       	// valid string exists.
       	if( isAOUIDStringSet ){
       		return AOUIDString;
       	}

		if( isValidAOUIDString() ){
			return AOUIDString;
		}

		if( usageLineComp == null ){
			return null;
		}

		String designAbsOcc;
		try{
			designAbsOcc =  usageLineComp.getProperty("design_absocc");
        }
		catch(Exception e){
            return null;
        }

		// An empty or missing design_absocc yields null and nothing is stored.
		if( designAbsOcc != null && !designAbsOcc.equals("") ){
			AOUIDString = designAbsOcc;
        }
		else
			return null;
		return AOUIDString;
	}

	/**
	 * Replaces the findOrCreateAOUIDStr().
	 * This return the getAOUIDString() and hence, if there is a tag, it wil be
     * handled in getAOUIDString()
	 */
	public String findOrCreateAOUIDStr(){
		return getAOUIDString();
	}

    /**
   * This method exists so that subclasses can override them and catch when a node's state has changed.
   * @see ViewableHelper
   */
    public void setLineVisible(boolean p_visible){
    }
//end ViewableHelper methods

    /**
     * Flip the checkbox state of nodes with this viewable.
	 * If this node is a part of type ItemRevision then set the parent component to false
     * @see TreeTableCheckboxRenderer
     */
    public void stateIconClicked() {
	  // clickstate is the state before the toggle; unchecking a revision or design proxy under a
	  // part occurrence unchecks that parent too.
	  boolean clickstate = getChecked();
	  fireStateChange(!clickstate);
      IMANComponent tempU = getUsageLineComp();
      if ((tempU instanceof IMANComponentItemRevision) || (tempU instanceof IMANComponentDesignProxy)) {
        UsageLineNode pNode = ((UsageLineNode)getParent());
        if (pNode.getUsageLineComp() instanceof IMANComponentPartOcc && clickstate) {
        	pNode.fireStateChange(false);
        }
      }
    }

	public void removeAllChildren(){
		super.removeAllChildren();
        if ( this.getUsageLineComp() instanceof IMANComponentLOUProxy) {
            // Only LOU lines are marked unloaded, so only they load their children again after a
            // model reload.
            childrenLoaded = false;  //this flag will cause children to be reloaded if
                                      //model is reloaded
        }
	}

    public IMANComponent[] getConfiguredSubusages() throws Exception {
        // A fetched list is kept for the node's lifetime; after an exception the field stays
        // null, so the next call asks again, and the exception reaches the caller.
        if ( configuredSubusages != null ) {
            return configuredSubusages;
        }
        try {
            int len = ((UsageTreeTableModel)getModel()).getSearchCriteriaNames().length;
            // The parent of this line's context and the model's search criteria decide which
            // sub-usages are returned.
            TcResponseHelper resp = TcPartBOMService.getConfiguredSubusages( getSession(), 
                                                                             (IMANComponent)getUsageLineCtx().getParentComponent(), 
                                                                             getUsageLineComp(),
                                                                             len, 
                                                                             ((UsageTreeTableModel)getModel()).getSearchCriteriaNames(), 
                                                                             ((UsageTreeTableModel)getModel()).getSearchCriteriaValues());
            configuredSubusages = resp.getReturnedObjects();
        } catch (IMANException e) {
            getSession().setReadyStatus();
            throw e;
        }
        return configuredSubusages;
    }

    public void setChildrenLoaded(boolean val) {
    	childrenLoaded = val;
    }
}
