package com.velnerix.iman.common.imanviewer;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.actions.AcctabilityCheckAction;
import com.velnerix.cme.common.av.AVLineNode;
import com.velnerix.cme.common.av.AVTreeTable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentCCObject;
import com.velnerix.iman.kernel.IMANComponentConfigurationContext;
import com.velnerix.iman.kernel.IMANComponentConfigurationContextType;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentIDCLine;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNodeType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentStructureContext;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.iman.kernel.InterfaceComponentLine;
import com.velnerix.iman.kernel.tcservices.TcPartBOMService;
import com.velnerix.iman.kernel.tcservices.TcResponseHelper;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.treetable.JTreeTable;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Abstract super class for showing components, ViewableNodes & view in tree-table with a visualization viewer.
 *
 */

public abstract class AbstractViewableTreeTable extends JTreeTable
{				
	protected static final int LOADED    = 1;
	protected static final int UNLOADED  = 2;
	protected static final int INVISIBLE = 3;	
	
  protected ViewerSelectionModel viewerSelectionModel;
  
  protected IMANSession session = null;  

	/**
	 * the flag indicating the account-ability compare mode is ON.
	 */
	private boolean acctChkCompareMode = false;
	
  /**
   * Maps an AO UID string to one AbstractViewableNode. Only the first node seen for a UID is kept.
   */
  protected HashMap AO2VN_Map = new HashMap(); //AO Uid & ViewableNode Map

  /**
  * a boolean flag telling whether addChildrenNodes must (re)build the AO2VN_Map
  * before visible lines are applied to the structure
  */ 
	protected boolean update_AO2VN_Map = true; 
	
	protected boolean isInApplyProductView = false;
	
	protected Vector pvVisibleLines = null;
	
	/**
	 * a flag records if the AO Uid & AbstractViewableNode Map is fully cached
	 */	
	protected boolean cached_WHOLE_AO2VN_Map = false;

	/**
	 * if true, line visibilities are set in batches instead of line by line
	 */
	static boolean BATCH_SETTING_MODE = true;
  
  public abstract AbstractBOMTreeViewPanel getViewer();	
  public abstract void setViewer(AbstractBOMTreeViewPanel bomTreeViewer);	
  
  /**
  * selection model used by this table
  */
  public abstract ViewerSelectionModel getViewerSelectionModel();    
  
  /**
  * returns array of selected objects
  */
  public abstract InterfaceAIFComponent[] getSelectedComponents(); 
  
  public abstract  AbstractViewableNode getRootNode();
  
  /**
   * Returns the selected viewable nodes.
   * 
   * @return
   */
  public abstract AbstractViewableNode[] getSelectedViewable();
  
  
  /**
   * find the Node and Line instances of the specified component in the tree table,
   * filling the given Vectors with the matched Lines & Nodes
   */
  public abstract int findMatchedLinesAndNodesInTreeTable(IMANComponent imanComponent, Vector vLines, Vector nodes, boolean find);  
    
  /**
   * Find the appearances of a line component in this tree table.
   * The default implementation finds none.
   * 
   * @param lineComponent
   * @param matchedLines
   * @param matchAll
   * @return number of matches
   */
  public int findAppearanceInTreeTable(IMANComponent lineComponent, Vector matchedLines, boolean matchAll) {
    return 0;
  }
  
  /**
   * Find the appearances with the given AO UID in this tree table.
   * The default implementation finds none.
   *  
   * @param aouid AO UID of which we want to find the Viewable Nodes and BOM Lines.
   * @param matchedLines (output) a Vector of matched lines.
   * @param matchAll if true, all of the appearances should be returned; if false,
   * only the first one.
   * @return number of matches returned.  0 indicates that the part is
   * not in the table.
   */  
  public int findAppearanceInTreeTable(String aouid, Vector matchedLines, boolean matchAll) {
    return 0;        
  }
  
  
  /**
   * Find the absolute occurrences of a line component in this tree table.
   * The default implementation finds none.
   *  
   * @param lineComponent
   * @param matchedLines (output) a Vector of matched lines.
   * @param matchAll if true, all of the occurrences should be returned; if false,
   * only the first one.
   * @return number of matches returned.  0 indicates that the part is
   * not in the table.
   */
  public int findAbsOccInTreeTable(IMANComponent lineComponent, Vector matchedLines, boolean matchAll) {
  return 0;  
  }

  /**
   * Find the absolute occurrences with the given AO UID in this tree table.
   * The default implementation finds none.
   * 
   * @param aouid
   * @param matchedLines
   * @param matchAll
   * @return number of matches
   */
  public int findAbsOccInTreeTable(String aouid, Vector matchedLines, boolean matchAll) {
  return 0;
  }
  
  /**
   * find lines/nodes corresponding to an array of component lines
   */
  public Vector findLines(InterfaceComponentLine[] lines, boolean matchAll) {
    Vector vResult = new Vector();
    
    // Lines without an identifier are skipped, and all matches go into one Vector.
    for (int i = 0; i < lines.length; i++) {      
     IMANComponent line = lines[i].getComponentIdentifierInContext();
     if (line != null) {
     findAppearanceInTreeTable(line, vResult, matchAll);
     }
    }

    return vResult;
  }
  
