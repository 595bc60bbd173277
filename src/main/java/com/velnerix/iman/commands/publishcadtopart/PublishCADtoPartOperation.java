/*
 * Publishes CAD item revisions to parts by passing the target components to
 * TcPartBOMService.publishCADItemRev. Both constructors store the targets as an array and take the
 * session from the first target's component, so there must be at least one. executeOperation shows
 * a publish status, stops early if an abort was requested, then calls the service and resets the
 * ready status whether the call succeeds or fails.
 */
package com.velnerix.iman.commands.publishcadtopart;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.tcservices.TcPartBOMService;
import com.velnerix.util.Registry;

/**
 * Calls TcPartBOMService.publishCADItemRev for the target components.
 */
public class PublishCADtoPartOperation
    extends AbstractAIFOperation {
  private AIFComponentContext[] targets = null;
  private IMANSession session = null;

  /**
   * The constructor
   * @param targets AIFComponentContext[]
   */
  public PublishCADtoPartOperation(AIFComponentContext[] targets) {
    super();
    this.targets = targets;
    // Every target is published in this session, taken from the first target only.
    session = (IMANSession) this.targets[0].getComponent().getSession();
  }

  /**
   * The single target constructor
   * @param targets AIFComponentContext
   */
  public PublishCADtoPartOperation(AIFComponentContext targets) {
    super();
    this.targets = new AIFComponentContext[] {
        targets};
    session = (IMANSession) this.targets[0].getComponent().getSession();
  }

  /**
   * Execute this operation
   * @throws Exception
   */
  public void executeOperation() throws Exception {
    Registry aRegistry = Registry.getRegistry(this);
    session.setStatus(aRegistry.getString("publish.STATUS"));
    // After an abort, the abort status stays shown and setReadyStatus is never called.
    if (abortRequested) {
      session.setStatus(aRegistry.getString("abort"));
      return;
    }
    try {
      IMANComponent[] dsRevisions = new IMANComponent[targets.length];
      for (int i = 0; i < targets.length; i++) {
        // A component that is not an IMANComponent throws ClassCastException here, which still
        // passes through the catch below.
        dsRevisions[i] = (IMANComponent) (targets[i].getComponent());
      }
      TcPartBOMService.publishCADItemRev(session, dsRevisions);
    }
    catch (Exception e) {
      // Resetting the status before rethrowing keeps the publish status from staying shown after a
      // failure.
      session.setReadyStatus();
      throw e;
    }
    session.setReadyStatus();
  }
}
