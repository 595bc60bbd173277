/*
 * Shows, as a Swing tree, the rules and handlers attached to each action of a task or task
 * template. The constructor builds a skeleton of one folder node per action context under a
 * placeholder root. setRoot then binds a task or template to the root and refills every folder
 * through populateNode, which reads either the task's definition or the template itself depending
 * on the runtime flag. HandlerTreeRenderer picks icons by node depth and, when the tree is not
 * active, shows every icon disabled except one node captured by selection. The expand and collapse
 * helpers walk this four-level shape.
 */
package com.velnerix.iman.workflow.common.taskproperties;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentActionHandler;
import com.velnerix.iman.kernel.IMANComponentRule;
import com.velnerix.iman.kernel.IMANComponentRuleHandler;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

/**
 The TaskHandlers tree displays the IMAN rules and handlers for every EPM 
 action of a Task and or TaskTemplate.  The node user objects are 
 {@link com.velnerix.aif.kernel.AIFComponentContext AIFComponentContext}s
 whose context and component are key to the functionality of this tree.
 */
public class TaskHandlersTree extends JTree
{
    /**
     * Registry keyed by this tree; the renderer reads all of its icons from it.
     */
    Registry reg = Registry.getRegistry(this);
    /**
     * Depths returned by getLevel for the four node kinds: root, action folder, rule or action
     * handler, and rule handler under a rule.
     */
    private final int TREE_LEVEL_root         = 0;
    private final int TREE_LEVEL_action       = 1;
    private final int TREE_LEVEL_type         = 2;
    private final int TREE_LEVEL_rule_handler = 3;
    private DefaultTreeModel treeModel;
    private TaskHandlersTreeNode rootNode = null;
    private IMANComponentTaskTemplate taskDef;
    private IMANComponentTask task;
    /**
     * While active is true the renderer draws every icon normally; otherwise nodeCaptured records
     * whether the current render pass has finished choosing the one node that keeps its full icon.
     */
    private boolean active = true;
    private boolean nodeCaptured = false;
    /**
     * True when the root is bound to a task, so rules and handlers are read through
     * task.getTaskDefinition(); false when it is bound to a template.
     */
    private boolean runtime = true;
    /**
     * Set by a double-click on an empty action folder so that the next render of that folder
     * toggles its manuallyExpanded flag; the renderer clears it again.
     */
    private boolean manualRender = false;
    private boolean expandAll = true;
    private boolean debug = false;

