/*
 * Purges one dataset as a session operation and shows a status message while it runs. If purge
 * throws, the exception propagates before setReadyStatus, so this method does not restore the
 * ready status.
 */
package com.velnerix.iman.commands.purge;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.Registry;

public class PurgeOperation extends AbstractAIFOperation {

  IMANComponentDataset component;
  AbstractAIFSession session;

  /**
   *   Creates a new instance of PurgeOperation
   */
  public PurgeOperation(IMANComponentDataset uComp) {
    component = uComp;
    session = uComp.getSession();
  }

  public void executeOperation() throws IMANException {
    Registry r = Registry.getRegistry(this);
    session.setStatus(r.getString("purgeStatus.MSG"));
    component.purge();
    session.setReadyStatus();
  }
}
