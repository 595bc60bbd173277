/*
 * Starts a purge by installing a PurgeDialog over the selected contexts as the command's runnable.
 * For a null or empty selection both constructors post a warning and install nothing. The Frame
 * variant parents both the warning and the dialog to that frame.
 */
package com.velnerix.iman.commands.purge;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class PurgeCommand extends AbstractAIFCommand {

  public PurgeCommand (AIFComponentContext[] targets) {
    if ((targets == null) || (targets.length == 0)) {
      Registry resources = Registry.getRegistry(this);
      String noObjectsSelected = resources.getString("noObjectsSelected");
      String purgeNoSelection = resources.getString("purgeNoSelection.TITLE");
      MessageBox.post(noObjectsSelected, purgeNoSelection, MessageBox.WARNING);
      return;
    }
    // No type check is done here, because the dialog later casts each target's component to a
    // dataset.
    setRunnable(new PurgeDialog (targets));
  }

  public PurgeCommand (Frame parent, AIFComponentContext[] targets) {
    if ((targets == null) || (targets.length == 0)) {
      Registry resources = Registry.getRegistry(this);
      String noObjectsSelected = resources.getString("noObjectsSelected");
      String purgeNoSelection = resources.getString("purgeNoSelection.TITLE");
      MessageBox.post(parent, noObjectsSelected, purgeNoSelection, MessageBox.WARNING);
      return;
    }
    setRunnable(new PurgeDialog (parent, targets));
  }
}
