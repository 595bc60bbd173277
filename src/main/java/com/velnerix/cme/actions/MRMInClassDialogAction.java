/*
 * Runs the command registered under this action's command key with the application as its sole
 * argument, executes it modally, and shows any exception in a modal message box over the parent.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.mrm.MRMContext;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class MRMInClassDialogAction extends AbstractAIFAction {

  public MRMInClassDialogAction(AbstractAIFApplication app, Frame frame, String actionName) {
    super(app, frame, actionName);
  }

  public MRMInClassDialogAction(AbstractAIFUIApplication app, String actionName) {
    super(app, actionName);
  }

  /**
   * Takes the application from the given MRM context; the third argument is never read, and no
   * frame is passed to the superclass.
   */
  public MRMInClassDialogAction(MRMContext context, String actionName, String unused) {
    super(context.getApplication(), actionName);
  }

  public void run() {
    try {
      String commandKey = getCommandKey();
      AbstractAIFCommand command = (AbstractAIFCommand) registry.newInstanceFor(commandKey, new Object[] {application});
      command.executeModal();
    } catch (Exception exception) {
      MessageBox messageBox = new MessageBox(parent, exception);
      messageBox.setModal(true);
      messageBox.setVisible(true);
    }
  }

}