  public boolean findAbstractViewableNodesInTreeTable(InterfaceComponentLine[] lines,  Vector matchedViewableNodesPaths ,Vector matchedNodes, boolean matchAll) {
   int matchedPathNodesNumber = 0;
   int matchedANNumber = 0;
   for (int i = 0; i < lines.length; i++) {
     IMANComponent line = lines[i].getComponentIdentifierInContext();
       if (line != null) {
         Vector vResult = new Vector();
         Vector vNodes  = new Vector();
             findMatchedLinesAndNodesInTreeTable(line, vResult,vNodes ,matchAll);
             
             for (int n = 0; n < vResult.size(); n++) {
               matchedViewableNodesPaths.addElement(vResult.elementAt(n));
               matchedPathNodesNumber++;
             }
             
             for (int m = 0; m < vNodes.size(); m++) {
               matchedNodes.addElement(vNodes.elementAt(m));
               matchedANNumber++;
             }
       }
    }
   // True when the paths and nodes collected over all lines are equal in number. An empty lines
   // array gives true.
   return matchedPathNodesNumber == matchedANNumber? true: false;
  }

  /**
   * find lines/nodes corresponding to an array of usage components,
   * using the appearance path nodes returned by the part BOM service.
   * Returns null if the service call fails.
   */
  public Vector findLines(InterfaceAIFComponent[] components, boolean matchAll) {
     Vector vResult = new Vector();
     TcResponseHelper rsp = null;
     
     // Every component must be an IMANComponent, or the cast throws.
     IMANComponent[] bomLines = new IMANComponent[components.length];
     for (int i = 0; i < components.length; i++) 
     bomLines[i] = (IMANComponent)components[i];
     
     try {         	 
     rsp = TcPartBOMService.getAPNsFromUsageObjects(session, bomLines);
     }catch (Exception e) {
      e.printStackTrace();
      // Null, rather than an empty Vector, tells the caller the service call failed. An empty
      // Vector means nothing matched.
      return null;
     }

     if(rsp != null) { 
     IMANComponent[] apns = rsp.getReturnedObjects();

     for (int i = 0; i < apns.length; i++) { 
     if(apns[i] != null)
     findAppearanceInTreeTable(apns[i], vResult, matchAll);   
     }
     return vResult;
     }
    // A null response is reported like a failure.
    return null;
  }
  
  /**
   * find lines/nodes corresponding to a component
   */
  public Vector findLine(InterfaceComponentLine line, boolean matchAll) {
     Vector vResult = new Vector();
     IMANComponent lineComp = line.getComponentIdentifierInContext();
     if (lineComp != null) {
     findAppearanceInTreeTable(lineComp, vResult, matchAll);
     }
     
    return vResult;
  }
  
   /**
   * Construct a default rootcontext stamp.
   */
  public IMANComponent createRootContextLine(String rootLineName, IMANComponent line) {

    IMANComponentConfigurationContext rootConfigContext = null;
    IMANComponentConfigurationContextType ConfigContextType = null;
    
    try {
      //create a rootconfig context line 
      ConfigContextType = (IMANComponentConfigurationContextType) 
      session.getTypeComponent("ConfigurationContext");
      // The context is named from the root line name, e.g. "Top" gives "cContext_Top".
      rootConfigContext = ConfigContextType.create("ConfigurationContext",
                                                               "cContext_" + rootLineName, "");

      /*set the revision and variant rules*/ 
      IMANComponentBOMWindow bomWin = getBOMWindow();
      IMANComponent varRule = null;      
      
    // A variant configuration from the stored option set is tried only for BOM lines. The window's
    // variant rule is the fallback when that is not possible or returns null.
    if (line != null && line instanceof IMANComponentBOMLine)
      varRule = createSosVariantConfiguration((IMANComponentBOMLine)line, bomWin); 

    if ( varRule == null) 
      varRule = bomWin.askVariantRule(); //set default var rule from bom window
      IMANComponentRevisionRule rr = (IMANComponentRevisionRule) bomWin.getReferenceProperty("revision_rule");
      if (rr != null )
      rootConfigContext.add("revision_rule", rr);
       
      if (varRule != null)
      rootConfigContext.add("variant_rule", varRule);

    }catch (Exception ex) {
      // On any failure the error is shown and null is returned.
      MessageBox.post(ex);
      rootConfigContext = null;
    }
    
    return (IMANComponent) rootConfigContext;
  }
  
