/*
 * Runs the cancel-checkout command on the selected components. A null selection gives a modal
 * warning and no command. Any other array goes whole to the command for this action's key with the
 * parent frame, and the command runs modally. Exceptions are shown in a modal message box.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class CancelCheckOutAction extends AbstractAIFAction {
   
   public CancelCheckOutAction(AbstractAIFApplication app, Frame parent, String name) {
      super(app, parent, name);
   }

   public CancelCheckOutAction(AbstractAIFUIApplication app, String name) {
      super(app, name);
   }
   
   public void run() {
      try {
         InterfaceAIFComponent[] targets = application.getTargetComponents();      
         String key = getCommandKey();
         AbstractAIFCommand command = null;
         // The only check is for null. The array's length is not tested, and all of its components
         // are handed to the command.
         if (targets == null) {
            MessageBox mb = new MessageBox(parent, registry.getString("noObjectsSelected"),  
                                           registry.getString("cancelCheckOutNoSelection.TITLE"),  
                                           MessageBox.WARNING);
            mb.setModal(true);
            mb.setVisible(true);
            return;
         }
                
         command = (AbstractAIFCommand) registry.newInstanceFor(key, new Object[]{parent, targets});
         command.executeModal();         
         
      } catch (Exception ex) {
         MessageBox mb = new MessageBox(parent, ex);
         mb.setModal(true);
         mb.setVisible(true);         
      }
   }
}
