/*
 * Shows a single-selection Swing tree whose root, which the JTree(Vector) constructor builds and
 * hides, has one child per element of the given vector, and whose leaves wrap IMANComponent
 * objects in IMANTreeNode nodes. Leaves are added under the selected node, or under the first root
 * child whose toString equals a folder name, which is how getFolderComponents, clearNodes and
 * fillNodes all find a folder. childNodes records components added by addTreeNode and fillNodes
 * and drops them in removeSelectedNode; clearNodes detaches leaves from the model without touching
 * it. The inner renderer draws folders bold with open or closed icons and components plain with
 * type icons, filling its own selection background.
 */
package com.velnerix.iman.commands.create;

import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.WildcardStringMatcher;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Holds the tree data
 */
public class ECTree extends JTree {
    /**
     * Components placed in the tree through addTreeNode or fillNodes, in insertion order;
     * removeSelectedNode takes its component out again, clearNodes does not.
     */
    Vector childNodes;
    /**
     * The same vector given to the constructor, from which JTree built the folder nodes under the
     * root; getPseudoFolders hands back this reference.
     */
    Vector pseudoFolders = null;

    public ECTree(Vector folders) {
        super(folders);
        pseudoFolders = folders;
        // With single selection, getSelectionPath names the one node that addTreeNode,
        // removeSelectedNode, getSelectedString and getSelectedComponent act on, and
        // addSelectionPath in setSelectedRow replaces rather than extends the selection.
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        setCellRenderer(new ECTreeCellRenderer());
        TreeModel trmodel = getModel();
        trmodel.addTreeModelListener(new ECTreeModelListener());
        childNodes = new Vector();
    }

    /**
     * Records the component, then appends it as a leaf under whichever node is selected, so a node
     * must be selected before calling; the parent is marked as allowing children and the leaf as
     * not, then the view scrolls to the new leaf.
     */
    public void addTreeNode(IMANComponent component) {
        childNodes.addElement( component);
        DefaultMutableTreeNode nparent = null;
        TreePath sparent = getSelectionPath();

        if ( sparent != null) {
            nparent = (DefaultMutableTreeNode) sparent.getLastPathComponent();
        }

        IMANTreeNode nchild = new IMANTreeNode( component);
        nparent.setAllowsChildren( true);
        nchild.setAllowsChildren( false);
        nchild.setUserObject( component);
        // Inserting through the DefaultTreeModel rather than on the node fires the insert event so
        // the view updates, and an index equal to the child count appends at the end.
        TreeModel trmodel = getModel();
        ((DefaultTreeModel)trmodel).insertNodeInto( nchild, nparent, nparent.getChildCount());
        // getPath gives the nodes from root to the new leaf; scrollPathToVisible expands its
        // ancestors and scrolls it into view.
        TreeNode[] pathElements = nchild.getPath();
        TreePath path = new TreePath( pathElements);
        scrollPathToVisible( path);
    }

    /**
     * Removes the currently selected node.
     */
    public IMANComponent removeSelectedNode() {
        // Returns the removed component, or null when nothing is selected or the selection is not
        // an AIFTreeNode.
        DefaultMutableTreeNode node = null;
        IMANComponent comp = null;

        TreePath sparent = getSelectionPath();

        if (sparent != null) {
            node = (DefaultMutableTreeNode) sparent.getLastPathComponent();

            // Folder nodes made by the JTree constructor are not AIFTreeNode instances, so
            // selecting a folder leaves the tree and childNodes unchanged.
            if (node instanceof AIFTreeNode) {
                comp = (IMANComponent) ((AIFTreeNode) node).getComponent();
                ((DefaultTreeModel)this.getModel()).removeNodeFromParent( node);
                // removeElement drops the first equal entry, keeping childNodes in step with the
                // model for this one leaf.
                childNodes.removeElement( comp);
            }
        }

        return comp;
    }

    /**
     * Returns the constructor's vector itself, so changes made by a caller are seen here too.
     */
    public Vector getPseudoFolders() {
        return pseudoFolders;
    }

    /**
     * Collects the components of the leaves under every root child whose text equals the name; the
     * loop does not stop at the first match, so two folders with the same name both contribute.
     * Each child is cast to AIFTreeNode, null nodes and null components are skipped, and no match
     * yields an empty vector.
     */
    public Vector getFolderComponents( String pseudoFolderName) {
        DefaultTreeModel model = (DefaultTreeModel)this.getModel();
        int n_folders = model.getChildCount( model.getRoot());
        Vector components = new Vector();
        AIFTreeNode node = null;
        IMANComponent comp = null;

        for ( int i = 0 ; i < n_folders ; i++) {
            if ( model.getChild( model.getRoot(), i).toString().equals( pseudoFolderName)) {
                int n_children = model.getChildCount( model.getChild( model.getRoot(), i));
                for ( int j = 0 ; j < n_children ; j++) {
                    node = (AIFTreeNode) model.getChild( model.getChild( model.getRoot(), i), j);
                    if ( node == null)
                        continue;
                    comp = (IMANComponent) node.getComponent();
                    if ( comp == null)
                        continue;
                    components.addElement( comp);
                }
            }
        }

        return components;
    }

