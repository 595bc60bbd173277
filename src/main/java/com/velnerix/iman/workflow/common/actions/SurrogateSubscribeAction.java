/*
 * Builds the command registered under this action's command key with the session as an IMANSession
 * and the parent frame, then runs it modally. No selection is read or checked first. An exception
 * from the cast, from creating the command through the registry or from its execution is caught
 * and shown in a modal message box on parent.
 */
package com.velnerix.iman.workflow.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class SurrogateSubscribeAction extends AbstractAIFAction
{
   public SurrogateSubscribeAction(AbstractAIFApplication application, Frame parent, String actionReqKey)
  {
    super(application, parent, actionReqKey);
  }
  
  public SurrogateSubscribeAction(AbstractAIFUIApplication application, String actionReqKey)
  {
    super(application, actionReqKey);
  }
  
  public void run()
  {
    try
    {    
      String commandId = getCommandKey();
      // These two arguments are passed positionally, so the configured command needs a constructor
      // taking a session and then a frame.
      Object[] cmdParms = new Object[] { (IMANSession)application.getSession(), parent };
      AbstractAIFCommand cmd = (AbstractAIFCommand)registry.newInstanceFor(commandId, cmdParms);            
      cmd.executeModal();
    }
    catch (Exception e)
    {   
      MessageBox msgBox = new MessageBox(parent, e);
      msgBox.setModal(true);
      msgBox.setVisible(true);
    }
  }
}
