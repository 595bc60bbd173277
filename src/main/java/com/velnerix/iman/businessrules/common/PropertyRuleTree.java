/*
 * Builds a lazily loaded tree of property rule types and pairs it with a rule editing panel. The
 * root's children are the strings that r.getStringArray("propertyRuleTypes") returns, and deeper
 * nodes get their children from getChildTypeComponents. Icons for nodes below the first level are
 * filled in later on the event thread. getRulesUIComponent must run before save, since it creates
 * the PropertyRulePanel that save casts rulePanel to. Its selection listener offers to save
 * unsaved edits before it moves the panel to the newly selected node.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.SplitPane;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class PropertyRuleTree extends AbstractRuleTree {
  public PropertyRuleTree(Frame parent, IMANSession session)
  {
    super(parent, session, "propertyRule", true); // root node
  }

  public PropertyRuleTree(IMANSession session)
  {
    this((Frame) null, session);
  }

  /**
   * Creates the tree node used by this tree.
   */
  protected AbstractRuleTreeNode getNewNode(Object object, ImageIcon icon, String text)
  {
    return new PropertyRuleTreeNode(object, icon, text);
  }

  protected void loadChildren(final AbstractRuleTreeNode node)
  {
    // A node that already has children is skipped, so each node loads once and expanding it again
    // adds no duplicate children.
    if (node == null || node.getChildCount() > 0) return;
    final int level = node.getLevel();
    if (level < 0) return;

    Object[] children = null;
    AbstractRuleTreeNode[] chNodes;
    ImageIcon b = null;
    String[] keyNames = null;

    if (level == 0) // add the types of property rules
    {
      // At the root, keyNames holds the strings and is also passed to addChildrenTo; if the array
      // is null, children stays null.
      if ((keyNames = r.getStringArray("propertyRuleTypes")) != null) 
      {
	try 
	{
 	  children = new Object[keyNames.length];
	  for (int i = 0; i < keyNames.length; i++)
	  {
 	    children[i] = (Object)keyNames[i];
	  }
	} 
	catch (Exception ex) 
	{
 	  MessageBox.post(ex);
	}
      }
    } 
    else if (level > 0 && node != null) // list the properties
    {
	// Deeper levels leave keyNames null, so only the root's children are named from that array.
	children = getChildTypeComponents(node);
    }

    chNodes = addChildrenTo(node, children, b, keyNames);
    // The Runnable does nothing for the root's children (level 0); deeper children with no icon
    // get the image named by their parent's key plus ".ICON", so a parent keyed "Item" gives
    // "Item.ICON". The nodeChanged call makes the tree redraw the row with its new icon.
    SwingUtilities.invokeLater(new Runnable()
	{
	  public void run()
	  {
	    if (chNodes == null || level <= 0) return;

	    for (int i = 0; i < chNodes.length; i++)
	    {
	      PropertyRuleTreeNode mChild = (PropertyRuleTreeNode) chNodes[i];

	      if (mChild == null || mChild.getParent() == null) continue;

	      String parentKey = ((PropertyRuleTreeNode) mChild.getParent()).getKeyName();

	      if (mChild.getIcon() == null)
	      {
		mChild.setIcon(r.getImageIcon(parentKey + ".ICON"));
		((DefaultTreeModel) PropertyRuleTree.this.getModel())
		  .nodeChanged(mChild);
 	      }
	    }
	  }
        });
  }

  /**
   * Builds the browser UI for property rules.
   *
   */
  public Component getRulesUIComponent() 
  {
    SplitPane p = new SplitPane(SplitPane.HORIZONTAL);
    PropertyRulePanel propertyRulePanel;
    // The left side scrolls this tree, and the divider starts at a quarter of the pane's width.
    JScrollPane sp = new JScrollPane(this); // the TypeTree
    p.setDividerLocation(0.25);
    p.setLeftComponent(sp);
    
    // Stored in rulePanel as well, so save() can cast it back to PropertyRulePanel.
    this.rulePanel = propertyRulePanel = new PropertyRulePanel(this.parent, this, this.session); // the rule editing panel

    p.setRightComponent(propertyRulePanel);
    
    this.addTreeSelectionListener(new TreeSelectionListener() 
    {
      public void valueChanged(TreeSelectionEvent event)
      {
	String message;
	int command = 0;

	// The Add button is enabled only while at least one node is selected.
	if (getSelectionCount() <= 0) propertyRulePanel.enableAddButton(false);
	else propertyRulePanel.enableAddButton(true);

	// Before switching, unsaved edits on the current node prompt a confirmation; Yes saves them
	// through save(), and any other answer discards them through clearVectors.
	if (	propertyRulePanel.currentNode != null
	     && propertyRulePanel.hasUnsavedChanges()) 
	{
	  message = (r.getString("saveNamingRule.CONFIRMATION") + " " + propertyRulePanel.currentNode + "?");
    	  command = ConfirmationDialog.post(AbstractAIFDialog.getParentJFrame(PropertyRuleTree.this), r.getString("propertyRule") + " ...", message);

	  if (command == ConfirmationDialog.YES)
	    save();
	  else
	    propertyRulePanel.clearVectors();
	}
	else
	  propertyRulePanel.clearVectors();

	// An empty selection or the root itself, whose parent path is null, leaves the panel with no
	// current node.
	TreePath path = getSelectionPath();

	if (path != null && path.getParentPath() != null) 
	{
	  Object selectedNode = path.getLastPathComponent();

	  if (selectedNode instanceof PropertyRuleTreeNode) 
	  {
	    // A node still holding a type name string is resolved to its IMANComponentType on first
	    // selection, and the result is stored back so later selections skip the lookup.
	    if (((PropertyRuleTreeNode) selectedNode).getUserObject() instanceof
		  String) 
	    {
	      IMANComponentType t = getTypeComponent((String)((PropertyRuleTreeNode) selectedNode).getUserObject());

	      ((PropertyRuleTreeNode) selectedNode).setUserObject(t);
	    }

	    propertyRulePanel.setCurrentNode((PropertyRuleTreeNode) selectedNode);
	  } 
	  else
	    propertyRulePanel.setCurrentNode(null);
	} 
	else
	  propertyRulePanel.setCurrentNode(null);

	p.repaint();
      }
    });
    return p;
  }

  /**
   * Saves the current property rule and clears the panel's pending changes.
   *
   */
  public void save()
  {
     ((PropertyRulePanel) rulePanel).savePropRule();
     ((PropertyRulePanel) rulePanel).clearVectors();
  }

} /* PropertyRuleTree */
