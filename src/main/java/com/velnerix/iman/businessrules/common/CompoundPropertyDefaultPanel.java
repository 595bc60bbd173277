/*
 * Hosts a compound property rule tree in a border-layout panel and builds its content lazily. The
 * first madeVisible(true) queues a session operation that shows a status message and a wait
 * cursor, initializes the tree and puts its rules component in the center. It then restores the
 * cursor and the status line. A listener lays out and repaints the panel when the operation ends.
 * refreshNode collapses the selected node's path and expands the node again.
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

public class CompoundPropertyDefaultPanel extends JPanel
{
  private AbstractAIFUIApplication app;
  private Registry reg;
  private IMANSession session;
  /**
   * Set only after a build finishes without an exception, so after a failed build it stays false
   * and a later madeVisible(true) queues another attempt.
   */
  private boolean constructed = false;
  /**
   * True from queueing until the operation ends, whatever its outcome, so repeated visibility
   * calls cannot queue a second build in the meantime.
   */
  private boolean building = false;
  private CompoundPropertyTree tree;

  public CompoundPropertyDefaultPanel( AbstractAIFUIApplication app)
  {
    super( new BorderLayout());
    this.app = app;
    this.session = (IMANSession) this.app.getSession();
    this.reg = Registry.getRegistry( this);
  }

  /**
   * Unlike the one-argument constructor, this one sets the tree; refreshNode does nothing while
   * the tree is null.
   */
  public CompoundPropertyDefaultPanel( AbstractAIFUIApplication app, CompoundPropertyTree tree)
  {
    super( new BorderLayout());
    this.app = app;
    this.tree = tree;
    this.session = (IMANSession) this.app.getSession();
    this.reg = Registry.getRegistry( this);
  }
 
  /**
   * Only a true flag on an unbuilt panel with no build already queued queues work, so showing or
   * hiding it again does nothing once it is built.
   */
  public void madeVisible( boolean visible)
  {
    if( (visible == true) && (!this.constructed) && (!this.building))
    {
      AbstractAIFOperation task = new AbstractAIFOperation() 
                                  {
                                    public void executeOperation()
                                    {
                                      try 
                                      {
                                        String status = CompoundPropertyDefaultPanel.this.reg.getString("startCPRuleAppStatus.MSG", "Loading Compound Property Rule application ...");
                                        CompoundPropertyDefaultPanel.this.session.setStatus(status);
                                        // The wait cursor is reset to the default cursor
                                        // after the build.
                                        CompoundPropertyDefaultPanel.this.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                                        // If constructPanel throws, constructed stays false and
                                        // the exception is shown in a message box on the desktop.
                                        CompoundPropertyDefaultPanel.this.constructPanel();
                                        CompoundPropertyDefaultPanel.this.constructed = true;
                                      } 
                                      catch( Exception exception) 
                                      {
                                        MessageBox.post( CompoundPropertyDefaultPanel.this.app.getDesktop(), exception);
                                      }
                                      // These three steps run on both the success and the failure
                                      // path, restoring the cursor, the status line and the
                                      // building flag.
                                      CompoundPropertyDefaultPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                                      CompoundPropertyDefaultPanel.this.session.setStatus(null);
                                      CompoundPropertyDefaultPanel.this.building = false;
                                    }
                                  };
      task.addOperationListener(new InterfaceAIFOperationListener() 
                                    {
                                      public void startOperation( String str) {}
                                    
                                      // revalidate lays out the component that constructPanel
                                      // added, and repaint shows it.
                                      public void endOperation()
                                      {
                                        CompoundPropertyDefaultPanel.this.revalidate();
                                        CompoundPropertyDefaultPanel.this.repaint();
                                      }

                                    });

      // Set before queueing, so a second call that arrives before the operation starts is already
      // blocked.
      this.building = true;
      this.session.queueOperation(task);
    }
  }

  private void constructPanel()
  {
    this.tree.initializeTree();
    this.add("Center", this.tree.getRulesUIComponent());
  }

  public void refreshNode()
  {
    CompoundPropertyTreeNode node = this.tree != null ? (CompoundPropertyTreeNode)this.tree.getSelectedNode() : null;

    if(node != null && this.tree != null)
    {
      // Nothing happens when there is no tree, no selection or no path for the selected node.
      TreePath path = this.tree.getPathForNode(node);
      if( path != null)
      {
        this.tree.collapsePath(path);
        this.tree.expandNode(node);
      }
    }
  }
}
