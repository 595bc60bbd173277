package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * <code>SendtoESAction</code> provides implementation to  sendtoes action.
 */

public class SendtoESAction extends AbstractAIFAction {
  /**
   * Set only by the two-argument constructor. The frame constructor leaves it null, and that null
   * is then passed on to the command.
   */
  AbstractAIFUIApplication pseapp;
  /**
   * Constructs an instance of SendtoESAction setting the action's name.
   * @param pseapp Application in which the action is launched.
   * @param name Action's name.
   */
  public SendtoESAction(AbstractAIFUIApplication pseapp, String name) {
    super(pseapp, name);
	this.pseapp = pseapp;
  }
  /**
   * Constructs an instance of SendtoESAction setting the action's name.
   * @param application Application in which the action is launched.
   * @param frame Main frame of the app in which the action is launched.
   * @param name Action's name.
   */
  public SendtoESAction(AbstractAIFApplication application, Frame frame, String name) {
    super(application, frame, name);
  }
  /**
   * Looks at application to get selected target, if any,
   * and passes it to the command registered under the command key.
   */

  public void run() {
    MessageBox messagebox = null;

    try {
      // Only the single target component is used. With none, a modal message is shown and no
      // command runs.
      InterfaceAIFComponent targetcomponent = application.getTargetComponent();

      if(targetcomponent == null) {
        messagebox = new MessageBox(parent, registry.getString(
            "noObjectsSelected"), registry.getString(
            "exportObjectsNoSelection.TITLE"), MessageBox.WARNING);
        messagebox.setModal(true);
        messagebox.setVisible(true);
        return;
      }
	  // A null command key ends the action without any message.
	  String commandName = getCommandKey();
	  if (commandName == null) {
	  	return;
	  }
      // The registry creates the command with the application, the parent frame and the target, in
      // that order. A null instance is skipped.
      AbstractAIFCommand getExportFileNameCommand = (AbstractAIFCommand) registry.
          newInstanceFor(commandName, new Object[] {pseapp, parent, targetcomponent});
      if(getExportFileNameCommand != null) {
        getExportFileNameCommand.executeModal();
      }
    }
    catch(Exception exception) {
      // Any failure is shown in a modal message box against the parent frame.
      messagebox = new MessageBox(parent, exception);
      messagebox.setModal(true);
      messagebox.setVisible(true);
      return;
    }
  }
}
