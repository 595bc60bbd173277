package com.velnerix.iman.classification.common.actions;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.util.MessageBox;

/**
 * G4MClearAction class implements the default behavior for the clear button.
 */
public class G4MClearAction extends AbstractG4MAction
{
/**
 * Constructor for class G4MClearAction.
 * @param context reference to AbstractG4MContext.
 * @param actionName name of the action.
 * @param actionSpec spec of the action type.
 */
public G4MClearAction( AbstractG4MContext context, String actionName, String actionSpec)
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
    application.getSession().setStatus( "Clear ...");
    m_context.getICSApplicationObject();
    // The ready status is set after clear, or after an exception before the message box is
    // posted.
    m_context.clear();
    application.getSession().setReadyStatus();
  }
  catch( Exception e)
  {
    application.getSession().setReadyStatus();
    MessageBox.post( e);
  }
}
}
