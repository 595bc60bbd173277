/*
 * Displays an assembly structure as a lazily loaded tree whose nodes carry a NodeInfo holding a
 * name and an action code, drawn with an icon per action. Each node added through addChildren gets
 * a placeholder child named "DummyNode" so it shows as expandable. When the node is selected or
 * about to expand, loadChildren asks the persistent connection service for its children, replaces
 * the placeholder with them, and marks the node as loaded so the service is asked only once. The
 * root carries action code 99, which the renderer draws with no icon or text, and addRoots places
 * top-level entries directly under it.
 */
package com.velnerix.iman.aie;

import com.velnerix.iman.kernel.IMANAIEPersistentConnService;
import com.velnerix.iman.kernel.IMANComponentConnection;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

public class BOMImportAssemblyTree extends JTree implements TreeExpansionListener,TreeWillExpandListener 
{
    DefaultMutableTreeNode root;
    BOMImportAssemblyTreeModel treeModel;

    /**
     * Action codes returned by the service are compared with these four values in the renderer to
     * choose each node's icon.
     */
    public int AIE_ADD_BOM_LINE = 0;
    public int AIE_REPLACE_BOM_LINE = 1;
    public int AIE_DELETE_BOM_LINE = 2;
    public int AIE_DO_NOTHING_BOM_LINE = 3;

    private IMANAIEPersistentConnService persistentConnService;
    private IMANComponentConnection connectionComponent = null;


    public BOMImportAssemblyTree(String root,
                                 IMANAIEPersistentConnService pConnService,
                                 IMANComponentConnection connComp)
    {
        // The model and selection listener are built before the service and connection fields are
        // set; children are loaded only later, from selection and expansion events, which use
        // those fields.
        initializeTree(root);
        persistentConnService = pConnService;
        connectionComponent = connComp;

        setCellRenderer(new AssemblyTreeCellRenderer());
        addTreeExpansionListener(this);
        setShowsRootHandles(false);
        putClientProperty("JTree.lineStyle","Angled");
        addTreeWillExpandListener(this);
    }

    private void initializeTree(String root)
    {
        addTreeExpansionListener(this);
        DefaultMutableTreeNode top = new DefaultMutableTreeNode(root);
        // Code 99 marks the root so the renderer hides its icon and text.
        top.setUserObject(new NodeInfo(99, root));
        treeModel = new BOMImportAssemblyTreeModel(top);
        this.setModel(treeModel);

        this.getSelectionModel().setSelectionMode
                (TreeSelectionModel.SINGLE_TREE_SELECTION);
        this.addTreeSelectionListener
                (
                    new TreeSelectionListener()
                    {
                        public void valueChanged(TreeSelectionEvent tse)
                        {
                            DefaultMutableTreeNode node =
                                    (DefaultMutableTreeNode)
                                            tse.getPath().getLastPathComponent();
                            if (node == null) return;
                            if (node == treeModel.getRoot()) return;

                            // Selecting a node loads its children on first selection, so they are
                            // already present when it is expanded later. The node is marked loaded
                            // even if the service call failed, so it is not retried.
                            if (!((NodeInfo) node.getUserObject()).childrenAlreadyLoaded())
                                loadChildren(((NodeInfo) node.getUserObject()).getText(),node);
                            ((NodeInfo) node.getUserObject()).setChildrenLoaded();
                        }
                    }
                );
    }

    /**
     * Asks the service for the children of the named node, which fills two parallel lists of names
     * and action codes, and rebuilds the node's children from them. A failure is posted in a
     * message box and the method carries on with whatever the lists hold, so the node can end up
     * with no children at all.
     */
    public void loadChildren(String parentName, DefaultMutableTreeNode parentNode) {
            ArrayList<String> childNames = new ArrayList<String>();
            ArrayList<Integer> childActions = new ArrayList<Integer>();
            try {
                persistentConnService.getChildren(connectionComponent, parentName, childNames, childActions);
            } catch(Exception e) {
                MessageBox.post(parentName, e.toString(), "Conn Service", MessageBox.ERROR);
            }
            String [] childStrings = new String[childNames.size()];
            childNames.toArray(childStrings);
            Integer [] childIntegers = new Integer[childActions.size()];
            childActions.toArray(childIntegers);
            // The Integer codes are unboxed into an int array because addChildren takes int[].
            int [] childInts = new int[childActions.size()];
            for (int i = 0; i < childActions.size(); i++) {
                childInts[i] = (int) childIntegers[i];
            }
            // Removing the existing children, including the placeholder, and firing
            // nodeStructureChanged lets the view drop them before the new nodes are inserted.
            parentNode.removeAllChildren();
            treeModel.nodeStructureChanged(parentNode);
            addChildren(parentNode, childStrings, childInts);
        }


        /**
         * Loads children on the first expansion, as the selection listener does. Expansion is
         * vetoed only when the first child is still a placeholder, recognised by its string form
         * "DummyNode"; real children carry a NodeInfo, whose toString is not overridden.
         */
        public void treeWillExpand(TreeExpansionEvent tee) throws ExpandVetoException {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) tee.getPath().getLastPathComponent();
            if (node == null) return;
            if (node == this.getModel().getRoot()) return;

