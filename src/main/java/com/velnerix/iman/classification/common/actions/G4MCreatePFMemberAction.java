package com.velnerix.iman.classification.common.actions;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.commands.G4MCreatePFMemberCommand;
import com.velnerix.util.MessageBox;

/**
 * G4MCreatePFMemberAction class implements the default behavior for the Create PF Member action.
 */
public class G4MCreatePFMemberAction extends AbstractG4MAction
{
  private G4MCreatePFMemberCommand m_cmd;
/**
 * Constructor for class G4MCreatePFMemberAction.
 * @param context reference to AbstractG4MContext.
 * @param actionName name of the action.
 * @param actionSpec spec of the action type.
 */
public G4MCreatePFMemberAction( AbstractG4MContext context, String actionName, String actionSpec)
{
  super( context, actionName, actionSpec);
  // One command is built here and reused for every run, so its state carries over between
  // invocations.
  m_cmd = new G4MCreatePFMemberCommand( m_context);
}
/**
 * Run implementation of the interface operation:
 * Run the action which is associated with the command (= actionName).
 */
public void run()
{
  // No status text is set or reset here, unlike most other actions.
  try
  {
    m_cmd.executeModal();
  }
  catch( Exception e)
  {
    MessageBox.post( e);
  }
}
}
