package com.velnerix.iman.workflow.common;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.util.Registry;

/**
 * Flow node for one subtask definition of a task template, shown in a TaskDefinitionFlowView.
 */
public class TaskDefinitionFlowNode extends AbstractFlowNode
{
    /** Overrides setPopupMenu in parent class.
     */        
    protected void setPopupMenu()
    {
        // Without an application no popup menu is created, so popupMenu keeps whatever the parent
        // class left in it.
        if (viewManager.theApp != null)
        {
            popupMenu = new TaskDefinitionFlowNodePopupMenu(this,
                  Registry.getRegistry("com.velnerix.iman.workflow.processdesigner.processdesigner"));
        }
    }
    
  /** Overrides default constructor to make it not public.
    * Does nothing.
    */
    protected TaskDefinitionFlowNode()
    {
        super();
    }
    
    /** Overrides constructor in parent class.
     * @param componentContext The IMANComponent/AIFComponentContext 
     * combination associatd with this flow node.
     * @param flowView The AbstractFlowView to display this flow node in.
     */
    public TaskDefinitionFlowNode(AIFComponentContext componentContext,
                                  AbstractFlowView flowView)
    {
        super(componentContext, flowView);
    }

}
