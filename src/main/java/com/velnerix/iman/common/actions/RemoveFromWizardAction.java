/*
 * Reads the selected contexts once and hands that captured final array to an operation queued on
 * the session, whose body walks it and cuts each BOM line it finds.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.util.MessageBox;

/**
 * Removes the selected designs from the product: each selected BOM line is cut from its parent,
 * in one queued operation. Other selected objects are left alone.
 */
public class RemoveFromWizardAction extends AbstractAIFAction {

   public RemoveFromWizardAction(AbstractAIFUIApplication app, String name) {
      super(app, name);
   }

   public void run() {
      final AIFComponentContext[] targets = application.getTargetContexts();
      // A null or empty selection returns before anything is queued.
      if (targets == null || targets.length == 0)
         return;
      // The operation's name is the registry string stored under this action's name plus ".NAME".
      application.getSession().queueOperation(new AbstractAIFOperation(registry.getString(actionName + ".NAME")) {
         public void executeOperation() {
            // One try wraps the whole loop, so the first failing cut stops the remaining lines,
            // while lines already cut stay cut.
            try {
               for (int i = 0; i < targets.length; i++) {
                  InterfaceAIFComponent comp = targets[i].getComponent();
                  if (comp instanceof IMANComponentBOMLine)
                     ((IMANComponentBOMLine) comp).cut();
               }
            } catch (Exception ex) {
               // The failure is posted against the action's parent frame.
               MessageBox.post(parent, ex);
            }
         }
      });
   }
}
