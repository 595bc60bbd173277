/*
 * Sets up a publish-to-ODS command for the selected components, either as a publish dialog or as a
 * direct modeless publish. The frame constructor rejects an empty selection with a modal warning,
 * resolves the persistent publish targets through AccessCommand and registers a PublishDialog as
 * the runnable. The other constructor resolves the same targets, wraps each in an
 * AIFComponentContext and registers a PublishRunnable that runs a PublishOperation modelessly. A
 * failure while resolving targets is posted in a message box, and then no runnable is set.
 */
package com.velnerix.iman.commands.publish;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.access.AccessCommand;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * Iman's publish to ODS... from the workstation window.
 */
public class PublishToDefaultOdsDotDotDotCommand
    extends AbstractAIFCommand {
  /**
   * Owner for the warning box and the dialog; when it is null, the dialog is built without an
   * owner frame.
   */
  private Frame parent = null;
  private AIFComponentContext[] aifComponentContext;

  /**
   * Construct method.
   * @param parent Frame
   * @param targets InterfaceAIFComponent[]
   */
  public PublishToDefaultOdsDotDotDotCommand(Frame parent,
                                             InterfaceAIFComponent[] targets) {
    super();
    this.parent = parent;
    // A null or empty selection shows a modal message and returns without setting any runnable.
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
    Object listener = null;
    // The first selected component seeds AccessCommand, and getPersistentPublishTargets maps the
    // whole selection to the components to publish.
    AccessCommand command = new AccessCommand(targets[0]);
    InterfaceAIFComponent[] components;
    try {
      components = command.getPersistentPublishTargets(targets);
    }
    catch (Exception exception) {
      MessageBox.post(exception);
      return;
    }
    // If no persistent targets come back, this loop body never runs and no runnable is set.
    for (int i = 0; i < components.length; i++) {
      if (this.parent == null) {
        setRunnable(new PublishDialog(components,
                                      "publishToDefaultOdsDotDotDotCommand"));

      }
      else {
        setRunnable(new PublishDialog(this.parent, components,
                                      "publishToDefaultOdsDotDotDotCommand"));
      }
    }
  }

  /**
   * Construct method.
   * @param targets InterfaceAIFComponent[]
   */
  public PublishToDefaultOdsDotDotDotCommand(InterfaceAIFComponent[] targets) {
    super();
    //Get the ODS from the targets.
    Object odsList = null;
    // This constructor has no empty check, so targets must hold at least one component here.
    AccessCommand command = new AccessCommand(targets[0]);
    InterfaceAIFComponent[] components;
    try {
      components = command.getPersistentPublishTargets(targets);
    }
    catch (Exception exception) {
      MessageBox.post(exception);
      return;
    }
    int cnt = components.length;
    aifComponentContext = new AIFComponentContext[cnt];

    for (int i = 0; i < cnt; i++) {
      aifComponentContext[i] = new AIFComponentContext(components[i],
          components[i], "context");
    }
    // No dialog is shown on this path; the publish operation itself becomes the runnable and runs
    // modelessly.
    setRunnable(new PublishRunnable(aifComponentContext));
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
