/*
 * Shows export/import administration objects in a tree with a hidden root and five category nodes
 * for transfer modes, filter rules, action rules, closure rules and property sets; getChildren
 * fills each category from the session's PIE service. The constructor builds the categories, sets
 * their user objects, installs a renderer that picks icons by category and registers the tree as a
 * session listener. processComponentEvents then keeps the tree current: created objects are
 * inserted under their category on the Swing event thread, and changed objects cause their
 * category or matching nodes to be refreshed. The constructor, renderer, event handler and
 * updateNodes all identify categories by reference through the five node fields.
 */
package com.velnerix.iman.plmxmlexportimportadministration.pielist;

import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentCreateEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeCellRenderer;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.ActionRule;
import com.velnerix.iman.kernel.ClosureRule;
import com.velnerix.iman.kernel.FilterRule;
import com.velnerix.iman.kernel.IMANPIEService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.PropertySet;
import com.velnerix.iman.kernel.TransferMode;
import com.velnerix.iman.plmxmlexportimportadministration.PIETreeNode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;

public class PIEListTree extends IMANTree
{
   protected IMANSession session;
    /**
     * Category nodes, one per object type. The renderer, the event handler and updateNodes compare
     * nodes against these fields by reference, so the fields must keep the instances created in
     * the constructor.
     */
    protected AIFTreeNode contextNode;
    protected AIFTreeNode closureRuleNode;
    protected AIFTreeNode filterNode;
    protected AIFTreeNode actionNode;
    protected AIFTreeNode propertysetNode;

    /**
     * The constructor walks these names to set each category's user object; an entry that matched
     * none of its branches would leave the node null, and the resulting exception would be
     * swallowed.
     */
    protected static final String typeNames[] = {"TransferMode",
                        "ClosureRule",
                        "FilterRule",
                        "ActionRule",
                        "PropertySet"};