  /**
   * Save a variant configuration built from the stored option set of the given line.
   * 
   * @param line line whose stored option set is used.
   * @param bomWindow BOM window whose variant rule is copied.
   * @return  created VariantConfig, or null on failure.
   */
  protected IMANComponent createSosVariantConfiguration( IMANComponentBOMLine line, IMANComponentBOMWindow bomWindow) {

    IMANVariantService service = null;
    IMANComponent StoredOptionSet = null;
    IMANComponent variantConfig = null;
    IMANComponent createdVariantConfig = null;
    IMANComponentVariantRule vRule = null;

    try {
      // check the 1st line, get the Sos.
      service = session.getVariantService();
      StoredOptionSet = service.getSos(line);
      // The window's rule is copied so the window's own rule is not altered. The copy is destroyed
      // once the stored configuration is written.
      vRule = 
      bomWindow.askVariantRule().copy();

      //Create
      variantConfig = service.createVariantConfig(vRule, 
                         new IMANComponent[] {StoredOptionSet});
      createdVariantConfig = service.writeStoredConfiguration(
                            "VariantConfig", variantConfig);
      createdVariantConfig.save();
      // The temporary configuration is deleted only after the stored copy has been written and
      // saved.
      service.deleteVariantConfig(variantConfig);
      
      vRule.destroy();
    } catch (IMANException ex) {
      ex.printStackTrace();
      return null;
    }
    return createdVariantConfig;
  }
  
  
  /**
  * 
  * Function to update the bomwindow with the configuration context info
  * of the given root context: applies its revision rule and, for a BOM
  * root line, its variant rule.
  */
  public void applyProductViewRootContext(IMANComponent rootContext, 
                                          IMANComponent rootLine) {
    IMANComponentBOMWindow bomWin = null;
    IMANComponentRevisionRule revRule = null;
    IMANComponent variantRuleTag = null;
    
    try {    
      bomWin  = getBOMWindow();
      IMANComponentConfigurationContext config = null;    
      
      // For any other rootContext type config stays null and neither rule is applied.
      if (rootContext instanceof IMANComponentStructureContext) {
      IMANComponentStructureContext stct = (IMANComponentStructureContext)rootContext;              
      config = (IMANComponentConfigurationContext) stct.getReferenceProperty("configuration_context");       
      }else if (rootContext instanceof IMANComponentCCObject) {
      IMANComponentCCObject context = (IMANComponentCCObject)rootContext;
      config = (IMANComponentConfigurationContext) context.getReferenceProperty("configuration_context");
      }else  if (rootContext instanceof IMANComponentConfigurationContext ) {
      config = (IMANComponentConfigurationContext) rootContext;         
      }
      
    if (config != null) {   
      //apply the revision rule
      variantRuleTag = config.getReferenceProperty("revision_rule");    
      
    // The revision rule is applied only when the referenced object really is a revision rule.
    if (variantRuleTag instanceof IMANComponentRevisionRule) 
      revRule = (IMANComponentRevisionRule) variantRuleTag;

    if (revRule != null)
      bomWin.setRevisionRule(revRule);
      
    //apply the variant rule in the bomwindow
    if (rootLine instanceof IMANComponentBOMLine) {
        applyConfigVarRule (config, (IMANComponentBOMLine)rootLine, bomWin);
        }
      }
    }catch (IMANException ex) {
        ex.printStackTrace();
    }  	    
  } 
  
  
  
  /**
  * apply a variant rule to be used
  */
  protected void applyConfigVarRule (IMANComponentConfigurationContext  config, IMANComponentBOMLine rootLine, IMANComponentBOMWindow bomWin) {
  IMANComponentVariantRule varRule = null;
  try {     
    IMANComponent variantRuleTag = config.getReferenceProperty("variant_rule");   
    varRule = bomWin.askVariantRule(); //default var rule from bom window                    
                     
    // A context without a variant rule clears the window's option values instead of keeping the
    // old ones.
    if ( variantRuleTag == null )
      varRule.clearOptionValues();
    else {      
      // A stored option set is applied through a copy of the window's rule and a temporary
      // configuration, which is deleted after it is applied.
      if ((variantRuleTag.getClassType()).equals("StoredOptionSet") ) { 
    	//apply the stored option set through a copy of the window's variant rule
              IMANComponentVariantRule sosVarRule = null; 
              sosVarRule = varRule.copy();
              IMANVariantService ser = session.getVariantService();
              IMANComponent thisSos = ser.getSos(rootLine); 
              IMANComponent newRule = ser.createVariantConfig(sosVarRule, new IMANComponent[]{thisSos});
              ser.readStoredConfiguration(variantRuleTag, newRule);            
              ser.applyVariantConfig(newRule);            
              ser.deleteVariantConfig(newRule);              
              sosVarRule.destroy();
      }
    else //apply legacy variant rules
      applyLegacyVariantRule(variantRuleTag, bomWin);              
    }	
  } catch (IMANException ex) {
      ex.printStackTrace();
  }  
  }
  
  
  /**
   * Called to apply a legacy variant rule when selecting a configuration. 
   */
  protected void applyLegacyVariantRule(IMANComponent vRuleTag, IMANComponentBOMWindow bomWindow) {
  try {        
    IMANVariantService service = session.getVariantService();
    IMANComponent vConfigToApply = null;   
    if (vRuleTag instanceof IMANComponentVariantRule){ //is a variant rule object get its application     
      
      // A variant rule object is applied through a temporary configuration built with no stored
      // option set.
      vConfigToApply = service.createVariantConfig(vRuleTag, new IMANComponent[]{null});
      service.applyVariantConfig(vConfigToApply);
      service.deleteVariantConfig(vConfigToApply);      
  }else {      
      // Other rule objects are applied through the window's own variant rule.
      IMANComponentVariantRule varRule = bomWindow.askVariantRule();      
      varRule.applyFullVRule( vRuleTag);
      varRule.apply( bomWindow);
    }    
  } catch (IMANException ex) {
      ex.printStackTrace();
  } 
  }
  
    

