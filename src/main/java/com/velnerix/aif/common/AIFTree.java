package com.velnerix.aif.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.iman.kernel.SystemMonitorInfo;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.InterfaceCondition;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.TextPrinter;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.WildcardStringMatcher;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.border.BevelBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.plaf.TreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Provides a base tree implementation that supports loading of tree nodes asynchronously.
 */
public class AIFTree extends JTree implements InterfaceAIFComponentEventListener, InterfaceFinding,
        InterfaceSignalOnClose, PropertyChangeListener {

    /**
     * Session used for operations on the tree.
     */
    protected AbstractAIFSession session = null;

    protected Icon treeIcon = null;

    protected boolean autoExpandOnCreate = false;
    /**
     * Finding lists of the find panels, keyed by their text fields.
     */
    protected Hashtable findInDisplayTable = null;
    protected ArrayList treeSelectionListeners = new ArrayList();
    /**
     * Copy of treeSelectionListeners taken at the last selection change; fireSelectionEvent
     * iterates this copy.
     */
    protected ArrayList firingTreeSelectionListener = null;
    protected ArrayList operationListener = new ArrayList();
    protected InterfaceAIFOperationListener opListener = null;
    /**
     * Quiet period in milliseconds that selection must stay unchanged before listeners are
     * notified.
     */
    protected static long selectionDelay = 500L;
    protected Timer selectionListenerTimer = null;
    protected TreeSelectionEvent event = null;
    /**
     * Time of the last pending selection change; -1 when none is pending.
     */
    protected long treeSelectionEventTimeStamp = -1;
    /**
     * null keeps the order the children come in, TRUE sorts ascending and FALSE descending.
     */
    protected Boolean displayingOrder = null;
    protected Registry r = Registry.getRegistry(this);
    protected boolean sortable = false;
    private TreeSelectionEvent previousSelectionEvent = null;
    private boolean previousNodesSelected = false;
    /**
     * Guards child loading in processLoadChildren and refreshNode.
     */
    private Object lock = new Object();


    /**
     * Constructs a tree with an empty root. setRoot needs to be called later on to populate data.
     */
    public AIFTree()
    {
        this("Loading ... ", null);
    }

    /**
     * Constructs a tree with an empty root. setRoot needs to be called later
     * on to populate data. All operations will be performed with the specified
     * session.
     *
     * @param session The session used for operations related to this tree.
     */
    public AIFTree(AbstractAIFSession session)
    {
        this("Loading ... ", session);
    }

    /**
     * Constructs a tree with an object initiated as the tree's root. Without a
     * session, the session is taken from the root component once the root is set.
     *
     * @param object The object used as the top level component for this tree.
     */
    public AIFTree(Object object)
    {
        this(object, null);
    }

    /**
     * Constructs a tree with an object initiated as the tree's root, and
     * assigns the specified session to this tree. The session will be used for
     * all operations associated with this tree.
     *
     * @param object The object used as the top level component for this tree.
     * @param session The session used for operations related to this tree.
     */
    public AIFTree(Object object, AbstractAIFSession session)
    {
        // An instance method such as createNode cannot be called inside the super(...) arguments,
        // so a plain AIFTreeNode model is built first and then replaced with one from the
        // overridable createNode.
        super(new DefaultTreeModel(new AIFTreeNode("Loading ... ")));
        setModel(new DefaultTreeModel(createNode("Loading ... ")));
        // Registration is needed for Swing to ask getToolTipText for per-node tooltips.
        ToolTipManager.sharedInstance().registerComponent(this);
        InterfaceAIFComponent comp = null;
        this.session = session;

        if (session == null)
        {
            if (object instanceof AIFComponentContext)
            {
                comp = ((AIFComponentContext)object).getComponent();
            }
            else if (object instanceof InterfaceAIFComponent)
            {
                comp = (InterfaceAIFComponent)object;
            }
            else if (object instanceof AIFTreeNode)
            {
                comp = ((AIFTreeNode)object).getComponent();
            }
        }

        if ( comp != null )
        {
            session = comp.getSession();
        }

        // Passes the start and end of tree operations on to every registered operation listener.
        opListener = new InterfaceAIFOperationListener() {
            public void startOperation(String string) {
                int size;
                if (!operationListener.isEmpty()) {
                    size = operationListener.size();
                    for (int i = 0; i < size; i++) {
                        ((InterfaceAIFOperationListener) operationListener.get(i)).startOperation(string);
                    }
                }
            }

            public void endOperation() {
                int size = operationListener.size();

                for (int i = 0; i < size; i++) {
                    ((InterfaceAIFOperationListener) operationListener.get(i)).endOperation();
                }
            }
        };
        setCellRenderer(new AIFTreeCellRenderer());
        // The look and feel binds Ctrl+X, Ctrl+C and Ctrl+V in a tree to its own text transfer,
        // which takes these keys before the Edit menu's accelerators; unbound here, they reach the menu.
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK), "none");
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK), "none");
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK), "none");
        // Any set of rows can be selected.
        getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        addTreeWillExpandListener(new TreeWillExpandListener() {
            // Children are loaded before JTree expands, so the expansion shows them when loading
            // runs on this thread.
            public void treeWillExpand(final TreeExpansionEvent evt) {
                loadChildren(evt.getPath());
            }

            public void treeWillCollapse(TreeExpansionEvent treeExpansionEvent) {
            }
        });
        addTreeExpansionListener(new TreeExpansionListener() {
            public void treeExpanded(TreeExpansionEvent treeExpansionEvent)  {
                final TreePath path = treeExpansionEvent.getPath();

                if (path != null) {
                    final Object object = path.getLastPathComponent();
                    final AIFTreeNode parent;
                    if (object instanceof AIFTreeNode) {
                        parent = (AIFTreeNode) object;
                    } else {
                        return;
                    }

                    int count = parent.getChildCount();
                    if (count > 0) {
                        AIFTreeNode n = (AIFTreeNode) parent.getChildAt(count - 1);

                        if (n != null) {
                            final TreePath lastNodePath = n.getTreePath();

                            // Deferred until the expansion has been laid out. Scrolling to the
                            // last child and then to the parent shows the new children while
                            // keeping the parent in view.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    scrollPathToVisible(lastNodePath);
                                    scrollPathToVisible(path);
                                }
                            });
                        }
                    }
                }
            }

            public void treeCollapsed(TreeExpansionEvent treeExpansionEvent) {
            }
        });
        // Registers on JTree's own listener list through super, because addTreeSelectionListener
        // is overridden below. Outside listeners are only reached through the delayed
        // fireSelectionEvent.
        super.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
                ActionListener selectionListener;

                if (selectionListenerTimer == null) {
                    selectionListener = new ActionListener() {
                        public void actionPerformed(ActionEvent actionEvent) {
                            // Debounce check, run every 100 ms by the timer. It fires only when an
                            // event is pending (the timestamp is -1 when none is) and no selection
                            // change has come for more than selectionDelay ms. For example,
                            // changes at t=0 and t=300 fire once, on the first tick after t=800.
                            // Until then the timer keeps ticking.
                            if (event != null && treeSelectionEventTimeStamp > 1000L &&
                                    (System.currentTimeMillis() - treeSelectionEventTimeStamp) > selectionDelay) {
                                TreePath[] previousPaths = previousSelectionEvent == null ? null : previousSelectionEvent.getPaths();
                                TreePath[] currentPaths = event == null ? null : event.getPaths();
                                InterfaceAIFComponent[] comps = getSelectedComponents();
                                boolean nodesSelected = false;

                                if (comps != null && comps.length > 0) {
                                    nodesSelected = true;
                                }

                                // Listeners are called only if the selected paths differ from the
                                // last fired event, or the paths are the same but whether any
                                // component is selected has changed. Repeated identical selections
                                // are swallowed.
                                if (!Utilities.isEqual(previousPaths, currentPaths) ||
                                        (Utilities.isEqual(previousPaths, currentPaths) && (nodesSelected != previousNodesSelected))) {
                                    fireSelectionEvent(event);
                                    previousSelectionEvent = event;
                                    previousNodesSelected = nodesSelected;
                                }

                                // The pending state is reset and the timer stopped only after a
                                // firing attempt. The next selection change restarts the timer.
                                treeSelectionEventTimeStamp = -1;
                                event = null;
                                if (selectionListenerTimer != null) {
                                    selectionListenerTimer.stop();
                                }
                            }
                        }
                    };
                    selectionListenerTimer = new Timer(100, selectionListener);
                }
                event = treeSelectionEvent;
                // Listeners are copied at each selection change, so adding or removing a listener
                // while events are being delivered does not affect the list being iterated.
                firingTreeSelectionListener = (ArrayList)treeSelectionListeners.clone();
                treeSelectionEventTimeStamp = System.currentTimeMillis();
                if (!selectionListenerTimer.isRunning()) {
                    selectionListenerTimer.start();
                }
            }
        });

        // The root is set later on the event dispatch thread, so subclass constructors have
        // finished before the overridable createNode and getChildren run.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (object != null) {
                    setRoot(object);
                }
            }
        });
    }

    /**
     * Gets all children of a model object.
     *
     * @param data The model object to get children for
     * @param nodeParent The parent node of node represented by the data object.
     * @return An array of objects that are children of the model object.
     */
    protected Object[] getChildren(Object data, Object nodeParent) {
        // Any exception from the component is dropped and the node is treated as having no
        // children.
        InterfaceAIFComponent comp = null;

        AIFComponentContext[] object = null;

        // Only components and component contexts have children; any other data gives null.
        if (data != null) {
            if (data instanceof InterfaceAIFComponent) {
                comp = (InterfaceAIFComponent) data;
            } else if (data instanceof AIFComponentContext) {
                comp = ((AIFComponentContext) data).getComponent();
            }
            if (comp != null) {
                try {
                    object = comp.getChildren();
                } catch (Exception e) {
                }
            }
        }
        return object;
    }

    /**
     * Hook for caching properties of model objects; does nothing by default.
     */
    protected void cacheProperties(Object[] object) {
    }

    /**
     * Gets children of the data object represented by <i>node</i>
     *
     * @param node Node whose data object children should be loaded.
     * @return An array of objects that are children of the model object.
     */
    protected Object[] getChildren(AIFTreeNode node) {
        return (getChildren(node.getUserObject(), node.getParent()));
    }

    /**
     * Creates a new node for the specified data object.
     *
     * @param data User object represented by this node
     * @param parent Parent object of the node
     * @return A newly created tree node with parent.
     */
    public AIFTreeNode createNode(Object data, Object parent) {
        return new AIFTreeNode(data, parent);
    }

    /**
     * Creates a new node for the specified data object with no parent. Nodes
     * with no parents are generally top-level nodes in the tree hierarchy.
     *
     * @param data User object represented by this node
     * @return A newly created tree node with no parent.
     */
    public AIFTreeNode createNode(Object data) {
        return createNode(data, null);
    }

    /**
     * Creates an array of nodes for the specified array of data objects.
     */
    public AIFTreeNode[] createNodes(Object[] data, Object[] parent) {
        if (data == null) {
            return null;
        }
        AIFTreeNode[] nodes = new AIFTreeNode[data.length];
        // Not reset per element: data beyond the end of parent reuses the last parent given, and
        // all get null when parent is null.
        Object par = null;
        for (int i = 0; i < data.length; i++) {
            if (parent != null && i < parent.length) {
                par = parent[i];
            }
            nodes[i] = createNode(data[i], par);
        }
        return nodes;
    }

    /**
     * Creates an array of nodes for the specified data object array.
     */
    public AIFTreeNode[] createNodes(Object[] data) {
        return createNodes(data, null);
    }

    /**
     * Sets the root of the tree to the specified <i>root</i> object, and
     * populates the tree using a depth of 1 (ie. only direct children).
     *
     * @param root The data object to display in the root node.
     * @return The root node representing the data object
     */
    public AIFTreeNode setRoot(Object root) {
        return setRoot(root, true);
    }

    /**
     * Sets the root of the tree to the specified <i>root</i> object with the
     * optional parameter <i>expand</i> to initiate node loading.
     *
     * @param root The data object to display in the root node.
     * @param expand load children under newly created root node if true.
     * @return The root node representing the data object
     */

    public AIFTreeNode setRoot(Object root, boolean expand) {
        AIFTreeNode rootNode = null;
        if (root == null) {
            return null;
        }
        if (root instanceof AIFTreeNode) {
            rootNode = (AIFTreeNode) root;
        } else {
            rootNode = createNode(root);
        }
        ((DefaultTreeModel) getModel()).setRoot(rootNode);

        // A session passed to the constructor is kept; otherwise the root component's session is
        // taken.
        if ( session == null )
        {
            InterfaceAIFComponent comp = rootNode.getComponent();
            if ( comp != null )
            {
                session = comp.getSession();
            }
        }

        if (expand) {
            processLoadChildren(rootNode, false);
        }
        return rootNode;
    }

    /**
     * Returns the root node of the tree
     *
     * @return AIFTreeNode root node object
     */

    public AIFTreeNode getRootNode() {
        Object root = ((DefaultTreeModel) getModel()).getRoot();
        if (root instanceof AIFTreeNode) {
            return (AIFTreeNode) root;
        }
        return null;
    }

    /**
     * Clears all selection in the tree.
     */
    public void clearSelection() {
        getSelectionModel().clearSelection();
    }

    /**
     * Returns an array of the selected tree objects, null if there are none.
     *
     * @return An array of model objects
     */
    public Object[] getSelectedUserObjects() {
        int numSelectedPaths = getSelectionCount();
        Object[] selectedUserObjects = null;
        Object userObject = null;
        TreePath[] selectedPaths = null;
        // A HashSet drops duplicate user objects and does not keep selection order.
        HashSet userObjectSet = new HashSet();
        if (numSelectedPaths > 0) {
            selectedPaths = getSelectionPaths();
            for (int index = 0; index < numSelectedPaths; index++) {
                userObject = selectedPaths[index].getLastPathComponent();
                if (userObject instanceof DefaultMutableTreeNode) {
                    userObjectSet.add(((DefaultMutableTreeNode) userObject).getUserObject());
                }
            }
        }
        if ( !userObjectSet.isEmpty() )
        {
            selectedUserObjects = userObjectSet.toArray();
        }
        return selectedUserObjects;
    }

    /**
     * Returns an array of the selected tree nodes, null if there are none.
     *
     * @return AIFTreeNode[] An array of selected AIFTreeNodes
     */
    public AIFTreeNode[] getSelectedNodes() {
        int numSelectedPaths = getSelectionCount();
        AIFTreeNode[] selectedNodes = null;
        Vector nodes = new Vector();
        TreePath[] paths = null;

        if (numSelectedPaths > 0) {
            paths = getSelectionPaths();
            for (int index = 0; index < numSelectedPaths; index++) {
                if (paths[index].getLastPathComponent() instanceof AIFTreeNode) {
                    nodes.add(paths[index].getLastPathComponent());
                }
            }
        }
        if (!nodes.isEmpty()) {
            selectedNodes = (AIFTreeNode[]) nodes.toArray(new AIFTreeNode[nodes.size()]);
        }
        return selectedNodes;
    }

    /**
     * Returns the selected tree node, null if there is none.
     *
     * @return An AIFTreeNode object represented by the current selection.
     */

    public AIFTreeNode getSelectedNode() {
        AIFTreeNode selectedNode = null;
        TreePath selectionPath = getSelectionPath();
        if (selectionPath != null) {
            selectedNode = (AIFTreeNode) selectionPath.getLastPathComponent();
        }
        return selectedNode;
    }

    /**
     * Selects all nodes at the given level of the tree.
     * @param m_LeveLOfTree - level number
     */
    public void setSelectionForLeve(int m_LeveLOfTree) {
        Enumeration ensmArBrWindows = getRootNode().postorderEnumeration();
        getSelectionModel().clearSelection();
        while (ensmArBrWindows != null && ensmArBrWindows.hasMoreElements()) {
            AIFTreeNode tempNode = (AIFTreeNode) ensmArBrWindows.nextElement();
            // The root is level 0; only nodes already loaded are enumerated.
            if (tempNode != null && tempNode.getLevel() == m_LeveLOfTree) {
                addSelectionPath(tempNode.getTreePath());
            }
        }
    }

    /**
     * Returns the deepest level of the tree.
     */
    public int getTreeDepth() {
        // Only loaded nodes count, so the result can grow as nodes are loaded.
        Enumeration ensmArBrWindows = getRootNode().preorderEnumeration();
        int level = 0;
        int curLevel = 0;
        while (ensmArBrWindows.hasMoreElements()) {
            DefaultMutableTreeNode tempNode = (DefaultMutableTreeNode) ensmArBrWindows.nextElement();
            if (tempNode != null) {
                curLevel = tempNode.getLevel();
                if (level < curLevel) {
                    level = curLevel;
                }
            }
        }
        return level;
    }

    /**
     * Select the nodes represented by the given Object
     *
     * @param data - the Object whose node is to become the new selection
     */
    public void setSelectedNode(Object data) {
        TreePath path = null;
        // TreeNodes are selected directly; other objects are matched by toString as a
        // case-sensitive wildcard pattern against node text, and the first match is selected.
        if (data instanceof TreeNode) {
            TreeNode[] fullPath = ((DefaultTreeModel) getModel()).getPathToRoot((TreeNode) data);
            path = new TreePath(fullPath);
        } else if (data != null) {
            TreeNode[] nodes = findNodes(null, data.toString(), true, false);
            if (nodes != null && nodes.length > 0) {
                TreeNode node = nodes[0];
                if (node != null) {
                    path = ((AIFTreeNode) node).getTreePath();
                }
            }
        }

        if (path != null) {
            scrollPathToVisible(path);
            setSelectionPath(path);
        }
    }

    /**
     * Select the nodes in the given array
     *
     * @param nodes - the nodes that are to become the new selection
     */
    public void setSelectedNode(TreeNode[] nodes) {
        if (nodes != null) {
            getSelectionModel().clearSelection();
            addSelectedNodes(nodes);
        }
    }

    public void addSelectedNodes(TreeNode[] nodes) {
        if (nodes == null) {
            return;
        }
        DefaultTreeModel model = (DefaultTreeModel) getModel();
        TreePath lastAddedPath = null;

        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i] != null) {
                TreeNode parent = nodes[i].getParent();
                if (parent != null) {
                    TreePath parentPath = new TreePath(model.getPathToRoot(parent));
                    // The parent is expanded first so the path is viewable and the selection
                    // shows.
                    if (!isExpanded(parentPath)) {
                        expandPath(parentPath);
                    }
                }
                TreeNode[] fullPath = model.getPathToRoot(nodes[i]);
                lastAddedPath = new TreePath(fullPath);
                addSelectionPath(lastAddedPath);
            }
        }
        // Only the last added path is scrolled to.
        if (lastAddedPath != null) {
            scrollPathToVisible(lastAddedPath);
        }
    }

    public void setAutoExpandOnCreate(boolean enable) {
        autoExpandOnCreate = enable;
    }

    public AIFComponentContext getSelectedContext() {
        AIFTreeNode selectedNode = getSelectedNode();
        return (selectedNode == null) ? null : selectedNode.getContextComponent();
    }

    /**
     * Gets an array of selected context components, each represented by an
     * element in the array.
     *
     * @return AIFComponentContext[]
     */
    public AIFComponentContext[] getSelectedContexts() {
        int selectedNodeNum = getSelectionCount();
        AIFComponentContext[] selectedComps = null;
        AIFComponentContext comp = null;
        if (selectedNodeNum > 0) {
            TreePath[] paths = getSelectionPaths();
            // One entry per selection path, so indexes match getSelectionPaths. Non-AIFTreeNode
            // paths and nodes without context get an empty context with a null component.
            selectedComps = new AIFComponentContext[selectedNodeNum];
            for (int index = 0; index < selectedNodeNum; index++) {
                if (paths[index].getLastPathComponent() instanceof AIFTreeNode) {
                    comp = ((AIFTreeNode) (paths[index].getLastPathComponent())).getContextComponent();
                    if (comp != null) {
                        selectedComps[index] = comp;
                    } else {
                        selectedComps[index] = new AIFComponentContext(null, null, "");
                    }
                } else {
                    selectedComps[index] = new AIFComponentContext(null, null, "");
                }
            }
        }
        return selectedComps;
    }

    /**
     * Unlike getSelectedContexts, entries without a context are left out; null when none remain.
     */
    public AIFComponentContext[] getValidSelectedContexts() {
        int selectedNodeNum = getSelectionCount();
        Vector contexts = new Vector();
        AIFComponentContext comp;

        if (selectedNodeNum > 0) {
            TreePath[] paths = getSelectionPaths();
            for (int i = 0; i < selectedNodeNum; i++) {
                if (paths[i].getLastPathComponent() instanceof AIFTreeNode) {
                    comp = ((AIFTreeNode) (paths[i].getLastPathComponent())).getContextComponent();

                    if (comp != null)  {
                        contexts.add(comp);
                    }
                }
            }
        }
        if (contexts.isEmpty()) {
            return null;
        }
        return (AIFComponentContext[]) contexts.toArray(new AIFComponentContext[contexts.size()]);
    }

    /**
     * Gets the component of the selected node.
     *
     * @return InterfaceAIFComponent, or null if nothing is selected
     */
    public InterfaceAIFComponent getSelectedComponent() {
        AIFTreeNode selectedNode = getSelectedNode();
        return (selectedNode == null) ? null : selectedNode.getComponent();
    }

    /**
     * Gets an array of selected components, each represented by an element in the array.
     *
     * @return InterfaceAIFComponent[]
     */
    public InterfaceAIFComponent[] getSelectedComponents() {
        int numSelectedPaths = getSelectionCount();
        InterfaceAIFComponent comp = null;
        InterfaceAIFComponent[] selectedComponents = null;

        // Nodes without a component are skipped; null when none remain.
        if (numSelectedPaths > 0) {
            TreePath[] selectedPaths = getSelectionPaths();
            ArrayList components = new ArrayList();
            for (int index = 0; index < numSelectedPaths; index++) {
                if (selectedPaths[index].getLastPathComponent() instanceof AIFTreeNode) {
                    comp = ((AIFTreeNode) (selectedPaths[index].getLastPathComponent())).getComponent();
                    if (comp != null) {
                        components.add(comp);
                    }
                }
            }

            if (!components.isEmpty()) {
                selectedComponents = (InterfaceAIFComponent[])components.toArray(new InterfaceAIFComponent[components.size()]);
            }
        }
        return selectedComponents;
    }

    /**
     * Searches all nodes of the tree for nodes whose user data equals, or is
     * exactly the same, as those in the <i>data</i> array. If <i>matchEquals</i>
     * is true, then return nodes whose data equals any of the data in the array
     * will be collected and returned in the reulting array of nodes. If
     * <i>matchEquals</i> is false, only nodes whose data is exactly the same
     * as any in the array will be included in the resulting array of nodes.
     *
     * @param data An array of data objects to filter for, or a single object.
     * @param matchEquals If true, then return nodes whose data equals any of the
     * data in the array. If false, only nodes whose data is exactly
     * the same as any in the array will be included in the resulting
     * array of nodes.
     * @return AIFTreeNode[] An array of nodes that contains the searched for data.
     */
    public AIFTreeNode[] findObjectNodes(Object data, boolean matchEquals) {
        Object[] objectsToFind = null;
        // An Object[] or Collection is searched element by element; any other non-null object
        // alone.
        if (data instanceof Object[]) {
            objectsToFind = (Object[]) data;
        } else if (data instanceof Collection) {
            objectsToFind = ((Collection) data).toArray();
        } else if (data != null) {
            objectsToFind = new Object[1];
            objectsToFind[0] = data;
        }
        if (objectsToFind == null) {
            return null;
        }

        Enumeration enm = getRootNode().preorderEnumeration();
        Object userObject = null;
        DefaultMutableTreeNode node = null;
        HashSet nodes = new HashSet();
        while (enm.hasMoreElements()) {
            node = (DefaultMutableTreeNode) enm.nextElement();
            userObject = node.getUserObject();
            for (int i = 0; i < objectsToFind.length; i++) {
                // Identity always matches; equals is only tried when matchEquals is true. The
                // HashSet keeps a node that matches several data objects only once.
                if (userObject == objectsToFind[i]) {
                    nodes.add(node);
                } else if (matchEquals && userObject != null) {
                    if (userObject.equals(objectsToFind[i])) {
                        nodes.add(node);
                    }
                }
            }
        }

        if (!nodes.isEmpty()) {
            return (AIFTreeNode[])nodes.toArray(new AIFTreeNode[nodes.size()]);
        } else {
            return null;
        }
    }

    /**
     * Finds the first tree node in this tree that represents the
     * specified InterfaceAIFComponent.
     *
     * @param component The InterfaceAIFComponent to find.
     * @return the first tree node that represents comp, or null if no node can be found. 
     */
    public AIFTreeNode findNode(InterfaceAIFComponent component) {
        return findNode(getRootNode(), component);
    }

    /**
     * Finds the first tree node in the <i>start</i> subtree of this tree that
     * represents the specified InterfaceAIFComponent.
     *
     * @param start start of subtree to visit for the search
     * @param comp InterfaceAIFComponent to be found
     * @return found node
     */
    public AIFTreeNode findNode(TreeNode start, InterfaceAIFComponent comp) {
        if (start == null || comp == null) {
            return null;
        }
        AIFTreeNode foundNode = null;
        AIFTreeNode[] nodes = findNodes(start, comp);
        if (nodes != null && nodes.length > 0) {
            foundNode = nodes[0];
        }
        return foundNode;
    }

    /**
     * Finds the first tree node in this tree that represents the
     * specified String.
     *
     * @param name The String to find.
     * @return the first tree node that has the required String name, or null if no node can be found.
     */
    public TreeNode findNode(String name) {
        return findNode(getRootNode(), name);
    }

    /**
     * Finds the first tree node in <i>start</i> of this tree that starts with
     * the name String.
     *
     * @param start start node of subtree to visit for the search
     * @param name String to be found
     * @return TreeNode found node referenced as TreeNode type
     */
    public TreeNode findNode(TreeNode start, String name) {
        if (start == null || name == null) {
            return null;
        }
        TreeNode foundNode = null;
        TreeNode[] nodes = findNodes(start, name);
        if (nodes != null && nodes.length > 0) {
            foundNode = nodes[0];
        }
        return foundNode;
    }

    /**
     * Finds all tree nodes in the whole tree that represent the specified Object.
     *
     * @param object Object to be found.
     * @return Array of tree nodes that represent the specified Object, can be null if no nodes are found.
     */
    public AIFTreeNode[] findNodes(Object object) {
        return findNodes(getRootNode(), object);
    }

    /**
     * Finds all tree nodes in the whole tree that start with the specified name String.
     *
     * @param name String to be found.
     * @return Array of tree nodes that start with the specified name, can be null if no nodes found.
     */
    public TreeNode[] findNodes(String name) {
        return findNodes(getRootNode(), name);
    }

    /**
     * Finds all tree nodes in start of the tree that represent the specified Object.
     *
     * @param start start of the subtree to search
     * @param object Object to be found
     * @return Array of tree nodes that represent the specified Object, can be null if no nodes are found.
     */
    public AIFTreeNode[] findNodes(TreeNode start, Object object) {
        if (object == null || start == null) {
            return null;
        }
        Vector itemVec = new Vector();
        Vector foundNodes = new Vector();
        AIFTreeNode[] foundNodeArr = null;
        // Only nodes already in the model are searched; unloaded branches are not loaded.
        getAllTreeNodes(start, itemVec);

        for (int i = 0; i < itemVec.size(); i++) {
            Object itemObj = itemVec.elementAt(i);
            if (itemObj instanceof AIFTreeNode) {
                AIFTreeNode node = (AIFTreeNode) itemObj;
                Object nodeObj = null;
                // The type of object decides what is compared: a component to node components, a
                // context to node contexts, anything else to user objects.
                if (object instanceof InterfaceAIFComponent) {
                    nodeObj = node.getComponent();
                } else if (object instanceof AIFComponentContext) {
                    nodeObj = node.getContextComponent();
                } else {
                    nodeObj = node.getUserObject();
                }
                if (nodeObj != null && nodeObj.equals(object)) {
                    foundNodes.addElement(node);
                }
            }
        }

        if (!foundNodes.isEmpty()) {
            foundNodeArr = (AIFTreeNode[]) foundNodes.toArray(new AIFTreeNode[foundNodes.size()]);
        }
        return foundNodeArr;
    }

    /**
     * Finds all tree nodes in the start of the tree that start with the specified name String.
     *
     * @param start start of the subtree to search
     * @param name String to be found
     * @return Array of tree nodes that start with the specified name, can be null if no nodes found.
     */
    public TreeNode[] findNodes(TreeNode start, String name) {
        return findNodes(start, name, false, true);
    }

    /**
     * Finds all tree nodes in current tree that have specified level.
     *
     * @param level Level number that need to be met
     * @return Array of tree nodes that have exactly the specified level,
     * can be null if no nodes found.
     */
    public TreeNode[] findNodesByLevel(final int level) {
        InterfaceCondition condition = new InterfaceCondition() {
            public boolean checkCondition(Object currentObject)
            {
                if ( currentObject instanceof DefaultMutableTreeNode )
                {
                    return ((DefaultMutableTreeNode)currentObject).getLevel() == level;
                } else
                {
                    return false;
                }
            }
        };
        return findNodesByCondition(condition);
    }

    /**
     * Finds tree nodes in current tree that match specified condition.
     *
     * @param condition InterfaceCondition object which contains rule that need to be met
     * @return Array of tree nodes that exactly met the specified condition,
     * can be null if no nodes found.
     */
    public AIFTreeNode[] findNodesByCondition(InterfaceCondition condition) {
        ArrayList nodesList = new ArrayList();
        Enumeration enm = getRootNode().preorderEnumeration();
        Object currentObject = null;
        while (enm.hasMoreElements())
        {
            currentObject = enm.nextElement();
            if ( condition.checkCondition(currentObject) )
            {
                nodesList.add(currentObject);
            }
        }
        if ( !nodesList.isEmpty() )
        {
            return (AIFTreeNode[]) nodesList.toArray(new AIFTreeNode[nodesList.size()]);
        } else
        {
            return null;
        }
    }

    /**
     * Finds first tree node in current tree that match specified condition.
     *
     * @param condition InterfaceCondition object which contains rule that need to be met
     * @return the first tree node that exactly met the specified condition,
     * can be null if no nodes found.
     */
    public AIFTreeNode findNodeByCondition(InterfaceCondition condition) {
        AIFTreeNode node = null;
        Enumeration enm = getRootNode().preorderEnumeration();
        Object currentObject = null;
        while (enm.hasMoreElements()) {
            currentObject = enm.nextElement();
            if (condition.checkCondition(currentObject)) {
                node = (AIFTreeNode) currentObject;
                break;
            }
        }
        return node;
    }

    /**
     * Finds all tree nodes in start of the tree that start with the specified name String matching character case.
     *
     * @param start start of the subtree to search
     * @param name String to be found
     * @param caseSensitive flag to do case-matching checking if true
     * @return Array of tree nodes that start with the specified name, can be null if no nodes found.
     */
    public TreeNode[] findNodes(TreeNode start, String name, boolean caseSensitive) {
        return findNodes(start, name, caseSensitive, true);
    }

    public TreeNode[] findNodes(TreeNode start, String name, boolean caseSensitive, boolean useString) {
        Vector itemVec = new Vector();
        Vector foundNodes = new Vector();
        String nodeName = "";
        String text = null;
        TreeNode[] foundNodeArr = null;

        // if no start node was specified get nodes for complete tree
        if ( start == null )
        {
            start = getRootNode();
        }
        getAllTreeNodes(start, itemVec);
        // The pattern is trimmed, and for case-insensitive search both pattern and node text are
        // lowercased, so the comparison ignores case on both sides.
        text = name.trim();
        if (!caseSensitive) {
            text = text.toLowerCase();
        }
        WildcardStringMatcher matcher = new WildcardStringMatcher(text);
        TreeCellRenderer renderer = getCellRenderer();

        for (int i = 0; i < itemVec.size(); i++) {
            Object itemObj = itemVec.elementAt(i);
            if (itemObj instanceof TreeNode) {
                TreeNode node = (TreeNode) itemObj;
                nodeName = node.toString().trim();

                // node name is obtained from the cell renderer if requested
                if ( useString )
                {
                    JLabel comp = (JLabel)renderer.getTreeCellRendererComponent(this, node, false, false, false, 0, false);
                    nodeName = comp.getText();
                }
                if (!caseSensitive) {
                    nodeName = nodeName.toLowerCase();
                }
                if (nodeName != null && matcher.match(nodeName)) {
                    foundNodes.addElement(node);
                }
            }
        }
        if (!foundNodes.isEmpty()) {
            foundNodeArr = (AIFTreeNode[]) foundNodes.toArray(new AIFTreeNode[foundNodes.size()]);
        }
        return foundNodeArr;
    }

    /**
     * Retrieves all tree nodes matching the objects arg along a path, one object per level.
     *
     * @param object Object to be found in the path of the tree. May be Object[], Collection or a single object.
     * @return Array of all matching tree nodes that represent the path , can be null if no nodes are found.
     */
    public AIFTreeNode[] findNodesByPathObjects(Object object) {
        ArrayList nodes = new ArrayList();
        findNodesByPathObjects(getRootNode(), object, nodes);
        if (!nodes.isEmpty()) {
            return (AIFTreeNode[]) nodes.toArray(new AIFTreeNode[nodes.size()]);
        }

        return null;
    }

    /**
     * Collects all tree nodes matching the objects arg along a path, one object per level.
     *
     * @param parent node to start the search from; the root node if null
     * @param object Object to be found in the path of the tree. May be Object[], Collection or a single object.
     * @param nodes list that receives the matching tree nodes
     */
    public void findNodesByPathObjects(AIFTreeNode parent,
            Object object, ArrayList nodes) {
        if (object == null) {
            return;
        }
        Object[] objects = null;
        if (object instanceof Object[]) {
            objects = (Object[]) object;
        } else if (object instanceof Collection) {
            objects = ((Collection) object).toArray();
        } else if (object != null) {
            objects = new Object[1];
            objects[0] = object;
        }

        // The starting node's children are loaded (one level) before searching it; the root is not
        // loaded when parent is null.
        if ( parent != null && !parent.isLoaded() )
        {
            loadNode(parent, false, -1);
        }

        AIFTreeNode[] foundNodes = null;
        // objects[0] is searched in the whole subtree of parent, not only its direct children.
        // Only the matches of the last element are collected. For example, [A, B] returns nodes
        // for B found under nodes for A.
        foundNodes = findNodes(parent == null ? getRootNode() : parent, objects[0]);

        if (objects.length == 1 || (foundNodes == null || foundNodes.length < 1))
        {
            Utilities.addElements(nodes, foundNodes);
            return;
        }

        Object[] newParameter = new Object[objects.length-1];
        System.arraycopy(objects, 1, newParameter, 0, newParameter.length);
        for ( int i = 0; i < foundNodes.length; i ++ )
        {
            findNodesByPathObjects(foundNodes[i], newParameter, nodes);
        }
    }

    /**
     * Processes the component events for components in the tree.
     *
     * @param events The events to be processed.
     */
    public void processComponentEvents(AIFComponentEvent[] events) {
        AIFTreeNode[] nodes = null;
        // Sorts the caller's array in place by the events' own ordering before handling them.
        Arrays.sort(events);
        for (int index = 0; index < events.length; index++) {
            // Events for components not shown in the tree are skipped.
            nodes = findNodes(events[index].getComponent());
            if (nodes == null) {
                continue;
            }
            // Cached properties are updated before nodes are repainted or reloaded below.
            if ((events[index] instanceof AIFComponentPropertyChangeEvent ||
                    events[index] instanceof AIFComponentChangeEvent) &&
                    nodes.length > 0) {
                Object[] objects = new Object[nodes.length];
                for (int i = 0; i < nodes.length; i++) {
                    objects[i] = nodes[i].getUserObject();
                }
                cacheProperties(objects);
            }

            if (events[index] instanceof AIFComponentDeleteEvent) {
                if (nodes != null) {
                    for (int j = 0; j < nodes.length; j++) {
                        final AIFTreeNode tempNode = nodes[j];
                        try {
                            // Each removal waits for the event dispatch thread. The parent check
                            // skips nodes already removed by an earlier event.
                            SwingUtilities.invokeAndWait(new Runnable() {
                                public void run() {
                                    if (tempNode != null && tempNode.getParent() != null) {
                                        ((DefaultTreeModel) getModel()).removeNodeFromParent(tempNode);
                                    }
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }
            } else if (events[index] instanceof AIFComponentPropertyChangeEvent && !events[index].isUpdateAll()) {
                // A property change that is not update-all only repaints the nodes; change events
                // reload their children through refreshNode.
                for (int j = 0; j < nodes.length; j++) {
                    ((DefaultTreeModel) getModel()).nodeChanged(nodes[j]);
                }
            } else if (events[index] instanceof AIFComponentChangeEvent) {
                for (int j = 0; j < nodes.length; j++) {
                    refreshNode(nodes[j], false);
                }
            }
        }
    }

    /**
     * Creates new tree nodes for each child of {@code par} if {@code par} was not loaded yet,
     * and returns them. {@code par} will be marked as loaded.
     *
     * @param par the parent node
     * @param expand if true, scrolls so that the new children become visible
     * @return AIFTreeNode[] array of new nodes made child of {@code par}
     */
    public AIFTreeNode[] processLoadChildren(final AIFTreeNode par, final boolean expand) {
        return processLoadChildren(par, expand, false);
    }

    /**
     * Creates new tree nodes for each child of {@code par} if {@code par} was not loaded yet,
     * and returns them. {@code par} will be marked as loaded.
     *
     * @param par the parent node
     * @param expand if true, scrolls so that the new children become visible
     * @param noDelay if true, children are added directly; otherwise they are inserted
     * on the event dispatch thread and the parent node is expanded
     * @return AIFTreeNode[] array of new nodes made child of {@code par}
     */
    public AIFTreeNode[] processLoadChildren(final AIFTreeNode par, final boolean expand, final boolean noDelay) {
        // All child loading and refreshing share this lock, so a node expanded by the user and by
        // an expand-to-level operation at the same time is loaded only once.
        synchronized (lock)
        {
            if (par == null || par.isLoaded())
            {
                return null;
            }

            // mark the node as loaded before fetching its children
            par.bLoaded = true;
            // bLoaded is already true here. An empty or failed fetch therefore marks the node
            // loaded and is not retried, and a re-entrant call returns null instead of loading
            // twice.
            final Object[] object = getChildren(par);
            cacheProperties(object);

            if (object == null || object.length <= 0)
            {
                return null;
            }
            final DefaultTreeModel model = (DefaultTreeModel) getModel();
            final AIFTreeNode[] nodes = createNodes(object);
            if (isSortable() && displayingOrder != null && par.isSortable())
            {
                ArraySorter.sort(nodes, displayingOrder.booleanValue());
            }
            // With delay, the nodes are inserted on the event dispatch thread: at once if already
            // on it, otherwise later. Off that thread, the returned nodes may not yet be attached
            // to par when this returns.
            if (!noDelay)
            {
                Runnable addNodes = new Runnable()
                {
                    public void run()
                    {
                        for (int i = 0; i < nodes.length; i++)
                        {
                            model.insertNodeInto(nodes[i], par, i);
                        }
                        expandPath(par.getTreePath());
                        // Scrolling to the last child and then back to the parent brings as many
                        // new children into view as fit, with the parent kept visible. It is
                        // skipped for a single child.
                        if (expand && nodes.length > 1)
                        {
                            scrollPathToVisible(nodes[nodes.length - 1].getTreePath());
                            scrollPathToVisible(par.getTreePath());
                        }
                    }
                };
                if (SwingUtilities.isEventDispatchThread())
                {
                    addNodes.run();
                } else
                {
                    SwingUtilities.invokeLater(addNodes);
                }
            } else
            {
                // Without delay, the model is changed and the structure event fired on the calling
                // thread.
                par.addChildren(nodes);
                model.nodeStructureChanged(par);
            }
            return nodes;
        }
    }

    /**
     * Refreshes (re-loads) the specified node synchronously. Any eligible children that are new
     * (not currently part of the node hierarchy) will be loaded, while any existing nodes will
     * remain the same.
     *
     * @param node Node to reload in the JTree.
     * @param appendNodes If true, newly inserted nodes will be added to the current selection
     * on the tree.
     */
    public void refreshNode(final AIFTreeNode node, final boolean appendNodes) {
        synchronized (lock) {
            final DefaultTreeModel model = (DefaultTreeModel) getModel();

            // The repaint is queued before any checks, so the node's label is refreshed even when
            // its children are not reloaded.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (node != null) {
                        model.nodeChanged(node);
                    }
                }
            });
            // Nothing is reloaded for a node that is detached (and is not the root), a leaf
            // without children, or a node never loaded. Unloaded nodes get their children on the
            // next expansion.
            if ((node.getParent() == null && node != getRootNode()) ||
                    (node.isLeaf() && node.getChildCount() == 0) || !node.isLoaded())
            {
                return;
            }
            Object[] children = getChildren(node);
            if (node.getContextComponent() == null && children == null) {
                return;
            }

            if (isSortable() && displayingOrder != null && node.isSortable()) {
                ArraySorter.sort(children, displayingOrder.booleanValue());
            }

            final ArrayList nodesToRemove = new ArrayList();
            DefaultMutableTreeNode child = null;

            // Stale children are collected from the end backwards. They are removed in a single
            // call on the event dispatch thread.
            for (int i = node.getChildCount() - 1; i >= 0; i--) {
                child = (DefaultMutableTreeNode) node.getChildAt(i);
                if (!Utilities.contains(child.getUserObject(), children)) {
                    nodesToRemove.add(child);
                }
            }

            if (!nodesToRemove.isEmpty()) {
                try {
                    // Uses invokeAndWait, so refreshNode must run off the event dispatch thread,
                    // where SwingUtilities.invokeAndWait throws.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            AIFTreeNode tmpNode = null;
                            for (int i = 0, size = nodesToRemove.size(); i < size; i++) {
                                tmpNode = (AIFTreeNode) nodesToRemove.get(i);
                                if (tmpNode != null && tmpNode.getParent() != null) {
                                    model.removeNodeFromParent(tmpNode);
                                }
                            }
                            TreePath path = node.getTreePath();
                            if (path != null && isExpanded(path)) {
                                expandPath(node.getTreePath());
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            int length = (children == null) ? 0 : children.length;

            // selected children that all shifted by the same offset (at least 2) and
            // include the last child are moved first
            AIFTreeNode[] selectedNodes = getSelectedNodes();
            Vector selectedPaths = new Vector();
            boolean moveSelection = false;
            if (selectedNodes != null)
            {
                // -10000 marks that no offset has been taken yet. All selected children of this
                // node must move by the same offset of at least 2, and one of them must land on
                // the last index. For example, with 5 children, selected children at 0 and 1
                // moving to 3 and 4 give offset 3 for both and end on index 4.
                int offset = -10000;
                for (int index = 0; index < selectedNodes.length; index++)
                {
                    AIFTreeNode selectedNode = selectedNodes[index];
                    if (selectedNode.getParent() != node)
                    {
                        continue;
                    }
                    selectedPaths.add(selectedNode.getTreePath());
                    int indexSource = node.getIndex(selectedNode);
                    int indexDest = Utilities.getIndex(children, selectedNode.getUserObject());

                    if (offset == -10000)
                    {
                        offset = indexDest - indexSource;
                    }
                    if (indexDest - indexSource < 2 || indexDest - indexSource != offset)
                    {
                        moveSelection = false;
                        break;
                    }
                    if (indexDest > 0 && indexDest == length - 1)
                    {
                        moveSelection = true;
                    }
                }
            }
            if (moveSelection && !selectedPaths.isEmpty())
            {
                final TreePath[] paths = (TreePath[]) selectedPaths.toArray(new TreePath[selectedPaths.size()]);
                try
                {
                    SwingUtilities.invokeAndWait(new Runnable()
                    {
                        public void run()
                        {
                            Utilities.move(AIFTree.this, paths, 1, false);
                        }
                    });
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // end check selection

            final AIFTreeNode parentNode = node;
            // Goes through the fresh children in order, moving existing nodes or inserting new
            // ones at index i. Each step waits for the event dispatch thread, so by step i the
            // first i children already match.
            for (int i = 0; i < length; i++)
            {
                final int newIndex = i;
                // Existing children are matched by user object, so nodes that are kept keep their
                // expansion and selection. Only the nodes not yet placed (from i on) are looked at,
                // so a child listed twice (a part used twice in a structure) gets a node of its own.
                int index = -1;
                for (int k = i, n = parentNode.getChildCount(); index < 0 && k < n; k++)
                {
                    index = parentNode.getChildAt(k).equals(children[i]) ? k : -1;
                }
                if (index >= 0)
                {
                    if (index != i)
                    {
                        final int oldIndex = index;
                        Runnable moveRunnable = new Runnable()
                        {
                            public void run()
                            {
                                Utilities.moveNode(AIFTree.this, parentNode, oldIndex, newIndex);
                            }
                        };
                        try
                        {
                            SwingUtilities.invokeAndWait(moveRunnable);
                        } catch (Exception e)
                        {
                        }
                    }
                } else
                {
                    final AIFTreeNode newNode = createNode(children[i]);

                    try
                    {
                        SwingUtilities.invokeAndWait(new Runnable()
                        {
                            public void run()
                            {
                                parentNode.insert(newNode, newIndex);
                                model.nodesWereInserted(parentNode, new int[]{newIndex});

                                // When appendNodes is true, new children are added to the current
                                // selection rather than replacing it.
                                if (appendNodes)
                                {
                                    addSelectionPath (newNode.getTreePath());
                                }
                            }
                        });
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            // Nodes left past the fresh children are copies of a child now listed fewer times (a
            // second line of a part that was cut).
            if (parentNode.getChildCount() > length)
            {
                try
                {
                    SwingUtilities.invokeAndWait(new Runnable()
                    {
                        public void run()
                        {
                            // Removed by row: the model's removal finds a node by equals, so it
                            // would take the first copy instead.
                            while (parentNode.getChildCount() > length)
                            {
                                Object surplus = parentNode.getChildAt(length);
                                parentNode.remove(length);
                                model.nodesWereRemoved(parentNode, new int[] {length}, new Object[] {surplus});
                            }
                        }
                    });
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Expands the specified tree path immediately if no children had been
     * loaded yet.
     *
     * @param path TreePath to expand from
     */
    public void expand(TreePath path) {
        if (path == null) {
            return;
        }
        TreeNode last = (TreeNode) path.getLastPathComponent();
        // Children are loaded only when the node has none yet; a node with children is left as it
        // is.
        if ( last != null && last.getChildCount() == 0 )
        {
            loadChildren(path);
        }
    }

    /**
     * Expands a list of paths in the tree.
     *
     * @param paths Array of TreePath to expand.
     */
    public void expand(TreePath[] paths) {
        if (paths == null) {
            return;
        }
        // Paths already expanded are skipped; unloaded nodes get their children through the
        // will-expand listener.
        for (int i = 0; i < paths.length; i++) {
            if (!isExpanded(paths[i])) {
                expandPath(paths[i]);
            }
        }
    }

    public void expandBelow(TreePath[] paths) {
        if (paths == null) {
            return;
        }

        for (int i = 0; i < paths.length; i++) {
            Object pathComponent = paths[i].getLastPathComponent();
            if (pathComponent instanceof AIFTreeNode) {
                AIFTreeNode node = (AIFTreeNode) pathComponent;
                if (session == null) {
                    InterfaceAIFComponent comp = node.getComponent();
                    if (comp != null) {
                        session = comp.getSession();
                    }
                }
                String message = r.getString("expansionBelowString") + " " + node.toString();
                // Level -1 expands the whole subtree without a depth limit.
                ExpandToLevelOperation operation = new ExpandToLevelOperation(session, message, -1, node);
                operation.addOperationListener(opListener);
                // Without a session the operation runs on a new thread, off the event dispatch
                // thread.
                if (session != null) {
                    session.queueOperation(operation);
                } else {
                    new Thread(operation).start();
                }
            }
        }

    }

    public void expandToLevel(final int level) {
        expandToLevel(null, level);
    }

    public void expandToLevel(final AIFTreeNode root, final int level) {
        AIFTreeNode parent = null;
        if (root == null) {
            parent = getRootNode();
        } else {
            parent = root;
        }
        if (parent != null) {
            if (session == null) {
                InterfaceAIFComponent comp = parent.getComponent();
                if (comp != null) {
                    session = comp.getSession();
                }
            }
            String message = r.getString("expandToLevel.MESSAGE");
            // The level is counted from the start node, not from the tree root.
            ExpandToLevelOperation operation = new ExpandToLevelOperation(session, message + " " + level, level, parent);
            operation.addOperationListener(opListener);

            if (session != null) {
                session.queueOperation(operation);
            } else {
                new Thread(operation).start();
            }
        }
    }

    /**
     * Removes all children of a node
     *
     * @param node
     */

    public void removeAllChildren(final AIFTreeNode node) {
        // The child count is checked on the calling thread; the removal itself runs later on the
        // event dispatch thread.
        if (node == null || node.getChildCount() <= 0) {
            return;
        }
        final DefaultTreeModel model = (DefaultTreeModel) getModel();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                node.removeAllChildren();
                model.nodeStructureChanged(node);
            }
        });
    }

    /**
     * Removes a node from parent
     *
     * @param node
     */
    public void removeNode(final AIFTreeNode node) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (node != null) {
                    if (node.getParent() != null) {
                        ((DefaultTreeModel) getModel()).removeNodeFromParent(node);
                    }
                }
            }
        });
    }

    /**
     * Inserts a node to specified parent at specified position.
     *
     * @param newChild Node to be inserted
     * @param parentNode Node to insert to
     * @param newIndex desired position of inserted Node among siblings
     * @param bSetSelection flag to set the inserted node as current selection if true
     */
    public void insertNode(final AIFTreeNode newChild, final AIFTreeNode parentNode, int newIndex, final boolean bSetSelection) {
        if (parentNode == null || newChild == null)
        {
            return;
        }
        int childCount = parentNode.getChildCount();
        // An index outside 0..childCount falls back to the node's sorted position.
        if ( newIndex < 0 || newIndex > childCount )
        {
            newIndex = parentNode.getNodeSortedIndex(newChild, true);
        }
        final int newIndex1 = newIndex;
        // Insertion and selection run later on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ((DefaultTreeModel) getModel()).insertNodeInto(newChild, parentNode, newIndex1);
                if (bSetSelection) {
                    setSelectedNode(newChild);
                }
            }
        });
    }

    /**
     * Check whether a TreePath contains a list of nodes which links too each other
     *
     * @param path
     * @return true if there is recursive reference inside the path
     */
    public boolean isReferencedByItself(TreePath path) {
        // True when the last node's component also appears higher up the path, which would make
        // the branch recurse without end.
        int count = path.getPathCount();
        DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode) path.getPathComponent(count - 1);
        InterfaceAIFComponent lastComp = null;
        InterfaceAIFComponent tmpComp = null;
        if (lastNode instanceof AIFTreeNode) {
            lastComp = ((AIFTreeNode) lastNode).getComponent();
        }
        if (lastComp != null) {
            DefaultMutableTreeNode tmpNode = null;
            for (int i = 0; i < count - 1; i++) {
                tmpNode = (DefaultMutableTreeNode) path.getPathComponent(i);
                if (tmpNode instanceof AIFTreeNode) {
                    tmpComp = ((AIFTreeNode) tmpNode).getComponent();
                }
                if (tmpComp != null && lastComp.equals(tmpComp)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Return all tree nodes reside in children of specified rootNode into given vector
     *
     * @param root
     * @param v
     */
    protected void getAllTreeNodes(TreeNode root, Vector v)
    {
        if ( root == null )
        {
            return;
        }
        // add root to vector first
        if (v.size() == 0)
        {
            v.addElement(root);
        }
        TreeNode node = null;
        // get children
        int numberOfChildren = root.getChildCount();
        for (int x = 0; x < numberOfChildren; x++)
        {
            node = root.getChildAt(x);
            v.addElement(node);
            // if child has children, also get them
            if (node.getChildCount() > 0)
            {
                getAllTreeNodes(node, v);
            }
        }
    }

    /**
     * Loads immediate children of a node. The TreePath passed in should denote
     * the parent node whose immediate children should be loaded.
     *
     * @param path TreePath to load children under
     */
    protected void loadChildren(final TreePath path)
    {
        // system metric infos
        int monitorId = 99;
        SystemMonitorInfo smInfo = new SystemMonitorInfo();
        boolean getTimeStart = false;
        IMANSystemMonitorService smService = new IMANSystemMonitorService();
        final Object object = path.getLastPathComponent();

        if ( object instanceof AIFTreeNode )
        {
            final AIFTreeNode node = (AIFTreeNode)object;
            String str = object.toString();
            // Only nodes with these exact labels are monitored; 99 means no monitoring.
            if (str != null && object.toString().compareTo("Tasks to Track") == 0) {
                monitorId = 44;
            } else if (str != null && object.toString().compareTo("Tasks to Perform") == 0) {
                monitorId = 45;
            }

            if (monitorId != 99) {
                try {
                    // Fails when the session is not an IMANSession; the exception is ignored and
                    // loading continues unmonitored.
                    smService = ((IMANSession) session).getIMANSystemMonitorService();
                    getTimeStart = smService.is_enabled(monitorId);
                    if (getTimeStart)
                    {
                        smInfo = smService.start(monitorId);
                    }
                } catch (Exception x) {
                    // do nothing
                }
            }
            // Nodes already loaded only record the metrics; the JTree expansion shows their
            // existing children.
            if (!node.isLoaded())
            {
                InterfaceAIFComponent comp = node.getComponent();
                if ( comp != null && session == null )
                {
                    session = comp.getSession();
                }
                AbstractAIFOperation opr = new AbstractAIFOperation(r.getString("expansionString") +
                        " " + "..." + " " + node.toString())
                {
                    public void executeOperation() throws Exception
                    {
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        processLoadChildren(node, true);
                        setCursor(Cursor.getDefaultCursor());
                    }
                };
                opr.addOperationListener(opListener);
                // Without a session the operation runs on a new thread, off the event dispatch
                // thread.
                opr.setSession(session);
                opr.executeModeless();
            }
            // record system metric infos
            if (getTimeStart)
            {
                // Two metric values are reported: 0 and the component's child count.
                smInfo.getMetricvalues()[0].numericid32(0);
                try
                {
                    smInfo.getMetricvalues()[1].counter32(((AIFTreeNode) object).
                            getComponent().getChildrenCount());
                    smService.stop(
                            monitorId,
                            smInfo.getHandle(),
                            0,
                            smInfo.getInfosize(),
                            smInfo.getMetriccount(),
                            smInfo.getMetrictypes(),
                            smInfo.getString32(),
                            smInfo.getMetricvalues());
                } catch (Exception x)
                {
                    // do nothing
                }
            }
        }
    }

    /**
     * Loads a tree node and optionally children nodes as well. The successful
     * loading of children depends on the capabilities of the current implementation
     * of the AIFTree class and its children.
     *
     * @param node Node to load
     */
    public void loadAllNodes(AIFTreeNode node)
    {
        loadNode(node, true, -1);
    }

    public void loadAllNodes(AIFTreeNode node, int level)
    {
        loadNode(node, true, level);
    }

    /**
     * Loads a tree node and optionally children nodes recursively. 
     * There is a "maxLevel" parameter that restricts loading nodes to, at maximum,
     * the specified depth. The successful loading of children depends on the
     * capabilities of the current implementation of the AIFTree class and its 
     * children.
     *
     * @param node Node to load
     * @param recursive If true recursively load children
     * @param maxLevel depth is bounded by maxLevel; no bound if negative
     * @see #loadAllNodes(AIFTreeNode node)
     */
    public void loadNode(AIFTreeNode node, boolean recursive, int maxLevel)
    {
        // maxLevel is compared with the node's absolute depth in the tree. With maxLevel 2, nodes
        // at depth 0 and 1 get their children. A negative value means no limit.
        if ( node == null || node.isLeaf() || (maxLevel >= 0 && node.getLevel() >= maxLevel) )
        {
            return;
        }
        // bLoaded is set before fetching, so a node with no children is not fetched again.
        if ( !node.bLoaded )
        {
            node.bLoaded = true;
            Object[] mdl = getChildren(node);
            if ( mdl == null || mdl.length <= 0 )
            {
                return;
            }
            cacheProperties(mdl);

            AIFTreeNode[] nodes = createNodes(mdl);
            if ( isSortable() && displayingOrder != null && node.isSortable() )
            {
                ArraySorter.sort(nodes, displayingOrder.booleanValue());
            }
            // The model is changed on the calling thread, and this method does not take the lock.
            node.addChildren(nodes);
            ((DefaultTreeModel) getModel()).nodeStructureChanged(node);
        }
        // Recursion also goes into children loaded earlier, so their unloaded descendants get
        // loaded.
        if ( recursive )
        {
            int numChildren = node.getChildCount();
            for ( int i = 0; i < numChildren; i++ )
            {
                loadNode((AIFTreeNode) node.getChildAt(i), recursive, maxLevel);
            }
        }
    }

    /**
     * Refreshes (re-loads) all loaded nodes in the tree.
     * Nodes that have never been loaded are ignored.
     *
     * @see #refreshNode(AIFTreeNode node, boolean appendNodes)
     */
    public void refresh()
    {
        AbstractAIFOperation operation = new AbstractAIFOperation(r.getString("refresh")+" ...")
        {
            public void executeOperation() throws Exception
            {
                // Selection and expanded paths are captured before reloading and restored
                // afterwards on the event dispatch thread.
                AIFTreeNode root = getRootNode();
                TreePath[] selectionPaths = getSelectionPaths();
                final TreePath[] expandedPaths = Utilities.getExpandedPaths(AIFTree.this, root);

                if ( root == null ) return;
                Object node = null;

                // Post-order refreshes children before their parents.
                Enumeration enm = root.postorderEnumeration();
                while ( enm.hasMoreElements() )
                {
                    node = enm.nextElement();
                    refreshNode((AIFTreeNode)node, false);
                }
                SwingUtilities.invokeLater( new Runnable() {
                    public void run()
                    {
                        expand(expandedPaths);
                        setSelectionPaths(selectionPaths);
                    }
                });
            }
        };

        AbstractAIFSession currentSession = session;

        if ( currentSession == null )
        {
            currentSession = operation.getSession();
        }

        // refreshNode waits on the event dispatch thread, so the operation runs on the session's
        // queue or on a new thread.
        if ( currentSession != null )
        {
            currentSession.queueOperation(operation);
        } else
        {
            new Thread(operation).start();
        }
    }


    /**
     * Prints the structure of the subtree under the specified start node.
     *
     * @param start Root of the subtree to print structure for.
     * @param oneLevel If true, prints only the top level branches and no deeper.
     */
    public void printStructure(AIFTreeNode start, boolean oneLevel) {
        if ( start == null ) return;

        String title = r.getString("printTreeStructureTitle") +" "+ start.getComponent() + (oneLevel ? "(1 Level)" : "");
        StringBuffer buf = new StringBuffer();
        getNodeStructure(start, "", buf, oneLevel, false);

        TextPrinter.print(buf.toString(), title);
    }

    /**
     * Prints the structure of the subtree under the specified component.
     *
     * @param start InterfaceAIFComponent of the tree node to print structure of.
     * @param oneLevel If true, prints only the top level branches and no deeper.
     */
    public void printStructure(InterfaceAIFComponent start, boolean oneLevel) {
        if ( start == null ) return;

        printStructure(findNode(start), oneLevel);
    }

    private void getNodeStructure(AIFTreeNode start, String indent, StringBuffer buf,
                                  boolean oneLevel, boolean stop)
    {
        if ( start == null ) return;
        buf.append(indent + start.getComponent() +"\n");

        if ( !stop )
        {
            Enumeration enm = start.children();
            while ( enm != null && enm.hasMoreElements() )
            {
                // In oneLevel mode the children receive stop=true, so grandchildren are not
                // listed. Each level is indented by six more spaces.
                getNodeStructure((AIFTreeNode)enm.nextElement(), indent+"      ", buf, oneLevel, oneLevel);
            }
        }
    }

    /**
     * Returns the subclassed <code>AIFTreeNode</code> for the specified location.
     *
     * @param x x coordinate, in pixels
     * @param y y coordinate, in pixels
     * @return an AIFTreeNode representing the node at location (x,y) or null if no node can be found.
     * @see JTree#getPathForLocation
     * @see #getPathForLocation
     */
    public AIFTreeNode getNodeForLocation(int x, int y)
    {

        TreePath selPath = getPathForLocation(x, y);

        if (selPath == null) {
            return null;
        } else {
            return (AIFTreeNode) selPath.getLastPathComponent();
        }
    }

    /**
     * Gets the tooltip for this <code>AIFTree</code> at the given
     * <code>MouseEvent</code>.
     *
     * @param e The mouse event that may trigger the tooltip.
     * @return The tooltip text for the given event for this <code>AIFTree</code>.
     * Returns <code>null</code> if no tooltip should be used.
     * @see #getToolTipForNode
     */
    public String getToolTipText(MouseEvent e)
    {
        String toolTip = null;
        // Needs the point inside a node's bounds; see getPathForLocation.
        AIFTreeNode t = getNodeForLocation(e.getX(), e.getY());
        if (t != null)
            toolTip = Utilities.getToolTipHTML(getToolTipForNode(t), 2);

        // Blank text returns null so that no empty tooltip is shown.
        if (toolTip == null || toolTip.trim().length() < 1)
            return null;
        else
            return toolTip;
    }

    /**
     * Gets the tooltip for the given node.<br>
     * Override this method to provide custom tooltips for this <code>AIFTree</code>.
     *
     * @param t The <code>AIFTreeNode</code> to get a tooltip for.
     * @return The tooltip.
     * @see #getToolTipText
     */
    protected String getToolTipForNode(AIFTreeNode t)
    {
        return null;
    }

    /**
     * Gets the size of the visible part of this <code>Scrollable</code>.
     */
    public Dimension getPreferredScrollableViewportSize()
    {
        // Compute width.
        int width = getPreferredSize().width;

        // Height is visible rows times row height. Variable rows use the first row's height, and
        // an empty tree uses 16 pixels: 20 visible rows give 320.
        int rowH = getVisibleRowCount(), ht;

        // Compute ht.
        if (isFixedRowHeight())
        {
            ht = rowH * getRowHeight();
        }
        else
        {
            TreeUI tree = getUI();
            if (tree != null && tree.getRowCount(this) > 0)
            {
                if (getRowBounds(0) != null)
                    ht = rowH * getRowBounds(0).height;
                else
                    ht = rowH * getRowHeight();
            }
            else
            {
                // Pick a size.
                ht = rowH * 16;
            }
        }
        return new Dimension(width, ht);
    }

    protected void fireSelectionEvent(TreeSelectionEvent evt)
    {
        // Iterates the copy taken at the last selection change; entries that are not
        // TreeSelectionListeners are skipped.
        if (firingTreeSelectionListener != null && !firingTreeSelectionListener.isEmpty())
        {
            int num = firingTreeSelectionListener.size();
            Object tmpObject;
            TreeSelectionListener listener;
            for (int i = 0; i < num; i++ )
            {
                tmpObject = firingTreeSelectionListener.get(i);
                if ( tmpObject instanceof TreeSelectionListener )
                {
                    listener = (TreeSelectionListener)tmpObject;
                    listener.valueChanged(evt);
                }
            }
        }
    }

    /**
     * Adds a listener to the tree that will be notified when the tree's selection
     * changes. Listeners are notified after a short delay once the selection has
     * stopped changing.
     *
     * @param x listener to be added to the listeners list
     */
    public void addTreeSelectionListener(TreeSelectionListener x)
    {
        // Listeners are kept here rather than in JTree, so they only get the delayed event;
        // duplicates and null are ignored.
        if ( x == null || treeSelectionListeners.contains(x) )
        {
            return;
        }
        treeSelectionListeners.add(x);
    }

    /**
     * Removes a TreeSelectionListener from this tree.
     *
     * @param x The listener to remove.
     */
    public void removeTreeSelectionListener(TreeSelectionListener x) {
        if ( x == null )
        {
            return;
        }
        treeSelectionListeners.remove(x);
    }

    /**
     * Adds an operation listener to the tree. An operation listener is
     * notified when long running operations of the tree start and end.
     *
     * @param listener An object that listens for operations
     */
    public void addOperationListener(final InterfaceAIFOperationListener listener)
    {
        // Duplicates and null are ignored.
        if ( listener == null || operationListener.contains(listener) )
        {
            return;
        }
        operationListener.add(listener);
    }

    /**
     * Removes an operation listener from the tree.
     *
     * @param x The operation listener to remove.
     */
    public void removeOpeartionListener(final InterfaceAIFOperationListener x)
    {
        if ( x == null )
        {
            return;
        }
        operationListener.remove(x);
    }

    /**
     * @see com.velnerix.util.InterfaceSignalOnClose#closeSignaled()
     */
    public void closeSignaled() {
        if (session != null) {
            // Stops component events from the session reaching this tree.
            session.removeAIFComponentEventListener(this);
        }
    }

    /**
     * Returns the path whose bounds contain the given location, or null if there is none.
     *
     * @param x x coordinate, in pixels
     * @param y y coordinate, in pixels
     */
    public TreePath getPathForLocation(int x, int y)
    {
        // Stricter than the closest path: the point must be inside the row's bounds, so clicks to
        // the right of a label give null.
        TreePath closestPath = getClosestPathForLocation(x, y);
        if (closestPath != null)
        {
            Rectangle pathBounds = getPathBounds(closestPath);
            if (pathBounds != null &&
                    x >= pathBounds.x &&
                    x < (pathBounds.x + pathBounds.width) &&
                    y >= pathBounds.y &&
                    y < (pathBounds.y + pathBounds.height))
            {
                return closestPath;
            }
        }
        return null;
    }

    public Boolean getDisplayingOrder()
    {
        return displayingOrder;
    }

    /**
     * Re-orders nodes in the tree.
     *
     * @param parent - tree node
     * @param order, if != null then re-order children using specified order (ascending or descending), else use
     * default order from server
     * @param recursive flag to recursively re-order children's descendants if true
     */
    private void reOrderNode(AIFTreeNode parent, Boolean order, boolean recursive) {
        // get children, re-order them if needed, and insert them again
        if (parent == null) {
            return;
        }
        int numChildren = parent.getChildCount();
        if (numChildren <= 0) {
            return;
        }
        // A node that is not sortable keeps its order, but its children are still visited when
        // recursive.
        if (parent.isSortable()) {
            if (order == null) {
                // null order reloads the children from the model objects to restore their own
                // order.
                parent.reArrangeChildren(this, getChildren(parent), false);
            } else {
                parent.sortingChildren(order);
            }
            ((DefaultTreeModel) getModel()).nodeStructureChanged(parent);
        }
        if (recursive) {
            for (int i = 0; i < numChildren; i++) {
                reOrderNode((AIFTreeNode) parent.getChildAt(i), order, recursive);
            }
        }
    }

    public void setDisplayingOrder(String order)
    {
        Boolean bOrder = null;
        if (order != null)
        {
            // Any value other than "ascending" or "descending", including null, restores the
            // original order.
            if (order.toString().equals("ascending"))
            {
                bOrder = Boolean.TRUE;
            } else if (order.toString().equals("descending"))
            {
                bOrder = Boolean.FALSE;
            }
        }
        setDisplayingOrder(bOrder);
    }

    public void setDisplayingOrder(final Boolean displayingOrder)
    {
        // No-op when the order is unchanged, including null to null.
        if ((this.displayingOrder == null && displayingOrder == null) ||
                (this.displayingOrder != null && displayingOrder != null && this.displayingOrder.equals(displayingOrder)))
        {
            return;
        }
        this.displayingOrder = displayingOrder;
        // Expansion and selection are captured before reordering, because the structure change
        // collapses nodes, and restored afterwards on the event dispatch thread.
        final TreePath[] expandingPaths = Utilities.getExpandedPaths(this, getRootNode());
        final TreePath[] selectionPaths = getSelectionPaths();
        reOrderNode(getRootNode(), displayingOrder,  true);

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (expandingPaths != null) {
                    for (int i = 0; i < expandingPaths.length; i++) {
                        TreePath path = expandingPaths[i];
                        expandPath(path);
                    }
                }
                if (selectionPaths != null) {
                    setSelectionPaths(selectionPaths);
                    // Scrolls to the last selected path.
                    scrollPathToVisible(selectionPaths[selectionPaths.length - 1]);
                }
            }
        });
    }

    public boolean isSortable()
    {
        return sortable;
    }

    public boolean setSortable(boolean sortable)
    {
        // Returns true only when the value actually changed.
        if ( this.sortable == sortable )
        {
            return false;
        } else
        {
            this.sortable = sortable;
            return true;
        }
    }

    public void propertyChange(PropertyChangeEvent propertyChangeEvent)
    {
        // Order changes are ignored while the tree is not sortable.
        if ( !isSortable() ) return;

        if ( propertyChangeEvent.getPropertyName().equals("treeDisplayOrder"))
        {
            Object val = propertyChangeEvent.getNewValue();
            // A null value becomes "", which resets to the original order.
            setDisplayingOrder(val == null ? "" : val.toString());
        }
    }

    /* BEGIN INTERFACEFINDING IMPLEMENTATION */
    /**
     * Gets a panel used to displaying this component when finding through the
     * tree.
     *
     * @param status if true, display label at bottom to show status of finding
     * progress
     * @param addTree if true, add the tree onto the panel.
     * @return FindInDisplayPanel
     */
    public FindInDisplayPanel getFindInDisplayPanel(boolean status, boolean addTree)
    {
        return new FindInDisplayPanel(status, addTree);
    }

    /**
     * Finds text in this object and returns a list of found text.
     *
     * @param text text to find
     * @return FindingList of found text.  Can be null if text was not found.
     */
    public FindingList finding(String text)
    {
        if ( text == null ) return null;
        TreeNode[] nodes = findNodes(getRootNode(), text);


        // Uses the renderer text as a case-insensitive wildcard pattern; null when nothing
        // matches.
        if ( nodes != null && nodes.length > 0 )
        {
            return new FindingList(nodes);
        }
        return null;
    }

    /**
     * Marks the object as currently found.
     *
     * @param toFind The object that is to be made found.
     */
    public void objectFound(Object toFind)
    {
        // Only tree nodes are selected; other objects are ignored.
        if ( toFind instanceof AIFTreeNode )
        {
            setSelectedNode(toFind);
        }
    }
    /* END INTERFACEFINDING IMPLEMENTATION */

    public Icon getTreeIcon()
    {
        return treeIcon;
    }

    public void setTreeIcon(Icon icon)
    {
        treeIcon = icon;
    }

    public void scrollRectToVisible(Rectangle rect) {
        // skip scrolling triggered by a mouse press in the tree UI
        Exception exception = new Exception();
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        exception.printStackTrace(pw);
        // Inspects the current stack trace text. Any scroll request made from BasicTreeUI's
        // mouse-press handler is dropped, so pressing the mouse in the tree does not scroll it.
        // Every call builds a stack trace.
        if (sw.getBuffer().indexOf("BasicTreeUI$MouseHandler.mousePressed") < 0)
            super.scrollRectToVisible(rect);
    }

    /**
     * Returns root model object of a tree that contains this aif object.
     * @param c - current tree node
     * @return Object - root object 
     */
    public static Object getRootObject(TreeNode c) {
        TreeNode root = null;
        while (c != null) {
            // Walks to the topmost ancestor; null when that node is not a DefaultMutableTreeNode.
            if (c.getParent() == null) {
                root = c;
            }
            c = c.getParent();
        }

        if (root instanceof DefaultMutableTreeNode) {
            return ((DefaultMutableTreeNode) root).getUserObject();
        }
        return null;
    }

    /**
     * Returns icon of a tree node.
     * @param aifTreeNode AIFTreeNode whose icon needs to be obtained; null returns null
     * @return ImageIcon of the tree node
     */
    public ImageIcon getNodeIcon(AIFTreeNode aifTreeNode)
    {
        if ( aifTreeNode != null )
        {
            // The renderer must be a DefaultTreeCellRenderer and the icon an ImageIcon. The node
            // is rendered as an unselected, collapsed leaf.
            JLabel comp = (JLabel)((DefaultTreeCellRenderer)getCellRenderer())
                    .getTreeCellRendererComponent(this, aifTreeNode, false, false, true, 0, false);
            return (ImageIcon)comp.getIcon();
        }
        return null;
    }

    public String getNodeName(AIFTreeNode aifTreeNode)
    {
        if ( aifTreeNode != null )
        {
            // Text is taken from the renderer with the node rendered as an unselected, collapsed
            // leaf.
            JLabel comp = (JLabel)((DefaultTreeCellRenderer)getCellRenderer()).
                    getTreeCellRendererComponent(this, aifTreeNode, false, false, true, 0, false);
            return comp.getText();
        }
        return null;
    }

    /**
     * Notifies all listeners that have registered interest for notification on this event type.
     * @param parentNode root node of the subtree association with this event.
     * All of its children are notified.
     */
    public void fireSubTreeChange(AIFTreeNode parentNode)
    {
        if ( parentNode == null ) return;

        final DefaultTreeModel model = (DefaultTreeModel) getModel();

        // Repaints every node of the subtree without changing structure; post-order visits
        // children before parents.
        Enumeration enm = parentNode.postorderEnumeration();
        Object node = null;
        while ( enm.hasMoreElements() )
        {
            node = enm.nextElement();
            model.nodeChanged((TreeNode) node);
        }
    }

    /**
     * Overrides this method in order to have correct scrolling of a selected node that has been expanded but 
     * not visible yet. Moreover, if a tree node item is not fully visible in the tree viewport or can be
     * partially hidden by the view's edge, this method will ensure its whole visible area inside the view.
     * @param treePath - tree path
     */
    public void scrollPathToVisible(TreePath treePath) {
        if (treePath != null) {
            // makeVisible expands all ancestors first; getPathBounds is null for a path under a
            // collapsed parent.
            makeVisible(treePath);
            Rectangle bounds = getPathBounds(treePath);
            if (bounds != null) {
                Container parent = SwingUtilities.getAncestorOfClass(JScrollPane.class, this);
                if (parent instanceof JScrollPane) {
                    JScrollPane jsp = (JScrollPane) parent;

                    // Widens the rectangle to the current horizontal scroll position so that only
                    // vertical scrolling happens. The first scroll can change the layout, so the
                    // bounds are taken again before the second.
                    bounds.add(jsp.getHorizontalScrollBar().getValue(), bounds.y);
                    scrollRectToVisible(bounds);
                    bounds = getPathBounds(treePath);
                    bounds.add(jsp.getHorizontalScrollBar().getValue(), bounds.y);
                }
                scrollRectToVisible(bounds);
                if (accessibleContext != null) {
                    ((JTree.AccessibleJTree)accessibleContext).fireVisibleDataPropertyChange();
                }
            }
        }
    }

    /**
     * Gets all nodes under this tree that have exactly the specified level.
     *
     * @param level level number if < 0, represent all levels in the tree.
     * @return array of nodes that met the requirement if not null
     */
    public AIFTreeNode[] getLevelNodes(int level)
    {
        Enumeration enm = getRootNode().preorderEnumeration();
        ArrayList nodes = new ArrayList();
        Object currObj = null;
        while ( enm.hasMoreElements() )
        {
            currObj = enm.nextElement();
            // A negative level returns every node; null when none match.
            if (currObj instanceof AIFTreeNode &&(level < 0 || ((AIFTreeNode) currObj).getLevel() == level))
            {
                nodes.add(currObj);
            }
        }
        if ( !nodes.isEmpty() )
        {
            return (AIFTreeNode[])nodes.toArray(new AIFTreeNode[nodes.size()]);
        } else
        {
            return null;
        }
    }

    /**
     * Gets session object used for all internal server operations relating to this tree.
     *
     * @return session object
     */
    public AbstractAIFSession getSession()
    {
        return session;
    }

    /**
     * Panel displayed on top of AIFTree when user wants to find nodes
     * in the tree. Search matches the displayed node text.
     */
    public class FindInDisplayPanel extends JPanel
    {
        Registry r = Registry.getRegistry("com.velnerix.aif.common.common");
        private JButton findInDisplayButton = new JButton(r.getImageIcon("find.ICON"));
        private String readyString = r.getString("ready", "Ready.");
        JLabel statusField = new JLabel(readyString);
        /**
         * When the status label is hidden, any status other than the ready text is shown in the
         * tooltip instead.
         */
        JTextField findInDisplayText = new JTextField(10)
        {
            public String getToolTipText(MouseEvent me)
            {
                String tip = super.getToolTipText();
                String status = statusField.getText();

                //if status label is not visible, add it in tooltip text
                if (!statusField.isVisible() &&
                        (status != null && status.length() > 0 && !status.equals(readyString)))
                {
                    tip = status + "\n" + tip;
                }
                return Utilities.getToolTipHTML(tip, 2);
            }
        };
        private JButton clearButton;

        public FindInDisplayPanel(boolean status, boolean tree)
        {
            super(new VerticalLayout());
            Insets insets = new Insets(0, 0, 0, 0);
            statusField.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
            clearButton = new JButton(r.getImageIcon("clear.ICON"));
            clearButton.setMargin(insets);
            clearButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    findInDisplayText.setText("");
                    if (findInDisplayTable != null)
                    {
                        // Clearing drops this field's finding list, so navigation keys do nothing
                        // until the next search.
                        findInDisplayTable.remove(findInDisplayText);
                    }
                    findInDisplayText.requestFocus();
                    statusField.setText(readyString);
                }
            });
            final String found = r.getString("found");
            findInDisplayText.setToolTipText(r.getString("findInDisplayField.TIP"));
            findInDisplayButton.setToolTipText(Utilities.getToolTipHTML(r.getString("findInDisplayButton.TIP"), 2));
            clearButton.setToolTipText(Utilities.getToolTipHTML(r.getString("clearButton.TIP"), 2));

            findInDisplayText.addKeyListener(new KeyAdapter()
            {
                public void keyPressed(KeyEvent ke)
                {
                    int keyCode = ke.getKeyCode();
                    if (findInDisplayTable == null)
                    {
                        findInDisplayTable = new Hashtable();
                    }
                    // Navigation keys act only after a search has stored a list for this field.
                    FindingList findingList =
                            (FindingList)findInDisplayTable.get(findInDisplayText);
                    if ( findingList == null )
                    {
                        return;
                    }
                    if ((keyCode == KeyEvent.VK_F3 || keyCode == KeyEvent.VK_DOWN ||
                            keyCode == KeyEvent.VK_PAGE_DOWN))
                    {
                        if ( findingList.hasNext() )
                        {
                            setSelectedNode(findingList.next());
                        } else
                        {
                            Object currentObj = findingList.current();
                            if (currentObj != null)
                            {
                                if (!isPathSelected(((AIFTreeNode) currentObj).getTreePath()))
                                {
                                    setSelectedNode(((AIFTreeNode)currentObj));
                                }
                            }
                            Toolkit.getDefaultToolkit().beep();
                        }
                    } else if ((keyCode == KeyEvent.VK_PAGE_UP || keyCode == KeyEvent.VK_UP))
                    {
                        if ( findingList.hasPrevious() )
                        {
                            setSelectedNode(findingList.previous());
                        } else
                        {
                            Object tmpObj = findingList.current();
                            if (tmpObj != null)
                            {
                                if (!isPathSelected(((AIFTreeNode) tmpObj).getTreePath()))
                                {
                                    setSelectedNode(((AIFTreeNode) tmpObj));
                                }
                            }
                            Toolkit.getDefaultToolkit().beep();
                        }
                    } else if (keyCode == KeyEvent.VK_HOME)
                    {
                        if ( findingList.hasPrevious() )
                        {
                            setSelectedNode(findingList.first());
                        } else
                        {
                            Object tmpObj = findingList.current();
                            if (tmpObj != null)
                            {
                                if (!isPathSelected(((AIFTreeNode) tmpObj).getTreePath()))
                                {
                                    setSelectedNode(((AIFTreeNode) tmpObj));
                                }
                            }
                            Toolkit.getDefaultToolkit().beep();
                        }
                    } else if (keyCode == KeyEvent.VK_END)
                    {
                        if ( findingList.hasNext() )
                        {
                            setSelectedNode(findingList.last());
                        } else
                        {
                            Object tmpObj = findingList.current();
                            if (tmpObj != null)
                            {
                                if (!isPathSelected(((AIFTreeNode) tmpObj).getTreePath()))
                                {
                                    setSelectedNode(((AIFTreeNode) tmpObj));
                                }
                            }
                            Toolkit.getDefaultToolkit().beep();
                        }
                    } else if (keyCode == KeyEvent.VK_ENTER)
                    {
                        findInDisplayButton.doClick();
                    }

                    // Status is the 1-based position and the total, e.g. "2/5 found", or "0 found"
                    // for an empty list.
                    String currentIndex = (findingList.getCurrentIndex() + 1) + "/" + findingList.size();
                    if (findingList.size() <= 0)
                    {
                        currentIndex = "0";
                    }
                    String str = currentIndex + ' ' + found;
                    statusField.setText(str);
                }
            });
            findInDisplayText.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    findInDisplayButton.doClick();
                }
            });
            findInDisplayButton.setMargin(new Insets(0, 0, 0, 0));
            findInDisplayButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    // The search runs as a queued session operation, or on a new thread when
                    // there is no session.
                    AbstractAIFOperation findOperation = new AbstractAIFOperation()
                    {
                        public void executeOperation() throws Exception
                        {
                            if (findInDisplayTable == null)
                            {
                                findInDisplayTable = new Hashtable();
                            }
                            FindingList findingList = finding(findInDisplayText.getText());
                            if ( findingList == null )
                            {
                                findingList = new FindingList();
                            }
                            // The new list replaces any earlier one for this field; position
                            // starts at the first match.
                            findInDisplayTable.put(findInDisplayText, findingList);
                            String currentIndex = "1"+"/"+findingList.size();
                            if ( findingList == null || findingList.size() <= 0 )
                            {
                                currentIndex = "0";
                            }
                            String str = currentIndex + ' ' + found;
                            statusField.setText(str);
                            if (!findingList.isEmpty())
                            {
                                setSelectedNode(findingList.first());
                            } else
                            {
                                // The not-found message is posted from a separate thread so the
                                // operation does not wait for it.
                                new Thread(new Runnable()
                                {
                                    public void run()
                                    {
                                        String title = r.getString("findInDisplay.NodeNotFound.TITLE");
                                        String messageText = r.getString("findInDisplay.NodeNotFound.MESSAGE");
                                        MessageBox.post(Utilities.getParentFrame(AIFTree.this),messageText,title, MessageBox.INFORMATION);
                                    }
                                }).start();
                            }
                            findInDisplayText.requestFocus();
                        }
                    };
                    findOperation.setSession(session);
                    findOperation.executeModeless();
                }
            });
            final HorizontalLayout layout = new HorizontalLayout(0, 0, 0, 0, 0);
            JPanel findPanel = new JPanel(layout)
            {

                public void requestFocus()
                {
                    findInDisplayText.requestFocus();
                }
            };
            findPanel.add("right.nobind", clearButton);
            findPanel.add("right.nobind", findInDisplayButton);
            findPanel.add("unbound.nobind", findInDisplayText);

            statusField.setVisible(status);
            // With tree true this tree is placed inside the panel in a scroll pane, with the
            // status label below it.
            if ( !tree )
            {
                add("top", findPanel);
            } else
            {
                add("top", findPanel);
                add("unbound", new JScrollPane(AIFTree.this));
                add("bottom.bind", statusField);
            }
        }

        public void requestFocus()
        {
            findInDisplayText.requestFocus();
        }

        public JButton getClearButton()
        {
            return clearButton;
        }

        public JButton getFindButton()
        {
            return findInDisplayButton;
        }

        public JTextField getFindingTextField()
        {
            return findInDisplayText;
        }

        public JLabel getStatus()
        {
            return statusField;
        }
    }

    private class ExpandToLevelOperation extends AbstractAIFOperation
    {
        /**
         * The operation's own session, used for status text. It may be null, in which case no
         * status is set.
         */
        private AbstractAIFSession session = null;
        private int level;
        private AIFTreeNode root;
        private int currentLevel;
        private String originalMsg = "";

        public ExpandToLevelOperation(AbstractAIFSession session, String msg,
                int level, AIFTreeNode root)
        {
            super(msg);

            this.session = session;
            this.level = level;
            this.root = root;
            if (msg != null) {
                originalMsg = msg;
            }
        }

        public void executeOperation() throws Exception
        {
            // Depth limit and the depth shown in the status are counted from the start node's
            // level.
            currentLevel = root.getLevel();
            expandLevelNode(root);
        }

        private void expandLevelNode(final AIFTreeNode node) throws Exception
        {
            // Abort is checked at every node, so a cancelled operation stops before loading the
            // next branch.
            if (node == null || isAbortRequested())
            {
                return;
            }
            // A path whose last component already appears higher up would recurse forever, so such
            // a branch is not expanded further.
            if (isReferencedByItself(node.getTreePath()))
            {
                return;
            }
            int currLevel = node.getLevel();
            setStartMessage(originalMsg + " " + node + " --- ( " + (currLevel - currentLevel) + " )" + ".");

            if (session != null) {
                session.setStatus(getStartMessage());
            }

            // Depth is counted from the start node. With level 2 from a node at depth 0, that node
            // and its children are loaded, and grandchildren are shown but not loaded. A level of
            // 0 or less puts no limit on depth.
            if (level > 0 && currLevel >= currentLevel + level) {
                return;
            }

            if (!node.isLoaded()) {
                processLoadChildren(node, false);
                try {
                    // processLoadChildren queues the insertion with invokeLater when called off
                    // the event dispatch thread. Waiting on an empty runnable lets that insertion
                    // finish, so getChildCount below sees the new children.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            // waits until pending work on the event dispatch thread is done
                        }
                    });
                } catch (Exception exp) {
                    throw exp;
                }
            } else {
                // An already loaded node is expanded directly from the operation's thread.
                expandPath(node.getTreePath());
            }

            int count = node.getChildCount();
            for (int i = 0; i < count; i++) {
                expandLevelNode((AIFTreeNode) node.getChildAt(i));
            }
        }
    }

}
