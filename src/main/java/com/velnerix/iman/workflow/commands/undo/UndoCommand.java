/*
 * Wraps an UndoDialog for the given workflow tasks as this command's runnable. One constructor
 * takes a parent frame and one does not. When the task array is null or empty, no dialog is built
 * and no runnable is set.
 */
package com.velnerix.iman.workflow.commands.undo;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANComponentTask;

import java.awt.Frame;

public class UndoCommand extends AbstractAIFCommand
{
   public UndoCommand(Frame frame, IMANComponentTask [] undoTargets)
   {
      if (undoTargets != null && undoTargets.length > 0)
      {
         UndoDialog undoDialog = new UndoDialog (frame, undoTargets);
         setRunnable(undoDialog);
      }
   }

   public UndoCommand(IMANComponentTask [] undoTargets)
   {
      if (undoTargets != null && undoTargets.length > 0)
      {
         UndoDialog undoDialog = new UndoDialog (undoTargets);
         setRunnable(undoDialog);
      }
   }
}
