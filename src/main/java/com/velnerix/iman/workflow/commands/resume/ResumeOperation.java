package com.velnerix.iman.workflow.commands.resume;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;

/**
 * Performs the resume action on each task in turn; the first failure is shown and stops the rest.
 */
public class ResumeOperation extends AbstractAIFOperation
{
   private IMANComponentTask[] targets;
   private String comments;

   public ResumeOperation(IMANComponentTask[] targets, String comments)
   {
      this.targets = targets;
      this.comments = comments;
   }

   public void executeOperation() throws Exception
   {
      for (int i = 0; i < targets.length; i++)
      {
         try
         {
            targets[i].performAction(IMANComponentTask.RESUME_ACTION, comments);
         }
         catch (IMANException e)
         {
            MessageBox m = new MessageBox(e);
            m.setModal(true);
            m.setVisible(true);
            throw e;
         }
      }
   }
}
