package com.velnerix.iman.workflow.commands.resume;

import java.awt.Frame;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANComponentTask;

/**
 * Wraps a ResumeDialog for the tasks the resume action hands on. A null or empty array sets no runnable.
 */
public class ResumeCommand extends AbstractAIFCommand
{
   public ResumeCommand(Frame parent, IMANComponentTask[] targets)
   {
      if (targets != null && targets.length > 0)
         setRunnable(new ResumeDialog(parent, targets));
   }
}
