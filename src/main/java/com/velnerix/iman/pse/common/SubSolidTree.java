package com.velnerix.iman.pse.common;

import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.common.imanviewer.Viewable;

import java.util.HashMap;
import java.util.Vector;

/**
 * Tree of sub solid line nodes built from a root node.
 * Solid nodes are also collected separately.
 */

public class SubSolidTree {
  private BOMLineViewer bomViewer;
  private SubSolidLineNode treeRoot; // root node, could be empty-node, instance-node etc
  private Vector allSolidNodes = new Vector(); // all solid nodes
  private HashMap id2snMap = new HashMap(); // maps node id to its SubSolidLineNode
  private Viewable viewable;

  public static final int NONE_LOADED = 0;
  public static final int PARTIAL_LOADED = 1;
  public static final int FULLY_LOADED = 2;
  private double rootUnits;
  private double[] rootTransform;

  /**
   * Builds the whole tree eagerly, so the root must be non-null and already carry its children
   * ids.
   */
  public SubSolidTree(SubSolidLineNode root, Viewable viewable, BOMLineViewer bomViewer) {
    this.bomViewer = bomViewer;
    this.viewable = viewable;
    this.treeRoot = root;
    initializeTree();
  }

  public SubSolidLineNode getRootNode() {
    return this.treeRoot;
  }

  public Viewable getViewable() {
    return this.viewable;
  }

  private void initializeTree() {
    // Read before recursing because every child node is built with the root's units and transform.
    rootUnits = this.treeRoot.getNodeUnit();
    rootTransform = this.treeRoot.getTransform();

    // construct sub tree from constructSubSolidTree routine
    constructSubSolidTree(null, treeRoot.getNodeId(), bomViewer);
  }

  /** construct sub tree from sub solid tree root */
  private void constructSubSolidTree(SubSolidLineNode parent, Integer nodeId, BOMLineViewer bomViewer) {
    SubSolidLineNode node;

    // construct current node
    if (parent == null) {
      // The root is reused rather than rebuilt and never enters allSolidNodes, which is why other
      // methods test isSingleSolidNode first.
      node = treeRoot;
    } else {
      node = new SubSolidLineNode(parent.getNodeId(), nodeId, bomViewer, viewable, rootUnits, rootTransform);
      if (node.getNodeType() == SubSolidLineNode.TYPE_LEAF){ 
          allSolidNodes.addElement(node);
      }
    }/** End if-else */

    // put current node to map of all sub solid tree nodes
    if (!id2snMap.containsKey(nodeId)) {
      id2snMap.put(nodeId, node);
    }

    Integer [] childrenIds = node.getChildrenIds();
    if (childrenIds == null) return;
    for (int i = 0; i < childrenIds.length; i++) {
      constructSubSolidTree(node, childrenIds[i], bomViewer);
    }
  }

  public Vector getAllSoildNodes() {
    return allSolidNodes;
  }

  public void deleteSubSolidTree() {
    unloadChildrenSolids(treeRoot.getNodeId());
  }

  private void unloadChildrenSolids(Integer nodeId) {
    SubSolidLineNode node = (SubSolidLineNode) id2snMap.get(nodeId);
    Integer[] childrenIds;

    // Ids already unloaded are gone from the map, so a repeated id, or a second delete, stops
    // here.
    if (node == null) return;
    // unload current node from visualization window & removed from tree node map
    if (node.getNodeType() == SubSolidLineNode.TYPE_LEAF || node.getNodeType() == SubSolidLineNode.TYPE_ROOT) {
      bomViewer.unloadPart(node);
    }
    else if (node.getNodeType() == SubSolidLineNode.TYPE_PARENT) {
      bomViewer.getJtViewer().unloadPart(node.getNodeId().intValue());
    }
    // Only the map entry is dropped; allSolidNodes keeps its nodes, so getAllSoildNodes and the
    // status methods still see them.
    id2snMap.remove(nodeId);

    // process the children
    childrenIds = node.getChildrenIds();
    if (childrenIds == null) return;
    for (int i = 0; i < childrenIds.length; i++) {
      unloadChildrenSolids(childrenIds[i]);
    }
  }

