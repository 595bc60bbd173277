package com.velnerix.iman.workflow.commands.conditiontask;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;

import java.awt.Frame;

public class ConditionTaskCommand extends AbstractAIFCommand
{
  /**
   * This is the constructor method for the ConditionTask command.
   * 
   * @param parentFrame Frame
   * @param task InterfaceAIFComponent
   */
  public ConditionTaskCommand( final Frame parentFrame,
                               final InterfaceAIFComponent task )
  {
    // The dialog is built at once in the constructor, so the runnable is always set.
    setRunnable(new ConditionTaskDialog( parentFrame, task ));
  }

  public ConditionTaskCommand( final InterfaceAIFComponent task )
  {
    // Same as above, without a parent frame.
    setRunnable(new ConditionTaskDialog( task ));
  }
}
