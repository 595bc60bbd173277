package com.velnerix.cme.common;

import com.velnerix.iman.common.imanviewer.AbstractViewableNode;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTableModel;
import com.velnerix.iman.pse.treetable.TreeTableNode;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * Table model that also tracks tree nodes for ME config lines, kept in its own map next to the BOM
 * line nodes handled by the superclass.
 */
public class CMEBOMTreeTableModel extends BOMTreeTableModel {
  protected Hashtable columnProperties;

  private HashMap meNodeMap = new HashMap();

  public CMEBOMTreeTableModel( ) {
    super();
  }

  /**
   * A line may be registered only once. A second put for the same line throws instead of replacing
   * the node already mapped.
   */
  public void putNode(
    IMANComponentMECfgLine line,
    AbstractViewableNode node) {
    if( meNodeMap.get(line) != null ) {
      throw new RuntimeException("Duplicate key in me node map");
    } else{
      meNodeMap.put(line, node);
    }
  }

  /**
   * Returns null for a line that was never registered or was already removed.
   */
  public AbstractViewableNode getNode(
    IMANComponentMECfgLine line ) {
    return (AbstractViewableNode)meNodeMap.get(line);
  }

  /**
   * Stores a reference to the columnProperties of the treetable.
   */
  public void setColumnProperties(
    Hashtable ht ) {
    columnProperties = ht;
  }

  /**
   * Get access to the column properties of the treetable so that
   * nodes can do what they need to if they need to
   */
  public Hashtable getColumnProperties() {
    return columnProperties;
  }

  /**
   * This allows us to override the nodes created by the
   * super class.
   */
  public BOMLineNode createNode(IMANComponentBOMLine line) {
    Object null_obj = null;
    return new CMEBOMLineNode(this,line);
  }

  /**
   * For an app group node, the node of its dumping top line is removed and the group unloaded
   * before the line's own node is removed.
   */
  public void removeNode(IMANComponentBOMLine line) {
    TreeTableNode node = getNode(line);
    if( node instanceof CMEAppGrpLineNode ) {
      CMEAppGrpLineNode appGrpNode = (CMEAppGrpLineNode)node;
      this.removeNode(appGrpNode.getDumpingTopLine());
      appGrpNode.unloadAll();
    }
    super.removeNode(line);
  }

  /**
   * Lines not in the map are ignored, so listeners hear only of nodes that were actually
   * registered.
   */
  public void removeNode(IMANComponentMECfgLine line) {
    AbstractViewableNode node = getNode(line);
    if( node != null ) {
      meNodeMap.remove(line);
      fireRemoved(node);
    }
  }
}