    /**
     * Removes every leaf under the first root child whose text equals the name; childNodes is left
     * as it was, and a name with no match changes nothing.
     */
    public void clearNodes( String pseudoFolderName) {
        DefaultTreeModel model = (DefaultTreeModel)this.getModel();
        int n_folders = model.getChildCount( model.getRoot());

        for ( int i = 0 ; i < n_folders ; i++) {
            if ( ((DefaultMutableTreeNode)model.getChild( model.getRoot(), i)).toString().equals( pseudoFolderName)) {
                int n_children = model.getChildCount( model.getChild( model.getRoot(), i));
                AIFTreeNode[] nodes = new AIFTreeNode[ n_children];

                // Children are copied out first because each removal shifts later indices: with
                // children A, B, C, removing index 0 and then asking for index 1 would return C
                // and skip B.
                for ( int j = 0 ; j < n_children ; j++) {
                    nodes[ j] = (AIFTreeNode) model.getChild( model.getChild( model.getRoot(), i), j);
                }
                for ( int j = 0 ; j < n_children ; j++) {
                    ((DefaultTreeModel)this.getModel()).removeNodeFromParent( nodes[ j]);
                }
                break;
            }
        }
    }

    /**
     * Appends one leaf per array element, in array order, under the first root child whose text
     * equals the name, scrolling to each and recording each in childNodes; an empty array or an
     * unmatched name adds nothing.
     */
    public void fillNodes( String pseudoFolderName, IMANComponent[] comp_children) {
        DefaultTreeModel model = (DefaultTreeModel)this.getModel();
        int n_folders = model.getChildCount( model.getRoot());

        for ( int i = 0 ; i < n_folders ; i++) {
            DefaultMutableTreeNode treenode = (DefaultMutableTreeNode)model.getChild( model.getRoot(), i);
            if ( (treenode.toString()).equals( pseudoFolderName)) {
                for ( int j = 0 ; j < comp_children.length ; j++) {
                    IMANTreeNode nchild = new IMANTreeNode( comp_children[ j]);
                    treenode.setAllowsChildren( true);
                    nchild.setAllowsChildren( false);
                    nchild.setUserObject( comp_children[ j]);
                    ((DefaultTreeModel)this.getModel()).insertNodeInto( nchild, treenode, treenode.getChildCount());
                    TreeNode[] pathElements = nchild.getPath();
                    TreePath path = new TreePath( pathElements);
                    scrollPathToVisible( path);
                    childNodes.addElement( comp_children[ j]);
                }
                break;
            }
        }
    }

