/*
 * Shows, for the active access-managed classification object, a rule tree whose hidden root holds
 * a placeholder and whose first two children are root rule nodes: the first for the object's own
 * definition and the second for its instances. Child rules are fetched lazily by getChildrenNodes
 * from the classification service, and initializeRule swaps the placeholder on either root rule
 * node for the real rule. Selection changes, and collapses that would hide the selection, are
 * first cleared with the InterfaceTreeModelListener, which reset adds again after every reload.
 * The nested renderer labels root rule rows with registry texts and other rule rows with their ACL
 * text.
 */
package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.iman.classification.icadmin.AbstractICAdminSubContext;
import com.velnerix.iman.classification.icadmin.ICAdminContext;
import com.velnerix.iman.classification.ics.AbstrcatICSAdminObject;
import com.velnerix.iman.classification.ics.ICSAdminClass;
import com.velnerix.iman.classification.ics.ICSAdminHierarchyObject;
import com.velnerix.iman.common.amrule.AMRuleTree;
import com.velnerix.iman.common.amrule.AMRuleTreeCellRenderer;
import com.velnerix.iman.common.amrule.AMRuleTreeNode;
import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.iman.kernel.IMANComponentACL;
import com.velnerix.iman.kernel.IMANComponentAMTree;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.RuleInfo;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class InClassRuleTree extends AMRuleTree
{
    /**
     * Root-type codes run from GROUP 0 to NOTHING 4 and index m_rootTexts, so every value
     * getRootType returns, including the active object's definition type, must stay in that range.
     */
    static public final int GROUP = 0;
    static public final int CLASS = GROUP + 1;
    static public final int SUBCLASS = CLASS + 1;
    static public final int INSTANCE = SUBCLASS + 1;
    static public final int NOTHING = INSTANCE + 1;

    static String m_emptyACLText = null;
    /**
     * One label per root type, five slots; the NOTHING slot stays null so the renderer falls
     * through to the ACL text for rows that are not root rule nodes.
     */
    static String [] m_rootTexts = new String[NOTHING + 1];

    /**
     * Placeholder rule handed to the base loader by getAMTree; it is compared by identity to tell
     * placeholder nodes from real rules.
     */
    protected IMANComponentAMTree m_dummyTree = new IMANComponentAMTree();

    /**
     * Fills the labels once when the class loads; a missing registry key yields the given default
     * instead.
     */
    static
    {
        Registry reg = Registry.getRegistry("com.velnerix.iman.classification.icadmin.icadmin");
        m_emptyACLText = reg.getString("accessControlText.emptyACL",
                                       "!!!accessControlRootText.Group");
        m_rootTexts[GROUP] = reg.getString("accessControlRootText.Group",
                                           "!!!accessControlRootText.Group");
        m_rootTexts[CLASS] = reg.getString("accessControlRootText.Class",
                                           "!!!accessControlRootText.Class");
        m_rootTexts[SUBCLASS] = reg.getString("accessControlRootText.Subclass",
                                              "!!!accessControlRootText.Subclass");
        m_rootTexts[INSTANCE] = reg.getString("accessControlRootText.Instance",
                                              "!!!accessControlRootText.Instance");
        m_rootTexts[NOTHING] = null;
    }
    protected ICAdminContext m_context = null;
    protected InterfaceTreeModelListener m_treeModelListener = null;

    /**
     * The session for the base tree comes from the context's own context; the listener is kept for
     * selection vetoes and for reset.
     */
    public InClassRuleTree(ICAdminContext context,
                           InterfaceTreeModelListener treeModelListener)
    {
        super(context.getContext().getSession());
        m_context = context;
        m_treeModelListener = treeModelListener;
    }

    /**
     * Ignore.  No pop-up menu.
     */
    protected void addMouseListener()
    {
    }

    /**
     * Blank out the existing tree, reload it with the AMRuleTree
     * Load Tree Operation and re-register the tree model listener.
     *
     **/
    public void reset()
    {
        // The old nodes are cleared before the base load operation runs with the localized loading
        // message, and the listener is added only afterwards, to the model getModel returns once
        // the load is done.
        removeAll();
        new AMRuleTree.LoadTreeOperation(appReg.getString("loadingRuleTree.MESSAGE")).executeOperation();
        getModel().addTreeModelListener(m_treeModelListener);
    }

    /**
     * @return array of child nodes.  There are at most two rule nodes.
     *
     */
    protected AMRuleTreeNode [] getRootRuleNodes()
    {
        // Two slots, filled from the root's first two children; a slot stays null when the root
        // has fewer children, e.g. a root with one child gives {child0, null}, and a missing root
        // gives two nulls.
        AMRuleTreeNode [] nodes = new AMRuleTreeNode[2];
        AMRuleTreeNode root = (AMRuleTreeNode) getModel().getRoot();
        int nc = 0;
        if (null != root && 0 != (nc = root.getChildCount()))
        {
            nodes[0] = (AMRuleTreeNode) root.getChildAt(0);
            if (1 < nc)
            {
                nodes[1] = (AMRuleTreeNode) root.getChildAt(1);
            }
        }
        return nodes;
    }

    protected boolean isDummyUserObject(Object object)
    {
        return m_context.getContext().getClassificationService().
            isDummyUserObject(object);
    }
    /**
     * Override the super definition.
     *
     */
    public void initializeRule(AMRuleTreeNode node)
    {
        // nodeId becomes 0 or 1 only for a placeholder node sitting in one of the two root rule
        // slots; it stays -1 for any other node, which is then left unchanged.
        int nodeId = -1;
        if (null != node && isDummyUserObject(node.getUserObject()))
        {
            AMRuleTreeNode [] nodes = getRootRuleNodes();
            if (nodes[0] == node)
            {
                nodeId = 0; 
            }
            else if (nodes[1] == node)
            {
                nodeId = 1;
            }
            if (-1 != nodeId)
            {
                AbstrcatICSAdminObject active = getActiveObject();
                if (null != active &&
                    (active instanceof ICSAdminHierarchyObject))
                {
                    ICSAdminHierarchyObject ho =
                        (ICSAdminHierarchyObject) active;
                    // Only access managed objects get a root rule.
                    if (ho.isAMObject())
                    {
                        try
                        {
                            // Classes pass an empty id and other hierarchy objects their own id;
                            // the last argument is true only for the second (instance) node.
                            node.setUserObject(
                                m_context.getContext().
                                getClassificationService().getRootRule(
                                    ho.getClassId(),
                                    (ho instanceof ICSAdminClass) ? "" :
                                    ho.getId(), 0 != nodeId));
                        }
                        catch (IMANException e)
                        {
                            // The error goes to a message box owned by the frame that holds this
                            // tree, and the node keeps its placeholder.
                            MessageBox.post(
                                (Frame)SwingUtilities.getAncestorOfClass(
                                    Frame.class, this), e, true);
                        }
                    }
                }
            }
        }
    }

    protected AMRuleTreeNode getRootRuleNode(int nodeId)
    {
        // nodeId must be 0 or 1; an empty slot gives null.
        return getRootRuleNodes()[nodeId];
    }

    protected IMANComponentAMTree getRootRule(int nodeId)
    {
        AMRuleTreeNode node = getRootRuleNode(nodeId);
        // The user object is cast, so a root rule node must hold an IMANComponentAMTree or null.
        return ((null == node) ? null : (IMANComponentAMTree)
                node.getUserObject());
    }

    protected boolean isRootRule(IMANComponentAMTree rule)
    {
        // The placeholder never counts as a root rule, even while a root rule node still holds it.
        return (    (null != rule) &&
                    (m_dummyTree != rule) &&
                    (rule == getRootRule(0) || rule == getRootRule(1)));
    }

    /**
     * Override the base method.
     *
     */
    protected IMANComponentAMTree [] getChildrenNodes(IMANComponentAMTree parent,
                                                      AMRuleTreeNode node)
        throws IMANException
    {
        // Stays null, meaning no children, when there is no access-managed hierarchy object and
        // for any node below the root rule nodes, so only two levels under the hidden root are
        // ever loaded.
        IMANComponentAMTree [] children = null;
        AbstrcatICSAdminObject active = getActiveObject();
        if (null != active && (active instanceof ICSAdminHierarchyObject))
        {
            ICSAdminHierarchyObject ho = (ICSAdminHierarchyObject) active;
            // Only access managed objects have rules.
            if (ho.isAMObject())
            {
                IMANClassificationService cs =
                    m_context.getContext().getClassificationService();
                // A null parent means node is the hidden root; a parent with no parent of its own
                // means node is a root rule node.
                AMRuleTreeNode pnode = (AMRuleTreeNode) node.getParent();
                if (null == pnode)
                {
                    // We're expanding the tree root: fetch the root rules.
                    children = cs.getRootRules(
                        ho.getClassId(), (ho instanceof ICSAdminClass) ? "" :
                        ho.getId());
                }
                else if (null == pnode.getParent() &&
                         null != parent && m_dummyTree != parent)
                {
                    // We're expanding a root rule node.
                    children = cs.getRuleChildren(parent,
                                                  (ho instanceof ICSAdminClass),
                                                  ho.getId());
                }
            }
        }
        return children;
    }
    /**
     * @see javax.swing.JTree#collapsePath(TreePath) Base method documentation.
     *
     */
    public void collapsePath(TreePath path)
    {
        // The collapse goes ahead by default; it is vetoed only when isNodeChild reports the
        // selected node as a child of the collapsing node and the listener refuses to give up the
        // selection.
        boolean okET = true;
        if (null != path)
        {
            TreePath spath = getSelectionPath();
            if (null != spath)
            {
                AMRuleTreeNode ep = (AMRuleTreeNode) path.getLastPathComponent();
                if (null != ep &&
                    ep.isNodeChild((TreeNode) spath.getLastPathComponent()))
                {
                    okET = m_treeModelListener.okToChangeSelection();
                }
            }
        }
        if (okET)
        {
            super.collapsePath(path);
        }
    }

    public void setSelectionPath(TreePath path)
    {
        // A refused change leaves the current selection as it was.
        if (m_treeModelListener.okToChangeSelection())
        {
            super.setSelectionPath(path);
        }
    }
    /**
     * @return the type of tree rooted at the indicated node.
     *
     */
    public int getRootType(AMRuleTreeNode node)
    {
        // The second root rule node is INSTANCE; the first takes the active object's definition
        // type, or NOTHING when there is no hierarchy object; any other node, and null, is
        // NOTHING.
        int rootType = NOTHING;
        if (null != node)
        {
            if (node == getRootRuleNode(1))
            {
                rootType = INSTANCE;
            }
            else if (node == getRootRuleNode(0))
            {
                AbstrcatICSAdminObject active = getActiveObject();
                if (active instanceof ICSAdminHierarchyObject)
                {
                    rootType = ((ICSAdminHierarchyObject)active).
                        getDefinitionType();
                }
            }
        }
        return rootType;
    }
    /**
     * @return null or the active classification object
     *
     */
    protected AbstrcatICSAdminObject getActiveObject()
    {
        // Null unless the active sub-context is a hierarchy context, in which case its active
        // object is returned.
        AbstrcatICSAdminObject active = null;
        AbstractICAdminSubContext activeSubContext =
            m_context.getActiveSubContext();
        if (activeSubContext instanceof ICAHierarchyContext)
        {
            active =
                ((ICAHierarchyContext) activeSubContext).getActiveObject();
        }
        return active;
    }

    public boolean isRootRuleNode(AMRuleTreeNode node)
    {
        // Compares by identity against both slots; an empty slot cannot match because node is
        // non-null here.
        boolean is = false;
        if (null != node)
        {
            AMRuleTreeNode [] nodes = getRootRuleNodes();
            is = (node == nodes[0] || node == nodes[1]);
        }
        return is;
    }
    /**
     * @return m_dummyTree.  We're not really going to paint the root.
     *
     */
    protected IMANComponentAMTree getAMTree()
        throws IMANException
    {
        // The base loader builds its hidden root around the placeholder, which is why several
        // methods skip m_dummyTree.
        return m_dummyTree;
    }
    /**
     * Ignore.
     */
    protected void initializeTree()
    {
    }
    /**
     * Make the tree appropriate for the classification rule editor.
     * 
     */
    protected void initializeAppearance()
    {
        // Hiding the root and showing handles makes the two root rule nodes appear as top-level
        // expandable rows.
        setCellRenderer(new InClassRuleTreeCellRenderer());
        setRootVisible(false);
        setShowsRootHandles(true);
    }
    /**
     * Ignore.
     */
    protected void saveNodeToCookie(AMRuleTreeNode node, String currentPath,
                                    String topPath)
    {
        
    }
    /**
     * @return the empty string.
     */
    protected String getNodeFromCookie(AMRuleTreeNode node,
                                       String currentPath)
    {
        // No stored expansion path is restored for any node.
        return "";
    }

    /**
     * A TreeCellRenderer for this tree.
     *
     *
     */
    class InClassRuleTreeCellRenderer extends AMRuleTreeCellRenderer
    {
        /**
         *
         * @param tree The tree to make the cell for.
         * @param value The value of the node to represent.
         * @param selected If the node is currently selected.
         * @param expanded If the node is currently expanded.
         * @param leaf If the node is a leaf.
         * @param row The row of the node.
         * @param hasFocus If the node has focus.
         * @return Component A Component that can be painted to represent
         *                    the value of the node.
         */
        public Component getTreeCellRendererComponent  (JTree tree, Object value,
                                                        boolean selected, boolean expanded,
                                                        boolean leaf, int row,
                                                        boolean hasFocus)
        {
            // A null text at the end selects m_emptyACLText; a null icon leaves the row without an
            // icon, as for a node still holding the placeholder.
            String text = null;
            ImageIcon icon = null;
            if (value instanceof AMRuleTreeNode)
            {
                AMRuleTreeNode node = (AMRuleTreeNode)value;
                // Root rule rows get the label for their root type; any other row gets NOTHING,
                // whose null slot sends it to the ACL branch.
                text = m_rootTexts[getRootType(node)];
                if (null != text)
                {
                    icon = treeIcon;
                }
                else
                {
                    IMANComponentAMTree rule = (IMANComponentAMTree)
                        node.getUserObject();
                    if (null != rule && m_dummyTree != rule)
                    {
                        icon = ruleIcon;
                        node.toString();
                        IMANComponentACL acl = null;
                        RuleInfo ri = null;
                        // An IMANException leaves text null, so the row shows the empty-ACL text
                        // next to the rule icon.
                        try
                        {
                            // Try to get a valid ACL.
                            // Note that any exception signals invalid ACL.
                            if (null != (ri = rule.getRuleInfo()) &&
                                null != (acl = ri.getACL()))
                            {
                                text = acl.toString();
                            }
                            else
                            {
                                text = null;
                            }
                        }
                        catch (IMANException e)
                        {
                        }
                    }
                }
            }
            setText((null == text) ? m_emptyACLText : text);
            setIcon(icon);
            // Keeps the inherited selected flag in step with the row being painted.
            this.selected = selected;
            return this;
        }
    }
}
