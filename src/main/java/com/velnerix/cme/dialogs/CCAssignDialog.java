/*
 * Progress dialog that assigns components: each getOperations call queues one CCAssignOperation
 * with the occurrence type given at construction. The constructor validates the targets before
 * initializeDialog sets labels from the CCAssign keys, and getChunkNumber reads
 * copyPasteChunkNumber with a default of 20.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.operations.CCAssignOperation;
import com.velnerix.iman.common.AbstractProgressDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

public class CCAssignDialog extends AbstractProgressDialog
{
  private String occType;
  private AIFComponentContext[] targets;
  
  public CCAssignDialog(AIFComponentContext[] targets, String occType)
  {
    this.targets = targets;
    this.occType = occType;

    // Make sure resources are available
    if ((this.targets == null) || (this.targets.length < 1)
        || (this.targets[0] == null))
    {
      // Without a usable first target the error is posted and initialization is skipped.
      MessageBox.post("No targets.",
        "Error creating CCAssignDialog",
        MessageBox.ERROR);
      return;
    }

    initializeDialog();
  }
  
  private void initializeDialog()
  {
    setDialogTitle(r.getString("CCAssign.TITLE"));
    setCommandIcon(r.getImageIcon("paste.ICON"));
    setSuccessIcon(r.getImageIcon("paste.ICON"));
    setConfirmationText(r.getString("noConfirmationText"));
    setDisplaySuccessComponents(true);

    // set the target IMANComponents for this dialog
    setIMANComponents(targets);
  }
  
  /**
   * Creates the operations to perform for the user/selected objects.
   *
   * @param  targetIMANComponent  The target for the operation.
   * @param  info                 The comps to paste on the target.
   */

  protected void getOperations(IMANComponent targetIMANComponent,
                                          AIFComponentContext[] info)
  {
    if (info != null)
    {
      // Uses the session of targets[0], not targetIMANComponent, to find the current application.
      AbstractAIFUIApplication app = 
        ((IMANSession)targets[0].getComponent().getSession()).getCurrentApplication();

      AIFComponentContext[] comps = info;

      // add the operation.
      addOperation(new CCAssignOperation(app, comps, occType));
    }
  }

  /**
   * @overrides com.velnerix.iman.common.AbstractProgressDialog#getChunkNumber(com.velnerix.iman.kernel.IMANSession)
   */

  protected int getChunkNumber(IMANSession session)
  {
    int chunk = -1;

    try
    {
      if (session != null)
      {
        String chunkString = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site,
          "copyPasteChunkNumber");

        if ((chunkString != null) && (chunkString.trim().length() > 0))
        {
          // Surrounding spaces make parseInt throw; the exception is printed and chunk stays -1.
          chunk = Integer.parseInt(chunkString);
        }
      }
    }
    catch (Exception ie)
    {
      ie.printStackTrace();
    }

    if (chunk <= 0)
    {
      // Any unset, unparsable or non-positive value falls back to 20.
      chunk = 20;
    }
    return chunk;
  }
}
