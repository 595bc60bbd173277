/*
 * Runs the command registered under this action's command key, passing only the application, and
 * shows any failure in a modal message box. The constructor always uses the application's desktop
 * as the parent frame.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.util.MessageBox;

public class MRMGenericAction extends AbstractAIFAction {

  public MRMGenericAction(AbstractAIFUIApplication app, String actionName) {
    super(app, app.getDesktop(), actionName);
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
