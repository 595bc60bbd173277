/*
 * Wraps a SuspendDialog over the target tasks as this command's runnable, with or without a parent
 * frame for the dialog.
 */
package com.velnerix.iman.workflow.commands.suspend;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANComponentTask;

import java.awt.Frame;

public class SuspendCommand extends AbstractAIFCommand
{
   public SuspendCommand(Frame parent,
                       IMANComponentTask[] targets)
   {
      super();
      
      // A null or empty array leaves the runnable unset, and no dialog is built.
      if (targets != null && targets.length > 0)
         setRunnable(new SuspendDialog(parent, targets));      
   }

   public SuspendCommand(IMANComponentTask[] targets)
   {
      super();
      
      if (targets != null && targets.length > 0)
         setRunnable(new SuspendDialog(targets));      
   }
}
