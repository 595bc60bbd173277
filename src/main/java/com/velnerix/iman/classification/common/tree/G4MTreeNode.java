/*
 * Represents one node of the classification hierarchy tree, built either from a hierarchy
 * descriptor or from explicit type, name and label strings. The label is composed from the
 * descriptor's id, name and instance count according to the owning tree's display switches, and is
 * stored as the user object. Icons are resolved lazily through the tree's shared icon table, first
 * per node name (loading an image file via the descriptor) and then per node type, and cached per
 * expanded state. Refreshing collapses nodes, drops their children and those children's cached
 * icons, and then reloads through the tree model. A flat refresh also re-expands every previously
 * expanded node by name and restores the view through the tree user's context, and the node hands
 * itself out for drag and drop.
 */
package com.velnerix.iman.classification.common.tree;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.ics.ICSAdminClass;
import com.velnerix.iman.classification.ics.ICSHierarchyNodeDescriptor;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree node of the classification hierarchy tree.  Its user object is the
 * node label; icons are looked up by node name or node type, and the node
 * can be transferred via drag and drop.
 */
public class G4MTreeNode extends DefaultMutableTreeNode implements Transferable
{
    /**
     * m_nodeName holds the descriptor id for descriptor-built nodes; it keys the tree's icon table
     * and is what refresh passes to findNode.
     */
    private String m_nodeType, m_nodeName, m_nodeLabel;
    private G4MTree m_g4mTree;
    /**
     * Renderers read this flag to show active-path nodes in bold when view selection is enabled.
     */
    private boolean m_isActivePathMember;
    private ICSHierarchyNodeDescriptor m_icsDescriptor;
    /**
     * Filled on first use by getIcon and never reset, so refresh does not change icons already
     * cached on this object.
     */
    private ImageIcon m_icon, m_expandedIcon;
    /*
     * DataFlavor for transferring G4MTreeNode's via drag and drop.
     */
    public final static DataFlavor G4MTREE_FLAVOR = new DataFlavor(G4MTreeNode.icsDescriptorClass == null ? 
            (icsDescriptorClass = classForName("com.velnerix.iman.classification.ics.ICSHierarchyNodeDescriptor"))
            : G4MTreeNode.icsDescriptorClass,
            "G4M Tree Node");
    
    /**
     * Has no initializer, so it keeps the Class that the G4MTREE_FLAVOR initializer stored in it.
     */
    static Class icsDescriptorClass;

    /**
     * Requires non-null tree and descriptor, because setNodeLabel reads both straight away.
     */
    public G4MTreeNode(G4MTree g4mTree, ICSHierarchyNodeDescriptor icsDescriptor)
    {
        super();

        m_icsDescriptor = icsDescriptor;
        m_nodeType = m_icsDescriptor.getSubType();
        m_nodeName = m_icsDescriptor.getId();

        m_g4mTree = g4mTree;
        m_isActivePathMember = false;

        // Create label from id (optional) + name + instance count (optional)
        setNodeLabel();
    }

    /**
     * m_icsDescriptor stays null here, so doubleClickSelects returns false for such nodes.
     */
    public G4MTreeNode(G4MTree g4mTree, String nodeType, String nodeName, String nodeLabel)
    {
        super(nodeLabel);
        m_nodeType = nodeType;
        m_nodeName = nodeName;
        m_nodeLabel = nodeLabel;
        m_g4mTree = g4mTree;
        m_isActivePathMember = false;
    }

    /**
     * Example: with ids shown, id "A1", name "Pump" and count 12, the label is "{A1}  Pump  [12]".
     * The count is added only for non-group nodes that are either not views or are subclasses.
     */
    public void setNodeLabel()
    {
        String idPrefix = "";
        if (m_g4mTree.showNodeId() == true)
            idPrefix = "{" + m_icsDescriptor.getId() + "}  ";

        String name = m_icsDescriptor.getName();

        String countSuffix = "";
        if ((m_g4mTree.showInstanceCount() == true) &&
                (m_icsDescriptor.isGroup() == false) &&
                ((m_icsDescriptor.isView() == false) || (m_icsDescriptor.isSubClass() == true)))
            countSuffix = "  [" + m_icsDescriptor.getInstanceCount() + "]";

        // Node Label
        m_nodeLabel = idPrefix + name + countSuffix;
        // DefaultMutableTreeNode.toString returns the user object, so the JTree shows this label.
        setUserObject(m_nodeLabel);
    }

    public void setCustomNodeLabel(String nodeLabel)
    {
        m_nodeLabel = nodeLabel;
        // Unlike setNodeLabel, this also tells the tree model the node changed, so the displayed
        // row is updated.
        setUserObject(m_nodeLabel);
        ((G4MTreeModel) m_g4mTree.getTree().getModel()).nodeChanged(this);
    }

    public String getNodeType()
    {
        return m_nodeType;
    }

    public String getNodeName()
    {
        return m_nodeName;
    }

    public String getNodeLabel()
    {
        return m_nodeLabel;
    }

    public G4MTree getG4MTree()
    {
        return m_g4mTree;
    }

