/*
 * Sets up a confirming progress dialog for purging that shows the components that succeeded, and
 * supplies a PurgeOperation for each target it is asked about.
 */
package com.velnerix.iman.commands.purge;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.common.AbstractProgressDialog;
import com.velnerix.iman.kernel.IMANComponentDataset;

import java.awt.Frame;

public class PurgeDialog extends AbstractProgressDialog {
  private AIFComponentContext[] arrayTargets = null;

  public PurgeDialog(AIFComponentContext[] arrayTargets) {
    // The targets must be stored before initialization runs, because it passes them to
    // setIMANComponents.
    this.arrayTargets = arrayTargets;
    initialization();
  }

  public PurgeDialog(Frame parentFrame, AIFComponentContext[] arrayTargets) {
    super(parentFrame);
    this.arrayTargets = arrayTargets;
    initialization();
  }

  private void initialization() {
    setConfirmationFlag(true);
    setDisplaySuccessComponents(true);
    setCommandIcon(r.getImageIcon("purge.ICON"));
    setSuccessIcon(r.getImageIcon("success.ICON"));
    setConfirmationText(r.getString("confirmationText"));
    setShowParentFlag(false);
    setIMANComponents(arrayTargets);
  }

  /**
   * A target whose component is not a dataset fails with ClassCastException here.
   */
  protected void getOperations(AIFComponentContext target) {
    addOperation(new PurgeOperation((IMANComponentDataset) target.getComponent()));
  }
}
