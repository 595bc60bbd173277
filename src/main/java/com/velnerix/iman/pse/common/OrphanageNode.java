/*
 * A tree-table node that collects BOM line nodes and records, for each one, the parent of its BOM
 * line. It keeps a parent-to-children multimap and a child-to-parent map in step with add and
 * remove. Each change fires an insert or remove event on the tree model, and the node detaches
 * itself from its own parent once its last child is removed. Its popup menu offers one action,
 * which queues an operation on the session to clear special lines in the BOM window.
 */
package com.velnerix.iman.pse.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.treetable.TreeTableModel;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.iPopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class OrphanageNode extends TreeTableNode
{
    /**
     * Loaded from the registry by the first constructor call and shared by all instances.
     */
    private static Icon icon;
    private static String label;
    private static Registry reg;
    private MultiMap parentChildMap;
    private Map childParentMap;

    OrphanageNode()
    {
        if (icon == null)
        {
            reg = Registry.getRegistry(this);
            icon = reg.getImageIcon("unattachedLines.ICON");
            label = reg.getString("unattachedLines.LABEL", "");
        }
        parentChildMap = new MultiMap();
        childParentMap = new HashMap();
    }

    public Icon getIcon()
    {
        return icon;
    }

    public String getProperty(String propertyName)
    {
        // Only the tree column shows the registry label; every other column gets null.
        if (propertyName.equals(getModel().getTreeProperty()))
        {
            return label;
        }
       else
        {
            return null;
        }
    }

    public void add(final MutableTreeNode newChild)
    {
        // Captured before super.add, so it is the position where the new child is appended.
        int index = getChildCount();
        super.add(newChild);
        TreeTableModel model = getModel();
        model.fireTreeNodesInserted(model, getPath(), new int[] { index },
                                    new Object[] { newChild });
        // Children must be BOMLineNode. The parent is looked up after the node is inserted, so if
        // that lookup fails the node stays in the tree but is missing from both maps.
        BOMLineNode node = (BOMLineNode)newChild;
        try
        {
            IMANComponentBOMLine line = node.getBOMLine().parent();
            parentChildMap.put(line, newChild);
            childParentMap.put(newChild, line);
        }
       catch (IMANException e)
        {
            MessageBox.post(Utilities.getCurrentWindow(), e);
        }
    }

    public JPopupMenu getPopupMenu(String column)
    {
        iPopupMenu menu = new iPopupMenu();
        menu.addPopupHeader(reg.getString("unattachedLinesPopup.NAME"));
        JMenuItem item;

        // Clear
        item = new JMenuItem(reg.getString("unattachedClear.NAME"));
        menu.add(item);
        item.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                clear();
            }
        });
        return menu;
    }

    public void clear()
    {
        // The first child is used only to reach the session and the BOM window, so this needs at
        // least one child.
        final BOMLineNode node = (BOMLineNode)getChildAt(0);
        // Queued rather than run directly, so the clearing happens when the session executes the
        // operation.
        node.getSession().queueOperation(new AbstractAIFOperation()
        {
            public void executeOperation()
            {
                try
                {
                    node.getBOMLine().window().clearSpecialLines(1);
                }
               catch (IMANException e)
                {
                    MessageBox.post(getCurrentDesktop(), e);
                }
            }
        });
    }

    public void remove(int index)
    {
        // The child is fetched before removal so the event and the map cleanup can still refer to
        // it.
        TreeNode child = super.getChildAt(index);
        super.remove(index);
        BOMTreeTableModel model = (BOMTreeTableModel)getModel();
        model.fireTreeNodesRemoved(model, getPath(), new int[] {index},
                                   new Object[] { child });

        Object parent = childParentMap.get(child);
        childParentMap.remove(child);
        parentChildMap.remove(parent, child);
        // An empty node removes itself from its parent.
        if (getChildCount() == 0)
        {
            ((TreeTableNode)getParent()).remove(this);
        }
    }

    public Set getChildren(IMANComponentBOMLine bomLine)
    {
        // Returns the live internal set, or null when no child has that parent.
        return parentChildMap.get(bomLine);
    }

    /**
     * Maps each key to a HashSet of values; a key stays present only while its set is non-empty.
     */
    static class MultiMap
    {
        private HashMap map = new HashMap();

        public MultiMap()
        {
        }

        public void put(Object key, Object value)
        {
            Set values = (Set)map.get(key);
            if (values == null)
            {
                Set newSet = new HashSet();
                newSet.add(value);
                map.put(key, newSet);
            }
           else
            {
                values.add(value);
            }
        }

        public Set get(Object key)
        {
            return (Set)map.get(key);
        }

        public boolean remove(Object key, Object value)
        {
            Set values = (Set)map.get(key);
            if (values == null)
            {
                return false;
            }
           else
            {
                if (values.remove(value))
                {
                    if (values.size() == 0)
                    {
                        // Dropping empty sets makes get return null rather than an empty set.
                        map.remove(key);
                    }
                    return true;
                }
               else
                {
                    return false;
                }
            }
        }
    }
}
