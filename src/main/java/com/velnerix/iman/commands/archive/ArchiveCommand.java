/*
 * Builds an archive command for the selected components: with a null target array it shows a modal
 * warning, otherwise it installs an ArchiveDialog for the given frame and targets as the command's
 * runnable.
 */
package com.velnerix.iman.commands.archive;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class ArchiveCommand extends AbstractAIFCommand
{
   private Frame parent = null;
   private InterfaceAIFComponent[] targets = null;
   
   public ArchiveCommand(final Frame _parent, final InterfaceAIFComponent[] _targets)
   {
      parent = _parent;
      targets = _targets;
      
      if(targets == null)
      {
         Registry registry = Registry.getRegistry(this);
         MessageBox messageBox = new MessageBox(parent, registry.getString("noObjectsSelected"), 
               registry.getString("archiveNoSelection.TITLE"), MessageBox.WARNING);
         messageBox.setModal(true);
         messageBox.setVisible(true);
         // Returning here skips setRunnable, so the command has nothing to run when no targets
         // were given.
         return;
      }
      setRunnable(new ArchiveDialog(parent, targets));
   }
}
