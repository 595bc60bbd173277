/*
 * Opens the add-design-to-product command for the current selection. It collects the target
 * contexts and session, has the registry build the command for this action's key with the desktop,
 * session and contexts, and runs it modally; any exception is posted as a message.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class AddDesignToProductAction extends AbstractAIFAction {
   
   public AddDesignToProductAction(AbstractAIFApplication app, Frame parent, String name) {
      super(app, parent, name);
   }

   public AddDesignToProductAction(AbstractAIFUIApplication app, String name) {
      super(app, name);
   }
   
   public void run() {
      try {
         AIFComponentContext[] targets = application.getTargetContexts();         
         String key = getCommandKey();
         IMANSession session = (IMANSession) application.getSession();
         // The application is cast to AbstractAIFUIApplication to reach its desktop, so an
         // application of another kind throws here and the error is posted by the catch below.
         AbstractAIFCommand command = (AbstractAIFCommand)
                              registry.newInstanceFor(key, new Object[]{((AbstractAIFUIApplication) application).getDesktop(), session, targets});
         command.executeModal();         
      } catch (Exception ex) {
         MessageBox.post( parent, ex );
      }
   }
}
