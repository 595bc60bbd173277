/*
 * Shows external data sources as a two-level tree under a text root, with each data source node
 * holding its proxy accounts as children. The constructor sets up an empty model and calls
 * loadNodes, which fills it on the session's operation queue. Each insert runs on the event thread
 * through InsertNode and invokeAndWait, and the root is expanded at the end. addNode and
 * removeNode change the same model the same way. removeNode moves the selection to the parent
 * path, and addNode places an account under the currently selected node.
 */
package com.velnerix.iman.eintegrator.eintadmin;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentExternalDataSource;
import com.velnerix.iman.kernel.IMANComponentExternalDataSourceType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class DataSourceTree extends IMANTree
{
  private IMANSession session;
  private Registry reg;
  private IMANTreeNode root;

  public DataSourceTree(IMANSession session)
  {
    this.session = session;
    reg = Registry.getRegistry(this);
    // Renders data source nodes by name and account nodes by the username stored for them.
    setCellRenderer(new DataSourceObjectTreeCellRenderer());
    setRootVisible(true);
    initializeTree();
  }

  private void initializeTree()
  {
    try
    {
      root = new IMANTreeNode(reg.getString("DataSourceTreeRootText", "External DataSources"));

      // The root holds a plain string, not a component, so it is the node shown with the root
      // icon.
      DefaultTreeModel model = new DefaultTreeModel(root);

      setModel(model);

      loadNodes();
    }
    catch(Exception e)
    {
      MessageBox.post(e);
    }
  }

  /**
   * Component events leave the tree unchanged; it changes through loadNodes, addNode and
   * removeNode.
   */
  public void processComponentEvents(AIFComponentEvent[] aEvent)
  {
  }

  private void loadNodes()
  {
    AbstractAIFOperation operation =
      new AbstractAIFOperation(reg.getString("loadingDS.MESSAGE", "Loading DataSource Tree"))
      {
        public void executeOperation()
        {
          try
          {
            // Asks the session's ExternalDataSource type component for its extent to get the data
            // sources.
            IMANComponent[] externalDataSourceNodes = ((IMANComponentExternalDataSourceType) session.getTypeService().getTypeComponent("ExternalDataSource")).extent();
            if((externalDataSourceNodes == null) || (externalDataSourceNodes.length == 0))
            {
              // With no data sources, an information message is posted and the root is left with
              // no children.
              MessageBox.post(reg.getString("noDSFound.MSG"), reg.getString("noDSFound.TITLE"), MessageBox.INFORMATION);
              return;
            }
            DefaultTreeModel model = (DefaultTreeModel) getModel();
            for(int i = 0; i < externalDataSourceNodes.length; i ++)
            {
              IMANTreeNode n1 = new IMANTreeNode(externalDataSourceNodes[i]);
              // A data source stays a leaf unless it has at least one account. The inner loop
              // switches it to allow children before its first account is inserted.
              n1.setAllowsChildren(false);
              // The operation runs off the event thread, so the model is changed on the event
              // thread. Waiting for each insert keeps index i equal to the root's child count when
              // the next data source is inserted.
              SwingUtilities.invokeAndWait(new InsertNode(n1, root, i, model));

              IMANComponentExternalDataSource dataSource = (IMANComponentExternalDataSource) externalDataSourceNodes[i];
              IMANComponent[] accounts = dataSource.listProxyAccounts();
              if(accounts != null)
              {
                for(int j = 0; j <accounts.length; j++)
                {
                  n1.setAllowsChildren(true);
                  IMANTreeNode n2 = new IMANTreeNode(accounts[j]);
                  n2.setAllowsChildren(false);
                  SwingUtilities.invokeAndWait(new InsertNode(n2, n1, j, model));
                  n2.setAllowsChildren(false);
                }
              }
            }

            // Expands the root only after every node has been inserted.
            expand(root.getTreePath());
          }
          catch(Exception e)
          {
            MessageBox.post(e);
          }
        }
      };

    session.queueOperation(operation);
  }

  /**
   * Inserts one node into the model when run. It is used with invokeAndWait so tree changes happen
   * on the event thread.
   */
  private class InsertNode implements Runnable
  {
    final IMANTreeNode n;
    final IMANTreeNode parent;
    final DefaultTreeModel model;
    final int index;

    public InsertNode(IMANTreeNode n, IMANTreeNode parent, int index, DefaultTreeModel model)
    {
      this.n = n;
      this.parent = parent;
      this.model = model;
      this.index = index;
    }

    public void run()
    {
      model.insertNodeInto(n, parent, index);
    }
  }

  /**
   * Removes one node from its parent in the model when run, on the event thread like InsertNode.
   */
  private class RemoveNode implements Runnable
  {
    final IMANTreeNode n;
    final DefaultTreeModel model;

    public RemoveNode(IMANTreeNode n, DefaultTreeModel model)
    {
      this.n = n;
      this.model = model;
    }

    public void run()
    {
      model.removeNodeFromParent(n);
    }
  }
  /**
   * Takes the parent path from the current selection, so that selection must be the path to n.
   * After removal the parent becomes selected.
   */
  public void removeNode(IMANTreeNode n)
  {
    try
    {
      TreePath parentTreePath = getSelectionPath().getParentPath();
      DefaultTreeModel model = (DefaultTreeModel) getModel();
      SwingUtilities.invokeAndWait(new RemoveNode(n, model));
      setSelectionPath(parentTreePath);
    }
    catch(Exception e)
    {
      MessageBox.post(e);
    }
  }

  /**
   * Appends the new node at the end of its parent's children. For example, a root with 3 data
   * sources gets the new one at index 3.
   */
  public void addNode(IMANComponent comp)
  {
    try
    {
      DefaultTreeModel model = (DefaultTreeModel) getModel();
      IMANTreeNode n = new IMANTreeNode(comp);
      n.setAllowsChildren(false);
      if(comp instanceof IMANComponentExternalDataSource)
      {
        int childCount = root.getChildCount();

        SwingUtilities.invokeAndWait(new InsertNode(n, root, childCount, model));
      }
      else
      {
        // An account goes under the last selected node, so that node must be its data source.
        // Allowing children first lets a data source that was a leaf take the account.
        IMANTreeNode parentNode = (IMANTreeNode) getLastSelectedPathComponent();
        parentNode.setAllowsChildren(true);
        int childCount = parentNode.getChildCount();
        SwingUtilities.invokeAndWait(new InsertNode(n, parentNode, childCount, model));
      }
      // Expands the selected path if it is collapsed, so the new child is visible.
      TreePath selectionPath = getSelectionPath();
      if(isCollapsed(selectionPath))
        expandPath(selectionPath);
    }
    catch(Exception e)
    {
      MessageBox.post(e);
    }
  }
}
