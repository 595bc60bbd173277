/*
 * Sets a TemplateFilterDialog for the session as this command's runnable, with an optional parent
 * frame.
 */
package com.velnerix.iman.workflow.commands.templatefilter;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

public class TemplateFilterCommand extends AbstractAIFCommand
{
   public TemplateFilterCommand(Frame parent, IMANSession session)
   {
      // No explicit super() call here, but the superclass's no-argument constructor still runs
      // implicitly first.
      this.setRunnable(new TemplateFilterDialog(parent, session));      
   }
   
   public TemplateFilterCommand(IMANSession session)
   {
      this.setRunnable(new TemplateFilterDialog(session));      
   }
}