    /**
     * Views and subclasses select on double click, as do nodes with no class children and no
     * subclasses (both counts ≤ 0).
     */
    public boolean doubleClickSelects()
    {
        if (m_icsDescriptor == null)
            return false;
        else if ((m_icsDescriptor.isView() == true) || (m_icsDescriptor.isSubClass() == true))
            return true;
        else if (m_icsDescriptor.getClassChildrenCount() <= 0 && m_icsDescriptor.getSubClassCount() <= 0)
            return true;
        else
            return false;
    }

    /**
     * Collapses first, then removes each child's icon-table entry by name so that re-created
     * children load their icons again; reload then tells the model the structure under this node
     * changed.
     */
    public void refresh()
    {
        TreePath path = new TreePath(getPath());
        m_g4mTree.getTree().collapsePath(path);

        for (int ii = 0, ncc = getChildCount(); ii < ncc; ii++)
        {
            G4MTreeNode child = (G4MTreeNode) getChildAt(ii);
            m_g4mTree.getIcons().remove(child.getNodeName());
        }

        removeAllChildren();

        G4MTreeModel model = (G4MTreeModel) m_g4mTree.getTree().getModel();
        model.reload(this);
    }

    public void refresh(boolean flat)
    {
        refresh(flat, false/* useParent */);
    }

    public void refresh(boolean flat, boolean useParent)
    {
        AbstractG4MContext context = m_g4mTree.getTreeUser().getContext();

        // Busy is set before either branch runs and cleared by setIdle after both.
        context.setBusy("refresh");
        if (flat == false)
        {
            refresh();
        }
        else
        {
            G4MTreeNode selected = m_g4mTree.getSelectedNode();

            // Optionally start from the parent node.
            G4MTreeNode refreshNode = this;
            // The root has no parent, so useParent is ignored for it.
            if (useParent == true && !this.isRoot())
                refreshNode = (G4MTreeNode) this.getParent();

            // Walk the tree and save the nodes that are expanded.
            Vector nodesToProcess = new Vector();
            G4MTreeModel model = (G4MTreeModel) m_g4mTree.getTree().getModel();
            nodesToProcess.add(refreshNode);
            // A Vector enumeration reads the live size, so children appended inside the loop are
            // visited too. This yields a breadth-first list of the start node and its expanded
            // descendants, parents before children.
            for (Enumeration e = nodesToProcess.elements(); e.hasMoreElements();)
            {
                G4MTreeNode node = (G4MTreeNode) e.nextElement();
                for (int ii = 0, ncc = node.getChildCount(); ii < ncc; ii++)
                {
                    G4MTreeNode child = (G4MTreeNode) node.getChildAt(ii);
                    TreePath cpath = new TreePath(model.getPathToRoot(child));
                    if (m_g4mTree.getTree().isExpanded(cpath) == true)
                        nodesToProcess.add(child);
                }
            }

            // Depth passed to the model when re-expanding; one more when instance counts are shown.
            int flatDepth = 6;
            if (m_g4mTree.showInstanceCount() == true)
                flatDepth = 7;

            // Process the saved nodes in reverse order: collapse each node and
            // remove its children and their cached icons.
            for (int ii = nodesToProcess.size() - 1; ii >= 0; ii--)
            {
                refreshNode = (G4MTreeNode) nodesToProcess.get(ii);
                m_g4mTree.getTree().collapsePath(new TreePath(model.getPathToRoot(refreshNode)));
                for (int jj = 0, ncc = refreshNode.getChildCount(); jj < ncc; jj++)
                {
                    G4MTreeNode child = (G4MTreeNode) refreshNode.getChildAt(jj);
                    m_g4mTree.getIcons().remove(child.getNodeName());
                }

                refreshNode.removeAllChildren();
            }

            // Walk the saved nodes again, look each one up by name, reload and expand it.
            for (Enumeration e = nodesToProcess.elements(); e.hasMoreElements();)
            {
                refreshNode = ((G4MTreeNode) e.nextElement());

                G4MTreeNode gmrNode = m_g4mTree.findNode(refreshNode.getNodeName());
                if (gmrNode != null)
                {
                    // forceScan is false, and the depth is 6, or 7 when instance counts are shown.
                    model.expand(gmrNode, false/* forceScan */, flatDepth);
                    model.reload(gmrNode);
                    TreePath epath = new TreePath(model.getPathToRoot(gmrNode));
                    m_g4mTree.getTree().expandPath(epath);
                }
            }

            // Look for the previously selected node in the tree again by name to fetch the ref.
            G4MTreeNode newSelectedRef = null;
            // The old selected object may be detached, so it is found again by name.
            if (selected != null)
                newSelectedRef = m_g4mTree.findNode(selected.getNodeName());

            // If not found, fall back to this node.
            if (newSelectedRef == null)
                newSelectedRef = this;

            // Fall back to the root node.
            if (newSelectedRef == null)
                newSelectedRef = m_g4mTree.getRootNode();

            // Set the view back to the selected node; on failure fire a view change instead.
            try
            {
                // Any exception from setView is caught, and a view change for the same name is
                // fired instead.
                context.setView("Base", newSelectedRef.getNodeName(), null, false, true);
            }
            catch (Exception e)
            {
                context.fireViewChanged(newSelectedRef.getNodeName());
            }
        }

        context.setIdle(null);
    }

