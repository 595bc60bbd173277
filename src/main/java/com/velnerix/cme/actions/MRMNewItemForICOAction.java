/*
 * Creates an item for the ICO held in the MRM root context, after two guards. run shows an error
 * box and stops when the context's ICS application object has a cursor count of zero. It does the
 * same when the context already has a non-empty classified object uid. Only after both checks pass
 * does it build the command for this action's command key and run it modally. Messages come from
 * the application registry through two-argument getString calls that carry inline default texts.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.iman.classification.common.G4MUserAppContext;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class MRMNewItemForICOAction extends AbstractAIFAction {

  public MRMNewItemForICOAction(AbstractAIFApplication app, Frame frame, String actionName) {
    super(app, frame, actionName);
  }

  public MRMNewItemForICOAction(AbstractAIFUIApplication app, String actionName) {
    super(app, actionName);
  }

  public void run() {
    try {
      String commandKey = getCommandKey();
      G4MUserAppContext context = ((MRMApplication) application).getRootContext();
      
      Registry r = application.getRegistry();
      if(context.getICSApplicationObject().getCursorCount() == 0) {
        MessageBox.post(r.getString("createItemForICOError1",
            "!!!Can't create item for ICO!\nThere is currently no ICO loaded!"), 
            r.getString("createItemForICOTitle",
                "!!!Create Item for ICO"), MessageBox.ERROR);
        return;
      }
      if(context.getClassifiedObjectUid() != null && context.getClassifiedObjectUid().length() > 0) {
        MessageBox.post(r.getString("createItemForICOError2",
            "!!!Can't create item for ICO!\nThe ICO classifies already an object!"), 
            r.getString("createItemForICOTitle",
                "!!!Create Item for ICO"), MessageBox.ERROR);
        return;
      }
      
      // The context's instance id fills both the third and fourth arguments; the session, the
      // desktop and the context itself are passed alongside fixed values.
      AbstractAIFCommand command = (AbstractAIFCommand) r.newInstanceFor(commandKey, 
          new Object[] {application.getSession(), ((AbstractAIFUIApplication) application).getDesktop(), context.getInstanceId(), context.getInstanceId(), "A", "", "Item", null, Boolean.TRUE, context});
      command.executeModal();
    } catch (Exception exception) {
      MessageBox messageBox = new MessageBox(parent, exception);
      messageBox.setModal(true);
      messageBox.setVisible(true);
    }
  }

}
