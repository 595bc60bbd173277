package com.velnerix.iman.businessrules.common;

import com.velnerix.iman.kernel.IMANSession;

import java.awt.Component;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;

/**
 * Implementation of abstract class <code>AbstractRuleTree</code> showing the object types
 * used for relation rules.
 * @see	AbstractRuleTree
 */
public class RelationRuleTypeTree extends AbstractRuleTree {
    /**
     * Stays null when the tree is built with the two-argument constructor. Level 0 then gets an
     * empty child list.
     */
    protected String[] primaryComponents = null;
    protected RelationRulePanel rulePanel = null;

  /**
   * @param parent Parent frame for popup dialogs
   * @param session The IMAN session
   * @param primaryComponents Array of String names of types shown at the first level
   * @param rulePanel The relation rule panel
   */
    public RelationRuleTypeTree(Frame parent, IMANSession session,
                            	String[] primaryComponents,
                                RelationRulePanel rulePanel)
  {
    super(parent, session, "RelationRule"); // root node

    this.primaryComponents = primaryComponents;
    this.rulePanel = rulePanel;
  } /* RelationRuleTypeTree() */

  /**
   * @param parent Parent frame for popup dialogs
   * @param session The IMAN session
   */
  public RelationRuleTypeTree(Frame parent, IMANSession session)
  {
    // Leaves primaryComponents and rulePanel null.
    super(parent, session, "RelationRule"); // root node

  } /* RelationRuleTypeTree() */

  /**
   * @param session The IMAN session
   */
  public RelationRuleTypeTree(IMANSession session)
  {
    this((Frame) null, session);

  } /* RelationRuleTypeTree() */

  /**
   * Creates the tree node used by this tree.
   */
  protected AbstractRuleTreeNode getNewNode(Object object, ImageIcon icon, String text)
  {
    return new RelationRuleTreeNode(object, icon, text);
  }
  
  /**
   * Children load only once per node. Level 0 lists the primary type names in array order, and
   * deeper levels list child type components.
   */
  protected void loadChildren(final AbstractRuleTreeNode node)
  {
    if (node == null || node.getChildCount() > 0) return;
    final int level = node.getLevel();
    if (level < 0) return;

    Object[] children = null;
    AbstractRuleTreeNode[] chNodes;
    ImageIcon b = null;
    String[] keyNames = null;

    if (level == 0) 
    {
      // The same names are passed to addChildrenTo as key names, in the same order as the
      // children.
      keyNames = primaryComponents;

      Vector types = new Vector();

      if (keyNames != null) 
      {
        for (int i = 0; i < keyNames.length; i++) 
        {
	  types.add(keyNames[i]);
        }
      }
      if (types != null) 
      {
        // The vector is never null, so children is at worst an empty array.
        children = types.toArray();
      }
    } 
    else if (level >= 1 && node != null) 
    {
      children = getChildTypeComponents(node);
    }

    chNodes = addChildrenTo(node, children, b, keyNames);
    // Icons are set later on the event thread. A child with no icon gets the one stored under its
    // parent's key plus ".ICON". nodeChanged then redraws the row.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        if (chNodes == null || level <= 0) return;

        for (int i = 0; i < chNodes.length; i++) 
        {
          RelationRuleTreeNode mChild = (RelationRuleTreeNode) chNodes[i];

          if (mChild == null || mChild.getParent() == null) 
          {
            continue;
          }

          String parentKey = ((RelationRuleTreeNode) mChild.getParent()).getKeyName();

          if (mChild.getIcon() == null) 
          {
            mChild.setIcon(r.getImageIcon(parentKey + ".ICON"));
            ((DefaultTreeModel) RelationRuleTypeTree.this.getModel()).nodeChanged(mChild);
          }
        }
      }
    });

  }

  /**
   * Returns this tree wrapped in a scroll pane.
   */
  public Component getRulesUIComponent() 
  {
    JScrollPane sp;
    // The visible row count is set both before and after the tree is wrapped in the scroll pane.
    setVisibleRowCount(5);
    sp = new JScrollPane(this);
    setVisibleRowCount(5);

    return sp;
  } /* getRulesUIComponent() */

} /* RelationRuleTypeTree */
