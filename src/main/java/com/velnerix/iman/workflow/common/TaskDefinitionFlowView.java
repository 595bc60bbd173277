package com.velnerix.iman.workflow.common;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.workflow.processdesigner.ProcessDesignerApplicationPanel;
import com.velnerix.util.Registry;

/** Implements AbstractFlowView as a panel containing a 2-dimensional grid
 * of TaskDefinitionFlowNodes representing the Subtask Definitions of
 * a Task Template.
 */
public class TaskDefinitionFlowView extends AbstractFlowView
{   
    /** Overrides getChildContextComponents in parent class.
     * @return Array of AIFComponentContexts of the subtask definitions or
     * null if there are none.
     */
    protected AIFComponentContext[] getChildContextComponents()
        throws IMANException
    {
        AIFComponentContext[] subtasks = null;
        IMANComponentTaskTemplate taskTemplate =
            (IMANComponentTaskTemplate)getParentComponent();
        if (taskTemplate != null)
        {
            // Only the "subtask_template" relation is read. Its result is returned as is, so it
            // may be null.
            subtasks = taskTemplate.getRelated(new String[] {
                   "subtask_template" });
        }
        return subtasks;
    }
    
    /** Overrides createFlowNode in parent class.
     * @param componentContext The IMANCompnentTaskTemplate/AIFComponentContext
     * combination that represents the task definition to create a flow node for.
     * @return The newly constructed TaskDefinitionFlow node or null if one
     * could not be made.
     */
    protected AbstractFlowNode createFlowNode(AIFComponentContext
                                              componentContext)
    {
        // Components that are not task templates get no node, and null is returned for them.
        TaskDefinitionFlowNode flowNode = null;
        IMANComponent component =
            (IMANComponent)componentContext.getComponent();
        if (component instanceof IMANComponentTaskTemplate)
        {
            flowNode = new TaskDefinitionFlowNode(componentContext, this);
        }
        return flowNode;
    }
    
    /**
     * A template with no parent is not a subtask of any template, so a node already held for it is
     * removed from this view. In that case 2 is returned without calling the parent. All other
     * components, and failed removals, go to the parent's refreshFlowNode.
     */
    public int refreshFlowNode(IMANComponent component)
        throws IMANException
    {
        if (component instanceof IMANComponentTaskTemplate)
        {
            IMANComponentTaskTemplate taskTemplate =
                (IMANComponentTaskTemplate)component;
            if (taskTemplate.getParent() == null)
            {
              // Only a node already stored under the component's key is removed.
              if (nodeStore.get(component.getKey()) != null)
              {
                   if (removeFlowNode(component) == true)
                   {
                      return 2;
                   }
              }
            }
        }
        return super.refreshFlowNode(component);
    }    
           
    /** Overrides setPopupMenu in parent class.
     */
    protected void setPopupMenu()
    {
        // As with the node menu, no popup menu is created when there is no application.
        if (taskViewManager.theApp != null)
        {
            popupMenu = new TaskDefinitionFlowViewPopupMenu(this,
                  Registry.getRegistry("com.velnerix.iman.workflow.processdesigner.processdesigner"));
        }
    }
    
  /** Overrides default constructor to make it not public.
    * Does nothing.
    */
    protected TaskDefinitionFlowView()
    {
        super();
    }
    
    /** Overrides constructor in parent class.
     * @param appPanel The ProcessDesignerApplicationPanel to be used 
     * for initializing the background of this view.
     * @param componentContext The AIFComponentContext of the
     * IMANComponentTaskTemplate this view represents.
     */
    public TaskDefinitionFlowView(ProcessDesignerApplicationPanel appPanel,
                                  AIFComponentContext componentContext)
    {
        super(appPanel, componentContext);
    }
}
