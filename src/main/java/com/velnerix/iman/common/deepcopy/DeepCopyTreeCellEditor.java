package com.velnerix.iman.common.deepcopy;

import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.TreePath;

/**
 * A TreeCellEditor for the deep copy tree. It is used just like the
 * DefaultTreeCellEditor, but shows the type icon of the edited node
 * and stretches the editing field over the width of the tree.
 */
public class DeepCopyTreeCellEditor extends DefaultTreeCellEditor
{
    /** The default Registry */
    protected static Registry r =
    Registry.getRegistry("com.velnerix.iman.common.deepcopy.deepcopy");
    /**
     * Icon picked per edited node and handed to the container as its editing icon in setLocalCopy.
     */
    private Icon typeIcon = null;

    public DeepCopyTreeCellEditor(DeepCopyTree tree,
    DeepCopyTreeCellRenderer renderer)
    {
        super(tree, renderer);
        // Replaces the container the superclass built so doLayout below can stretch the editor.
        // The cast that follows assumes the superclass real editor is a DefaultCellEditor around a
        // JTextField.
        editingContainer = new WideEditorContainer();
        ((JTextField)(((DefaultCellEditor)realEditor).
        getComponent())).
        setDocument(new FilterDocument(
        32));
    }

    /**
     * Set the <code>Component</code> that is to be
     * for editing the <code>Object</code> node at the given
     * <code>row</code>.
     *
     * <p>The type icon of the node is looked up before
     * forwarding the message to <code>super</code>.</p>
     *
     * @param tree           the <code>JTree</code> that is asking the editor
     *                       to edit
     * @param value          the <code>Object</code> representing the node
     *                       in the tree
     * @param isSelected     true if the cell is to be rendered with
     *                       selection highlighting
     * @param expanded       true if the node is expanded
     * @param leaf           true if the node is a leaf node
     * @param row            an int specifying the node's display row, where
     *                       0 is the first row in the display
     * @return the <code>Component</code> being editing
     */
    @Override
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected,
    boolean expanded, boolean leaf, int row)
    {
        // The superclass call sets lastPath, offset and editingComponent for this edit, so they
        // are copied to the container only after it returns; typeIcon must be set before that
        // copy.
        DeepCopyTreeNode node = null;
        if(value instanceof DeepCopyTreeNode)
        {
            node = (DeepCopyTreeNode)value;
        }
        // Nodes with a component take the icon for that component; placeholder nodes use the
        // registry key made from their icon string plus ".ICON".
        if(node.getComponent() != null)
        {
            typeIcon = IMANTypeRenderer.getIcon(node.getComponent(), false);
        }
        else if(node.getComponent() == null)
        {
            typeIcon = r.getImageIcon(node.getIconString() + ".ICON");
        }
        // Make a call to the super class with arguments passed.
        Component originalEditor = super.getTreeCellEditorComponent(tree, value,
        isSelected, expanded, leaf, row);
        // finally store the original editor along with other parameters.
        ((WideEditorContainer)editingContainer).setLocalCopy(tree, lastPath,
        offset, editingComponent);
        return originalEditor;
    }

    /** An <code>EditorContainer</code> that widens the "real" editor
      * component to the width of the tree.
      */
     class WideEditorContainer extends EditorContainer
     {
         /**
          * Copies of the editor state, refreshed on every getTreeCellEditorComponent call;
          * doLayout reads only these.
          */
         JTree tree;
         TreePath lastPath;
         int offset;
         Component editingComponent;

         public void doLayout()
         {
             if (editingComponent != null)
             {
                 Dimension size = getSize();
                 Dimension dim = editingComponent.getPreferredSize();
                 // Width example: tree width 400, path count 3, offset 20 gives a field 340 wide
                 // at x 20 and a container 360 wide.
                 int treeDepth = lastPath.getPathCount();
                 Rectangle bounds = new Rectangle();
                 dim.width = tree.getBounds(bounds).width - ((treeDepth) * offset);
                 editingComponent.setSize(dim);
                 editingComponent.setLocation(offset, 0);
                 // setBounds replaces the size and location set just before; the height follows
                 // the container.
                 editingComponent.setBounds(offset, 0, dim.width, size.height);
                 setSize(new Dimension(dim.width + offset, size.height));
             }
         }

         void setLocalCopy(JTree tree, TreePath lastPath, int offset,
         Component editingComponent)
         {
             this.tree = tree;
             this.lastPath = lastPath;
             this.offset = offset;
             this.editingComponent = editingComponent;
             // Copied here so the container shows the type icon of the node now being edited.
             editingIcon = typeIcon;
         }
     }
}
