package com.velnerix.iman.commands.restore;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class RestoreCommand extends AbstractAIFCommand
{
   /**
    * the parent frame of the panel
    */
   private Frame parent = null;

   /**
    * these are the targets of the restore operation
    */
   private InterfaceAIFComponent[] targets = null;

   /**
    * Shows a warning if no targets are given, otherwise sets up the restore
    * dialog for the targets.
    */
   public RestoreCommand(Frame parentFrame, InterfaceAIFComponent[] targets)
   {
      super();

      parent = parentFrame;
      this.targets = targets;

      // A null or empty array gets the warning. Returning here
      // leaves no runnable set.
      if(targets == null || targets.length == 0)
      {
         Registry appReg = Registry.getRegistry(this);

         MessageBox mb = new MessageBox(parent, 
            appReg.getString("noObjectsSelected"),
            appReg.getString("archiveNoSelection.TITLE"),
            MessageBox.WARNING);
         mb.setModal(true);
         mb.setVisible(true);
         return;
      }

      // The command runs the dialog built for these targets.
      setRunnable(new RestoreDialog(parent, targets));
   }
}
