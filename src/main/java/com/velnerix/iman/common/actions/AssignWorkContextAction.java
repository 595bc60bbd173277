/*
 * Runs the work-context command on the application's current selection. It reads the target
 * components, warns and returns when there are none, and otherwise builds the command registered
 * under this action's key and runs it modally. Any exception from the lookup, construction or
 * execution is shown in a message box on the parent frame.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class AssignWorkContextAction extends AbstractAIFAction {
   
   public AssignWorkContextAction(AbstractAIFApplication app, Frame parent, String name) {
      super(app, parent, name);
   }

   public AssignWorkContextAction(AbstractAIFUIApplication app, String name) {
      super(app, name);
   }
   
   public void run() {
      
      try {
         InterfaceAIFComponent[] targets = application.getTargetComponents();
         // Any non-empty selection is accepted, unlike the one-object actions. Only a null or
         // empty array stops here.
         if (targets == null || targets.length == 0) {
            MessageBox.post( parent, registry.getString( "noObjectsSelected" ),
                             registry.getString( "workContextErrorDialog.TITLE" ), 
                             MessageBox.WARNING );
            return;
         }
         
         String key = getCommandKey();
         // Arguments are the parent frame, then the full target array.
         AbstractAIFCommand command = 
               (AbstractAIFCommand) registry.newInstanceFor(key, new Object[]{parent, targets});
         // This is reached only after newInstanceFor returns, so a failed lookup never starts a
         // command.
         command.executeModal();
      } catch( Exception ex ) {
         // Exceptions are posted to the user instead of leaving run.
         MessageBox.post( parent, ex );
      }
   }
}
