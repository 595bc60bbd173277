/*
 * Performs the task action numbered 6 on each non-null target in array order, all with the same
 * comments text. An IMANException from any target is shown in a modal message box, logged with its
 * stack trace under "suspendoperation", and rethrown.
 */
package com.velnerix.iman.workflow.commands.suspend;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

public class SuspendOperation extends AbstractAIFOperation
{
   private IMANComponentTask[] suspendTargets = null;
   private String commentsStr = null;
   
   public SuspendOperation(AIFDesktop desktop, 
                            IMANComponentTask[] targets,
                            String comments)
   {
      this.suspendTargets = targets;
      this.commentsStr = comments;   
   }
   
   public void executeOperation() throws Exception
   {
      for (int i=0; i<this.suspendTargets.length; i++)
         {
            try
               {
                  // action 6: suspend the task
                  if (this.suspendTargets[i] != null)
                     this.suspendTargets[i].performAction(6, this.commentsStr);                     
               }
            catch (IMANException e)                
               {
                  MessageBox m = new MessageBox(e);
                  m.setModal(true);
                  m.setVisible(true);
                  Debug.printStackTrace("suspendoperation", e);
                  // The rethrow stops the loop, so later targets are not processed, and earlier
                  // targets are not reverted here.
                  throw e;
               }            
         }         
   } 
}