    public PIEListTree(IMANSession mysession)
    {
        super(mysession, true, false);
        session = mysession;
        final Registry registry = Registry.getRegistry(this);
        // The empty-named root is hidden so the five categories appear as the top-level rows.
        setRootVisible(false);

        final AIFTreeNode root = createNode("");
        setRoot(root);
        // Each category takes its localized title as both name and title; getChildren recognises a
        // category only when its string form matches one of these same registry titles, ignoring
        // case.
        contextNode = createNode(registry.getString("TransferMode.TITLE"));
        contextNode.setTitle(registry.getString("TransferMode.TITLE"));
        filterNode = createNode(registry.getString("FilterRule.TITLE"));
        filterNode.setTitle(registry.getString("FilterRule.TITLE"));
        actionNode = createNode(registry.getString("ActionRule.TITLE"));
        actionNode.setTitle(registry.getString("ActionRule.TITLE"));
        closureRuleNode = createNode(registry.getString("ClosureRule.TITLE"));
        closureRuleNode.setTitle(registry.getString("ClosureRule.TITLE"));
        propertysetNode = createNode(registry.getString("PropertySet.TITLE"));
        propertysetNode.setTitle(registry.getString("PropertySet.TITLE"));

        // The model inserts the categories on the Swing event thread after the constructor has
        // returned, so the user objects set below are already in place when the nodes appear. The
        // insertion order here (transfer modes, filter, action, closure, property set) is the
        // display order, not the order of typeNames.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                DefaultTreeModel model = (DefaultTreeModel)getModel();
                model.insertNodeInto(contextNode, root, root.getChildCount());
                model.insertNodeInto(filterNode, root, root.getChildCount());
                model.insertNodeInto(actionNode, root, root.getChildCount());
                model.insertNodeInto(closureRuleNode, root, root.getChildCount());
                model.insertNodeInto(propertysetNode, root, root.getChildCount());
                // Expanding the hidden root is what makes the category rows visible.
                expandPath(root.getTreePath());
            }
        });

        for (int i = 0; i < typeNames.length; i++)
        {
            AIFTreeNode node = null;
            if (typeNames[i].equals("TransferMode")) {
                node = contextNode;
            }
            else if (typeNames[i].equals("ClosureRule")) {
                node = closureRuleNode;
            }
            else if (typeNames[i].equals("FilterRule")) {
                node = filterNode;
            }
            else if (typeNames[i].equals("ActionRule")) {
                node = actionNode;
            }
            else if (typeNames[i].equals("PropertySet")) {
                node = propertysetNode;
            }
            try
            {
                // filter and action rules keep their type name as user object
                if ( !typeNames[i].equals("FilterRule") &&
                     !typeNames[i].equals("ActionRule") ) {
                    // Transfer modes, closure rules and property sets wrap the session's type
                    // component for their type in a context. Any failure here leaves that
                    // category's user object unset and is ignored.
                    node.setUserObject(new AIFComponentContext(
                             null, session.getTypeComponent(typeNames[i]), null));
                }
                else
                    node.setUserObject(typeNames[i]);
            }
            catch (Exception e)
            {
            }
        }

        // Icons are looked up once here and captured by the renderer below.
        final ImageIcon context = registry.getImageIcon("TransferMode.ICON");
        final ImageIcon closurerule = registry.getImageIcon("ClosureRule.ICON");
        final ImageIcon filter = registry.getImageIcon("FilterRule.ICON");
        final ImageIcon action = registry.getImageIcon("ActionRule.ICON");
        final ImageIcon propertyset = registry.getImageIcon("PropertySet.ICON");


         // The renderer lets the base renderer prepare the cell, then overrides only the icon.
         // Category rows are matched by identity against the five fields. Child rows get their
         // category's icon only when the user object is of that category's type and the parent is
         // that category. Every other row keeps the base icon.
         TreeCellRenderer trendr = new IMANTreeCellRenderer()
                {
                    public Component getTreeCellRendererComponent(
                                       JTree tree,
                                       Object value,
                                       boolean sel,
                                       boolean expanded,
                                       boolean leaf,
                                       int row,
                                       boolean hasFocus)
                    {
                        super.getTreeCellRendererComponent(tree,
                                                           value,
                                                           sel,
                                                           expanded,
                                                           leaf,
                                                           row,
                                                           hasFocus);

                        if (value == contextNode)
                        {
                            setIcon(context);
                        }
                        else if (value == closureRuleNode)
                        {
                            setIcon(closurerule);
                        }
                        else if (value == filterNode)
                        {
                            setIcon(filter);
                        }
                        else if (value == actionNode)
                        {
                            setIcon(action);
                        }
                        else if (value == propertysetNode)
                        {
                            setIcon(propertyset);
                        }

                        // Categories carry a context, a string or nothing as user object, so this
                        // second pass acts on child rows. For example, a ClosureRule node under
                        // closureRuleNode shows the closure-rule icon, while the same object
                        // placed elsewhere keeps the base icon.
                        AIFTreeNode treenode = (AIFTreeNode)value;
                        if (treenode != null)
                        {
                            AIFTreeNode parentnode = (AIFTreeNode)treenode.getParent();
                            if (treenode.getUserObject() instanceof TransferMode) {
                                if (parentnode == contextNode)
                                {
                                    setIcon(context);
                                }
                            }
                            else if (treenode.getUserObject() instanceof ClosureRule) {
                                if (parentnode == closureRuleNode)
                                {
                                    setIcon(closurerule);
                                }
                            }
                            else if (treenode.getUserObject() instanceof FilterRule) {
                                if (parentnode == filterNode)
                                {
                                    setIcon(filter);
                                }
                            }
                            else if (treenode.getUserObject() instanceof ActionRule) {
                                if (parentnode == actionNode)
                                {
                                    setIcon(action);
                                }
                            }
                            else if (treenode.getUserObject() instanceof PropertySet) {
                                if (parentnode == propertysetNode)
                                {
                                    setIcon(propertyset);
                                }
                            }
                        }

                        return this;
                    }
                };

        setCellRenderer(trendr);

        // The tree registers last, after the categories and renderer exist, so every event reaches
        // a fully built tree.
        session.addAIFComponentEventListener(this);
    }

    /**
     * Handles a batch of session events, then passes the whole batch to the base tree. Each
     * component is mapped to a category by its type; components of other types get only the base
     * handling.
     */
    public void processComponentEvents(AIFComponentEvent[] events)
    {
        final DefaultTreeModel treeModel = (DefaultTreeModel)getModel();
        InterfaceAIFComponent changeComp = null;
        for (int i = 0; i < events.length; i++)

        {
           changeComp = events[i].getComponent();
          AIFTreeNode node = null;
            if (events[i] instanceof AIFComponentCreateEvent)
            {
                if (changeComp instanceof TransferMode) {
                    node = contextNode;
                }
                else if (changeComp instanceof ClosureRule) {
                    node = closureRuleNode;
                }
                else if (changeComp instanceof FilterRule) {
                    node = filterNode;
                }
                else if (changeComp instanceof ActionRule) {
                    node = actionNode;
                }
                else if (changeComp instanceof PropertySet) {
                    node = propertysetNode;
                }

                // insert the new child later on the event thread
                if (node != null && node.isLoaded())
                {
                   final AIFTreeNode tempParent = node;
                   final AIFTreeNode childNode = createNode(changeComp);
                   SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            treeModel.insertNodeInto(childNode,
                                               tempParent,
                                               tempParent.getNodeSortedIndex(childNode, true));
                            setSelectionPath(childNode.getTreePath());
                            scrollPathToVisible(childNode.getTreePath());
                        }
                    });
                }
                // handle the case the parent is selected, but not loaded
                else if (node != null && isPathSelected(node.getTreePath()))
                {
                    // Expanding a selected but unloaded category gives the base tree the chance to
                    // load it. If the category is neither loaded nor selected, nothing is done
                    // here for this event.
                    expand(node.getTreePath());
                }
            }
           else if (events[i] instanceof AIFComponentChangeEvent)
            {
               // A changed transfer mode refreshes the whole transfer-mode category rather than
               // single nodes.
               if (changeComp instanceof TransferMode)
               {
                    if ( Debug.isOn("pie admin") ) {
                        Debug.println("listTree::change event on context comp. ");
                    }
                    refreshNode(contextNode, false);
               }
               else
               {
                    String changeName = events[i].getComponent().toString();
                    // The same string is passed as both new and old name, so updateNodes renames
                    // nothing and only collects matching nodes. For example, a changed filter rule
                    // whose string form is R collects the nodes named R that sit directly under
                    // filterNode and have a null user object, and each of them is refreshed.
                    String fixName =  changeName;
                    AIFTreeNode nodeList[] = updateNodes(changeName, fixName,
                                                events[i].getComponent());
                    if ( nodeList != null ) {
                        if ( Debug.isOn("pie admin") ) {
                            Debug.println("listTree::change event: found nodes "+nodeList.length);
                        }
                        for (int cnt = 0; cnt < nodeList.length; cnt++)
                        {
                            refreshNode(nodeList[cnt], false);
                        }
                    }
               }
            }
        }
        // The base tree still processes every event, including those handled above.
        super.processComponentEvents(events);
    }

    /**
     * Strings become named IMANTreeNodes, as the categories and root do. Any other object becomes
     * a PIETreeNode named by its string form, and the name argument is ignored. Both kinds decide
     * isLeaf by depth: the root is level 0 and categories are level 1. Only nodes at level 2 or
     * deeper are leaves, which keeps categories expandable even while they are empty.
     */
    public AIFTreeNode createNode(final Object object, Object name)
    {
        if (object instanceof String)
        {
            return new IMANTreeNode(object, name)
            {
                public boolean isLeaf()
                {
                    return getLevel() > 1;
                }
            };
        } else {
            return new PIETreeNode(object, object.toString())
            {
                public boolean isLeaf()
                {
                    return getLevel() > 1;
                }
            };
        }
    }

  /**
     * Update the nodes named oldName under the category node of obj's type.
     *    @param newName, oldName
     *    @return TreeNode[] of changed nodes.
     */

    protected AIFTreeNode[] updateNodes(String newName, String oldName,
                             InterfaceAIFComponent component)
    {
        if ( Debug.isOn("pie admin") ) {
        Debug.println("listTree::updateNodes(): "+"newName="+newName+"  oldName="+oldName
                                   +"  type="+component.getClass().toString());
        }

        // find any node with name = oldName
        AIFTreeNode[] nodes =  (AIFTreeNode[])findNodes(oldName);
        // When no node anywhere has the old name, the method returns null rather than an empty
        // array, so callers must check for null.
        if (nodes == null || nodes.length == 0)
        {
            return null;
        }
        // find among context, filter rule, action rule, closure rule
        // based on type of obj
        AIFTreeNode node = null;
        // The category is chosen by the component's type, and only nodes directly under it are
        // considered.
        if(component instanceof TransferMode) {
            node = contextNode;
        }
        else if (component instanceof ClosureRule) {
            node = closureRuleNode;
        }
        else if (component instanceof FilterRule) {
           node = filterNode;
        }
        else if (component instanceof ActionRule) {
            node = actionNode;
        }
        else if (component instanceof PropertySet) {
            node = propertysetNode;
        }
        else {
            // other types are not handled
            return null;
        }
       ArrayList changeList = new ArrayList();
       // A node is kept only if its parent is that category and its user object is null. When the
       // two names differ, the node gets newName as its user object. Renamed and unchanged matches
       // both go into the result.
       for (int i = 0; i < nodes.length; i++)
       {
           if (nodes[i].getParent() == node &&
              nodes[i].getUserObject() == null )
           {
               if (!newName.equals(oldName))
               {
                   nodes[i].setUserObject(newName);
                }
                 changeList.add(nodes[i]);
             }
            }
         // A search that matches nothing inside the category also returns null, so callers cannot
         // tell the two empty cases apart.
         if (!changeList.isEmpty())
         {
                return (AIFTreeNode[]) changeList.toArray(new AIFTreeNode[changeList.size()]);
         }
         return null;
    }


    /** find nodes under parentNode that match the given name
    */
    public TreeNode[] findNodes(TreeNode parentNode, String name)
    {
      return findNodes(parentNode, name, true);
    }

    /**
     * Supplies a category's children from the session's PIE service. The query is chosen by
     * matching the parent's string form against the localized category titles, ignoring case. A
     * null parent, or one that matches no title, yields null.
     */
    protected Object[] getChildren(AIFTreeNode parent)
    {
        Object[] child = null;
        Registry registry = Registry.getRegistry(this);
        if ( parent == null ) return null;
        if ( Debug.isOn("pie admin") ) {
            Debug.println("listTree::getChildren():"+parent.toString());
        }

        try
        {
            if (parent.toString().equalsIgnoreCase(registry.getString("TransferMode.TITLE")))
            {
                 // Transfer modes come from a single extent query, unlike the other categories,
                 // which merge two scopes.
                 child = session.getPIEService().extentTransferModes();
            }
            else if (parent.toString().equalsIgnoreCase(registry.getString("ClosureRule.TITLE")))
            {
                IMANPIEService pieSrv = session.getPIEService();
                // Scope 0 and scope 1 results are concatenated with scope 0 first, and a null
                // array from either call is skipped. For example, two scope-0 rules and one
                // scope-1 rule give three children in that order.
                ClosureRule[] rules = pieSrv.getClosureRuleByScope(0);
                ClosureRule[] templates = pieSrv.getClosureRuleByScope(1);
                Vector vec = new Vector();
                int i = 0;
                for (i = 0; rules != null && i < rules.length; i++) {
                    vec.add(rules[i]);
                }
                for (i = 0; templates != null && i < templates.length; i++) {
                    vec.add(templates[i]);
                }
                child = vec.toArray();
            }
            else if (parent.toString().equalsIgnoreCase(registry.getString("FilterRule.TITLE")))
            {
                IMANPIEService pieSrv = session.getPIEService();
                // Filter rules use the same two-scope merge as closure rules.
                FilterRule[] rules = pieSrv.getFilterRuleByScope(0);
                FilterRule[] templates = pieSrv.getFilterRuleByScope(1);
                Vector vec = new Vector();
                int i = 0;
                for (i = 0; rules != null && i < rules.length; i++) {
                    vec.add(rules[i]);
                }
                for (i = 0; templates != null && i < templates.length; i++) {
                    vec.add(templates[i]);
                }
                child = vec.toArray();
            }
            else if (parent.toString().equalsIgnoreCase(registry.getString("ActionRule.TITLE")))
            {
                IMANPIEService pieSrv = session.getPIEService();
                // Action rules use the same two-scope merge as closure rules.
                ActionRule[] rules = pieSrv.getActionRuleByScope(0);
                ActionRule[] templates = pieSrv.getActionRuleByScope(1);
                Vector vec = new Vector();
                int i = 0;
                for (i = 0; rules != null && i < rules.length; i++) {
                    vec.add(rules[i]);
                }
                for (i = 0; templates != null && i < templates.length; i++) {
                    vec.add(templates[i]);
                }
                child = vec.toArray();
            }
            else if (parent.toString().equalsIgnoreCase(registry.getString("PropertySet.TITLE")))
            {
                IMANPIEService pieSrv = session.getPIEService();
                // Property sets use the same two-scope merge.
                PropertySet[] rules = pieSrv.getPropertySetByScope(0);
                PropertySet[] templates = pieSrv.getPropertySetByScope(1);
                Vector vec = new Vector();
                int i = 0;
                for (i = 0; rules != null && i < rules.length; i++) {
                    vec.add(rules[i]);
                }
                for (i = 0; templates != null && i < templates.length; i++) {
                    vec.add(templates[i]);
                }
                child = vec.toArray();
            }
        }
        catch (Exception ex)
        {
            // A failure is printed when debugging is on and always posted to the user. Because
            // child is assigned only after the queries succeed, the category then gets null from
            // this call.
            if ( Debug.isOn("pie admin") ) {
                ex.printStackTrace();
            }
            MessageBox.post(ex);
        }

         if ( child != null && Debug.isOn("pie admin") ) {
             Debug.println("listTree::getChildren(): count="+child.length);
         }
         return child;
    }

}
