/*
 * Runs the undo action on each given workflow task in array order, passing the same comment text
 * to every call. If a call throws IMANException, the tasks after it are not processed. The error
 * is shown in a modal message box, logged and rethrown.
 */
package com.velnerix.iman.workflow.commands.undo;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

public class UndoOperation extends AbstractAIFOperation
{
   private IMANComponentTask [] undoTargets = null;
   private String commentsStr = null;

   public UndoOperation(AIFDesktop desktop, IMANComponentTask [] undoTargets, String comments)
   {
      this.undoTargets = undoTargets;
      commentsStr = comments;
   }

   public void executeOperation() throws Exception
   {
      try {
         int len = undoTargets.length;
         for (int i=0; i<len; i++)
         {
            // action code 8: undo
            undoTargets[i].performAction(8, commentsStr);
         }
      }
      catch (IMANException e) {
         MessageBox msgBox = new MessageBox(e);
         msgBox.setModal(true);
         msgBox.setVisible(true);
         Debug.printStackTrace("undooperation",e);
         // Rethrowing passes the failure on to whatever runs the operation, after the user has
         // already seen it.
         throw e;
      }
   }
}
