package com.velnerix.iman.pse.common;

import com.velnerix.iman.pse.treetable.TreeTableModel;
import com.velnerix.iman.pse.treetable.TreeTableNode;

import java.util.Iterator;

import javax.swing.tree.TreeNode;

/**
 * Container node in the tree table that displays a label and
 * notifies the model when its children change.
 */
public class TopLevelContainerNode extends TreeTableNode {
  protected String label = "";

  public String getProperty(String propertyName) {
    // Only the tree column shows the label; every other property is null.
    if (propertyName.equals(getModel().getTreeProperty())) {
      return label;
    }
    return null;
  }

  /**
   * In addition to the change in hierarchy, notify the tree listeners that the change has occurred.
   */
  public void addChild(TreeTableNode child) {
    // Taken before add so it is the new child's index in the insert event.
    int index = getChildCount();
    add(child);
    TreeTableModel model = getModel();
    model.fireTreeNodesInserted(model, getPath(), new int[] {index}, new Object[] {child});
  }

  /**
   * Removes the <i>ith</i> element.<br>
   * Notifies tree listeners of the removal of the child.<br>
   * If this node has no children after removing this child,
   * then remove this node from its parent.
   */
  public void remove(int i) {
    // Fetched first so the removal event can still name the removed child.
    TreeNode child_to_remove = getChildAt(i);
    super.remove(i);
    BOMTreeTableModel model = (BOMTreeTableModel) getModel();
    model.fireTreeNodesRemoved(model, getPath(), new int[] {i}, new Object[] {child_to_remove});

    // An emptied container also detaches itself, so it must have a parent; its index is read
    // before removal for the event.
    if (getChildCount() == 0) {
      TreeTableNode parent = (TreeTableNode) getParent();
      int j = parent.getIndex(this);
      parent.remove(this);
      model.fireTreeNodesRemoved(model, parent.getPath(), new int[] {j}, new Object[] {this});
    }

  }

  /**<p>If any of the items to remove are BOMLineNodes
   * then their BOMLines are passed to BOMTreeTableModel.removeNode(BOMLine)
   * so as to remove them from the model's internal hashmap.</p>
   */
  public void removeAllChildren() {
    int child_count = getChildCount();
    final BOMTreeTableModel model = (BOMTreeTableModel) getModel();
    TreeTableNode child;

    // Going from last to first keeps the remaining indices valid while remove shifts children.
    for (int i = child_count - 1; i >= 0; i--) {
      // The whole subtree is walked so nested BOMLineNodes also leave the model's map, not just
      // direct children.
      Iterator bomloopIter = ((TreeTableNode) getChildAt(i)).depthFirstIterator();
      while (bomloopIter.hasNext()) {
        child = (TreeTableNode) bomloopIter.next();
        if (child instanceof BOMLineNode) {

          model.removeNode(((BOMLineNode) child).getBOMLine());
        }
      }
      remove(i);
    }
  }
}
