/*
 * Reuses the standard save-bookmark dialog and overrides only its operation factory, so saving
 * runs as a CMESaveBookmarkOperation on the dialog's application panel with owner, name,
 * description and visible levels passed unchanged.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.cme.operations.CMESaveBookmarkOperation;
import com.velnerix.iman.pse.dialogs.SaveBookmarkDialog;
import com.velnerix.iman.pse.operations.SaveBookmarkOperation;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplicationPanel;

import java.awt.Frame;

public class CMESaveBookmarkDialog extends SaveBookmarkDialog
{

  public CMESaveBookmarkDialog(Frame f, InterfaceBOMLineViewerApplicationPanel appPanel)
  {
    super(f,
      appPanel);
  }

  protected SaveBookmarkOperation createSaveBookmarkOperation(String owner, String name,
                                                              String description,
                                                              int visibleLevels)
  {
    // The panel comes from getApplicationPanel rather than a parameter.
    return new CMESaveBookmarkOperation(getApplicationPanel(),
      owner,
      name,
      description,
      visibleLevels);
  }
}