  public boolean applyVisibleLinesToStructure(AbstractBOMLineViewerApplication mainPanel,Vector visibleLinesOccUid, boolean bUnloadAll){
    AbstractBOMTreeViewPanel viewer = getViewer();
    // The whole-map flag is set before anything else, so updateAbsOccUIDMap keeps AO2VN_Map in
    // step with node additions and removals from here on. applyVisibleLinesToViewableTree clears
    // it again.
    this.cached_WHOLE_AO2VN_Map = true;
    if (viewer != null && viewer instanceof BOMLineViewer) {
    BOMLineViewer bomviewer = (BOMLineViewer)viewer;
    int tab = ((BOMLineViewer)viewer).getTableIndex();
     try {
       AbstractViewableNode rootNode = getRootNode();
       if (rootNode != null) {
       Vector nodesToViewer = new Vector();
      
       // The map is built from the whole tree only once, and then the flag is cleared.
       // setUpdateAbsOccMapFlag(true) forces a rebuild on the next call. addChildrenNodes never
       // clears the map, so entries already present stay.
       if (update_AO2VN_Map) {
         addChildrenNodes(rootNode, AO2VN_Map);
         update_AO2VN_Map = false;
       }
       
       visibleProductViewLoadHelper( visibleLinesOccUid, nodesToViewer);
       
       // With no matching node this returns before the viewer is touched, so the viewer keeps what
       // it already showed.
       if (nodesToViewer.size() < 1) {
         MessageBox.post("No Visible Line for this Product View", "Warning", MessageBox.WARNING);
         return false;
       }
       
       // Blanking and unloading happen only when bUnloadAll is set. Without it, the nodes are
       // loaded on top of what the viewer already holds.
       if(bUnloadAll){
         bomviewer.resetViewerPosition();
         bomviewer.blankAll();
       }
       bomviewer.getJtViewer().waitUntilReady();
       // The viewer work from here to endGroup is bracketed by startGroup and endGroup with the
       // same table index.
       bomviewer.startGroup(tab);
       IMANComponentDataset dataset = bomviewer.getViewerCurrentDataSet();
       if( dataset != null){
         bomviewer. deleteSnapshotMarkupLayers( dataset);
       }
       if(bUnloadAll){
         bomviewer.unloadAllParts();
       }
       
       // JT properties for all nodes are fetched in one batch before loadVisibleLinesToViewer
       // loads the nodes one by one.
       AbstractViewableNode[] ann = (AbstractViewableNode[])nodesToViewer.toArray(new AbstractViewableNode[nodesToViewer.size()]);       
       AbstractViewableNode.getBatchJTProperties(ann);
       
       loadVisibleLinesToViewer(bomviewer,nodesToViewer);
       
       bomviewer.endGroup(tab);              
       return true;
       } else {
         if (Debug.isOn("AbstractViewableTreeTable"))
          System.out.println("No Root BOMLine");
       }
     } catch (Exception ex) {
        MessageBox.post(ex);
        ex.printStackTrace();
        return false;
     }
    }
    return false;     
  }
  

  public boolean applyVisibleLinesToViewableTree(BOMLineViewer bomViewer, Vector visibleLinesOccUid, Vector aaComps, boolean bUnloadAll){
    this.cached_WHOLE_AO2VN_Map = false;
    if (bomViewer == null || visibleLinesOccUid == null || visibleLinesOccUid.size() < 1) {
      return false;
    }
    
    int tab = bomViewer.getTableIndex();
     try {
       Vector nodesToViewer = new Vector();
       
       // A single-part assembly has no child lines to match. The root node takes the AO UID of the
       // only component and is loaded itself.
       if (aaComps.size() == 1 && ((IMANComponentIDCLine)aaComps.elementAt(0)).isSinglePartAssyLine){
         AbstractViewableNode rootNode = getRootNode();
         if (rootNode != null) {
           rootNode.AOUIDString = ((IMANComponentIDCLine)aaComps.elementAt(0)).getAOUIDString();
           rootNode.isAOUIDStringSet = true;           
           nodesToViewer.add(rootNode);
         }
       }else {
         // aaComps is read in step with visibleLinesOccUid. Element i of each must describe the
         // same line, and aaComps needs at least as many elements.
         for (int i=0; i < visibleLinesOccUid.size(); i++){
           String aoUid = (String)visibleLinesOccUid.elementAt(i);
           IMANComponentIDCLine idcline = (IMANComponentIDCLine)aaComps.elementAt(i);
           
           // A cached UID yields only the one node stored for it, even if the table holds more
           // appearances.
           if ( AO2VN_Map.containsKey(aoUid)){ //use the node already in the map
           nodesToViewer.addElement((AbstractViewableNode)AO2VN_Map.get( aoUid ));
           continue;
           }
           
           Vector mappedNodePaths = new Vector();
           Vector mappedNodes = new Vector();
           // With matchAll false, only the first match for each line is looked up.
           findAbstractViewableNodesInTreeTable(new InterfaceComponentLine[] { idcline },mappedNodePaths,mappedNodes, false);
           
           // Every matched node is loaded, but only the first one is cached for the UID, which
           // keeps the map at one node per UID.
           for (int j = 0; j < mappedNodes.size(); j++) {
             nodesToViewer.addElement(mappedNodes.elementAt(j));
             if (!AO2VN_Map.containsKey(aoUid))
               AO2VN_Map.put(aoUid, mappedNodes.elementAt(j));
           }
         }
       }
       
       if (nodesToViewer.size() < 1) {
         MessageBox.post("No Visible Line for this Product View", "Warning", MessageBox.WARNING);
         return false;
       }
       
       if(bUnloadAll){
         bomViewer.resetViewerPosition();
         bomViewer.blankAll();
       }
       bomViewer.getJtViewer().waitUntilReady();
       bomViewer.startGroup(tab);
       IMANComponentDataset dataset = bomViewer.getViewerCurrentDataSet();
       if( dataset != null){
         bomViewer. deleteSnapshotMarkupLayers( dataset);
       }
       if(bUnloadAll){
         bomViewer.unloadAllParts();
       }
       
       AbstractViewableNode[] ann = (AbstractViewableNode[])nodesToViewer.toArray(new AbstractViewableNode[nodesToViewer.size()]);       
       AbstractViewableNode.getBatchJTProperties(ann);
       
       loadVisibleLinesToViewer(bomViewer, nodesToViewer);
       
       bomViewer.endGroup(tab);  
       
       return true;
     } catch (Exception ex) {
        MessageBox.post(ex);
        ex.printStackTrace();
        return false;
     }    
  }
  