  public SubSolidLineNode[] getChildren(SubSolidLineNode node) {
    Integer[] childrenIds;
    SubSolidLineNode[] children;

    if (node == null) return null;

    childrenIds = node.getChildrenIds();
    if (childrenIds == null) return null;

    children = new SubSolidLineNode[childrenIds.length];
    for (int i = 0; i < children.length; i++) {
      // An entry is null when the child id is not in the map, for instance after
      // deleteSubSolidTree.
      children[i] = (SubSolidLineNode)id2snMap.get(childrenIds[i]);
    }/** End for i */
    return children;
  }

  public void loadAllSubSolids() {
    // if this instance is itself a solid
    if (treeRoot.isSingleSolidNode())
      treeRoot.setVisible(true);
    else
      loadChildrenSolids(treeRoot.getNodeId(), true);
  }

  public boolean isAnySolidChecked() {
    SubSolidLineNode solidNode;

    if ((allSolidNodes == null) || (treeRoot == null))
      return false;

    // for case the treeRoot is solid node
    if (treeRoot.isSingleSolidNode())
      return treeRoot.getChecked();

    // for case the treeRoot is non solid node
    for (int i = 0; i < allSolidNodes.size(); i++) {
      solidNode = (SubSolidLineNode)allSolidNodes.elementAt(i);
      if (solidNode.getChecked())
        return true;
    }

    return false;
  }

  public SubSolidLineNode getNode(Integer nodeId) {
    return (SubSolidLineNode)id2snMap.get(nodeId);
  }


  private void loadChildrenSolids(Integer nodeId, boolean isLoaded) {
    SubSolidLineNode node = (SubSolidLineNode)id2snMap.get(nodeId);
    Integer[] childrenIds;

    if (node == null) return;

    // set loading stage of current node
    if (node.getNodeType() == SubSolidLineNode.TYPE_ROOT) { // an empty node
      // Empty nodes are checked as well as shown; solid nodes only change visibility, and other
      // types are walked but untouched.
      node.setVisible(isLoaded);
      node.setNodeChecked(isLoaded);
    }
    else if (node.getNodeType() == SubSolidLineNode.TYPE_LEAF) // a solid node
      node.setVisible(isLoaded);

    // process the children
    childrenIds = node.getChildrenIds();
    if (childrenIds == null) return;
    for (int i = 0; i < childrenIds.length; i++) {
      loadChildrenSolids(childrenIds[i], isLoaded);
    }
  }

  public void resetAllTransformMatrix() {
    // if this instance is itself a solid
    if (treeRoot.isSingleSolidNode())
      treeRoot.resetTransformMatrix();
    else { // treeRoot is instance or empty line
      for (int i = 0; i < allSolidNodes.size(); i++) {
        ((SubSolidLineNode)allSolidNodes.elementAt(i)).resetTransformMatrix();
      }/** End for i */
    }/** End if-else stmt */

  }/** End of resetAllTransformMatrix() */

  public int getSubSolidTreeLoadStatus() {
    // if this instance is itself a solid
    if (treeRoot.isSingleSolidNode()) {
      if (treeRoot.getChecked())
        return FULLY_LOADED;
      return NONE_LOADED;
    }

    int size = allSolidNodes.size();
    int count = 0;
    SubSolidLineNode allSolidNode;

    for (int i = 0; i < size; i++) {
      allSolidNode = (SubSolidLineNode)allSolidNodes.elementAt(i);
      if (allSolidNode.getChecked())
        count++;
    }/** End for i */

    // With 3 solids and 1 checked this gives PARTIAL_LOADED; with no solids at all it gives
    // NONE_LOADED.
    if (count == 0)
      return NONE_LOADED;
    else if (count < size)
      return PARTIAL_LOADED;
    else
      return FULLY_LOADED;
  }/** End of getSubSolidTreeLoadStatus() */
}
