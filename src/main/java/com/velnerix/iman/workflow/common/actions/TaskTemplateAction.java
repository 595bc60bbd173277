package com.velnerix.iman.workflow.common.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.workflow.common.AbstractProcessApplicationPanel;
import com.velnerix.iman.workflow.processdesigner.ProcessDesignerApplication;
import com.velnerix.iman.workflow.processviewer.ProcessViewerApplication;

//--------------------------------------------------------------------------------
//--------------------------------------------------------------------------------
/**
 * <P>This class extends 'AbstractAIFAction'.  It is called when the action to
 * add a new task template is chosen.</P>
 */
public class TaskTemplateAction extends AbstractAIFAction
{
  //--------------------------------------------------------------------------------
  /**
   * Creates a new instance of 'TaskTemplateAction'.
   *
   * @param	application
   * @param	registryKey
   */    
	public TaskTemplateAction( AbstractAIFUIApplication application, 
																String registryKey )
    {
      super( application, registryKey );
    }
  //--------------------------------------------------------------------------------
    /**
     * Sets this action's name as the registry key of the new task template
     */
	public void run()
    {
	  // Acts only in the process designer or process viewer; in any other application nothing
	  // happens and no message appears. The action's name becomes the registry key of the next new
	  // task template.
	  if(application instanceof ProcessDesignerApplication || 
		 application instanceof ProcessViewerApplication )
	  ((AbstractProcessApplicationPanel)((AbstractAIFUIApplication)application)
	  		.getApplicationPanel()).setNewTaskTemplateRegistryKeyName(actionName);
	}
}
