package com.velnerix.iman.businessrules.comparetree;

import java.util.Enumeration;
import java.util.Stack;

/**
 * Implements an XML file loader that is called by one of the XMLLoader
 * factories.  Note that this class is left public so that callers may extend
 * the class to implement their own loaders (i.e. loadElementAttributes(...)
 * would be redefined to call a custom method that extract's the element's
 * attributes in a different fashion).
 *
 */
public class XMLLoader {

	/**
	 * Loads all attributes found in the element to the node passed in.  It is
	 * assumed that the new element has not been created at this point but it is not
     - there can be originalAttributes that match newAttributes, but there can also be 
     * duplicate attributes that may not require the same comparison criterea used
     * to identify equivalent nodes.
     * 
	 * @param treeNode a XmlCompareTreeNode object representing the element's values.
	 * @param names a string array of names representing each one of the attributes
	 * @param values a string array of values representing each one of the attributes
	 * @param types a string array of types representing each one of the attributes
	 */
	public void loadElementAttributes(XmlCompareTreeNode treeNode, String[] names, String[] values, String[] types) {
        // This is the overridable hook. By default it stores the arrays as the node's original
        // attributes, even when called for the new file. The arrays are null when the element has
        // no attributes.
        treeNode.setOriginalAttributes(names, values, types);
	}

  /**
   * Helper method to load a parsers data as a new node within the compareTree
   *
   * @param parent the parent element to which the new child is to be added
   * @param newNode the new child to be added to the parent
   */
  public void loadNodeToTree(XmlCompareTreeNode parent, XmlCompareTreeNode newNode) {

	  // If no parent was passed in, it was implied it was the root
    if (parent == null) {
      // Do nothing, return
      return;
    }
      // A null parent stands for the root, so nothing is attached.
      parent.add(newNode);
   }

  /**
   * Update all of the node's parents so they display properly with their
   * original and new nodes showing up as children.
   *
   */
  public void propagateChanges(XmlCompareTreeNode root) {
    Enumeration e = root.depthFirstEnumeration();

    // The depth-first enumeration visits each node after its children, so the root comes last. The
    // loop handles current only while another element follows, which covers every node except the
    // root.
    XmlCompareTreeNode current = (XmlCompareTreeNode)e.nextElement();
    while (e.hasMoreElements()) {
      CompareTreeNodeState state=current.getState();
      // For a node that is not unchanged, the walk climbs through unchanged ancestors below the
      // root and sets them to state CHANGED_CONTENT, unless the node itself is changed. The walk stops at the
      // first ancestor that is not unchanged, or at the root.
      if (current.isRoot()== false && (state.isUnchangedNode()!=true)) {
        // Mark all unchanged parent nodes as having comparissions underneath and should show up
        CompareTreeNode parent=(CompareTreeNode)current.getParent();
        // loop and get the parent, and start all over
        while (parent.isRoot()==false && (parent.getState().isUnchangedNode()==true)) {
          if (!state.isChangedNode()){
            parent.setState(CompareTreeNodeState.CHANGED_CONTENT);
          }
          parent=(CompareTreeNode)parent.getParent();
        }
      }
      current = (XmlCompareTreeNode)e.nextElement();
    }
  }
  
  /**
   * Remove the new hide type rules of the first HideTypeRule_Group that
   * duplicate the original keys of a sibling rule.
   *
   */
  public void removeDuplicateHideTypeRules(XmlCompareTreeNode root) {
    Enumeration e = root.depthFirstEnumeration();
    XmlCompareTreeNode group=null;
    Stack removeStack=new Stack();
    // Finds the first HideTypeRule_Group in post-order. The loop checks hasMoreElements before
    // testing current, so the last element visited, the root, is never tested.
    XmlCompareTreeNode current = (XmlCompareTreeNode)e.nextElement();
    // Note that we have just barely entered the backbone of the
    // XML document at this point
    while (e.hasMoreElements()) {
      String cname=current.getClassification();
      if (cname.compareToIgnoreCase("HideTypeRule_Group")==0){
        group=current;
        break;
      }
      current = (XmlCompareTreeNode)e.nextElement();
    }
    
    // At this point group might be null because it wasn't an old model,
    // we just don't care about it.
    if (group==null){
      return;
    }
    // Every ordered pair of children is compared, so when both twins are new, both are queued.
    // Removal waits until the scan ends so that the indices i and j stay valid.
    for (int i=0; i< group.getChildCount(); i++){
      XmlCompareTreeNode child= (XmlCompareTreeNode)group.getChildAt(i);
      for (int j=0; j< group.getChildCount(); j++){
        XmlCompareTreeNode compareChild=(XmlCompareTreeNode)group.getChildAt(j);
        if ((i!=j) && child.compareOriginalKeys(compareChild) && compareChild.getState().isNewNode()){
          // Means that something shows up as an inserted node that has identical
          // original and new names.  This indicates that the duplicate entries are
          // due to how IMAN does inheritance of Hide Type Rules from its parent.
          // Yes, it is a bug, but not one we can get fixed.  This bug shows up as a duplicate hide
          // type rule in inherited tools like the MCX Assembly dialog under Part XXX.
          // We want to remove it from our model since there are clearly twins so this
          // is essentially NOT a new entry
          removeStack.push(compareChild);
        }
      }
    }
    while (!removeStack.empty()){
      group.remove((XmlCompareTreeNode)removeStack.pop());          
    }
  }
}