    public boolean isActivePathMember()
    {
        return m_isActivePathMember;
    }

    public void setActivePathMember(boolean b)
    {
        m_isActivePathMember = b;
    }

    public ICSHierarchyNodeDescriptor getICSDescriptor()
    {
        return m_icsDescriptor;
    }

    /**
     * Each state is cached separately; a null result is not stored, so loadIcon runs again on
     * every call until it finds an icon.
     */
    public Icon getIcon(boolean isExpanded)
    {
        return (isExpanded == true) ? m_expandedIcon != null ? m_expandedIcon
                : (m_expandedIcon = loadIcon(true)) : m_icon != null ? m_icon : (m_icon = loadIcon(false));
    }

    /**
     * Order: a missing icon table yields null; then, if node-specific icons are enabled, the table
     * entry under the node name, or an image file from the descriptor. Otherwise type keys are
     * used, e.g. type "Group" expanded tries "GroupOpen" and then "Group".
     */
    public ImageIcon loadIcon(boolean isExpanded)
    {
        Debug.println("G4M", "loadIcon(  " + isExpanded + " ) " + m_nodeName);
        ImageIcon icon = null;
        Hashtable iconTable = m_g4mTree.getIcons();

        if (iconTable == null)
        {
            Debug.println("G4M", "loadIcon: returns " + icon);
            return icon;
        }

        if (m_g4mTree.useNodeSpecificIcons() == true)
        {
            // Try a custom icon specific to this node
            icon = (ImageIcon) iconTable.get(m_nodeName);
            if (icon == null)
            {
                File iconFile = getNodeIconFile(m_nodeName);
                if (iconFile != null)
                    icon = new ImageIcon(iconFile.getAbsolutePath());
                // Cached under the node name, so later lookups by this name reuse the icon until
                // refresh removes the entry.
                if (icon != null)
                    iconTable.put(m_nodeName, icon);
            }
        }

        if (icon == null)
        {
            // Try the open icon first if the node is expanded
            if (isExpanded == true)
            {
                // Class nodes whose descriptor is not an SML class use the AbstractClass keys
                // instead of their type name.
                if (m_nodeType.equals("Class") && !m_icsDescriptor.isSMLClass())
                    icon = (ImageIcon) iconTable.get("AbstractClassOpen");
                else
                    icon = (ImageIcon) iconTable.get(m_nodeType + "Open");
            }

            if (icon == null)
            {
                if (m_nodeType.equals("Class") && !m_icsDescriptor.isSMLClass())
                    icon = (ImageIcon) iconTable.get("AbstractClass");
                else
                    icon = ((ImageIcon) iconTable.get(m_nodeType));
            }
        }

        Debug.println("G4M", "loadIcon: returns " + icon);
        return icon;
    }

    // ***************************************************
    // return the cached icon image File of this node's descriptor
    // ***************************************************    
    private File getNodeIconFile(String itemId)
    {
        File file = null;

        try
        {
            Debug.println("G4M", "G4MTreeNode.getNodeIconFile( " + itemId + " )");

            // Null ids, "::", a missing descriptor or an empty path all yield null. Exceptions
            // post an error box and also return null, so loadIcon falls back to type icons.
            if (itemId != null && !itemId.equals("::") && m_icsDescriptor != null)
            {
                String imageFilePath = m_icsDescriptor.getIconImageTicket();
                if (imageFilePath != null && !imageFilePath.equals(""))
                {
                    file = ICSAdminClass.getCachedClassFile(imageFilePath);
                }
            }
        }
        catch (Exception ex)
        {
            Debug.println("IMANException " + ex.getMessage() + " " + ex + " getNodeIconFile \"" + itemId + "\"");
            MessageBox.post("IMANException " + ex.getMessage(), ex + "", "getNodeIconFile \"" + itemId + "\"",
                    MessageBox.ERROR);
        }

        Debug.println("G4M", "G4MTreeNode.getNodeIconFile( " + itemId + " ) returns " + file);
        return file;
    }


    // ***************************************************
    // Implement Transferable
    // ***************************************************
    public DataFlavor[] getTransferDataFlavors()
    {
        // Only one flavor is offered, matching isDataFlavorSupported.
        return new DataFlavor[]
        { G4MTREE_FLAVOR };
    }

    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        return flavor.equals(G4MTREE_FLAVOR);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
    {
        // Returns this node itself, so the drop target receives the same node object that sits in
        // the tree.
        if (flavor.equals(G4MTREE_FLAVOR))
            return this;

        throw new UnsupportedFlavorException(flavor);
    }

    /**
     * Loads the named class, turning a missing class into a NoClassDefFoundError.
     */
    static Class classForName(String name)
    {
        try
        {
            // A ClassNotFoundException is rethrown as NoClassDefFoundError with the cause
            // attached, so a failure while the static flavor is built surfaces as an Error.
            return Class.forName(name);
        }
        catch (ClassNotFoundException ex)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}