  /** recursively add all children nodes to the map
  */
  protected void addChildrenNodes( AbstractViewableNode parent, HashMap map) {   
    
    String aoUid = parent.getAOUIDString();    
    // The first node reached for an AO UID wins, and later nodes with the same UID are not stored.
    // The walk is depth-first, with the parent before its children.
    if( aoUid != null && !map.containsKey(aoUid))      
      map.put(aoUid, parent);  //global map   
    else if ( Debug.isOn("AbstractViewableTreeTable") && aoUid == null)
      System.out.println("No AbsOccUID for this Node: " + parent.getName());
      
    //if this is a BOM tree table
    if (this instanceof BOMTreeTable) {
      //get all children from a BOMNode
      Iterator iter = parent.allChildrenIterator(false);
      // A null iterator is treated as a node without children.
      if ( iter == null)
        return;
      
      while (iter.hasNext()) 
        addChildrenNodes((AbstractViewableNode)iter.next(), map);      
      
    }else if (this instanceof AVTreeTable){
    //if this is an assembly view tree table, walk the parent node's child nodes
      int children = parent.getChildCount();
      for(int i=0; i < children; i++){
        addChildrenNodes((AbstractViewableNode)parent.getChildAt(i), map);
      }      
    }    
  }
  
  
  
  /**
   * Only leaves, and assemblies that have a sub-assembly node with JT data, are loaded. Nodes of
   * other types are skipped.
   */
  private static void loadVisibleLinesToViewer( BOMLineViewer bomViewer, Vector visibleLinesNodes ) {
  
  if( visibleLinesNodes == null) 
        return;
     
     for(int i=0; i < visibleLinesNodes.size(); i++){  
       AbstractViewableNode viewable = (AbstractViewableNode)visibleLinesNodes.elementAt(i);
       if(viewable instanceof BOMLineNode){
         if( ((BOMLineNode)viewable).isLeaf() ||  ((BOMLineNode)viewable).hasSubAssyNodewithJTData() ) 
           bomViewer.load(viewable, true);
       }else if(viewable instanceof AVLineNode){         
       if( ((AVLineNode)viewable).isLeaf() ||  ((AVLineNode)viewable).hasSubAssyNodewithJTData()) 
       bomViewer.load(viewable, true);         
       }
     }
    
  }
  
  
  /** collect the nodes mapped to the given visible lines' AO UIDs
  into validNodePaths
  */
  protected void visibleProductViewLoadHelper( Vector visibleLinesOccUid, 
                                               Vector validNodePaths) {
  
     if( visibleLinesOccUid == null) 
        return;
     
     for(int i=0; i < visibleLinesOccUid.size(); i++){  
	
     String aoUid = (String)visibleLinesOccUid.elementAt(i);
     // UIDs missing from the map are skipped without notice. A UID listed twice adds the same node
     // twice.
     if (AO2VN_Map.containsKey(aoUid)) 
       validNodePaths.addElement( (AbstractViewableNode)AO2VN_Map.get(aoUid)); 
     
     }     
  }
  
	 public abstract IMANSession getSession();
	
	 public abstract IMANComponentBOMWindow getBOMWindow() throws IMANException;
	 
	 public abstract IMANComponentBOMLine getBOMRoot();
	 
