/*
 * Picks the TaskPropertiesDialog constructor that matches the target's runtime type and sets that
 * dialog as this command's runnable.
 */
package com.velnerix.iman.workflow.commands.taskproperties;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.workflow.common.taskproperties.TaskPropertiesDialog;

import java.awt.Frame;

public class TaskPropertiesCommand extends AbstractAIFCommand
{
   public TaskPropertiesCommand(Frame parent,
                       IMANComponent target)
   {
      super();
      
      // The template check comes first, so an object that is both types is treated as a template;
      // a null target or any other type leaves no runnable set.
      if (target instanceof IMANComponentTaskTemplate)
         this.setRunnable(new TaskPropertiesDialog(parent, (IMANComponentTaskTemplate)target)); 
      else if (target instanceof IMANComponentTask)
         this.setRunnable(new TaskPropertiesDialog(parent, (IMANComponentTask)target));         
   }
}
