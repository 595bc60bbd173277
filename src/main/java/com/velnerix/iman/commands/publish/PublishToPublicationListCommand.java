/*
 * Sets up a command that publishes the selected components to the publication list, either through
 * a publish dialog or as a direct modeless publish. Both constructors resolve persistent targets
 * with the static AccessCommand.getPersistentTargets, which needs no seed component. The frame
 * constructor warns on an empty selection and registers a PublishDialog keyed
 * "publishToPublicationListCommand". The other constructor wraps each resolved component in an
 * AIFComponentContext and registers a PublishRunnable around a PublishOperation. A resolution
 * failure is posted in a message box and leaves no runnable set.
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
 * This class publishes the targets to the Publication list.
 */
public class PublishToPublicationListCommand
    extends AbstractAIFCommand {
  /**
   * Owner for the warning box and the dialog; null selects the PublishDialog constructor without
   * an owner.
   */
  private Frame parent = null;
  private AIFComponentContext[] aifComponentContext;

  /**
   * Construct method.
   * @param parent Frame
   * @param targets InterfaceAIFComponent[]
   */
  public PublishToPublicationListCommand(Frame parent,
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
    InterfaceAIFComponent[] components;
    try {
      // Unlike the ODS commands, target resolution here is a static call and does not depend on
      // the first selected component.
      components = AccessCommand.getPersistentTargets(targets);
    }
    catch (Exception exception) {
      MessageBox.post(exception);
      return;
    }
    // An empty result from getPersistentTargets skips this loop, so no runnable is set.
    for (int i = 0; i < components.length; i++) {
      if (this.parent == null) {

        setRunnable(new PublishDialog(components,
                                      "publishToPublicationListCommand"));

      }
      else {
        setRunnable(new PublishDialog(this.parent, components,
                                      "publishToPublicationListCommand"));
      }
    }
  }

  /**
   * Construct method.
   * @param targets InterfaceAIFComponent[]
   */
  public PublishToPublicationListCommand(InterfaceAIFComponent[] targets) {
    super();
    Object odsList = null;
    InterfaceAIFComponent[] components;
    try {
      components = AccessCommand.getPersistentTargets(targets);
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
    // On this path the publish runs as a modeless operation rather than through a dialog.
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
