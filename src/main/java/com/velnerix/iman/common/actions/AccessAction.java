/*
 * Runs an access command on the application's single target component. With no target it shows a
 * modal warning and stops. Otherwise it builds the command named by this action's command key from
 * the registry and runs it modally.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class AccessAction extends AbstractAIFAction {
   
   public AccessAction(AbstractAIFApplication app, Frame parent, String name) {
      super(app, parent, name);
   }

   public AccessAction(AbstractAIFUIApplication app, String name) {
      super(app, name);
   }
   
   public void run() {
      try {
         InterfaceAIFComponent target = application.getTargetComponent();

         // A null target means nothing is selected, and the early return keeps the registry from
         // building a command with no object to act on.
         if (target == null) {
            MessageBox mb = new MessageBox(parent, registry.getString("noObjectsSelected"),  
                                           registry.getString("accessNoSelection.TITLE"),  
                                           MessageBox.WARNING);
            mb.setModal(true);
            mb.setVisible(true);
         return;
         } 
         
         String key = getCommandKey();      
         AbstractAIFCommand command = (AbstractAIFCommand) registry.newInstanceForEx(key, new Object[]{parent, target});
         command.executeModal();
         
      } catch (Exception ex) {
         // Any failure ends here and is shown in a modal box instead of propagating, whether it
         // comes from reading the target or from building, casting or running the command.
         MessageBox mb = new MessageBox(parent, ex);
         mb.setModal(true);
         mb.setVisible(true);         
      }
   }
}
