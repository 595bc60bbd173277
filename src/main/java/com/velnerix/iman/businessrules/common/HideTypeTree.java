package com.velnerix.iman.businessrules.common;

import com.velnerix.iman.kernel.IMANSession;

import java.awt.Component;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree used in the display rules panel which shows the class hierarchy of types coming out
 * of the database.  When a node is selected on the left, then the user can specify
 * on the right which types to not show for that type.
 */
public class HideTypeTree extends AbstractRuleTree
{
    /**
     * Names shown under the root. This stays null with the shorter constructors, which leaves the
     * root without children.
     */
    protected String[] primaryComponents = null;
    protected HideTypeRulePanel rulePanel = null;

    public HideTypeTree(java.awt.Frame parent, IMANSession session, String[] list, HideTypeRulePanel rPanel)
    {
        super(parent, session, "typeDisplayRule");

        primaryComponents = list;
        rulePanel = rPanel;
    }

    public HideTypeTree(java.awt.Frame parent, IMANSession session)
    {
        super(parent, session, "typeDisplayRule");
    }

    public HideTypeTree(IMANSession session)
    {
        this(null, session);
    }

    protected AbstractRuleTreeNode getNewNode(Object userObject, ImageIcon icon, String str)
    {
        return new HideTypeRuleTreeNode(userObject, icon, str);
    }

    /**
     * Used to find all of the children of any parent
      */
    protected void loadChildren(AbstractRuleTreeNode parent)
    {
        // Children are loaded only once; a node that already has any is skipped.
        if (parent != null && parent.getChildCount() <= 0)
        {
            /**
             * Figure out the level and get the children for that level.
             */
            int level = parent.getLevel();

            //we're done if there's no level
            if (level < 0)
            {
                return;
            }

            Object[] children = null;
            ImageIcon icon = null;
            String[] names = null;

            // The root's children are the primaryComponents strings, which are also passed as
            // their names. Deeper levels fetch child type components and pass no names.
            if (level == 0)
            {
                names = primaryComponents;

                Vector typeVector = new Vector();
                if (names != null)
                {
                    for (int lc = 0; lc < names.length; lc++)
                    {
                        typeVector.add(names[lc]);
                    }
                }
                if (typeVector != null)
                {
                    children = typeVector.toArray();
                }
            }

            //get the child types
            else if (level >= 1 && parent != null)
            {
                children = this.getChildTypeComponents(parent);
            }

            final AbstractRuleTreeNode[] nodes = addChildrenTo(parent, children, icon, names);
            // Icons are set later on the event thread, once addChildrenTo has finished. This
            // applies only below the root and only to children without an icon. The icon is looked
            // up by the parent's key name plus ".ICON", and nodeChanged makes the tree redraw each
            // changed node.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    //Add the icons after we know
                    //if they have children or not
                    if (nodes != null && level > 0)
                    {
                        for (int lc1 = 0; lc1 < nodes.length; lc1++)
                        {
                            HideTypeRuleTreeNode childAfterNode = (HideTypeRuleTreeNode) nodes[lc1];
                            if (childAfterNode != null && childAfterNode.getParent() != null)
                            {
                                String parentName = ((HideTypeRuleTreeNode) childAfterNode.getParent()).getKeyName();
                                if (childAfterNode.getIcon() == null)
                                {
                                    childAfterNode.setIcon(r.getImageIcon(parentName + ".ICON"));
                                    ((DefaultTreeModel) getModel()).nodeChanged(childAfterNode);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Each call adds another selection listener, so call this once per tree.
     */
    public Component getRulesUIComponent()
    {
        setVisibleRowCount(5);
        JScrollPane tree = new JScrollPane(this);
        setVisibleRowCount(5);

        //listen for when a tree item is selected
        addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent e)
            {
                TreePath path = getSelectionPath();
                if (path != null)
                {
                    Object pathNode = path.getLastPathComponent();
                    if (pathNode != null)
                    {
                        // rulePanel must be set, which only the four-argument constructor does.
                        // checkForSave runs with the new node's text and the current accessor
                        // before the lists are refreshed.
                        rulePanel.checkForSave(pathNode.toString(), rulePanel.getSelectedAccessor());
                        rulePanel.updateListPanels();
                    }
                }
            }
        });
        return tree;
    }
}
