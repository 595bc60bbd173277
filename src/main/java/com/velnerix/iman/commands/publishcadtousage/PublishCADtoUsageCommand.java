/*
 * Checks a selection of BOM lines and wraps each one as a context for an operation that publishes
 * CAD to usage. The Frame constructor warns and returns on an empty selection or on any element
 * that is not a BOM line, which leaves publishOper null so executeCommand does nothing. Otherwise
 * executeCommand runs the operation through the first target's session. The array-only constructor
 * skips those checks and instead installs a runnable that runs its own operation modelessly.
 */
package com.velnerix.iman.commands.publishcadtousage;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class PublishCADtoUsageCommand extends AbstractAIFCommand {

  private Frame parent = null;
  private AIFComponentContext[] aifComponentContext = null;
  private IMANSession session = null;
  private PublishCADtoUsageOperation publishOper = null;

  public PublishCADtoUsageCommand(Frame frame, InterfaceAIFComponent[] targets) {
    parent = frame;
    Registry r = Registry.getRegistry(this);
    // A null or empty selection ends construction after the modal warning, with session and
    // publishOper still null.
    if (targets == null || targets.length == 0) {
      MessageBox mb = new MessageBox(parent, r.getString("noObjectsSelected"),
          r.getString("publishCADtoUsage.TITLE"), MessageBox.WARNING);
      mb.setModal(true);
      mb.setVisible(true);
      return;
    } 
    // A single element that is not a BOM line rejects the whole selection, so nothing is
    // published.
    for (int i = 0; i < targets.length; i++) {
      if (!(targets[i] instanceof IMANComponentBOMLine)) {
        MessageBox mb = new MessageBox(parent, r.getString("invalidObjectsSelected"),
          r.getString("publishCADtoUsage.TITLE"), MessageBox.WARNING);
        mb.setModal(true);
        mb.setVisible(true);
        return;
      }
    }
    session = (IMANSession) targets[0].getSession();
    int count = targets.length;
    aifComponentContext = new AIFComponentContext[count];
    for (int i = 0 ; i < count ; i++) {
      aifComponentContext[i] = new AIFComponentContext(targets[i], targets[i], "context");
    }
    publishOper = new PublishCADtoUsageOperation(aifComponentContext);
  }

  /**
   * Does no null, empty or type checks and leaves publishOper null, so only the runnable does any
   * work.
   */
  public PublishCADtoUsageCommand(InterfaceAIFComponent[] targets) {
    int count = targets.length;
    aifComponentContext = new AIFComponentContext[count];
    for (int i = 0 ; i < count ; i++) {
      aifComponentContext[i] = new AIFComponentContext(targets[i], targets[i], "context");
    }
    setRunnable(new PublishRunnable(aifComponentContext));
  }

  protected void executeCommand() throws Exception {
    if (publishOper == null) { return; }
    session.performOperation(publishOper);
  }

  private class PublishRunnable implements Runnable {
    private PublishCADtoUsageOperation op = null;

    public PublishRunnable(AIFComponentContext[] targets) {
      op = new PublishCADtoUsageOperation(targets);
    }
    public void run() {
      op.executeModeless();
    }
  }
}
