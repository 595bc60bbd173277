package com.velnerix.iman.classification.common.actions;

import com.velnerix.iman.classification.common.AbstractG4MApplication;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.util.log.Debug;

/**
 * G4MBackAction class implements the default
 *  behavior for the Back action.
 */
public class G4MBackAction extends AbstractG4MAction
{

  /**
   * Constructor for class G4MBackAction.
   * @param context reference to AbstractG4MContext.
   * @param actionName name of the action.
   * @param actionSpec spec of the action type.
   */
  public G4MBackAction( AbstractG4MContext context, String actionName, String actionSpec)
  {
    super( context, actionName, actionSpec);
  }

  /**
   * Run implementation of the interface operation:
   * Run the action which is associated with the command (= actionName).
   */
  public void run()
  {
    Debug.println( "G4M", "G4MBackAction::run() spec="
      + "\"" + m_actionSpec + "\" start ...");
    application.getSession().setStatus( "Go Back ...");
    // The application must be an AbstractG4MApplication, otherwise this cast throws and nothing
    // here catches it.
    AbstractG4MApplication app = (AbstractG4MApplication) application;
    app.jumpBack();
    application.getSession().setReadyStatus();
    Debug.println( "G4M", "G4MBackAction::run() done");
  }
}
