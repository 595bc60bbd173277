/*
 * Guards a task-assignment command so that it runs only when exactly one component is selected;
 * otherwise it shows a modal warning and returns. With one target it builds the command for this
 * action's key from the session, parent frame and target array, and runs it modally. Exceptions
 * are shown in a modal message box.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class AssignAllTasksAction extends AbstractAIFAction {

   public AssignAllTasksAction(AbstractAIFApplication app, Frame parent, String label) {
      super(app, parent, label);
   }

   public AssignAllTasksAction(AbstractAIFUIApplication app, String label) {
      super(app, label);
   }

   public void run() {
      try {
         InterfaceAIFComponent[] targets = application.getTargetComponents();
         String key = getCommandKey();
         boolean doCommand = false;
         // doCommand becomes true only for a non-null array of length one; for example, two
         // selected components leave it false and trigger the warning.
         if(targets != null) {
            if(targets.length == 1)
               doCommand = true;
         }
         if(!doCommand) {
            MessageBox mb = new MessageBox(registry.getString("selectOneObjectMessage"), 
                                           registry.getString("actionWarning.TITLE"), MessageBox.WARNING);
            mb.setModal(true);
            mb.setVisible(true);            
            return;
         }         
         IMANSession session = (IMANSession) application.getSession();
         // The whole one-element array is passed to the command, not its single element.
         AbstractAIFCommand command = (AbstractAIFCommand) registry.newInstanceFor(key, new Object[]{session, parent, targets});
         command.executeModal();
      } catch (Exception ex) {
         MessageBox mb = new MessageBox(parent, ex);
         mb.setModal(true);
         mb.setVisible(true);
      }
   }
}
