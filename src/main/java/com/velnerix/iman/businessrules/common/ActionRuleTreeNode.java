/*
 * Tree node that shows one action of an action rule and keeps its checked state and run order on
 * the canned method it gets from getCannedMethod. A node's execution sequence is derived from its
 * position among checked siblings, so checking or unchecking one node can shift the numbers of the
 * siblings after it. The additional-info panel is built lazily, and refresh drops it so the next
 * getAdditionalInfoPanel builds a new one. Panel values reach the canned method only through
 * setAdditionalInfo, and only while the panel is visible.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.iman.kernel.TypeCannedMethod;

import javax.swing.ImageIcon;
import javax.swing.tree.TreeNode;

/**
 *	This class implements common methods for nodes of ActionRuleTree used to display available actions on this rule
 *
 ***/
public class ActionRuleTreeNode extends AbstractRuleTreeNode
{    
    /**
     * Null until getAdditionalInfoPanel first runs, and null again after refresh.
     */
    protected ActionAdditionalInfoPanel infoPanel = null;
    protected int applySequence = -1;

    /**
     * Constructor with an icon.
     * @param	userObject		The object of the management interface
     * @param	nodeIcon		The node icon in {@link ActionRuleTree} tree
     */        
    public ActionRuleTreeNode(Object userObject, ImageIcon nodeIcon)
    {
        this(userObject, nodeIcon, null);
    }
    
    /**
     * Constructor with icon and other properties.
     * @param	userObject		The object of the management interface
     * @param	nodeIcon		The node icon in {@link ActionRuleTree} tree
     * @param   sUtility		the utility string
     */    
    public ActionRuleTreeNode(Object userObject, ImageIcon nodeIcon, String sUtility) 
    {
        super(userObject, nodeIcon, sUtility);
    }
    
    /**
     * Constructor without icon.
     */        
    public ActionRuleTreeNode(Object userObject)
    {
        this(userObject, null, null);        
    }
    
    /**
     * The rule panel is assigned after the constructor chain, so during that chain the inherited
     * field still holds its default.
     */
    public ActionRuleTreeNode(Object userObject, ImageIcon nodeIcon, String sUtility, AbstractRulePanel rulePanel) 
    {
        this(userObject, nodeIcon,sUtility);
        this.rulePanel = rulePanel;
    }    
   
    
    public boolean isLeaf()
    {
        // Depth alone decides leafhood: any node at level five or deeper is a leaf, even with
        // children.
        return (getLevel()>= 5);
    }
    
    /**
     * The configured flag is stored before the sequence is computed, because
     * getCurrentExecuteSequence reads it through getAnswer; the other order would number the node
     * by its old state.
     */
    public void setAnswer(boolean execQuest)
    {
        TypeCannedMethod typeCannedMethod = getCannedMethod();
        if (typeCannedMethod != null) {
            typeCannedMethod.setConfigured(execQuest);    
            typeCannedMethod.setExecutionSequence(getCurrentExecuteSequence());
        }
        getRulePanel().validateApply();
    }

    public boolean getAnswer()
    {        
        TypeCannedMethod typeCannedMethod = getCannedMethod();
        return (typeCannedMethod != null ? typeCannedMethod.isConfigured() : false);
    }
    
    public int getExecuteSequence()
    {
        TypeCannedMethod typeCannedMethod = getCannedMethod();
        return (typeCannedMethod != null ? typeCannedMethod.getExecutionSequence() : -1);
    }       
  
    /**
     * Returns the zero-based count of checked siblings before this node, or -1 when this node is
     * unchecked. For siblings A checked, B unchecked, C checked: A gets 0, B gets -1, C gets 1.
     * Needs a parent, and every sibling up to this node must be an ActionRuleTreeNode or the cast
     * fails.
     */
    public int getCurrentExecuteSequence()
    {
        int result = -1;
        int i=0;
        
        TreeNode parentNode = getParent();
        int siblingCount = parentNode.getChildCount();
            
        if (getAnswer()) {
            result++;
            
            for (i=0;i<siblingCount;i++) {
                ActionRuleTreeNode sibling=(ActionRuleTreeNode)parentNode.getChildAt(i);
                if (sibling == this)
                    break;
                if (sibling.getAnswer())
                    result++;                        
            }
        }                    
        
        return result;
    }
    
    public ActionAdditionalInfoPanel getAdditionalInfoPanel()
    {
        if (infoPanel == null) {
            infoPanel = new ActionAdditionalInfoPanel(this);
        }
        
        return infoPanel;                
    }
    
    /**
     * Checked nodes sort before unchecked ones; equal states, and other node types, compare as 0.
     */
    public int compareTo(AbstractRuleTreeNode other)
    {
        int result = 0;
        
        if ((other instanceof ActionRuleTreeNode)) {
            boolean condition2Value = ((ActionRuleTreeNode)other).getAnswer();
            if (getAnswer() && !condition2Value) result = -1;
            else if (!getAnswer() && condition2Value) result = 1;            
        }
        
    	return result;
	}
    
    public void setAdditionalInfo()
    {
        if (infoPanel != null && infoPanel.isVisible()) {
            TypeCannedMethod typeCannedMethod = getCannedMethod();
            if (typeCannedMethod != null) {
                typeCannedMethod.setMethodOptionValues(infoPanel.getAdditionalValues());
            }
        }
    }
    
    /**
     * Recomputes from the current sibling states, so callers can call this on the siblings after a
     * toggle to renumber them.
     */
    public void setExecuteSequence()
    {
        TypeCannedMethod typeCannedMethod = getCannedMethod();
        if (typeCannedMethod != null) {
            typeCannedMethod.setExecutionSequence(getCurrentExecuteSequence());
        }
    }
    
    public void refresh()
    {
        infoPanel = null;        
    }
    
    /**
     * Returns null when the rule panel is not an ActionRulePanel.
     */
    public ActionRulePanel getRulePanel()
    {
        ActionRulePanel result = null;
        
        if (rulePanel instanceof ActionRulePanel)
            result = (ActionRulePanel)rulePanel;
        
        return result;
    }
    
    /**
     * Not ready only when the panel exists and is visible, the node is checked and the panel
     * reports not ready; an unchecked node is always ready.
     */
    public boolean isReadyToSave()
    {
        boolean result = true;
        
        if (infoPanel != null && infoPanel.isVisible()) {
            result = (!getAnswer() || infoPanel.isReadyToSave()); 
        }
        
        return result;
    }
    
    public void setReadOnly(boolean readonly)
    {
        if (infoPanel != null) infoPanel.setReadOnly(readonly);
    }
}
