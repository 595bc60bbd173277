/*
 * Builds a ViewAuditFileDialog for the target component, owned by either a frame or a dialog, and
 * sets it as the command's runnable. The dialog already queues its fetch operation while it is
 * being constructed.
 */
package com.velnerix.iman.workflow.commands.viewauditfile;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * A command that launches the view audit dialog.
 */
public class ViewAuditFileCommand extends AbstractAIFCommand
{
   public ViewAuditFileCommand (Frame frame, InterfaceAIFComponent targetComp)
   {
      ViewAuditFileDialog vaDialog = new ViewAuditFileDialog (frame, targetComp);
      setRunnable(vaDialog);
   }

   public ViewAuditFileCommand (Dialog dialog, InterfaceAIFComponent targetComp)
   {
      ViewAuditFileDialog vaDialog = new ViewAuditFileDialog (dialog, targetComp);
      setRunnable(vaDialog);
   }
}
