package com.velnerix.iman.pse.incrementalchange;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.AIFTreeLine;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.ICTreeLine;
import com.velnerix.cme.common.IncrementalChangeViewer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentIncrementalChangeElement;
import com.velnerix.iman.kernel.IMANComponentIncrementalChangeElementType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Viewer that keeps pending additions and removals of change elements against root in two lists,
 * and rebuilds the tree from root plus those lists. An element is never in both lists: adding a
 * pending removal cancels it, and removing a pending addition cancels that.
 */
public class IncrementalChangePlanner extends IncrementalChangeViewer 
  {
  
  /**
   * Only ADD_ONLY and REMOVE_ONLY are tested for, so any other value, ALL_ACCESS included, allows
   * both adding and removing.
   */
  public static final int ALL_ACCESS = 0;
  public static final int ADD_ONLY = 1;
  public static final int REMOVE_ONLY = 2;

  //Add only access allows only adding of change elements.
  //Remove only access allows only removing of change elements.
  protected int access;
  
  //Vector that will contain all the IMANComponentIncrementalChangeElements that will be
  //added to the root.
  private Vector addedComponents;
  
  //Vector that will contain all the IMANComponentIncrementalChangeElements that will be
  //removed from the root.
  private Vector  removedComponents;

  
 /**
  * Creates the planner for the given application with the given access mode.
  */
  public IncrementalChangePlanner(AbstractAIFUIApplication application, int newAccess){
    super(application);
    access = newAccess;
    addedComponents = new Vector();
    removedComponents = new Vector();
  } 


  
 /**
  * Marks the ICE as added, observing the remove only restriction.
  * Returns true if the lists were changed.
  */
  public boolean addICE(IMANComponentIncrementalChangeElement ice){
    boolean inRoot;
    boolean iceAdded = false;
    
    //remove access allows only removing of change items
    if (access == REMOVE_ONLY){
      // In remove-only mode adding can only undo a pending removal, and a new element is refused.
      if (removedComponents.contains(ice)){
        removedComponents.remove(ice);
        iceAdded = true;
      }      
    }
    else {
      try {
        if(!addedComponents.contains(ice)){
          // A pending removal is cancelled rather than recorded as an addition, so the element
          // ends up in neither list.
          if (removedComponents.contains(ice)){
            removedComponents.remove(ice);
            iceAdded = true;   
          }
          else{
            inRoot = rootContainsICE(ice);
            // Elements already under root are not recorded as added.
            if (!inRoot){
              addedComponents.add(ice);
              iceAdded = true;
            }
          }
        }  
      } 
      catch(IMANException e){
        // On a lookup error the lists stay unchanged and false is returned.
        MessageBox.post(e);
      }
    }
    return iceAdded;
  }
  
  public boolean removeICE(IMANComponentIncrementalChangeElement ice){
    boolean inRoot;
    boolean iceRemoved = false;
    
    // In add-only mode removing can only undo a pending addition.
    if (access == ADD_ONLY){
      if(addedComponents.contains(ice)){
        addedComponents.remove(ice);
        iceRemoved = true;
      }
    }
    else {
      try {
        if (!removedComponents.contains(ice)){
          if (addedComponents.contains(ice)){
            addedComponents.remove(ice);
            iceRemoved = true;
          }
          else{
            inRoot = rootContainsICE(ice);
            // Only elements under root can be marked removed. One that is neither added nor in
            // root is ignored.
            if (inRoot) {
              removedComponents.add(ice);
              iceRemoved = true;  
            }
          }
        }
      }
      catch(IMANException e){
        MessageBox.post(e);
      }
    }
    return iceRemoved;
  }
  
  public void addICEs (IMANComponentIncrementalChangeElement[] ices){
    if (ices != null){
      for (int i = 0; i < ices.length; i++){
        addICE(ices[i]);
      }//for
      // The tree is rebuilt once after the whole batch. A null array changes nothing and skips the
      // refresh.
      refreshTree();
    }//if ices != null
  }//addICEs
  
  public void removeICEs (IMANComponentIncrementalChangeElement[] ices){
    if (ices != null){
      for (int i = 0; i < ices.length; i++){
        removeICE(ices[i]);
      }//for
      refreshTree();
      
    }//if ices != null
  }//removeICEs
  
  public void refreshTree(){
  	String[]  columnNames;
  	IMANComponentIncrementalChangeElement[] components;
    AIFComponentContext insertContext;
    
    if(root == null) {
      return;    // nothing to do
    }
    else {
    try {
      columnNames = treeTable.getShownColumns();
      // The tree is built afresh from root on every call and swapped in at the end. On an
      // exception the shown tree stays as it was.
      ICTreeLine oldRoot = new ICTreeLine(new AIFComponentContext(null, root, ""), columnNames, null);
      IMANComponentIncrementalChangeElementType compType =
        (IMANComponentIncrementalChangeElementType)session.getTypeComponent("IncrementalChangeElement");
      components = compType.find(root);

      for (int i = 0; i < components.length; i++) {
    	// Root's elements that are pending removal are left out of the rebuilt tree.
    	if (!removedComponents.contains(components[i]))
        {
          insertContext = components[i].getParentAndChildComponents();
          // see if the parent is already in the list of things to display.  If so, the change
          // is added to the parent's line.
          IMANComponent keyParent = (IMANComponent)insertContext.getParentComponent();
          if (keyParent != null) {
            AIFTreeLine parentLine = null;
            // Only top-level lines are searched, by reference, so elements sharing a parent gather
            // on one parent line.
            for (int j = 0; j < oldRoot.getChildCount(); j++) {
              TreeNode node = oldRoot.getChildAt(j);
              if ( ((AIFTreeLine)node).getComponent() == keyParent ){
                parentLine = (AIFTreeLine)node;
                break;
              }
            }//for j
            if (parentLine == null) {
              parentLine = new ICTreeLine( keyParent, columnNames);
              oldRoot.add(parentLine);
            }

            ((ICTreeLine)parentLine).addToChildChangesList( components[i], insertContext);
          }
          else {
            oldRoot.add( new ICTreeLine(
              insertContext.getComponent(), components[i], insertContext, columnNames));
          }//else
        }//if !removedComponents.contains(components[i])
      }//for

      //Add the new added IncrementalChangeElement components
      Object[] oldAddedList = addedComponents.toArray();
      // The loop bound matches the snapshot length because nothing changes addedComponents during
      // the rebuild.
      for (int i = 0; i < addedComponents.size(); i++){
        IMANComponentIncrementalChangeElement incrementalChange=
          (IMANComponentIncrementalChangeElement)oldAddedList[i];
        insertContext = incrementalChange.getParentAndChildComponents();
        IMANComponent keyParent = (IMANComponent)insertContext.getParentComponent();
        if (keyParent != null) {
          AIFTreeLine parentLine = null;
          for (int j = 0; j < oldRoot.getChildCount(); j++) {
            TreeNode node = oldRoot.getChildAt(j);
            if ( ((AIFTreeLine)node).getComponent() == keyParent ){
              parentLine = (AIFTreeLine)node;
              break;
            }
          }//for j
          if (parentLine == null) {
            parentLine = new ICTreeLine( keyParent, columnNames);
            oldRoot.add(parentLine);
          }
           ((ICTreeLine)parentLine).addToChildChangesList( incrementalChange, insertContext);
        }//if keyParent != null
        else {
          oldRoot.add( new ICTreeLine(
            insertContext.getComponent(), incrementalChange, insertContext, columnNames));
        }//else    	
      }//for
      treeTable.setRoot(oldRoot);
      treeTable.validate();
      treeTable.repaint();
    }//try
    catch (IMANException e) {
      new MessageBox(e).setVisible(true);
    }
    }
	
  }//refreshTree
  
  /**
   * Returns null, not an empty array, when no selected line carries a change element. Lines of
   * other types and lines without an element are skipped.
   */
  public IMANComponentIncrementalChangeElement[] getSelectedICEs(){
  	ICTreeLine nodeLine;
  	IMANComponentIncrementalChangeElement ice;
  	IMANComponentIncrementalChangeElement[] iceArray = null;
  	
  	//Get the selected paths
  	TreePath paths[] = treeTable.getSelectedTreePaths();
  	
  	ArrayList iceList = new ArrayList();
  	
  	//Convert the paths to valid ICTreeLine
  	if ((paths != null) && (paths.length > 0)){
  	  for (int i = 0; i < paths.length; i++){
  	  	if (paths[i].getLastPathComponent() instanceof ICTreeLine){
  	  	  nodeLine = (ICTreeLine)paths[i].getLastPathComponent();
  	  	  ice = nodeLine.getIncrementalChange();
  	  		//Make sure that the node line has an ICE
  	  		if (ice != null)
  	  		  iceList.add(ice);
  	  	}//valid icTreeLine
  	  }//for
  	}//valid paths
  	
  	//Insure that we have ICEs
  	if (!iceList.isEmpty()){
  	  iceArray = new IMANComponentIncrementalChangeElement[iceList.size()];
  	  for (int i = 0; i < iceArray.length; i++){
  	  	iceArray[i] = (IMANComponentIncrementalChangeElement)iceList.get(i);
  	  }//for
  	}//if !iceList.isEmpty
  	
  	return iceArray;
  }//getSelectedICEs
  
  public InterfaceAIFComponent[] getSelectedComponents ()
  {
    return treeTable.getSelectedComponents();
  }//getSelectedComponents
  
  /**
   * Returns an empty array, never null, with elements in the order they were added.
   */
  public IMANComponentIncrementalChangeElement[] getAddedICEs(){
  	//Create an empty array that has the size of the added components
    IMANComponentIncrementalChangeElement[] addedICEs =
      new IMANComponentIncrementalChangeElement[addedComponents.size()];
    if (!addedComponents.isEmpty()){
    for (int i = 0; i < addedICEs.length; i++){
      //Cast the objects inside the vector to a ICE and set them to the
      //array
      addedICEs[i] = (IMANComponentIncrementalChangeElement)addedComponents.elementAt(i);
    }//for
    }//if !addedComponents.isEmpty()
    
    return addedICEs;

  }//getAddedICEs
  
  public IMANComponentIncrementalChangeElement[] getRemovedICEs(){
  	//Create an empty array that has the size of the removed components
    IMANComponentIncrementalChangeElement[] removedICEs =
      new IMANComponentIncrementalChangeElement[removedComponents.size()];
    if (!removedComponents.isEmpty()){
    for (int i = 0; i < removedICEs.length; i++){
      //Cast the objects inside the vector to a ICE and set them to the
      //array
      removedICEs[i] = (IMANComponentIncrementalChangeElement)removedComponents.elementAt(i);
    }//for
    }//if !removedComponents.isEmpty()
    
    return removedICEs;

  }//getRemovedICEs
  
  /**
  * Returns true if any IMANComponentIncrementalChangeElements have been added or removed.
  */
  public boolean isModified(){
   // Since add and remove cancel each other, adding and then removing the same new element leaves
   // this false.
   return (!addedComponents.isEmpty() || !removedComponents.isEmpty());
  }
  
  public void discardChanges(){
    addedComponents.clear();
    removedComponents.clear();
    refreshTree();
  }
  
  /**
   * Matches by reference against a fresh find on root, while the pending lists match with equals
   * through Vector.contains.
   */
  private boolean rootContainsICE(IMANComponentIncrementalChangeElement ice) throws IMANException{
    IMANComponentIncrementalChangeElementType compType =
        (IMANComponentIncrementalChangeElementType)session.getTypeComponent("IncrementalChangeElement");
    IMANComponentIncrementalChangeElement[] componentList;
    componentList = compType.find(root);
    
    boolean iceFound = false;
    //Cycle through the current structure components and find out if the ICE is already in it
    for (int i = 0; i < componentList.length; i++){
      if (componentList[i] == ice){
        iceFound = true;
        break;
      }
    }
    
    return iceFound;
  }//rootContainsICE
  
  public boolean isAnySelectedICEAdded(){
    boolean isAdded = false;
    
    IMANComponentIncrementalChangeElement[] selectedICEs = getSelectedICEs();
    if (selectedICEs != null){
      for (int i = 0; i < selectedICEs.length; i++){
        if (addedComponents.contains(selectedICEs[i]))
          return true;          
      }//for
    }//if selectedICEs != null
    
    return isAdded;
  }//isAnySelectedICEAdded()
  
  
  }
