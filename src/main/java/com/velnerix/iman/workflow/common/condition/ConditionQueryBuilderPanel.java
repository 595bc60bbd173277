/*
 * Shows the query builder inside a condition editor and passes each tree selection to the given
 * ConditionQueryPanel as the selected node's component text. The editable flag decides in
 * validateButtons whether the panel and its create, delete, modify and clear buttons are enabled.
 * close detaches the selection listener that the constructor added.
 */
package com.velnerix.iman.workflow.common.condition;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.querybuilder.QueryBuilderApplicationPanel;
import com.velnerix.util.Registry;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class ConditionQueryBuilderPanel extends QueryBuilderApplicationPanel
{
  ConditionQueryPanel qPanel;
  TreeListener treeListener;
  boolean editable = false;

  public ConditionQueryBuilderPanel(AIFDesktop desktop, IMANSession session, Registry reg, ConditionQueryPanel cqp)
  {
    super(desktop, session, reg);
    tempSplit.setDividerLocation(0.6D);

    treeListener = new TreeListener();
    containerTree.addTreeSelectionListener(treeListener);

    qPanel = cqp;
  }

  public void setEditable(boolean val) {
    editable = val;
  }

  public void validateButtons()
  {
    // The flag is read on each call, so a setEditable change shows only once validateButtons runs
    // again. The superclass version decides the individual buttons only when the panel is
    // editable.
    setEnabled(editable);
    if (editable)
    {
      super.validateButtons(); }
    else {
      createButton.setEnabled(editable);
      deleteButton.setEnabled(editable);
      modifyButton.setEnabled(editable);
      clearButton.setEnabled(editable);
    }
  }

  public void close()
  {
    containerTree.removeTreeSelectionListener(treeListener);
  }

  private String getCurrentQuery()
  {
    // An empty string is returned when nothing is selected, so the listener then sends an empty
    // query.
    String nodeName = "";

    TreePath currentSelection = containerTree.getSelectionPath();
    if (currentSelection != null) 
    {
      IMANTreeNode currentNode = (IMANTreeNode)currentSelection.getLastPathComponent();
      nodeName = currentNode.getContextComponent().getComponent().toString();
    }

    return nodeName;
  }

  private class TreeListener
    implements TreeSelectionListener
  {
    private TreeListener()
    {
    }

    public void valueChanged(TreeSelectionEvent eve)
    {
      qPanel.setNewQuery(getCurrentQuery());
    }
  }
}
