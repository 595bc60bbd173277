/*
 * Performs the task action numbered 2 on each target in array order, passing the same comments
 * text to every call. On the first IMANException it shows the error in a modal message box, prints
 * the stack trace to the debug log under "startoperation", and rethrows it.
 */
package com.velnerix.iman.workflow.commands.start;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

public class StartOperation extends AbstractAIFOperation
{
   private IMANComponentTask[] startTargets = null;
   private String commentsStr = null;
   
   public StartOperation(AIFDesktop desktop, 
                            IMANComponentTask[] targets,
                            String comments)
   {
      this.startTargets = targets;
      this.commentsStr = comments;   
   }
   
   public void executeOperation() throws Exception
   {
      // The targets array is used as given; it must be non-null and its entries must be non-null,
      // because each one is called directly.
      for (int i=0; i<this.startTargets.length; i++)
         {
            try
               {
                  // action 2: start the task
                  this.startTargets[i].performAction(2, this.commentsStr);                     
               }
            catch (IMANException e)                
               {
                  MessageBox m = new MessageBox(e);
                  m.setModal(true);
                  m.setVisible(true);
                  Debug.printStackTrace("startoperation", e);
                  // Rethrowing ends the loop, so targets after the failing one are not processed,
                  // and actions already performed on earlier targets are not undone here.
                  throw e;
               }            
         }         
   } 
}
