/*
 * Resolves the selected component to a workflow process and queues a ViewAuditReportOperation for
 * it on the component's session. A process is used as it is, a task is mapped to its root task's
 * process, and any other component is mapped to its current job. If no process results, because
 * the lookup returned null or threw, an invalid-selection error box is shown and nothing is
 * queued.
 */
package com.velnerix.iman.workflow.commands.viewauditfile;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentProcess;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * A command that launches the view audit report operation.
 */
public class ViewAuditHTMLReportCommand extends AbstractAIFCommand
{
   public ViewAuditHTMLReportCommand (Frame frame, InterfaceAIFComponent targetComp)
   {
      IMANComponentProcess process = null;
      Registry registry = Registry.getRegistry (this);
      IMANComponent comp = (IMANComponent) targetComp;


      if (comp instanceof IMANComponentProcess)  {
         process = (IMANComponentProcess) comp;
      }
      else {
         try {
            if (comp instanceof IMANComponentTask) {
              IMANComponentTask task = (IMANComponentTask)comp;
              process = task.getRoot().getProcess();
            }
            else
              process = comp.getCurrentJob();

         }
         catch (Exception e) {
            // The lookup error is shown here, and process stays null, so the invalid-selection box
            // below appears as well.
            new MessageBox(frame, e).setVisible(true);
         }
      }


      if (process == null) {
         String msg = registry.getString ("AuditReportInvalidSelection");
         new MessageBox (frame, msg, null, MessageBox.ERROR).setVisible(true);
      }
      else {
         ViewAuditReportOperation operation = new ViewAuditReportOperation (frame, process);
         ((IMANSession) targetComp.getSession()).queueOperation(operation);
      }
   }
}
