/*
 * Shows action rules as a tree that loads its children on demand. The root lists rule types from
 * the registry, those list component types, then operations, then actions, and each action lists
 * canned methods fetched from the session's canned-method service. Leaves draw a checked or
 * unchecked icon from their answer, and clicking that icon area toggles the answer. save walks a
 * node's subtree, sorts its canned methods into added, removed and modified, optionally asks for
 * confirmation, sends them to the service inside a queued operation, and then reloads the affected
 * action node. getRulesUIComponent pairs the tree with an ActionRulePanel and routes selection
 * changes and icon clicks to it.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANCannedMethodService;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.TypeCannedMethod;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.SplitPane;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class ActionRuleTree extends AbstractRuleTree 
{
 protected RuleTreePopupMenu popup;
 protected IMANCannedMethodService cannedMethodService;

 public ActionRuleTree( IMANSession session)
 { this(null, session); }

 public ActionRuleTree(Frame parentFrame, IMANSession session)
 { super(parentFrame, session, "actionRule", true); }

 public void getChangedCannedMethods(Vector addedMethods, Vector removedMethods,
                                     Vector modifiedMethods)
 { ActionRuleTreeNode node = (ActionRuleTreeNode)getSelectedNode();
   getChangedCannedMethods(node, addedMethods, removedMethods, modifiedMethods); }

 /**
  * Each canned method goes into at most one vector, checked in the order added, removed, modified.
  * The walk covers every descendant. A null node adds nothing.
  */
 private void getChangedCannedMethods(ActionRuleTreeNode node, Vector addedMethods,
                                      Vector removedMethods, Vector modifiedMethods)
 { TypeCannedMethod cannedMethod = (node == null) ? null : node.getCannedMethod();
   if (cannedMethod != null)
   {  if (cannedMethod.isCannedMethodAdded()) addedMethods.add(cannedMethod);
      else if (cannedMethod.isCannedMethodRemoved()) removedMethods.add(cannedMethod);
      else if (cannedMethod.isCannedMethodModified()) modifiedMethods.add(cannedMethod); }
   int ichild;
   int children = (node == null) ? 0 : node.getChildCount();
   for (ichild=0; ichild<children; ichild++)
   { getChangedCannedMethods((ActionRuleTreeNode)node.getChildAt(ichild),
                              addedMethods, removedMethods, modifiedMethods); }
 }

 protected void initializeTree()
 { final ImageIcon checked, unChecked;
   // The service is fetched before the base initialization runs. If fetching fails, the error is
   // shown and the field stays null.
   try { cannedMethodService = session.getIMANCannedMethodService(); }
   catch(Exception e) { MessageBox.post(AbstractAIFDialog.getParentFrame(this), e); }
   super.initializeTree();
   popup = new RuleTreePopupMenu();
   addMouseListener(new MouseAdapter()
    { public void mousePressed(MouseEvent e)
      { if (e.getModifiers() == MouseEvent.BUTTON3_MASK)
        { popup.show((Component)e.getSource(), e.getX(), e.getY()); }
    } } );
   // A JTree shows cell tooltips only after it is registered with the shared ToolTipManager.
   ToolTipManager.sharedInstance().registerComponent(this);

   checked = r.getImageIcon("checked.ICON");
   unChecked = r.getImageIcon("unChecked.ICON");

   setCellRenderer(new DefaultTreeCellRenderer()
   { public Component getTreeCellRendererComponent(JTree tree,
                                                   Object value,
                                                   boolean sel,
                                                   boolean expanded,
												   boolean leaf,
                                                   int row,
                                                   boolean hasFocus)
     { super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
       if (value instanceof ActionRuleTreeNode)
       { ActionRuleTreeNode node = (ActionRuleTreeNode)value;
         // Leaves show the checkbox icon that matches their answer. Inner nodes keep their own
         // icon.
         if (node.isLeaf())
         { boolean answer = node.getAnswer();
           if (answer) setIcon(checked);
           else setIcon(unChecked); }
         else setIcon(node.getIcon());
       }
       return this;
   } } );
 }

 protected AbstractRuleTreeNode getNewNode(Object obj, ImageIcon icon, String tip)
 { return new ActionRuleTreeNode(obj, icon, tip, rulePanel); }

 protected void loadChildren(AbstractRuleTreeNode parent)
 {
  // Children are loaded once. A parent that already has children is left alone, which is why
  // refreshNode clears them first.
  if (parent == null || parent.getChildCount() > 0) return;
  final int level = parent.getLevel();
  // Only levels 0 to 4 get children, so canned-method nodes at level 5 get none here.
  if (level < 0 || level >= 5) return;

  // default values...
  Object children[] = null;
  ImageIcon icon = null;
  String tips[] = null;

  if (level == 0)
  { String key = "actionRuleTypes";
   String[] actionRuleNames = r.getStringArray(key);
   // The registry names become the tooltips. Each displayed label is looked up by that name and
   // falls back to the name itself.
   if (actionRuleNames != null)
   { tips = actionRuleNames;
     children = new String[actionRuleNames.length];
     for (int i = 0; i < actionRuleNames.length; i++)
      children[i] = r.getString(actionRuleNames[i], actionRuleNames[i]); }
  }
  else if (level == 1)
  { String key = parent.getKeyName();
    if (key != null)
    { children = getTypeComponents(key);
      if (children != null)
      { tips = new String[children.length];
        int pos = 0;
        for (int i = 0; i < children.length; i++, pos++)
         tips[pos] = ((IMANComponentType)children[i]).getTypeName(); }
    } }
  else if (level == 2)
  {
    // Operations are listed only under nodes that carry a component. They are read from the
    // grandparent rule type's key plus ".OPERATIONS".
    if (parent.getIMANComponent() != null)
    { String parentKey = ((ActionRuleTreeNode)parent.getParent()).getKeyName();
      String key = parentKey + ".OPERATIONS";
      String[] ops = r.getStringArray(key);
      if (ops != null)
      { tips = ops;
        children = new String[ops.length];
        for (int i = 0; i < ops.length; i++)
         children[i] = r.getString(ops[i], ops[i]); }
    } }
  else if (level == 3)
  { String[] actions = r.getStringArray("actions");
    if (actions != null)
    { tips = actions;
      children = new String[actions.length];
      for (int i = 0; i < actions.length; i++)
       children[i] = r.getString("action" + actions[i] + ".NAME"); }
  }
  else if (level == 4)
  { children = getCannedMethods((ActionRuleTreeNode)parent);
    // Canned methods are sorted before they become nodes, so siblings appear in sorted order.
    ArraySorter.sort(children); }

  final AbstractRuleTreeNode[] nodes = addChildrenTo(parent, children, icon, tips);

  // This runs later on the event thread. It fills in missing icons on the new component-type
  // nodes, using the rule-type key plus ".ICON", and nodeChanged makes each of those rows redraw.
  SwingUtilities.invokeLater(new Runnable()
   { public void run()
     {  if (nodes != null && level == 1) //load icons for the kinds...
        { ActionRuleTreeNode child;
          for (int ichild = 0; ichild < nodes.length; ichild++)
          { child = (ActionRuleTreeNode)nodes[ichild];
            if (child != null && child.getParent() != null)
            { String parentKey = ((ActionRuleTreeNode)child.getParent()).getKeyName();
              ImageIcon icon = child.getIcon();
              if (icon == null)
              { child.setIcon(r.getImageIcon(parentKey + ".ICON"));
                ((DefaultTreeModel)getModel()).nodeChanged( child );
   } } } } } } );
}

 public void save()
 { save(null, true); }

