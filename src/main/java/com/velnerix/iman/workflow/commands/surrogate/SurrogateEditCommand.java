/*
 * Sets a SurrogateEditDialog for the session as this command's runnable, passing the parent frame
 * only when one is given.
 */
package com.velnerix.iman.workflow.commands.surrogate;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

public class SurrogateEditCommand extends AbstractAIFCommand
{
   public SurrogateEditCommand(IMANSession session, Frame parent)   
   {
      super();
      
      // A null parent selects the dialog constructor that takes no frame.
      if (parent != null)
         this.setRunnable(new SurrogateEditDialog(session, parent));
      else
         this.setRunnable(new SurrogateEditDialog(session));
         
   }
}