    public TaskHandlersTree ()
    {
        super();
        if (debug) System.out.println("CONSTRUCTOR: TaskHandlersTree");
        // The placeholder root has no component, so its title comes from getLabel, and
        // populateNode leaves folders empty until setRoot binds a component.
        AIFComponentContext context = new AIFComponentContext(null, null, "root");
        rootNode = new TaskHandlersTreeNode(context);
        treeModel = new DefaultTreeModel(rootNode);
        this.setModel(treeModel);

        // loadTree inserts through treeModel, so the model must be installed first.
        loadTree();
        this.addMouseListener(
                new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        // An action folder with no rules or handlers cannot expand, so a
                        // double-click reloads it and the repaint makes the renderer flip it
                        // between the open and closed folder icons.
                        if (e.getClickCount() == 2 && getSelectionPath() != null) {
                            TaskHandlersTreeNode node = (TaskHandlersTreeNode) getSelectionPath().
                                getLastPathComponent();
                            if (node.getLevel() == 1) {
                                if (node.getChildCount() == 0) {
                                    manualRender = true;
                                    treeModel.reload(node); 
                                }
                            }
                        } 
                    }
                });

        setCellRenderer(new HandlerTreeRenderer());
    }

    protected void loadTree()
    {
        // One folder per context string, in array order; each folder's getEPMAction later maps its
        // context string to an action code.
        String[] taskActionContexts = TaskHandlersPanel.getTaskActionContexts();
        AIFComponentContext context;
        TaskHandlersTreeNode node;
        for (int i=0; i<taskActionContexts.length; i++) {
            context = new AIFComponentContext(null,null,taskActionContexts[i]);                
            node = new TaskHandlersTreeNode(context);
            treeModel.insertNodeInto(node, rootNode, i);
        }
    }

    /**
     * Binds the tree to the task or template carried by context, rebuilds every action folder from
     * it and, with expandAll set, opens all levels. If the component is neither a task nor a
     * template, runtime and the stored task or template keep their previous values.
     */
    public void setRoot(AIFComponentContext context)
    {
        rootNode.setUserObject(context);                
        rootNode.setTitle(context);
        IMANComponent parent = (IMANComponent)rootNode.getComponent();
        if (parent instanceof IMANComponentTask) {
            task = (IMANComponentTask)parent;
            runtime = true;
        } else if (parent instanceof IMANComponentTaskTemplate) {
            taskDef = (IMANComponentTaskTemplate)parent;
            runtime = false;
        }
        updateAllNodes();
        treeModel.reload(rootNode);
        if (expandAll) {
            expandAllBelow(rootNode);
        }
    }

    public TaskHandlersTreeNode getRoot()
    {
        return rootNode;
    }

    public void setActive()
    {
        active = true;
        nodeCaptured = false;
    }

    /**
     * Returns the action folder (depth 1) enclosing node, or null when node is the root or a
     * folder itself. Example: for a rule handler at depth 3 the loop climbs to its rule at depth
     * 2, then to the folder at depth 1, and stops.
     */
    public TaskHandlersTreeNode getParentFolder (TaskHandlersTreeNode node)
    {
        TaskHandlersTreeNode ancestor = null;
        int level = node.getLevel();
        if (level > 1) {
            ancestor = node;
            while (level > TREE_LEVEL_action) {
                ancestor = (TaskHandlersTreeNode)ancestor.getParent();
                level = ancestor.getLevel();
            }
        }
        return ancestor;
    }
    

    /**
       Recursive call which expands all childeren (recursively) of node.
     */
    public void expandAllBelow (TaskHandlersTreeNode node)
    {
        // Leaves are not expanded; a node with children is expanded before its children are
        // visited, so every path below it opens.
        int nchildren = node.getChildCount();
        if (nchildren > 0) {
            this.expandPath(node.getTreePath()); 
            for (int i=0; i<nchildren; i++) {
                expandAllBelow((TaskHandlersTreeNode)node.getChildAt(i));
            }
        }
    }

    /**
     * Collapses the depth-2 nodes before their folders; the root stays expanded so the folders
     * remain visible.
     */
    public void collapseAll ()
    {
        TaskHandlersTreeNode node;
        int nline1 = rootNode.getChildCount();
        int nline2;
        for (int i=0; i<nline1; i++) {
            node = (TaskHandlersTreeNode)rootNode.getChildAt(i);
            nline2 = node.getChildCount();
            for (int j=0; j<nline2; j++) {
                collapsePath(((TaskHandlersTreeNode)node.getChildAt(j)).getTreePath());
            }
            collapsePath(node.getTreePath());
        }
    }

    /**
     * Rebuilds all folders from the bound task or template and retitles the root when the
     * component's current name differs from the shown title. It reads task or taskDef, so setRoot
     * must have bound one of them first. If the name cannot be read, a message is shown and
     * re-expansion is skipped.
     */
    protected void updateRoot()
    {
        updateAllNodes();
        treeModel.reload(rootNode);
        String rootName;
        try {
            if (runtime) {
                rootName = task.getName();
            } else {
                rootName = taskDef.getName();
            }
        } catch (IMANException e) {
            new MessageBox(e).setVisible(true);
            return;
        }
        if (!rootNode.toString().equals(rootName)) {
            AIFComponentContext context;
            if (runtime) {
                // An empty context string makes setTitle fall through to the component's own
                // toString.
                context = new AIFComponentContext(null,task,"");
            } else {
                context = new AIFComponentContext(null,taskDef,"");
            }
            rootNode.setTitle(context);
        }

        if (expandAll) {
            expandAllBelow(rootNode);
        }
    }

    private void updateAllNodes()
    {
        int children = rootNode.getChildCount();
        for (int i=0; i<children; i++) {
            populateNode((TaskHandlersTreeNode)rootNode.getChildAt(i));
        }
    }

    /**
     * Replaces the children of one action folder with one node per rule, each holding its rule
     * handlers, followed by one node per action handler. Nodes whose context maps to no action
     * code (-1) are left untouched.
     */
    private void populateNode(TaskHandlersTreeNode targetNode)
    {
        int epmAction = targetNode.getEPMAction();
        if (epmAction == -1) return;
        int nchildren = targetNode.getChildCount();
        if (nchildren > 0) {
            // Removing from the last index down keeps the remaining indexes valid while the loop
            // runs.
            for (int i=nchildren - 1; i>=0; i--) {
                targetNode.remove((TaskHandlersTreeNode)targetNode.getChildAt(i));
            }
        }

        IMANComponent root = (IMANComponent)rootNode.getComponent();
        // With no bound component the folder stays empty after clearing.
        if (root == null) {
            return;
        }

        IMANComponentRule[] rules;
        IMANComponentActionHandler[] actionHandlers;

        try {
            if (runtime) {
                rules = task.getTaskDefinition().getRules(epmAction);
            } else {
                rules = taskDef.getRules(epmAction);
            }

            if (runtime) {
                actionHandlers = task.getTaskDefinition().getActionHandlers(epmAction);
            } else {
                actionHandlers = taskDef.getActionHandlers(epmAction);
            }

        } catch (IMANException e) {
            // If rules or handlers cannot be read, the folder stays empty after the message is
            // shown.
            new MessageBox(e).setVisible(true);
            return;
        }

        AIFComponentContext context;
        TaskHandlersTreeNode node;

        for (int i=0; i<rules.length; i++) {
            context = new AIFComponentContext(null,rules[i],"rule");
            node = new TaskHandlersTreeNode(context);
            node.setTitle(context);
            targetNode.add(node);

            try {
                IMANComponentRuleHandler[] ruleHandlers = null;
                TaskHandlersTreeNode node2 = null;
                ruleHandlers = rules[i].getRuleHandlers();
                for (int j=0; j<ruleHandlers.length; j++) {
                    // Rule handler nodes keep their rule as parent component and take the context
                    // "child", and they sit at depth 3 under the rule node.
                    context = new AIFComponentContext(rules[i],ruleHandlers[j],"child");
                    node2 = new TaskHandlersTreeNode(context);
                    node.add(node2);
                }
            } catch (IMANException e) {
                // Returning here ends the whole folder, so later rules and all action handlers are
                // not added.
                new MessageBox(e).setVisible(true);
                return;
            }
        }

        String name;
        for (int i=0; i<actionHandlers.length; i++) {
            try {
                name = actionHandlers[i].getName();
            } catch (IMANException e) {
                new MessageBox(e).setVisible(true);
                return;
            }
            // The handler's name becomes the context string, so at depth 2 the renderer gives it
            // the action handler icon unless that name is "rule".
            context = new AIFComponentContext(null,actionHandlers[i],name);
            node = new TaskHandlersTreeNode(context);
            targetNode.add(node);
        }
    }


    /**
     * Chooses icons by depth. The root uses the bound component's type icon, or a folder while
     * unbound. Action folders use open or closed folders, depth 2 uses the rule or action handler
     * icon according to the context, and depth 3 uses the rule handler icon. Every non-root icon
     * passes through state.
     */
    private class HandlerTreeRenderer extends DefaultTreeCellRenderer
    {
        private TaskHandlersTreeNode node;
        private ImageIcon RHIcon           = reg.getImageIcon("EPMBRHandler.ICON");
        private ImageIcon AHIcon           = reg.getImageIcon("EPMHandler.ICON");
        private ImageIcon RuleTreeIcon     = reg.getImageIcon("EPMBusinessRule.ICON");
        private ImageIcon openFolderIcon   = reg.getImageIcon("Folder.Open.ICON");
	private ImageIcon closedFolderIcon = reg.getImageIcon("Folder.ICON");
	private TaskHandlersTreeNode capturedNode = null;
        private boolean selected = false;
    

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
        {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            node = (TaskHandlersTreeNode)value;
            this.selected = sel;
            if (node.getLevel() == TREE_LEVEL_root) {
                IMANComponent component = (IMANComponent)rootNode.getComponent();
                if (component == null) {
                    if (expanded) {
                        this.setIcon(openFolderIcon);
                    } else {
                        this.setIcon(closedFolderIcon);
                    }
                } else {
                    this.setIcon(IMANTypeRenderer.getIcon(component,expanded));
                }           
            } else if (node.getLevel() == TREE_LEVEL_action) {
                if (expanded) {
                    this.setIcon(state(openFolderIcon));
                } else {
                    // An unexpanded folder with children shows closed; an empty one shows open or
                    // closed according to manuallyExpanded, which a double-click toggles.
                    if (node.getChildCount() > 0) {
                        this.setIcon(state(closedFolderIcon));
                    } else {
                        if (node.manuallyExpanded) {
                            this.setIcon(state(openFolderIcon));
                        } else {
                            this.setIcon(state(closedFolderIcon));
                        }
                        // The icon is chosen before the toggle, so the new state shows from the
                        // next render of this folder onward.
                        if (manualRender) {
                            node.manuallyExpanded = !node.manuallyExpanded;
                            manualRender = false;
                        }
                    }
                }
            } else if (node.getLevel() == TREE_LEVEL_type) {
                if (node.getContext().equals("rule")) {
                    this.setIcon(state(RuleTreeIcon));
                } else {
                    this.setIcon(state(AHIcon));
                }
            } else if (node.getLevel() == TREE_LEVEL_rule_handler) {
                this.setIcon(state(RHIcon));
            }
            return this;
        }


        /**
         * Returns icon unchanged while the tree is active. Otherwise, while nodeCaptured is false,
         * the first selected node rendered is captured and keeps its full icon. Every other node
         * gets the disabled form of the icon, obtained from a throwaway JLabel.
         */
        private Icon state (Icon icon)
        {
            if (active) {
                return icon;
            } else {
                if (nodeCaptured) {
                    if (capturedNode.equals(node)) {
                        return icon;
                    }
                } else {
                    if (selected) {
                        capturedNode = node;
                        nodeCaptured = true;
                        return icon;
                    }
                }

                // Rendering the last leaf in tree order ends the capture, so a node selected later
                // is not captured until setActive clears the flag.
                if (node.getNextLeaf() == null) {
                    nodeCaptured = true;                
                }

                JLabel label = new JLabel();
                label.setIcon(icon);
                return label.getDisabledIcon();
            }
        }
    }
}
