package com.velnerix.iman.common.amrule;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentAddChildEvent;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.kernel.IMANComponentAMTree;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.popupmenu.IMANComponentPopupMenuManager;
import com.velnerix.util.Cookie;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/** This class controls a JTree which displays the Access Manager rules.
  *
  */
public class AMRuleTree extends JTree implements InterfaceAIFComponentEventListener,
                                              InterfaceSignalOnClose
{
  /**
   * The expansion state of all trees is stored in one "AccessManager" cookie, keyed by the
   * component string of each rule.
   */
  protected static Cookie cookie = Cookie.getCookie("AccessManager", true);

  /** Session being used.
    *
    */
  protected IMANSession session;

  /** Constructor. Initializes the tree without a selection listener.
    * @param session IMANSession to use.
    */
  public AMRuleTree(IMANSession session)
  {
    this.session = session;
    addMouseListener();
    initialize();
  }

  /** Constructor to initialize with a selection listener.
    * @param session IMANSession to use.
    * @param listener Listener to hook into the JTree.
    */
  public AMRuleTree(IMANSession session, TreeSelectionListener listener)
  {
    this.session = session;
    this.selectionListener = listener;
    addMouseListener();
    initialize();
  }

  /** Constructor to initialize with a selection listener and a custom
    * InterfaceAMRuleTree to specify the root and the visible rule nodes.
    * @param session IMANSession to use.
    * @param listener Listener to hook into the JTree.
    * @param vaultTreeObject Object that implements InterfaceAMRuleTree
    * to restrict the visible rule nodes.
    */
  public AMRuleTree(IMANSession session, TreeSelectionListener listener, InterfaceAMRuleTree vaultTreeObject)
  {
    this.session = session;
    this.selectionListener = listener;
    this.interfaceObject = vaultTreeObject;
    addMouseListener();
    initialize();
  }

  /** Method used to get the children of an IMANComponentAMTree. Override
    * this to retrieve the children in a different way.
    * @param tree The tree from which to retrieve children.
    * @param parent The parent node to use.
    * @return IMANComponentAMTree[] array of children nodes.
    */
  protected IMANComponentAMTree[] getChildrenNodes(IMANComponentAMTree tree, AMRuleTreeNode parent)
    throws IMANException
  {
    // The default ignores parent. Overrides may use it to choose children.
    return tree.getChildrenNodes();
  }

  /** Override this to load a different set of AM rules in the tree. If the
    * interface object has been set, the root node will be read there.
    * @return IMANComponentAMTree root tree object
    */
  protected IMANComponentAMTree getAMTree()
       throws IMANException
  {
    if (interfaceObject == null)
    {
      return session.getIMANAccessControlService().getAMTree();
    }

    return interfaceObject.getAMRuleTreeRootObject();
  }

  /** Method which returns whether or not the tree should save and
    * restore expanding status information. If this returns true, expanding
    * status will be saved. Without an interface object, this returns true.
    * @return boolean true if expand status should be saved.
    */
  private boolean saveExpansionInfo()
  {
    // Expansion state is always persisted unless an interface object declines it.
    return interfaceObject == null || interfaceObject.saveAMRuleTreeExpansionInfo();
  }

  /** Sets the specifics of the appearance of the tree.
    * Override this to apply a different cellRenderer or change how the tree
    * appears.
    */
  protected void initializeAppearance()
  {
    setCellRenderer(new AMRuleTreeCellRenderer());
    setRootVisible(true);
  }

  /** Adds a MouseListener to use to handle right-clicks on the tree.
    * This MouseListener currently displays the RMB menu for the tree.
    */
  protected void addMouseListener()
  {
    MouseListener ml = new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        int selRow;

        // The menu is posted only when the modifiers are exactly BUTTON3_MASK. A right-click with
        // Shift or Ctrl held does not match.
        if (e.getModifiers() == InputEvent.BUTTON3_MASK)
        {
          AMRuleTree tree = (AMRuleTree)e.getSource();

          selRow = tree.getRowForLocation(e.getX(), e.getY());

          if (selRow != -1)
          {
            // Only a single right-click replaces the selection with the clicked row. Further
            // clicks keep the current selection.
            if (e.getClickCount() == 1)
            {
              tree.clearSelection();
              tree.addSelectionRow(selRow);
            }
          }
          else
          {
            // A right-click outside any row clears the selection, so the popup receives null
            // contexts.
            tree.clearSelection();
          }

          AIFComponentContext[] contexts = tree.getSelectedContexts();
          Point pt = new Point(e.getX(), e.getY());

          IMANComponentPopupMenuManager.post((Component)e.getSource(), pt, contexts);
        }
      }
    };

    addMouseListener(ml);
  }

  /**
   * Writes "y" for every expanded node below node, and stops at once when node is null.
   */
  private void saveExpandingStatus(DefaultMutableTreeNode node)
  {
    if (node == null)
    {
      return;
    }

    TreePath     path = new TreePath(node.getPath());
    Enumeration  e;

    // Only descendants that have been toggled are returned. Those that are not currently expanded
    // are skipped below.
    e = getDescendantToggledPaths(path);

    while (e.hasMoreElements())
    {
      path = (TreePath)e.nextElement();

      if (!isExpanded(path))
      {
        continue;
      }

      node = (DefaultMutableTreeNode)path.getLastPathComponent();
      saveNodeToCookie(node, null, "y");
    }//while
  }

  public void saveExpandingStatus()
  {
    if (!saveExpansionInfo())
    {
      return;
    }

    // The cookie is static and shared by every AMRuleTree instance. Clearing it and then rewriting
    // only the paths expanded now drops entries for nodes that are collapsed or gone.
    cookie.clear();
    saveExpandingStatus((DefaultMutableTreeNode)getModel().getRoot());

    try
    {
      cookie.close();
    }
    catch (Exception x)
    {
      // Ignore errors on close
    }
  }

  protected void saveNodeToCookie(DefaultMutableTreeNode node, String appendix, String value)
  {
    if (node == null)
    {
      return;
    }

    if (!(node.getUserObject() instanceof IMANComponentAMTree))
    {
      return;
    }

    IMANComponentAMTree tree = (IMANComponentAMTree)node.getUserObject();
    IMANSession sess = tree.getIMANSession();

    try
    {
      String key = sess.componentToString(tree);

      if ((appendix != null) && (appendix.length() >= 0))
      {
        key = key + "." + appendix;
      }

      if (key != null)
      {
        // A null or empty value removes the key, which is how a collapse erases the saved
        // expansion.
        if ((value != null) && (value.length() > 0))
        {
          cookie.setString(key, value);
        }
        else
        {
          cookie.removeKey(key);
        }
      }

      // The cookie is closed after every write, so each expand or collapse is persisted at once.
      // Errors are ignored.
      cookie.close();
    }
    catch (Exception x)
    {
    }
  }

  protected String getNodeFromCookie(AMRuleTreeNode node, String appendix)
  {
    String value = null;

    if (node == null)
    {
      return value;
    }

    if (!(node.getUserObject() instanceof IMANComponentAMTree))
    {
      return value;
    }

    IMANComponentAMTree tree = (IMANComponentAMTree)node.getUserObject();
    IMANSession sess = tree.getIMANSession();

    try
    {
      String key = sess.componentToString(tree);

      if ((appendix != null) && (appendix.length() >= 0))
      {
        key = key + "." + appendix;
      }

      if (key != null)
      {
        // This returns null when the key is absent or when any step throws.
        value = cookie.getString(key);
      }
    }
    catch (Exception x)
    {
    }

    return value;
  }

  protected void restoreChildrenExpandingStatus(AMRuleTreeNode node)
  {
    int               i;
    int               n;
    AMRuleTreeNode  childNode;
    String            value;

    n = node.getChildCount();

    for (i = 0; i < n; i++)
    {
      childNode = (AMRuleTreeNode)node.getChildAt(i);

      value = getNodeFromCookie(childNode, null);

      // Only the exact value "y" marks a node as expanded.
      if ((value == null) || !value.equals("y"))
      {
        continue;
      }

      // Expanding here fires treeExpanded, which restores this child's children in turn.
      // Restoration therefore cascades down through every saved level.
      expandPath(new TreePath(childNode.getPath()));
    }//for
  }

  /** Performs basic appearance and tree initialization.
    */
  protected void initialize()
  {
    // appReg must be set before initializeTree, which reads loadingRuleTree.MESSAGE from it.
    appReg = Registry.getRegistry(this);

    // Initialize the tree appearance
    initializeAppearance();
    // Initialize the tree nodes
    initializeTree();

    // The session holds this listener until closeSignaled removes it.
    session.addAIFComponentEventListener(this);
  }

  /** Custom close() method to remove the AIFComponentEventListener.
    */
  public void closeSignaled()
  {
    session.removeAIFComponentEventListener(this);
  }

  /** Recursively expands the nodes below selected.
    */
  public void expandBelow()
  {
    // getSelectionPaths returns null when nothing is selected, which leads to the message below.
    TreePath[] paths = getSelectionPaths();

    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    if (paths != null)
    {
      for (int i = 0; i < paths.length; i++)
      {
            expandTreePath(paths[i]);
      }
    }
    else
    {
      Registry appReg = Registry.getRegistry(this);

      MessageBox.post(appReg.getString("noSelection.MESSAGE"),
                      appReg.getString("noSelection.TITLE"),
                      MessageBox.WARNING);
    }

    // The cursor is reset before the queued expansions have run.
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }
  /**
   * Defers a single expandPath to the event dispatch thread.
   */
  private class ExpandPath implements Runnable
  {
    final TreePath path;

    public ExpandPath(TreePath path)
    {
      this.path = path;
    }

    public void run()
    {
      expandPath(path);
    }
  }
  /** Recursively causes the tree path to expand
    * @param path the tree path to expand
    */
  private void expandTreePath(TreePath path)
  {
    int nodeCount, i;

    try {
        // Only the expand is deferred to the event dispatch thread. The recursion over children
        // walks the model as it is now, and parents are queued ahead of their descendants.
        SwingUtilities.invokeLater(new ExpandPath(path));
    } catch(Exception ex) {
    }

    AMRuleTreeNode node = (AMRuleTreeNode)path.getLastPathComponent();

    nodeCount = node.getChildCount();
    for(i=0; i<nodeCount; i++)
    {
        expandTreePath(new TreePath(((AMRuleTreeNode)node.getChildAt(i)).getPath()));
    }
  }

  /** Returns an array of the currently-selected nodes
    */
  public AMRuleTreeNode[] getSelectedNodes()
  {
    AMRuleTreeNode[] nodes = null;
    // Returns null, not an empty array, when nothing is selected.
    int            selCount = getSelectionCount();

    if (selCount > 0)
    {
      TreePath[]         selPaths = getSelectionPaths();
      int                i;

      nodes = new AMRuleTreeNode[selCount];

      for (i = 0; i < selCount; i++)
      {
        nodes[i] = (AMRuleTreeNode)selPaths[i].getLastPathComponent();
      }
    }

    return nodes;
  }

  /** Returns the contexts of the IMANComponentAMTree objects that correspond
    * to selected nodes.
    * @return AIFComponentContext[] contexts of the selected rule components.
    */
  public AIFComponentContext[] getSelectedContexts()
  {
    AIFComponentContext[]    contexts = null;
    AMRuleTreeNode[]      selNodes = getSelectedNodes();
    IMANComponentAMTree   tree = null;
    IMANComponentAMTree   parent = null;
    int                      nodeCount = 0;
    int                      i;

    if (selNodes != null)
    {
      nodeCount = selNodes.length;
    }

    if (nodeCount > 0)
    {
      contexts = new AIFComponentContext[nodeCount];

      for (i = 0; i < nodeCount; i++)
      {
        tree = (IMANComponentAMTree)selNodes[i].getUserObject();

        try
        {
          // A rule with no parent, such as the root, gets a null parent in its context.
          parent = tree.getParentNode();
        }
        catch (Exception x)
        {
          // No parent available
          parent = null;
        }

        // Each context relates the rule to its parent under the name "child".
        contexts[i] = new AIFComponentContext(parent, tree, "child");
      }
    }

    return contexts;
  }

  /** Initialize the tree by loading the root node and populating the subLevel.
    * @see IMANComponentAMTree#getChildrenNodes()
    */
  protected void initializeTree()
  {
    String  rootLabel = "";

    // Begin by adding a placeholder root node

    if (interfaceObject == null)
    {
      rootLabel = appReg.getString("loadingRuleTree.MESSAGE");
    }
    else
    {
      rootLabel = interfaceObject.defaultAMRuleTreeRootNodeName();
    }

    // This placeholder root is a plain DefaultMutableTreeNode. LoadTreeOperation replaces it with
    // an AMRuleTreeNode, and until then findNode returns null.
    DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(rootLabel);
    setModel(new DefaultTreeModel(rootNode));

    // Add initial TreeSelectionListener
    addTreeSelectionListener(selectionListener);
    // Now begin loading all the nodes
    loadTree(null);
  }

  public AMRuleTreeNode findNode(IMANComponentAMTree tree)
  {
    DefaultTreeModel  model = (DefaultTreeModel)getModel();
    AMRuleTreeNode workingNode = null;
    AMRuleTreeNode matchedNode = null;
    AMRuleTreeNode node;
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();

    if (root instanceof AMRuleTreeNode)
    {
      node = (AMRuleTreeNode)root;
      Vector nodeVector = new Vector();

      loadAllTreeNodes(node, nodeVector);

      for (int n = 0; n < nodeVector.size(); n++)
      {
        workingNode = (AMRuleTreeNode)nodeVector.elementAt(n);

        // Matching is by object identity, not by equality.
        if (workingNode.getUserObject() == tree)
        {
          matchedNode = workingNode;
          // Setting n to the size ends the loop, so the first match wins.
          n = nodeVector.size();
        }
      }
    }
    else
    {
      return null;
    }

    return matchedNode;
  }

  /** Updates the tree in response to events on IMANComponentAMTree
    * components.
    */
  public void processComponentEvents(AIFComponentEvent [] events)
  {
    IMANComponentAMTree       eventObject = null;
    IMANComponentAMTree       vaultObject = null;
    DefaultTreeModel       model = (DefaultTreeModel)getModel();
    AMRuleTreeNode          eventNode = null;

    for (int i=0; i<events.length; i++)
    {
      InterfaceAIFComponent component = events[i].getComponent();

      if (!(component instanceof IMANComponentAMTree))
      {
        continue;
      }

      eventObject = (IMANComponentAMTree)component;

      eventNode = findNode(eventObject);

      if (events[i] instanceof AIFComponentDeleteEvent)
      {
        // If removing the root node or an unknown node, re-initialize the entire tree
        try
        {
          // A delete of the root, or of a component not found in the tree, rebuilds the whole
          // tree. Expansion state is saved first so the reload can restore it.
          if ((eventNode == null) || eventNode.isRoot())
          {
            saveExpandingStatus();
            initializeTree();
          }
          else
          {
            SwingUtilities.invokeLater(new RemoveNode(eventNode, model));
          }
        }
        catch (Exception x)
        {
          // Ignore errors while updating the tree
        }
      }
      else if (events[i] instanceof AIFComponentPropertyChangeEvent)
      {
        if (eventNode != null)
        {
          // Refresh the node display
          model.nodeChanged(eventNode);
        }
      }
      else if (events[i] instanceof AIFComponentAddChildEvent)
      {
        if (eventNode != null)
        {
          processChangeEvent(eventNode, eventObject);
          final TreePath path = new TreePath(eventNode.getPath());
          if (isCollapsed(path)) {
              // The expansion is deferred so that it runs after the InsertNode runnables that
              // processChangeEvent queued for the new child.
              SwingUtilities.invokeLater(new Runnable() { public void run() { expandPath(path); } });
          }
        }
      }
      else if (events[i] instanceof AIFComponentChangeEvent)
      {
        if (eventNode != null)
        {
          // Resynchronize the children of the changed node
          processChangeEvent(eventNode, eventObject);
        }
      }
    }

    validate();
    repaint();
  }

  /** Resynchronizes the children of node with the children of comp.
    */
  private void processChangeEvent(AMRuleTreeNode node, IMANComponentAMTree comp)
  {
    DefaultTreeModel            model = (DefaultTreeModel)getModel();
    AMRuleTreeNode[]         selNodes = getSelectedNodes();
    IMANComponentAMTree  vaultTree[] = null;
    AMRuleTreeNode          newNode = null;

    try
    {
      SwingUtilities.invokeLater(new UpdateNode(node, model));
      IMANComponentAMTree children[] = comp.getChildrenNodes();
      int n = 0;

      // Children that pass the filter are packed to the front of the same array, and n counts
      // them. For example, with children [a, b, c] where b is hidden, the array becomes [a, c, c]
      // with n = 2, and vaultTree gets [a, c].
      for (int i = 0; i < children.length; i++)
      {
        if (interfaceObject == null ||
            interfaceObject.showAMRuleTreeNode(comp, children[i]))
        {
          children[n] = children[i];
          n++;
        }
      }

      vaultTree = new IMANComponentAMTree[n];

      for (int i = 0; i < n; i++)
      {
        vaultTree[i] = children[i];
      }
    }
    catch (Exception e)
    {
      // Any failure while reading children leaves vaultTree null, and the else branch below then
      // removes every child node.
      vaultTree = null;
    }

    // This is a snapshot of the children taken before any queued RemoveNode or InsertNode has run
    // on the event dispatch thread.
    Enumeration        e = node.children();
    Vector             v = new Vector();

    if (e != null)
    {
      while (e.hasMoreElements())
      {
        v.addElement(e.nextElement());
      }
    }

    if (vaultTree != null)
    {
      int                 n, i;

      // Remove children from node which are no longer present
      for (n = 0; n < v.size(); n++)
      {
        try
        {
          AMRuleTreeNode tempNode = (AMRuleTreeNode)v.elementAt(n);
          IMANComponentAMTree tempObj = (IMANComponentAMTree)tempNode.getUserObject();

          boolean bIsPresent = false;

          for (i = 0; i < vaultTree.length; i++)
          {
            // Presence is tested by object identity with the fetched children.
            if (tempObj == vaultTree[i])
            {
              bIsPresent = true;
            }
          }

          if (!bIsPresent)
          {
            // Before removing, remove the selection
            for (i = 0; (selNodes != null) && (i < selNodes.length); i++)
            {
              if (selNodes[i] == tempNode)
              {
                // Nulling the entry makes setSelectedNodes skip a node that is about to be
                // removed.
                selNodes[i] = null;
                i = selNodes.length;
              }
            }

            SwingUtilities.invokeLater(new RemoveNode(tempNode, model));
          }
        }
        catch (Exception x)
        {
        }
      }

      // Insert children under node which are new
      for (i = 0; i < vaultTree.length; i++)
      {
        if (!node.isChild(vaultTree[i]))
        {
          try
          {
            newNode = new AMRuleTreeNode(vaultTree[i]);
            // The new node's subtree is fully loaded before the node itself is queued for
            // insertion under node.
            addRuleNodes(vaultTree[i], newNode);
            // Index i is the position in the filtered child list.
            SwingUtilities.invokeLater(new InsertNode(newNode, node, i, model));
          }
          catch (Exception x)
          {
          }
        }
      }

      // Re-order the tree
      e = node.children();
      v = new Vector();

      if (e != null)
      {
        while (e.hasMoreElements())
        {
          v.addElement(e.nextElement());
        }
      }

      IMANComponentAMTree tempObj;
      AMRuleTreeNode tempNode = null;

      for (i = 0; i < vaultTree.length; i++)
      {
        try
        {
          tempObj = vaultTree[i];
          // If there are fewer child nodes than vaultTree entries, elementAt throws. The catch
          // skips that position.
          tempNode = (AMRuleTreeNode)v.elementAt(i);

          if (tempObj != (IMANComponentAMTree)tempNode.getUserObject())
          {
            tempNode = findNode(tempObj);

            if (tempNode != null)
            {
              // Remove the node, reinsert at proper location
              SwingUtilities.invokeLater(new RemoveNode(tempNode, model));
              // Runnables queued with invokeLater run in order, so the removal always happens
              // before the reinsert at index i.
              SwingUtilities.invokeLater(new InsertNode(tempNode, node, i, model));
            }
          }
        }
        catch (Exception x)
        {
        }
      }

      // the last new node should be visible
      if (newNode != null)
      {
          // Only the last new node inserted in this pass is scrolled into view.
          final AMRuleTreeNode tempNode2 = newNode;
          SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    TreePath path;

                    path = new TreePath(tempNode2.getPath());
                    scrollPathToVisible(path);

                    validate();
                    repaint();
                }
          });
      }
    }
    else
    {
      // Just remove all subLevel nodes
      for (int i = 0; i < v.size(); i++)
      {
        try
        {
          SwingUtilities.invokeLater(new RemoveNode((AMRuleTreeNode)v.elementAt(i), model));
        }
        catch (Exception x)
        {
        }
      }
    }

    // The SelectNode runnables are queued after the remove and insert runnables above, so
    // reselection runs after those model changes.
    setSelectedNodes(selNodes);
  }

  /** Restore the previous nodes which were selected.
    */
  private void setSelectedNodes(AMRuleTreeNode[] toSelect)
  {
    for (int i = 0; (toSelect != null) && (i < toSelect.length); i++)
    {
      if (toSelect[i] == null)
      {
        continue;
      }

      try
      {
        SwingUtilities.invokeLater(new SelectNode(toSelect[i]));
      }
      catch (Exception e)
      {
      }
    }
  }

  private void loadAllTreeNodes(AMRuleTreeNode node, Vector vector)
  {
      AMRuleTreeNode thisNode = null;
      AMRuleTreeNode childNode = null;
      int                 i;
      int                 nodeCount;

      nodeCount = node.getChildCount();
      vector.addElement(node);

      for (i = 0; i < nodeCount; i++)
      {
        childNode = (AMRuleTreeNode)node.getChildAt(i);
        vector.addElement(childNode);

        if (childNode.getChildCount() > 0)
        {
          loadAllTreeNodes(childNode, vector);
        }
      }
  }

  public void loadTree(IMANComponentAMTree item)
  {
    LoadTreeOperation op = new LoadTreeOperation(item, appReg.getString("loadingRuleTree.MESSAGE"));
    session.queueOperation(op);
  }
  /**
   * Replaces the placeholder root with the loaded rule tree and then restores the saved expansion
   * state.
   */
  public class LoadTreeOperation extends AbstractAIFOperation {
      IMANComponentAMTree rootTree;

      public LoadTreeOperation(IMANComponentAMTree rootTree, String description)
      {
          super(description);
          this.rootTree = rootTree;
      }

      public LoadTreeOperation(String description)
      {
          this(null, description);
      }

      public void executeOperation()
      {
          setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          try {
              // Without an explicit root, the root comes from getAMTree, which uses either the
              // interface object or the session.
              IMANComponentAMTree item = (rootTree != null) ? rootTree : getAMTree();

              // A null root leaves the placeholder node in place.
              if (item != null) {
                  AMRuleTreeNode rootNode = new AMRuleTreeNode(item);
                  ((DefaultTreeModel)getModel()).setRoot(rootNode);
                  addExpansionStatusListener();
                  addRuleNodes(item, rootNode);
                  // The root must be expanded first, because restoreExpandingStatus returns at
                  // once for a node that is not expanded.
                  expandPath(new TreePath(rootNode.getPath()));

                  restoreExpandingStatus(rootNode);

                  // Row 0 is the visible root.
                  setSelectionRow(0);
              }
          } catch (Exception ex) {
              // Load failures are shown to the user rather than thrown.
              MessageBox.post(ex);
          }
          setCursor(Cursor.getDefaultCursor());
      }
  }

  /**
   * Model changes are wrapped in runnables so they can be run on the event dispatch thread.
   */
  private class InsertNode implements Runnable
  {
    final AMRuleTreeNode node;
    final AMRuleTreeNode parent;
    final DefaultTreeModel     model;
    final int                     index;

    public InsertNode(AMRuleTreeNode node, AMRuleTreeNode parent, int index,
            DefaultTreeModel model)
    {
        this.node = node;
        this.parent = parent;
        this.model = model;
        this.index = index;
    }

    public void run()
    {
        model.insertNodeInto(node, parent, index);
    }
  }

  private class UpdateNode implements Runnable
  {
    final AMRuleTreeNode tree;
    final DefaultTreeModel     model;

    public UpdateNode(AMRuleTreeNode tree, DefaultTreeModel model)
    {
        this.tree = tree;
        this.model = model;
    }

    public void run()
    {
        model.nodeChanged(tree);
    }
  }

  private class RemoveNode implements Runnable
  {
    final AMRuleTreeNode tree;
    final DefaultTreeModel     model;

    public RemoveNode(AMRuleTreeNode tree, DefaultTreeModel model)
    {
        this.tree = tree;
        this.model = model;
    }

    public void run()
    {
        model.removeNodeFromParent(tree);
    }
  }

  private class SelectNode implements Runnable
  {
    final AMRuleTreeNode node;

    public SelectNode(AMRuleTreeNode node)
    {
        this.node = node;
    }

    public void run()
    {
        TreePath path = new TreePath(node.getPath());

        addSelectionPath(path);
    }
  }

  /** Recursively loads the children of rootTree below treeNode.
    * @param rootTree the root from which to load the tree.
    * @param treeNode the tree node to begin loading.
    */
  private void addRuleNodes(IMANComponentAMTree rootTree, AMRuleTreeNode treeNode)
          throws Exception
  {
    IMANComponentAMTree   response[] = getChildrenNodes(rootTree, treeNode);
    DefaultTreeModel   model;

    // Nodes are inserted through InsertNode, on the event dispatch thread

    model = (DefaultTreeModel)getModel();

    // Only manipulate arrays if response[] has contents
    if (response != null)
    {
      for (int i = 0; i < response.length; i++)
      {
            // Validate results with the interfaceObject
        if (interfaceObject == null ||
            interfaceObject.showAMRuleTreeNode(rootTree,
                                                   response[i]))
        {
          AMRuleTreeNode newNode = new AMRuleTreeNode(response[i]);
          // invokeAndWait cannot be called from the event dispatch thread, so on that thread the
          // insert runs directly. On any other thread the call waits, so the child is in the model
          // before the recursion below adds its own children.
          if (SwingUtilities.isEventDispatchThread()) {
              new InsertNode(newNode, treeNode, treeNode.getChildCount(), model).run();
          } else {
              try
              {
            SwingUtilities.invokeAndWait(new InsertNode(newNode, treeNode, treeNode.getChildCount(), model));
              }
              catch (Exception x)
              {
                  // ignore it...
              }
          }

          // Children are loaded recursively, so the recursion depth equals the depth of the rule
          // tree.
          if (null != response[i])
              addRuleNodes(response[i], newNode);
        }
      }

      // Update the UI
      invalidate();

      // The parent is repainted only when the tree is inside a container.
      Component parent = getParent();
      if (null != parent)
          parent.repaint();
    }
  }

  protected void restoreExpandingStatus(AMRuleTreeNode node)
  {
    if (!saveExpansionInfo())
    {
      return;
    }

    if (node == null)
    {
      return;
    }

    // Collapsed subtrees are skipped here. Their saved state is applied later by the expansion
    // listener when the user opens them.
    if (!isExpanded(new TreePath(node.getPath())))
    {
      return;
    }

    restoreChildrenExpandingStatus(node);

    int               i;
    int               n;
    AMRuleTreeNode  childNode;

    n = node.getChildCount();

    for (i = 0; i < n; i++)
    {
      childNode = (AMRuleTreeNode)node.getChildAt(i);
      // This also recurses into children that restoreChildrenExpandingStatus has just expanded.
      restoreExpandingStatus(childNode);
    }//for
  }

  private void addExpansionStatusListener()
  {
    if (!saveExpansionInfo())
    {
      return;
    }

    TreeExpansionListener tel = new TreeExpansionListener()
    {
      public void treeExpanded(TreeExpansionEvent e)
      {
        TreePath  path = e.getPath();

        if (path == null)
        {
          return;
        }

        AMRuleTreeNode node = (AMRuleTreeNode)path.getLastPathComponent();

        // Expanding stores "y", and collapsing removes the key. Restoring the children here
        // continues the cascade when the user expands a node.
        saveNodeToCookie(node, null, "y");
        restoreChildrenExpandingStatus(node);
      }

      public void treeCollapsed(TreeExpansionEvent e)
      {
        TreePath  path = e.getPath();

        if (path == null)
        {
          return;
        }

        AMRuleTreeNode node = (AMRuleTreeNode)path.getLastPathComponent();

        saveNodeToCookie(node, null, null);
      }
    };

    addTreeExpansionListener(tel);
  }

  /** The object which is responsible for specifying children objects
    * to be inserted into the tree. Can be used to restrict the visible
    * tree nodes.
    */
  private InterfaceAMRuleTree interfaceObject = null;

  /** Registry.
    */
  protected Registry appReg;

  /** Selection listener added to the tree on initialization.
    */
  private TreeSelectionListener selectionListener = null;

  /** Returns the root node of this tree or null if the root is not IMANComponentAMTree
    */
  public IMANComponentAMTree getRootAMTreeComponent()
  {
      AMRuleTreeNode root = (AMRuleTreeNode)((DefaultTreeModel)getModel()).getRoot();
      Object userObject = root.getUserObject();

      if (userObject instanceof IMANComponentAMTree)
          return (IMANComponentAMTree)userObject;
      else
          return null;
  }
}
