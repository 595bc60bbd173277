/*
 * Publishes the CAD occurrences of its targets to usage through one TcPartBOMService call for the
 * whole batch. Both constructors read the session from the first target, so at least one target is
 * required.
 */
package com.velnerix.iman.commands.publishcadtousage;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.tcservices.TcPartBOMService;
import com.velnerix.util.Registry;

public class PublishCADtoUsageOperation extends AbstractAIFOperation {

  private AIFComponentContext[] targets = null;
  private IMANSession session = null;

  public PublishCADtoUsageOperation(AIFComponentContext target[]) {
    targets = target;
    session = (IMANSession) targets[0].getComponent().getSession();
  }

  public PublishCADtoUsageOperation(AIFComponentContext target) {
    targets = new AIFComponentContext[1];
    targets[0] = target;
    session = (IMANSession) targets[0].getComponent().getSession();
  }

  public void executeOperation() throws Exception {
    Registry r = Registry.getRegistry(this);
    session.setStatus(r.getString("publish.STATUS"));
    // An abort requested before the run starts skips the service call and leaves the abort message
    // as the status.
    if (abortRequested) {
      session.setStatus(r.getString("abort"));
      return;
    }
    try {
      IMANComponent[] comps = new IMANComponent[targets.length];
      for (int i = 0; i < targets.length; i++) {
        comps[i] = (IMANComponent) targets[i].getComponent();
      }
      TcPartBOMService.publishCADOccToUsage(session, comps);
    } catch (Exception e) {
      session.setReadyStatus();
      throw e;
    }
    session.setReadyStatus();
  }
}