	  /**
	   * Convenience method which returns the BOMLineNode of the
	   * root node, if its a BOMLineNode.
	   * 
	   * @return
	   */
	  public abstract BOMLineNode getRootBOMLineNode();
  
	/**
	 * Convenience method which calls {@link AbstractViewableTreeTable#acctabilityCheck(AbstractViewableTreeTable, short)}
	 * with a short of -1 to indicate the selected options should be used.
	 * 
	 * @param destTreeTable the tree table displaying the compare table.
	 */
	public void acctabilityCheck(AbstractViewableTreeTable destTreeTable){
		// -1 is the marker for "use the options currently selected".
		acctabilityCheck(destTreeTable,(short)-1);
	}
	
  /**
	 * Run an account-ability check between this tree table and the
	 * specified <code>destTreeTable</code>.
	 * @param destTreeTable the tree table displaying the compare table.
	 * @param options short encoded object containing selected compare options;
	 * a negative value means the currently selected options are used.  
	 */
  public void acctabilityCheck(AbstractViewableTreeTable destTreeTable,
                                                      short options) {
    // Turn on compare mode flag in both tables
    
    setMBOMCompareMode(true);
    destTreeTable.setMBOMCompareMode(true);

    // Get the nodes to be used as root
    TreeTableNode[] rootNodes;
    TreeTableNode[] rootNodes2;
	boolean usesScopes =false;
	
	// Scopes are consulted only when no explicit options are passed. A call with explicit options
	// always compares from the table roots.
	if (options < 0) {
		usesScopes = AcctabilityCheckAction.controlMode().UsesScopes();
	}    
	    
	// if "Use Scopes" button selected, get selected nodes' lines
	if (usesScopes) {
		// The Class object is looked up once and kept in the static abstractViewableNodeClass
		// field for later calls.
		rootNodes = getSelectedNodes(abstractViewableNodeClass == null ? 
				(abstractViewableNodeClass = classForName("com.velnerix.iman.common.imanviewer.AbstractViewableNode")) :
					abstractViewableNodeClass);
	} else {
		rootNodes = null;
	}
	
	// if not using scopes or nothing selected, use table's ROOT node
	if (rootNodes == null || rootNodes.length == 0) {
		AbstractViewableNode rootNode = getRootNode();
		rootNodes = new TreeTableNode[1];
		rootNodes[0] = rootNode;
	}
	
	// convert to array of IMANComponents
	IMANComponent[] rootLines = new IMANComponent[rootNodes.length];
	for (int ind = 0; ind < rootNodes.length; ind++) {
		AbstractViewableNode node = (AbstractViewableNode)rootNodes[ind];
		
		rootLines[ind] = node.getComponent();
	}
	
	// if "Use Scopes" button selected, get selected target nodes' lines
	if (usesScopes) {
		rootNodes2 = destTreeTable.getSelectedNodes(abstractViewableNodeClass == null ? 
				(abstractViewableNodeClass = classForName("com.velnerix.iman.common.imanviewer.AbstractViewableNode")) :
					abstractViewableNodeClass);
	} else {
		rootNodes2 = null;
	}
	
	// if not using scopes or nothing selected, use table's ROOT node
	if (rootNodes2 == null || rootNodes2.length == 0) {
		AbstractViewableNode rootNode = destTreeTable.getRootNode();
		rootNodes2 = new TreeTableNode[1];
		rootNodes2[0] = rootNode;
	}
	
	// convert to array of IMANComponents
	IMANComponent[] rootLines2 = new IMANComponent[rootNodes2.length];
	Vector stopLines = new Vector();
	for (int ind = 0; ind < rootNodes2.length; ind++) {
		AbstractViewableNode node = (AbstractViewableNode)rootNodes2[ind];
		
		rootLines2[ind] = node.getComponent();
		
		// collect all visible, closed nodes in scopes to be used 
		// as compare stopLines
		Iterator iter = destTreeTable.displayedChildren(node);
		while (iter.hasNext()) {
			Object element = iter.next();
			if (element instanceof AbstractViewableNode) {
				AbstractViewableNode vNode = (AbstractViewableNode)element;
			
				// if node is not expanded (used as a stop-point for compare)
				//	save it for use as stop line for compare
				if (!destTreeTable.isExpanded(vNode) && !vNode.isLeaf()) {
					stopLines.add(vNode);
				}
			}
		}
	}
	
	// set stop lines on the destination table
	boolean isSet = destTreeTable.bomCompareSetStopLines(stopLines);
	
	// continue only if setting stop lines succeeded
	if (!isSet) {
		// On this early return both tables stay in compare mode.
		return;
	}
	
	short shortOptions;
	
	// if options less than zero use current options
	if (options >= 0) {
		shortOptions = options;
	} else {
		// turn off auto-load of source nodes
		AcctabilityCheckAction.controlMode().setSourceAutoLoad(false);
		
		// encode options into short
		shortOptions = AcctabilityCheckAction.controlMode().getEncodedOptions();
	}
	
    Vector sourceList = new Vector();
    Vector destinationList = new Vector();
   
    try {
      // The type component is taken from the session of the first destination root line. That
      // element always exists because of the root fallback above.
      IMANComponentMEAppearancePathNodeType signiture = 
        (IMANComponentMEAppearancePathNodeType) rootLines2[0].getIMANSession().
                                                 getTypeComponent("MEAppearancePathNode");
              
        // Destination lines and context come first, then the source ones. Keep both pairs in this
        // order.
        signiture.acctabilityCheck(rootLines2, rootLines, shortOptions, 
                                  destTreeTable.askAbsOccContext(), askAbsOccContext(),
                                                       sourceList, destinationList);       
      
      // Both tables are repainted so the compare-mode colours become visible.
      destTreeTable.refreshLineBgColors();
      this.refreshLineBgColors();
    
      if (sourceList != null )
        destTreeTable.expandOutNodesForLines(sourceList);
      if (destinationList != null)
        this.expandOutNodesForLines(destinationList);
    } catch (IMANException e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Method called before doing an account-ability compare.  This method is
   * in the case that the client wants to set the compare stop lines on each
   * object prior to doing the check; the default implementation simply returns
   * true-always.
   * 
   * @param stopLines the nodes to be used as stop lines.
   * @return false if setting stop lines failed for the scope
   */
protected boolean bomCompareSetStopLines(Vector stopLines) {
	return true;
}
	
  /**
	* This method expands a given set of lines down to the corresponding node in the BOM
	*
	*
	*/
  protected abstract void expandOutNodesForLines(Vector destinationList) throws IMANException;

	public void refreshLineBgColors() {
		this.repaint();
	}

	/**
	 * Called prior to performing an account-ability compare for this table
	 * if this table's compare mode is enabled (using
	 * {@link AbstractViewableTreeTable#setMBOMCompareMode(boolean)}.
	 * 
	 * @return the absolute occurrence context to be applied to an
	 * 	account-ability compare, <code>null</code> indicates none.
	 * 
	 * @see {@link AbstractViewableTreeTable#acctabilityCheck(AbstractViewableTreeTable, short)}
	 * 
	 */
	public IMANComponent askAbsOccContext() {
		return null;
	}
	
	public void updateAbsOccUIDMap(AbstractViewableNode an, boolean isAdd) {
    // Incremental updates apply only while the whole map is cached. Otherwise the map would mix a
    // full build with partial edits, so nothing is done.
    if ( !this.cached_WHOLE_AO2VN_Map )
      return;

    if (an == null)
      return;

    String aoUid = an.getAOUIDString();

    if (aoUid != null) {
      // Adding keeps an existing entry. Removing drops the UID whatever node it is mapped to.
      if (isAdd) {
        if (!AO2VN_Map.containsKey(aoUid))
          AO2VN_Map.put(aoUid, an);
      } else {
        if (AO2VN_Map.containsKey(aoUid))
          AO2VN_Map.remove(aoUid);
      }
    }
  }

	/**
	 * Set the account-ability compare mode flag.
	 * 
	 * @param mode
	 */
	public void setMBOMCompareMode(boolean mode) {
		acctChkCompareMode = mode;
	}

	/**
	 * Returns whether current account-ability compare mode is set, meaning
	 * that re-drawing of the nodes should include any account-ability
	 * matches/mismatches.
	 * 
	 * @return <code>true</code> if in compare mode
	 */
	public boolean inMBOMCompareMode() {
		return acctChkCompareMode;
	}
	
	/**
	 * Only nodes backed by a BOM line that are leaves or have JT data on a sub-assembly are
	 * changed. In batch mode they are collected and sent together. Otherwise each node is set on
	 * its own.
	 */
	public static void batchSetLinesVisibleStates(Vector bomLines, boolean isVisible) {
  Vector lines = new Vector();
  Vector nodes = new Vector();
  for (int i = 0; i < bomLines.size(); i++){
    Object objChild = bomLines.get(i);
    if (objChild instanceof AbstractViewableNode) {
      AbstractViewableNode abNode = (AbstractViewableNode)objChild;
      IMANComponent line = abNode.getLineComponent();
      if (line != null && line instanceof IMANComponentBOMLine) {
      	if(abNode.isLeaf() ||  abNode.hasSubAssyNodewithJTData()){           
          if(BATCH_SETTING_MODE) {
            lines.add(line);
            nodes.add(abNode);
          }else{
            abNode.setLineVisible(isVisible);
          }
        }  
      }                
    }                     
  }   
  
  // With no qualifying node nothing is sent.
  if(BATCH_SETTING_MODE && lines.size() >= 1)
    setBatchBOMLineVisibilities(lines,nodes,isVisible); 
  else
    return;
} 

  static void setBOMLineAndNodeVisibleStetes(IMANComponentBOMLine[] bomLines, AbstractViewableNode[] nodes, boolean isVisible) {
    
     try{       
      IMANProperty[][] bomLineVisibleProperties = new IMANProperty[bomLines.length][];
      
      for (int i = 0; i < bomLines.length; i ++) {     
        IMANProperty[] lineVisibleProperty = new IMANProperty[1];
        bomLineVisibleProperties[i] = new IMANProperty[1];
        // The node's own visibility property is preferred. The BOM line's "bl_is_shown_in_viewer"
        // property is the fallback.
        lineVisibleProperty[0] = nodes[i].getLineVisibleProperty();
        if( lineVisibleProperty[0] == null)
        lineVisibleProperty[0] = bomLines[i].getIMANProperty("bl_is_shown_in_viewer");
          
        // The node flags are set inside the loop, so they already hold the new value if the later
        // refresh call throws.
        lineVisibleProperty[0].setLogicalValueData(isVisible);
        bomLineVisibleProperties[i] = lineVisibleProperty;
        
        //set the line visible states
        nodes[i].isLineVisible = isVisible;
      }
        
      // One call per batch. bomLines and the property rows are parallel arrays of the same length.
      IMANComponentType.setPropertiesSetWithRefresh(bomLines, bomLineVisibleProperties, false); 
      
      }catch ( IMANException ex){
        ex.printStackTrace();
      }
  }  
  
  
  static void setBatchBOMLineVisibilities( Vector bomLines, Vector nodes, boolean isVisible ){
	
  int counter = 0;
  Vector bomLinesInBatch = new Vector(); 
  Vector nodesInBatch = new Vector();  
  int len1 = bomLines.size();
  IMANComponentBOMLine[] lines = (IMANComponentBOMLine[])bomLines.toArray(new IMANComponentBOMLine[len1]);
  int len2 = nodes.size();
  AbstractViewableNode[] array = (AbstractViewableNode[])nodes.toArray(new AbstractViewableNode[len2]); 
  
    for (int i = 0; i < lines.length; i ++){
      counter ++;
      bomLinesInBatch.add(lines[i]);
      // nodes[i] is read for every line in a batch, so bomLines and nodes must have the same size.
      // batchSetLinesVisibleStates always adds to both together.
      if (i < len2)
      nodesInBatch.add(array[i]);
      // A batch is flushed every MAX_BATCH_NUMBER lines. With a limit of 100 and 250 lines, the
      // calls carry 100, 100, and then 50 lines from the final flush.
      if(counter > 0 && counter % AbstractViewableNode.MAX_BATCH_NUMBER == 0){
       setBOMLineAndNodeVisibleStetes((IMANComponentBOMLine[]) bomLinesInBatch.toArray(new IMANComponentBOMLine[bomLinesInBatch.size()]),(AbstractViewableNode[]) nodesInBatch.toArray(new AbstractViewableNode[nodesInBatch.size()]), isVisible);
       counter = 0;
       nodesInBatch.clear();
       bomLinesInBatch.clear();
      }
    }
    
    // This sends the remainder smaller than a full batch. An empty input sends nothing.
    if( counter > 0){
      setBOMLineAndNodeVisibleStetes((IMANComponentBOMLine[]) bomLinesInBatch.toArray(new IMANComponentBOMLine[bomLinesInBatch.size()]),(AbstractViewableNode[]) nodesInBatch.toArray(new AbstractViewableNode[nodesInBatch.size()]), isVisible);
    }
  }
  
	public void setUpdateAbsOccMapFlag(boolean update) {
		update_AO2VN_Map = update;
	}
	
	
	/**
	* Method to determine whether the revision rule for the specified bom window
	* is different than the revision rule of viewer line specified.
	*/
	protected boolean isRevisionRuleChanged(IMANComponentBOMWindow bomWindow, IMANComponent viewerLine) {
	 try {
	     IMANComponent revRuleComp = bomWindow.getReferenceProperty("revision_rule");
	
	     // The window's revision rule is compared with viewerLine by reference, not by content.
	     // Any exception counts as a change.
	     return  (revRuleComp == viewerLine) ? false : true;  
	 }catch (Exception ex) {
	    ex.printStackTrace();
	    return true;
	 }
	}

  public void setIsInApplyProductView(boolean isInApplyProductView) {
    this.isInApplyProductView = isInApplyProductView;
  }

  public void setPVVisibleLines(Vector pvVisibleLines) {
    this.pvVisibleLines = pvVisibleLines;
  }
  
  protected void showPVVisibleLine(AbstractViewableNode childnode) {
    if (!isInApplyProductView) 
      return;
    
    if (pvVisibleLines == null)
      return;
    
    AbstractBOMTreeViewPanel viewer = getViewer();
        
    String absOccUID = childnode.getAOUIDString();
    
    if ( viewer == null || absOccUID == null) 
      return;
    
    // Every matching entry triggers a load, so a UID listed twice loads the node twice. The node
    // is checked only if it is not checked yet.
    for (int i = 0; i < pvVisibleLines.size(); i++) {     
      if (absOccUID.equals( pvVisibleLines.get(i))) {
        childnode.stateIconClicked();
        viewer.load(childnode, true);
        if ( !childnode.getChecked())
          childnode.setChecked(true);
      }
    }
  }

static Class classForName(String className) {
  try {
    return Class.forName(className);
    
  } catch (ClassNotFoundException ex) {
    // The checked exception is turned into an error with the cause kept, so callers need no try
    // block.
    throw (NoClassDefFoundError) new NoClassDefFoundError().initCause( ex);
  }
}

/**
 * Set lazily by acctabilityCheck through classForName.
 */
static Class abstractViewableNodeClass;

}
