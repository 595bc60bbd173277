package com.velnerix.iman.accessmanager.commands.moverule;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANComponentAMTree;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
  *Class : MoveAMRuleOperation
  *Function: Thread to process a move
  */
  
public class MoveAMRuleOperation extends AbstractAIFOperation {

  /**
   * Contain the session we are operating on
   */
  
  private AbstractAIFSession session;
  
  /**
   * Contains an AIFComponentContext object upon which the move function will be performed.
   */
  private AIFComponentContext moveComponent;


  /**
   * Contains an integer to indicate if the clause is to be moved up or down
   */
  private int direction = 1;


  /**
   * Constructs a move operation with the given target.
   * 
   * @param   target this is the AIFComponentContext upon which the move function will be performed.
   */
  public MoveAMRuleOperation(AIFComponentContext target, int directionFlag) {
    // The session is taken from the target when the operation is built.
    session = target.getComponent().getSession();
    moveComponent = target;
    direction = directionFlag;
  }
  
  public void executeOperation() throws Exception {
    Registry registry = Registry.getRegistry(this);
    // This cast is outside the try blocks, so a component of another type fails the whole
    // operation.
    IMANComponentAMTree targetDS = (IMANComponentAMTree)moveComponent.getComponent();
    // Only DOWN moves down; any other value moves up.
    if (direction == MoveAMRuleCommand.DOWN) {
    	session.setStatus(registry.getString("moveDown.MESSAGE"));
      try {
        targetDS.moveDown();
      } catch (Exception e) {
        // The error is shown to the user instead of being rethrown, so the status reset below
        // still runs.
        MessageBox.post(e);
      }
    } else {
    	session.setStatus(registry.getString("moveUp.MESSAGE"));
      try {
        targetDS.moveUp();
      } catch (Exception e) {
        MessageBox.post(e);
      }
    }
    // This runs after both a successful move and a failed one.
    session.setReadyStatus();
  }
}
