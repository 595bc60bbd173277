/*
 * Shows the tree of types that can hold compound properties and assembles the screen around it.
 * The root's children come from the "compoundPropertyTypes" resource strings, and deeper levels
 * come from getChildTypeComponents with the node's own type left out. getRulesUIComponent builds
 * cpListTree and a CompoundPropertyPanel, then wires a selection listener. The listener replaces a
 * string node with its type component, shows that type's definitions in cpListTree and passes the
 * node to the panel. cpListTree stays null until getRulesUIComponent runs.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.SplitPane;

import java.awt.Component;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class CompoundPropertyTree extends AbstractRuleTree
{
  
  
  /**
   * Public because CompoundPropertyPanel reads and updates it directly.
   */
  public CompoundPropertyListTree cpListTree  = null;
  
  /**
   * Constructor
   * 
   * @param parent
   *            Frame
   * @param session
   *            IMANSession
   */
  public CompoundPropertyTree(Frame parent, IMANSession session)
  { 
    super(parent, session, "compoundPropertyRule", true);
  }
  
  /**
   * Constructor
   * 
   * @param session
   *            IMANSession
   */
  public CompoundPropertyTree(IMANSession session)
  {    
    this(null, session);
  }
  
  /**
   * getNewNode
   * 
   * @param userObject
   * Object
   * @param nodeIcon
   * ImageIcon
   * @param keyName
   * String
   * @return AbstractRuleTreeNode
   */
  protected AbstractRuleTreeNode getNewNode(Object userObject,
      ImageIcon nodeIcon, String keyName)
  {    
    return new CompoundPropertyTreeNode(userObject, nodeIcon, keyName);
  }
  
  /**
   * loadChildren
   * 
   * @param node
   *            AbstractRuleTreeNode
   */
  protected void loadChildren(AbstractRuleTreeNode node)
  {
    // Children are loaded only once; a node that already has children, or a null node, is left
    // alone.
    if (node == null || node.getChildCount() >0)
    {
      return;
    }
    final int level = node.getLevel();
    if (level < 0)
    {
      return;
    }
    Object[] objects = null;
    ImageIcon icon = null;
    String[] text = null;    
    
    if (level == 0)
    {
      Vector v = new Vector();
      // The resource strings are used both as the user objects and as the labels.
      text = r.getStringArray("compoundPropertyTypes");
      if (text != null)
      {
        for (int i = 0; i < text.length; i++)
        {
          v.add(text[i]);
        }
      }
      if (v != null)
      {
        objects = v.toArray();
      }      
    }
    else if (level >= 1 && node != null)
    {
      Object[] allChildren = getChildTypeComponents(node);
       
      
      if (allChildren != null && allChildren.length != 0)
      {
        Vector v = new Vector();
        for (int i = 0; i < allChildren.length;i++)
        {
          // A type returned among its own children is skipped, so a node never lists itself.
          if(!allChildren[i].equals(node .getUserObject()))
          v.addElement(allChildren[i]);
          objects = v.toArray();
        }
 
      }
      
    }

    final AbstractRuleTreeNode[] addedNodes = addChildrenTo(node, objects, icon,
        text);

    // Icons are filled in later on the event thread, and only for nodes added below the root's
    // level. A node without an icon gets the resource named after its parent's key name plus
    // ".ICON"; for example, parent key "K" gives "K.ICON".
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        if (addedNodes != null && level > 0)
        {
          for (int i = 0; i < addedNodes.length; ++i)
          {
            CompoundPropertyTreeNode addedNode = (CompoundPropertyTreeNode) addedNodes[i];
            if (addedNode != null && addedNode.getParent() != null)
            {
              String compoundPropertyCategory = ((CompoundPropertyTreeNode)addedNode.getParent()).getKeyName();
              if (addedNode.getIcon() == null)
              {
                addedNode.setIcon(r.getImageIcon(compoundPropertyCategory
                    + ".ICON"));
                ((DefaultTreeModel) getModel()).nodeChanged(addedNode);
              }              
            }
          }
        }
      }
    });
  }
  
  /**
   * getRulesUIComponent
   * 
   * @return Component
   */
  public Component getRulesUIComponent()
  {
    final SplitPane mainSplitPane = new SplitPane(JSplitPane.VERTICAL_SPLIT);
    SplitPane subSplitPane = new SplitPane(JSplitPane.HORIZONTAL_SPLIT);
    // cpListTree must exist before the panel is created, because the panel's setCurrentNode reads
    // it from this tree.
    cpListTree = new CompoundPropertyListTree(session, this);    
    JScrollPane treePane = new JScrollPane(this);
    mainSplitPane.setDividerLocation(0.7);
    subSplitPane.setTopComponent(treePane);
    subSplitPane.setBottomComponent(cpListTree);
    mainSplitPane.setDividerLocation(0.4);
    mainSplitPane.setLeftComponent(subSplitPane);
    final CompoundPropertyPanel rulePanel = new CompoundPropertyPanel(parent, this, session);
    // Stored in the inherited rulePanel field as well as kept for the listener below.
    this.rulePanel = rulePanel;
    mainSplitPane.setRightComponent(rulePanel);    
    
    addTreeSelectionListener(new TreeSelectionListener()
    {
      public void valueChanged(TreeSelectionEvent tse)
      {
        
        TreePath path = getSelectionPath();
        
        // A selection with no parent path is the root; it and an empty selection both hide the
        // panel.
        if (path != null && path.getParentPath() != null)
        {
          Object selectedNode = path.getLastPathComponent();
          
          if (selectedNode instanceof CompoundPropertyTreeNode)
          {
            // A node still holding its resource string is turned into its type component on first
            // selection, so later selections reuse the component.
            if (((CompoundPropertyTreeNode)selectedNode).getUserObject() instanceof String)
            {
              IMANComponentType type = getTypeComponent((String)((CompoundPropertyTreeNode) selectedNode)
                .getUserObject());
              ((CompoundPropertyTreeNode)selectedNode).setUserObject(type);
            }
 
            // The list root is set before the panel is updated, because setCurrentNode counts the
            // list's children.
            cpListTree.setRootVisible(true);
            cpListTree.setRoot(selectedNode);
            rulePanel.setCurrentNode((CompoundPropertyTreeNode)selectedNode);
            
          }
          else
          {
            // Any other node type clears both the list and the panel.
            cpListTree.setRoot(null);
            rulePanel.setCurrentNode(null);
          }          
        }
        else
        {
          rulePanel.setCurrentNode(null);
        }
        
        mainSplitPane.repaint();
      }
    });
    return mainSplitPane;
  }
}
