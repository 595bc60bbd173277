/*
 * Publishes selected CAD item revisions to parts through PublishCADtoPartOperation. The frame
 * constructor checks the selection: an empty one or any target that is not an
 * IMANComponentItemRevision gets a modal warning and stops. A valid selection yields one
 * AIFComponentContext per target, an operation over them and the session of the first target, and
 * executeCommand later hands that operation to the session. The constructor without a frame skips
 * all checks and instead registers a PublishRunnable that executes the operation modelessly.
 */
package com.velnerix.iman.commands.publishcadtopart;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * This class publishes selected CAD item revisions to parts.
 */
public class PublishCADtoPartCommand
    extends AbstractAIFCommand {
  /**
   * Owner frame for the warning boxes; it may be null.
   */
  private Frame parent = null;
  private AIFComponentContext[] aifComponentContext;
  private IMANSession session = null;
  private PublishCADtoPartOperation publishOper = null;

  /**
   * Construct method.
   * @param parent Frame
   * @param targets InterfaceAIFComponent[]
   */
  public PublishCADtoPartCommand(Frame parent,
                                 InterfaceAIFComponent[] targets) {
    super();
    this.parent = parent;

    // Fetched before the empty check because both warning messages and their title come from this
    // registry.
    Registry aReg = Registry.getRegistry(this);
    if (targets == null || targets.length == 0) {
      MessageBox amb = new MessageBox(this.parent,
                                      aReg.getString("noSelectionError"),
                                      aReg.getString("publishCADtoPart.TITLE"),
                                      MessageBox.WARNING);
      amb.setModal(true);
      amb.setVisible(true);
      return;
    }
    // verify every target is an item revision
    for (int i = 0; i < targets.length; i++) {
      // The first non-revision target ends the scan with a warning; publishOper then stays null,
      // so executeCommand does nothing.
      if (! (targets[i] instanceof IMANComponentItemRevision)) {
        MessageBox amb = new MessageBox(this.parent,
                                        aReg.getString("invalidObjectsSelected"),
                                        aReg.getString("publishCADtoPart.TITLE"),
                                        MessageBox.WARNING);
        amb.setModal(true);
        amb.setVisible(true);
        return;
      }
    }

    // The session of the first target is the one used in executeCommand to perform the operation
    // for the whole selection.
    session = (IMANSession) targets[0].getSession();

    // The selection is wrapped directly; no persistent-target lookup is done for CAD publishing.
    int cnt = targets.length;
    aifComponentContext = new AIFComponentContext[cnt];
    for (int i = 0; i < cnt; i++) {
      aifComponentContext[i] = new AIFComponentContext(targets[i],
          targets[i], "context");
    }
    publishOper = new PublishCADtoPartOperation(aifComponentContext);

  }

  /**
   * Construct method.
   * @param targets InterfaceAIFComponent[]
   */
  public PublishCADtoPartCommand(InterfaceAIFComponent[] targets) {
    super();

    // No validation happens here: targets must be non-null and non-empty for the operation
    // constructor to obtain a session.
    int cnt = targets.length;
    aifComponentContext = new AIFComponentContext[cnt];

    for (int i = 0; i < cnt; i++) {
      aifComponentContext[i] = new AIFComponentContext(targets[i],
          targets[i], "context");
    }

    setRunnable(new PublishRunnable(aifComponentContext));
  }

  /**
   * Execute command method.
   * @throws Exception
   */
  protected void executeCommand() throws Exception {
    // publishOper is null after a rejected selection and also after the constructor without a
    // frame, which relies on its runnable instead.
    if (publishOper == null) {
      return;
    }
    session.performOperation(publishOper);
  }

  private class PublishRunnable
      implements Runnable {
    private PublishCADtoPartOperation op = null;

    /**
     * Construct method.
     */
    public PublishRunnable(AIFComponentContext[] aifComponentContext) {
      op = new PublishCADtoPartOperation(aifComponentContext);
    }

    /**
     * Run method.
     */
    public void run() {
      // Runs the operation modelessly; this is the only execution path for commands built without
      // a frame.
      op.executeModeless();
    }
  }
}
