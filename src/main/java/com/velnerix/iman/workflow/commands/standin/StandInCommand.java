package com.velnerix.iman.workflow.commands.standin;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentTask;

import java.awt.Frame;

/**
 * The Standin command of the inbox, explorer and process viewer: shows the StandInDialog for the
 * selected task of the owning user's inbox.
 */
public class StandInCommand extends AbstractAIFCommand
{
   public StandInCommand(Frame parent, IMANComponentTask task, IMANComponent owningUser)
   {
      super();
      setRunnable(new StandInDialog(parent, task, owningUser));
   }
}
