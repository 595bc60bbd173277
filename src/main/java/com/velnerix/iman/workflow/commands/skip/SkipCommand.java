package com.velnerix.iman.workflow.commands.skip;

import java.awt.Frame;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANComponentTask;

/**
 * Wraps a SkipDialog for the tasks the skip action hands on. A null or empty array sets no runnable.
 */
public class SkipCommand extends AbstractAIFCommand
{
   public SkipCommand(Frame parent, IMANComponentTask[] targets)
   {
      if (targets != null && targets.length > 0)
         setRunnable(new SkipDialog(parent, targets));
   }
}
