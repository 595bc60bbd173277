package com.velnerix.iman.commands.publish;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.access.AccessCommand;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * Iman's publish to ODS from the workstation window.
 */
public class PublishToDefaultOdsCommand extends AbstractAIFCommand {
  private Frame parent = null;
  private AIFComponentContext[] aifComponentContext;
  private IMANSession session = null;
  private PublishOperation publishOper = null;

  /**
   * Construct method.
   * @param parent Frame
   * @param targets InterfaceAIFComponent[]
   */
  public PublishToDefaultOdsCommand(Frame parent,
                                    InterfaceAIFComponent[] targets) {
    super();
    this.parent = parent;
    // A null or empty selection shows a modal message and returns, leaving publishOper null so
    // executeCommand does nothing.
    if (targets == null || targets.length == 0) {
      Registry aReg = Registry.getRegistry(this);
      MessageBox amb = new MessageBox(this.parent,
                                      aReg.getString("noObjectsSelected"),
                                      aReg.getString("publish.TITLE"),
                                      MessageBox.WARNING);
      amb.setModal(true);
      amb.setVisible(true);
      return;
    }

    //Uses the first target to get the session
    session = (IMANSession) targets[0].getSession();
    //Get the ODS from the targets.
    Object odsList = null;
    // The first target builds the AccessCommand and supplies the session, so targets must hold at
    // least one element.
    AccessCommand command = new AccessCommand(targets[0]);
    InterfaceAIFComponent[] components;
    try {
      // The selection is replaced by its persistent publish targets. If the lookup fails, the
      // error is posted and no operation is built.
      components = command.getPersistentPublishTargets(targets);
    } catch (Exception exception) {
      MessageBox.post(exception);
      return;
    }
    int cnt = components.length;
    aifComponentContext = new AIFComponentContext[cnt];
    for (int i = 0; i < cnt; i++) {
      aifComponentContext[i] = new AIFComponentContext(components[i],
          components[i], "context");
    }
    // When a frame is given, the operation runs through executeCommand on the session rather than
    // through a runnable.
    publishOper = new PublishOperation(aifComponentContext);
  }

  /**
   * Construct method.
   * @param targets InterfaceAIFComponent[]
   */
  public PublishToDefaultOdsCommand(InterfaceAIFComponent[] targets) {
    super();
    //Get the ODS from the targets.
    Object odsList = null;
    AccessCommand command = new AccessCommand(targets[0]);
    InterfaceAIFComponent[] components;
    try {
      components = command.getPersistentPublishTargets(targets);
    } catch (Exception exception) {
      MessageBox.post(exception);
      return;
    }
    int cnt = components.length;
    aifComponentContext = new AIFComponentContext[cnt];

    for (int i = 0; i < cnt; i++) {
      aifComponentContext[i] = new AIFComponentContext(components[i],
          components[i], "context");
    }
    // Without a frame, no session is stored. The work is handed to the base command as a runnable
    // that runs the operation modelessly.
    setRunnable(new PublishRunnable(aifComponentContext));
  }

  /**
   * Execute command method.
   * @throws Exception
   */
  protected void executeCommand() throws Exception {
    // Null when the targets were null, the lookup failed, or the frameless constructor was used.
    if (publishOper == null) {
      return;
    }
    session.performOperation(publishOper);
  }

  private class PublishRunnable
      implements Runnable {
    private PublishOperation op = null;

    /**
     * Construct method.
     */
    public PublishRunnable(AIFComponentContext[] aifComponentContext) {
      op = new PublishOperation(aifComponentContext);
    }

    /**
     * Run method.
     */
    public void run() {
      op.executeModeless();
    }
  }
}