            if (!((NodeInfo) node.getUserObject()).childrenAlreadyLoaded())
                loadChildren(((NodeInfo) node.getUserObject()).getText(),node);
            ((NodeInfo) node.getUserObject()).setChildrenLoaded();

            // A node with no children after loading has nothing to check, so expansion goes ahead.
            if (node.getChildCount() == 0) return;
            if(node.getFirstChild().toString().equals("DummyNode")) {
                throw new ExpandVetoException(tee);
            }
        }

    public void treeWillCollapse(TreeExpansionEvent treeExpansionEvent) throws ExpandVetoException {}
    public void treeExpanded(TreeExpansionEvent treeExpansionEvent) {}
    public void treeCollapsed(TreeExpansionEvent treeExpansionEvent) {}

    /**
     * Top-level entries are attached as children of the hidden root.
     */
    public void addRoots(String [] newRootNodesNames, int [] acts)
    {
        addChildren((DefaultMutableTreeNode)this.getModel().getRoot(),
                 newRootNodesNames, acts);
    }

    /**
     * Inserts one node per name with the action code at the same index, so acts must be at least
     * as long as the names. Iterating from the last name and inserting each at index 0 keeps array
     * order: for names A, B, C, C is inserted first, then B ahead of it, then A, giving A, B, C
     * ahead of any existing children.
     */
    public void addChildren(DefaultMutableTreeNode parent, 
                            String [] newChildrenNodesNames, int [] acts)
    {
        for (int i = newChildrenNodesNames.length-1; i > -1 ; i--)
        {
            DefaultMutableTreeNode newNode =
                    new DefaultMutableTreeNode(newChildrenNodesNames[i]);
            newNode.setUserObject(new NodeInfo(acts[i], newChildrenNodesNames[i]));
            treeModel.insertNodeInto(newNode, parent, 0);
            DefaultMutableTreeNode dummyNode = new DefaultMutableTreeNode("DummyNode");
            // Each new node gets a placeholder child so the tree shows it as expandable before its
            // real children are fetched.
            treeModel.insertNodeInto(dummyNode, newNode, 0);
        }

    }

    private class BOMImportAssemblyTreeModel extends DefaultTreeModel
    {
        public BOMImportAssemblyTreeModel (DefaultMutableTreeNode root)
        {
            super(root);
        }
    }


    /**
     * Chooses the icon and text of a node from its NodeInfo action code; the casts require every
     * rendered node's user object to be a NodeInfo.
     */
    public class AssemblyTreeCellRenderer extends DefaultTreeCellRenderer implements TreeCellRenderer
    {
        private Icon deleteIcon, addIcon, doNothingIcon, replaceIcon;
        private Registry appReg = null;


        public AssemblyTreeCellRenderer()
        {
            // Icons are looked up once, in the registry found for this renderer, and reused on
            // every call.
            appReg = Registry.getRegistry(this);
            deleteIcon = appReg.getImageIcon("bomlineremoved.ICON");
            addIcon = appReg.getImageIcon("bomlineadded.ICON");
            doNothingIcon = appReg.getImageIcon("bomlineunchanged.ICON");
            replaceIcon = appReg.getImageIcon("bomlinereplaced.ICON");
        }

        public Component getTreeCellRendererComponent(JTree tree,
                                                      Object value,
                                                      boolean sel,
                                                      boolean expanded,
                                                      boolean leaf,
                                                      int row,
                                                      boolean hasFocus) 
        {
            // The checks are independent ifs, so a code matching none of the four keeps whatever
            // icon the renderer last set.
            if (((NodeInfo) ((DefaultMutableTreeNode)value).getUserObject()).getAct() == AIE_DO_NOTHING_BOM_LINE) {
                setIcon(doNothingIcon);
            }
            if (((NodeInfo) ((DefaultMutableTreeNode)value).getUserObject()).getAct() == AIE_ADD_BOM_LINE) {
                setIcon(addIcon);
            }
            if (((NodeInfo) ((DefaultMutableTreeNode)value).getUserObject()).getAct() == AIE_DELETE_BOM_LINE) {
                setIcon(deleteIcon);
            }
            if (((NodeInfo) ((DefaultMutableTreeNode)value).getUserObject()).getAct() == AIE_REPLACE_BOM_LINE) {
                setIcon(replaceIcon);
            }
            // For the root code 99 the icon is cleared, the label hidden and its text emptied;
            // every other node shows its file name.
            if (((NodeInfo) ((DefaultMutableTreeNode)value).getUserObject()).getAct() == 99) {
                setIcon(null);
                setVisible(false);
                setText("");
            } else {
                setText(((NodeInfo) (((DefaultMutableTreeNode)value).getUserObject())).getText());
            }


            // The label is made opaque so the selection and non-selection background colours set
            // below are painted.
            setOpaque(true);
            if (sel) {
                setBackground(backgroundSelectionColor);
            } else {
                setBackground(backgroundNonSelectionColor);
            }

            return this;
        }
    }
}