protected void refreshNode(final ActionRuleTreeNode parent)
{
 SwingUtilities.invokeLater(new Runnable()
   {
    public void run()
    {
     // The refresh records the full name of the selected node, rebuilds the parent's children, and
     // reselects the new child with the same full name. If no child matches, nothing is
     // reselected.
     if(parent == null) return;
       AbstractRuleTreeNode preSelect = getSelectedNode();
     String preSelectedFullName = preSelect == null ? "" : preSelect.getNodeFullName();

     parent.removeAllChildren();
  loadChildren(parent);
     model.nodeStructureChanged(parent);
       int nb = parent.getChildCount();

      for(int i=0;i<nb; ++i)
     {
      ActionRuleTreeNode n = (ActionRuleTreeNode)parent.getChildAt(i);
        if(n.getNodeFullName().equals(preSelectedFullName))
       {
        setSelectedNode(n);
           ((ActionRulePanel)rulePanel).validateApply();

           break;
         }
      }
    }
   });
 }
 public void save(final ActionRuleTreeNode paramNode, final boolean bConfirmBeforeSaving)
 {
  session.queueOperation(new AbstractAIFOperation()
   { public void executeOperation() throws Exception
     { Vector addedMethods = new Vector();
       Vector modifiedMethods = new Vector();
       Vector removedMethods = new Vector();

       // Without a node argument, the tree's current selection is saved.
       ActionRuleTreeNode node = (paramNode == null) ? (ActionRuleTreeNode)getSelectedNode() : paramNode;
       getChangedCannedMethods(node, addedMethods, removedMethods, modifiedMethods);

       String strAddedCannedMethod = (addedMethods.isEmpty()) ? null :
                                                   r.getString("addMethod") + " " +
                                                   node.getNodeFullName();
       String strRemovedCannedMethod = (removedMethods.isEmpty()) ? null :
                                                   r.getString("removeMethod") + " " +
                                                   node.getNodeFullName();
       String strUpdatedCannedMethod = (modifiedMethods.isEmpty()) ? null :
                                                   r.getString("modifyMethod") + " " +
                                                   node.getNodeFullName();

       // Each non-empty change type adds one line. For example, if only methods were removed, the
       // message is a newline followed by the "removeMethod" text and the node's full name.
       String userMessage = strAddedCannedMethod;
       if (strRemovedCannedMethod != null) userMessage = (userMessage != null?userMessage:"") + "\n   " + strRemovedCannedMethod;
       if (strUpdatedCannedMethod != null) userMessage = (userMessage != null?userMessage:"") + "\n   " + strUpdatedCannedMethod;

       // Without confirmation, even an empty change set continues. The service calls are skipped,
       // and apply is still rechecked and the reload still happens.
       if(bConfirmBeforeSaving)
       {
        if( userMessage == null )
        {
         MessageBox.post(AbstractAIFDialog.getParentJFrame(ActionRuleTree.this), r.getString("nothingChanged"),
                         r.getString("savingActionRule.TITLE"), MessageBox.INFORMATION);
         return;
        }
        else
        {
         int resultYesNo = ConfirmationDialog.post(AbstractAIFDialog.getParentJFrame(ActionRuleTree.this),
                                         r.getString("savingActionRule.TITLE"),
                 r.getString("actionRuleChanged") + "\n" + userMessage +
                                         "\n" + r.getString("continue"));
         // A dialog result of NO cancels the save.
         if (resultYesNo == ConfirmationDialog.NO) return;
        }
       }

       boolean bReloadNodeChildren = true;

       // Calls run in the order add, modify, remove. The first exception skips the rest and is
       // shown, and the reload below still runs.
       try
       { if (!addedMethods.isEmpty())
           cannedMethodService.addCannedMethods((TypeCannedMethod[])addedMethods.toArray(new TypeCannedMethod[addedMethods.size()]));
         if (!modifiedMethods.isEmpty())
           cannedMethodService.modifyCannedMethods((TypeCannedMethod[])modifiedMethods.toArray(new TypeCannedMethod[modifiedMethods.size()]));
         if (!removedMethods.isEmpty())
           cannedMethodService.removeCannedMethods((TypeCannedMethod[])removedMethods.toArray(new TypeCannedMethod[removedMethods.size()]));
       }
       catch(Exception e)
       { MessageBox.post(AbstractAIFDialog.getParentFrame(ActionRuleTree.this), e); }

       ((ActionRulePanel)rulePanel).validateApply();

       if(bReloadNodeChildren)
       {
        ActionRuleTreeNode refreshingNode = (ActionRuleTreeNode)node.getParent();

        // Only an action node, the level-4 parent of canned-method leaves, is reloaded. Saving a
        // canned-method leaf therefore refreshes it and its siblings.
        if( refreshingNode != null && refreshingNode.getLevel() == 4 )  refreshNode(refreshingNode);
       }
     } } );
 }

 private TypeCannedMethod[] getCannedMethods(ActionRuleTreeNode parent)
 { TypeCannedMethod[] children = null;
   int actionKey = -1;
   try
   { String key = parent.getKeyName();
     actionKey = Integer.parseInt(key);
     if (actionKey >= 0)
     { ActionRuleTreeNode panelRootNode = (ActionRuleTreeNode)parent.getParent();
       String panelRoot = panelRootNode.getKeyName();
       String root = ((ActionRuleTreeNode)panelRootNode.getParent()).getKeyName();
       children = cannedMethodService.getCannedMethodsForType(root, panelRoot, actionKey); }
   }
   catch (Exception ex) {MessageBox.post(AbstractAIFDialog.getParentFrame(this), ex); }
   return children;
 }

 public Component getRulesUIComponent()
 { SplitPane splitPane = new SplitPane(SplitPane.HORIZONTAL);
   JScrollPane treePanelScroll = new JScrollPane(this);
   splitPane.setDividerLocation(0.4);
   splitPane.setLeftComponent(treePanelScroll);
   final ActionRulePanel actionRulePanel = new ActionRulePanel(this);
   // Stored so that save and refreshNode can cast it back to an ActionRulePanel to recheck apply.
   rulePanel = actionRulePanel;
   splitPane.setRightComponent(actionRulePanel);
   addTreeSelectionListener(new TreeSelectionListener()
   { public void valueChanged(TreeSelectionEvent e)
     { TreePath path = getSelectionPath();
       if (path != null)
       { Object selectedNode = path.getLastPathComponent();
         if (selectedNode instanceof ActionRuleTreeNode)
          actionRulePanel.setCurrentNode((ActionRuleTreeNode)selectedNode); }
       else actionRulePanel.setVisible(false);
       splitPane.repaint();
   } } );

   addMouseListener( new MouseAdapter()
   {
    public void mousePressed( MouseEvent e)
    {
     // Clicks do nothing while the tree is read-only.
     if ( isReadOnly() ) return;

       Point point = e.getPoint();
     int row = getRowForLocation( e.getX(), e.getY() );

     // Row 0 is excluded, as are clicks outside any row, where getRowForLocation returns -1.
     if ( row > 0 )
     {
      Rectangle rect = getRowBounds( row );
      ActionRuleTreeNode node = (ActionRuleTreeNode) getPathForRow( row ).getLastPathComponent();

      // A toggle counts only inside the first 14 pixels of the row bounds. For example, with the
      // row starting at x=40, a click at x=50 toggles and a click at x=60 does not.
      if( node != null && node.isLeaf()
       // checkbox
       && point.getX() > rect.getX() && point.getX() < (rect.getX() + 14d) )
      {
       node.setAnswer( !node.getAnswer() );
       repaint( rect );
       // The panel is updated so its checkbox and apply state follow the new answer.
       actionRulePanel.setCurrentNode( node );
      }
     }
    }
   } );

   return splitPane;
 }
}
