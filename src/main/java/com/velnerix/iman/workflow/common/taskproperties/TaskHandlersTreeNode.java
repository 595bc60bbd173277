/*
 * Tree node whose user object is an AIFComponentContext; the component, parent component and
 * context string it carries drive the displayed title and, for action folders, the numeric action
 * code used to fetch rules and handlers. The title is computed in the constructor and again on
 * each setTitle call, and toString returns that cached text, which is what the tree displays.
 * Labels are read from the registry keyed by this node.
 */
package com.velnerix.iman.workflow.common.taskproperties;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentRule;
import com.velnerix.iman.kernel.IMANComponentRuleHandler;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TaskHandlersTreeNode extends DefaultMutableTreeNode implements InterfaceTaskProperties
{
    private Registry registry = Registry.getRegistry(this);
    private String title;
    /**
     * Read and toggled by the tree's renderer to show an empty action folder as open or closed.
     */
    protected boolean manuallyExpanded = false;
    /**
     * Registry keys for the three rule titles chosen by getRuleTitle.
     */
    private static String AND_RULE_LABEL_REG_KEY = "andRuleLabel.LABEL";
    private static String OR_RULE_LABEL_REG_KEY = "orRuleLabel.LABEL";
    private static String QUORUM_RULE_LABEL_REG_KEY = "quorumRuleLabel.LABEL";


    public TaskHandlersTreeNode (AIFComponentContext context)
    {
        super(context);
        setTitle(context);
    }

    public TreePath getTreePath ()
    {
        TreeNode[] path = this.getPath();
        return new TreePath(path);
    }

    public InterfaceAIFComponent getComponent ()
    {
        return ((AIFComponentContext)super.
            getUserObject()).getComponent();
    }

    public String getContext ()
    {
        return (String)((AIFComponentContext)super.getUserObject()).getContext();
    }

    public InterfaceAIFComponent getComponentParent()
    {
        return ((AIFComponentContext)super.
            getUserObject()).getParentComponent();
    }

    /**
     * Picks the title by context string: "root" and contexts without a component use getLabel,
     * "rule" uses getRuleTitle, and anything else uses the component's toString. The context
     * string must be non-null because equals is called on it.
     */
    public void setTitle (AIFComponentContext context)
    {
        IMANComponent component;
        component = (IMANComponent)context.getComponent();
        String contextType = (String)context.getContext();
        if (contextType.equals("root"))
        {
            title = getLabel(context);
        }
        else if (contextType.equals("rule"))
        {
            title = getRuleTitle((IMANComponentRule)component);
        }
        else if (component == null)
        {
            title = getLabel(context);
        }
        else
        {
            title = component.toString();
        }
    }

    public String toString ()
    {
        return title;
    }
    
    /**
     * Maps an action context string to the integer code passed to getRules and getActionHandlers;
     * any other context, such as "root", "rule", "child" or a handler name, yields -1, which
     * populateNode treats as not a folder.
     */
    public int getEPMAction()
    {
        int action = -1;
        String contextType = getContext();
        if (contextType.equals("assign_action"))
        {
            action = 1;
        }
        else if (contextType.equals("start_action"))
        {
            action = 2;
        }
        else if (contextType.equals("perform_action"))
        {
            action = 100;
        }
        else if (contextType.equals("complete_action"))
        {
            action = 4;
        }
        else if (contextType.equals("skip_action"))
        {
            action = 5;
        }
        else if (contextType.equals("suspend_action"))
        {
            action = 6;
        }
        else if (contextType.equals("resume_action"))
        {
            action = 7;
        }
        else if (contextType.equals("abort_action"))
        {
            action = 9;
        }
        else if (contextType.equals("undo_action"))
        {
            action = 8;
        }
        return action;
    }

    /**
     * Falls back to context.toString() when the context string is not one of the action names, as
     * for the placeholder root.
     */
    protected String getLabel(AIFComponentContext context)
    {
        String label = context.toString();
        String contextType = (String)context.getContext();
        if (contextType.equals("assign_action"))
        {
            label = registry.getString("assign.LABEL");
        }
        else if (contextType.equals("start_action"))
        {
            label = registry.getString("start.LABEL");
        }
        else if (contextType.equals("perform_action"))
        {
            label = registry.getString("perform.LABEL");
        }
        else if (contextType.equals("complete_action"))
        {
            label = registry.getString("complete.LABEL");
        }
        else if (contextType.equals("skip_action"))
        {
            label = registry.getString("skip.LABEL");
        }
        else if (contextType.equals("suspend_action"))
        {
            label = registry.getString("suspend.LABEL");
        }
        else if (contextType.equals("resume_action"))
        {
            label = registry.getString("resume.LABEL");
        }
        else if (contextType.equals("abort_action"))
        {
            label = registry.getString("abort.LABEL");
        }
        else if (contextType.equals("undo_action"))
        {
            label = registry.getString("undo.LABEL");
        }
        return label;
    }
    
    /**
     * Chooses the rule's label from its handler count and quorum. Examples: 3 handlers with quorum
     * 3 give the AND label, 3 with quorum 1 the OR label, and 3 with quorum 2 the quorum label.
     * Zero or one handler always gets the quorum label, because the other two cases need more than
     * one. On failure a message is shown and the title is empty.
     */
    private String getRuleTitle(IMANComponentRule rule)
    {
        IMANComponentRuleHandler[] ruleHandlers = null;
        int actionsCount = 0;
        int quorum = 0;
        try
        {
            ruleHandlers = rule.getRuleHandlers();
            actionsCount = ruleHandlers.length;
            quorum = rule.getQuorum();
        }
        catch (IMANException e)
        {
            new MessageBox(e).setVisible(true);
            return "";
        }    
        String label = "";
        if (actionsCount > 1 && quorum == actionsCount)
        {
            label = registry.getString(AND_RULE_LABEL_REG_KEY);
        }
        else if (actionsCount > 1 && quorum == 1)
        {
            label = registry.getString(OR_RULE_LABEL_REG_KEY);
        }
        else 
        {
            label = registry.getString(QUORUM_RULE_LABEL_REG_KEY);
        }
        return label; 
    } 
}
