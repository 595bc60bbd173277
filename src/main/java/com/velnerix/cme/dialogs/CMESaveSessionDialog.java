/*
 * Reuses the standard save-session dialog and overrides only its operation factory, so saving runs
 * as a CMESaveSessionOperation with the panel, owner, name and visible level passed through
 * unchanged.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.cme.operations.CMESaveSessionOperation;
import com.velnerix.iman.pse.dialogs.SaveSessionDialog;
import com.velnerix.iman.pse.operations.SaveSessionOperation;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplicationPanel;

import java.awt.Frame;

public class CMESaveSessionDialog extends SaveSessionDialog
{

  public CMESaveSessionDialog(Frame f, InterfaceBOMLineViewerApplicationPanel appPanel)
  {
    super(f,
      appPanel);
  }

  protected SaveSessionOperation creatingOperation(InterfaceBOMLineViewerApplicationPanel appPanel,
                                                   String owner, String name,
                                                   int visibleLevel)
  {
    // The panel is the one passed in, not one stored by this class.
    return new CMESaveSessionOperation(appPanel,
      owner,
      name,
      visibleLevel);
  }
}
