package com.velnerix.iman.caese.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * Runs the command registered under this action's key, passing the parent frame and the
 * application.
 */
public class NewCAEItemAction extends AbstractAIFAction {

  /*
   *
   * @param theApplication The application this action runs in
   * @param parent The parent frame
   * @param name The name of the action
   *
   */
  public NewCAEItemAction(AbstractAIFApplication theApplication, Frame parent, String name) {
    super(theApplication, parent, name);
  }

  public NewCAEItemAction(AbstractAIFUIApplication theApplication, String name)
  {
      super(theApplication, name);
  }
  public void run() {
        try {
            String cmd_id = getCommandKey();
            ((AbstractAIFCommand) registry.newInstanceFor(cmd_id,
                    new Object[] {parent, application})).executeModal();
        } catch (Exception ex) {
            // Failures are posted against the parent frame, unlike sibling actions that post
            // without one.
            MessageBox.post(parent, ex);
        }
   }
}