    /**
     * Compares the lowercased, trimmed pattern with the lowercased, trimmed text of each root
     * child only, never leaves. Under single selection each match replaces the previous one, so
     * with folders Parts and Plans both matching, Plans ends selected; with no match the current
     * selection stays.
     */
    public void setSelectedRow( String pattern) {
        int i, n_children;
        WildcardStringMatcher match;

        match = new WildcardStringMatcher( pattern.toLowerCase().trim());
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)((DefaultTreeModel)this.getModel()).getRoot();
        n_children = root.getChildCount();
        for ( i = 0 ; i < n_children ; i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)root.getChildAt( i);
            String node_pattern = node.toString().toLowerCase().trim();
            if ( node_pattern != null && match.match( node_pattern)) {
                addSelectionPath( new TreePath( node.getPath()));
            }
        }
    }

    /**
     * Returns the display text of the selected folder or leaf, or null when nothing is selected.
     */
    public String getSelectedString() {
        DefaultMutableTreeNode node = null;
        String name = null;

        TreePath sparent = getSelectionPath();

        if (sparent != null) {
            node = (DefaultMutableTreeNode) sparent.getLastPathComponent();
            name = node.toString();
        }

        return name;
    }

    /**
     * Returns the component behind the selected leaf, or null when nothing is selected or a folder
     * is selected.
     */
    public IMANComponent getSelectedComponent() {
        DefaultMutableTreeNode node = null;
        IMANComponent comp = null;

        TreePath sparent = getSelectionPath();

        if (sparent != null) {
            node = (DefaultMutableTreeNode) sparent.getLastPathComponent();

            if (node instanceof AIFTreeNode) {
                comp = (IMANComponent)((AIFTreeNode) node).getComponent();
            }
        }

        return comp;
    }

    /**
     * One label is reused for every cell, so each call to getTreeCellRendererComponent resets
     * text, font, icon and foreground, and stores the selection flag that paint reads later.
     */
    class ECTreeCellRenderer extends JLabel implements TreeCellRenderer {
        Icon leafIcon, closedIcon, openIcon;
        boolean selected = false;
        protected Color textSelectionColor;
        protected Color textNonSelectionColor;
        protected Color backgroundSelectionColor;
        protected Color backgroundNonSelectionColor;
        protected Color borderSelectionColor;

        /**
         * Icons and text and background colours come from the look-and-feel defaults, while the
         * selected text and background use the system active-caption colours.
         */
        public ECTreeCellRenderer() {
            super();
            setLeafIcon( UIManager.getIcon("Tree.leafIcon"));
            setClosedIcon( UIManager.getIcon("Tree.closedIcon"));
            setOpenIcon( UIManager.getIcon("Tree.openIcon"));

            // set the default colors
            setTextSelectionColor( SystemColor.activeCaptionText);
            setTextNonSelectionColor( UIManager.getColor( "Tree.textForeground"));
            setBackgroundSelectionColor( SystemColor.activeCaption);
            setBackgroundNonSelectionColor( UIManager.getColor( "Tree.textBackground"));
            setBorderSelectionColor( UIManager.getColor( "Tree.selectionBorderColor"));
        }

        void setLeafIcon(Icon newIcon) {
            leafIcon = newIcon;
        }

        void setOpenIcon(Icon newIcon) {
            openIcon = newIcon;
        }

        void setClosedIcon(Icon newIcon) {
            closedIcon = newIcon;
        }

        /** Sets the color the text is drawn with when the node is selected. */
        public void setTextSelectionColor(Color newColor) {
            textSelectionColor = newColor;
        }

        /** Sets the color the text is drawn with when the node isn't selected. */
        public void setTextNonSelectionColor(Color newColor) {
            textNonSelectionColor = newColor;
        }

        /** Sets the color to use for the background if node is selected. */
        public void setBackgroundSelectionColor(Color newColor) {
            backgroundSelectionColor = newColor;
        }

        /** Sets the background color to be used for non selected nodes. */
        public void setBackgroundNonSelectionColor(Color newColor) {
            backgroundNonSelectionColor = newColor;
        }

        /** Sets the color to use for the border. */
        public void setBorderSelectionColor(Color newColor) {
            borderSelectionColor = newColor;
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // AIFTreeNode values render as components in plain 12-point Dialog with the icon
            // IMANTypeRenderer gives for the component; any other node, such as a folder, renders
            // in bold 14-point with an icon chosen by selection, not by expansion.
            if (value instanceof AIFTreeNode) {
                IMANComponent comp = (IMANComponent) ((AIFTreeNode) value).getComponent();

                setText( comp.toString());
                setFont( new Font( "Dialog", Font.PLAIN, 12));
                setIcon( IMANTypeRenderer.getIcon(comp, true));
            } else {
                setText( value.toString());
                setFont( new Font( "Dialog", Font.BOLD, 14));
                if( sel) {
                    setIcon( openIcon);
                } else {
                    setIcon( closedIcon);
                }
            }

            if( sel) {
                setForeground( textSelectionColor);
            } else {
                setForeground( textNonSelectionColor);
            }

            // paint runs after this returns and uses the flag to choose the background colour.
            selected = sel;
            return this;
        }

        // x offset where the text starts, past the icon and its gap
        private int getLabelStart() {
            Icon currentI = getIcon();

            if ( currentI != null && getText() != null) {
                // With a 16-pixel icon and an icon-text gap of 4, text starts at 16 + 3 = 19; max
                // keeps a zero gap from giving a negative offset.
                return currentI.getIconWidth() + Math.max( 0, getIconTextGap() - 1);
            }
            return 0;
        }

        /**
         * Fills the background before super.paint draws icon and text, starting where the text
         * begins so the icon area is left unfilled. An unselected cell falls back to the label
         * background when the look-and-feel colour is null; a selected cell with a null colour
         * gets no fill.
         */
        public void paint(Graphics g) {
            Color bColor = null;

            if (selected) {
                bColor = backgroundSelectionColor;
            } else {
                bColor = backgroundNonSelectionColor;
                if (bColor == null)
                    bColor = getBackground();
            }

            if ( bColor != null) {
                Icon currentI = getIcon();

                int imageOffset = getLabelStart();

                g.setColor(bColor);
                int width = getWidth();
                // For a 100-pixel-wide cell with a 16-pixel icon and gap 4, the fill runs from x =
                // 19 for 84 pixels.
                if (currentI != null)
                    width -= currentI.getIconWidth();
                g.fillRect(imageOffset, 0, width, getHeight());
            }

            super.paint(g);
        }
    }

    class ECTreeModelListener implements TreeModelListener {
        public void treeNodesChanged(TreeModelEvent e) {
            DefaultMutableTreeNode node;
            node = (DefaultMutableTreeNode)e.getTreePath().getLastPathComponent();

            try {
                // getChildIndices returns null for an event about the root itself; the catch below
                // absorbs the resulting NullPointerException.
                int index = e.getChildIndices()[0];
                node = (DefaultMutableTreeNode)(node.getChildAt( index));
            } catch (NullPointerException npe) {
            }
        }
        public void treeNodesInserted(TreeModelEvent e) {}
        public void treeNodesRemoved(TreeModelEvent e) {}
        public void treeStructureChanged(TreeModelEvent e) {}
    }
}
