package com.velnerix.iman.accessmanager.commands.moverule;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
  *Class : MoveAMRuleCommand
  *Function: Used to generate an AIFCommand that moves an Access Rule up or down
  */ 
  
public class MoveAMRuleCommand extends AbstractAIFCommand {

  /**
   * Contains the application for this UI command.
   */
  private   AbstractAIFUIApplication application = null;


  /**
   * Contains an array of AIFComponentContext objects upon which the move function will be performed.
   */
  private AIFComponentContext arrayTargets[] = null;


  /**
   * Contains an integer to indicate if the clause is to be moved up or down
   */
  private int direction = 1;


  /**
   * Any flag other than DOWN is treated as UP, and the direction field starts at UP (1).
   */
  public static final int UP = 1;
  public static final int DOWN = 2;


  /**
   * Constructs a MoveAMRuleCommand object with the given set of targets.
   * 
   * @param    targets This is an array of AIFComponentContext objects upon which the move function will be performed.
   */
  public MoveAMRuleCommand(AIFComponentContext targets[], Integer directionFlag) {
    // Initialization;
    arrayTargets = targets;
    // Only DOWN is checked, so UP or any unknown value leaves the direction at UP. A null flag
    // throws NullPointerException on unboxing.
    if (directionFlag.intValue() == MoveAMRuleCommand.DOWN) {

      direction = MoveAMRuleCommand.DOWN;

    }
  }
  
  /**
   * Constructs a MoveAMRuleCommand object for the given application.
   * 
   * @param   app The UI Application for this command.
   */
  public MoveAMRuleCommand(AbstractAIFUIApplication app, Integer directionFlag) {
    application =app;
    // The targets are taken from the application's selection when the command is built, not when
    // it runs.
    arrayTargets = application.getTargetContexts();
    if (directionFlag.intValue() == MoveAMRuleCommand.DOWN) {

      direction = MoveAMRuleCommand.DOWN;

    }
  }
  
  protected void executeCommand() throws Exception {
    Registry registry = Registry.getRegistry(this);
    // With a null or empty target list, a modal message is shown and nothing is queued.
    if ((arrayTargets == null) || (arrayTargets.length == 0)) {
      MessageBox mb = new MessageBox(registry.getString("noObjectsSelected"),
                                     registry.getString("moveNoSelection.TITLE"),
                                     MessageBox.WARNING);
      mb.setModal(true);
      mb.setVisible(true);
    } else {
      
      // The session comes from the first target only, and every operation is queued on it.
      AbstractAIFSession session = arrayTargets[0].getComponent().getSession();
      // Create an operation for each target. 
      for (int i=0; i<arrayTargets.length; i++) {
        // One operation is queued per target, in array order.
        session.queueOperation( new MoveAMRuleOperation(arrayTargets[i], direction));
      } 
    }
  }
}
