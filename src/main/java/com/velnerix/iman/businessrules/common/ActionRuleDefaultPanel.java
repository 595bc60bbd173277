/*
 * Hosts an action-rule tree in a border-layout panel and builds the panel's contents lazily. The
 * first time madeVisible(true) is called, it queues a session operation that initializes the tree
 * and puts the tree's rules component in the center. When that operation ends, the panel is
 * revalidated and repainted. refreshNode redraws the selected node by collapsing its path and
 * expanding it again.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Cursor;

import javax.swing.JPanel;
import javax.swing.tree.TreePath;

public class ActionRuleDefaultPanel extends JPanel
{
 /**
  * Becomes true only after constructPanel succeeds. A failed build leaves it false, so a later
  * madeVisible(true) queues the build again.
  */
 private boolean constructed = false;
 private AbstractAIFUIApplication app;
 private Registry reg;
 private IMANSession session;
 private ActionRuleTree tree;

  public ActionRuleDefaultPanel(AbstractAIFUIApplication app)
  {
   super(new BorderLayout());
   
   this.app = app;
   session = (IMANSession) this.app.getSession();
   tree = new ActionRuleTree(session);
   reg = Registry.getRegistry(this);

  }
  
  public ActionRuleDefaultPanel(AbstractAIFUIApplication app, ActionRuleTree tree)
  {
   super(new BorderLayout());

   this.app = app;
   this.tree = tree;
   session = (IMANSession) this.app.getSession();
   reg = Registry.getRegistry(this);

  }

  public void madeVisible(boolean visible)
  {
   if (visible && !constructed)
   {
    // The operation checks constructed again when it runs, because several operations can be
    // queued before the first one finishes.
    AbstractAIFOperation op = new AbstractAIFOperation()
     { public void executeOperation()
       { if (constructed) return;
         try
         {
          String startingStatus = reg.getString("startACRuleAppStatus.MSG",
                                                "Loading Action Rule application ..." );
          session.setStatus(startingStatus);
          setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          constructPanel();
          constructed = true;
         }
         catch(java.lang.Exception e)
         {
          MessageBox.post(app.getDesktop(), e);
         }
         // The cursor and status are reset after both success and failure, because the catch block
         // does not return.
         setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         session.setStatus(null);
       } };
      op.addOperationListener(new InterfaceAIFOperationListener()
       { public void startOperation(String s) {}
         public void endOperation()
         { revalidate();
           repaint();
       } } );
      session.queueOperation(op);
    } }


  private void constructPanel()
  { tree.initializeTree();
    add(BorderLayout.CENTER, tree.getRulesUIComponent());
  }

  public void refreshNode()
  { if (tree == null) return;
    ActionRuleTreeNode node = (ActionRuleTreeNode)tree.getSelectedNode();
    if (node == null) return;
    TreePath path = tree.getPathForNode(node);
    if (path != null)
    { tree.collapsePath(path);
      tree.expandNode(node);
     }

} }
