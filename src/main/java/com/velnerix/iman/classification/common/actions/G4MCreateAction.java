package com.velnerix.iman.classification.common.actions;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.commands.AbstractG4MCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.MessageBox;

/**
 * G4MCreateAction class implements the default behavior for the create action.
 */
public class G4MCreateAction extends AbstractG4MAction
{
/**
 * Constructor for class G4MCreateAction.
 * @param context reference to AbstractG4MContext.
 * @param actionName name of the action.
 * @param actionSpec spec of the action type.
 */
public G4MCreateAction( AbstractG4MContext context, String actionName, String actionSpec)
{
  super( context, actionName, actionSpec);
}
/**
 * Run implementation of the interface operation:
 * Run the action which is associated with the command (= actionName).
 */
public void run()
{
  try
  {
    // The outer try covers the status calls. The inner catch makes sure a failed command still
    // resets the status to ready.
    application.getSession().setStatus( "New");
    try
    {
      // Start the create command.
      IMANComponent icsComp =
        m_context.getICSApplicationObject().getClassifiedComponent();
      // The command receives the current classified component followed by Boolean true, in that
      // order.
      AbstractG4MCommand cmd
        = this.getCommand( new Object[] {icsComp, new Boolean( true)});
      cmd.executeModal();
    }
    catch( Exception e)
    {
      MessageBox.post( e);
    }
    application.getSession().setReadyStatus();
  }
  catch( Exception e)
  {
    MessageBox.post( e);
  }
}
}
