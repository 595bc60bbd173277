/*
 * The two-argument constructor sets a SubstituteDialog, built for the desktop and BOM line, as the
 * runnable. The single-argument constructor sets no runnable.
 */
package com.velnerix.iman.pse.commands;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.dialogs.SubstituteDialog;

public class SubstituteCommand extends AbstractAIFCommand
{
  public SubstituteCommand(AIFDesktop desktop, IMANComponentBOMLine bomline)
  {
    SubstituteDialog srd = new SubstituteDialog( desktop, bomline);
    setRunnable(srd);
  }

  public SubstituteCommand(IMANComponentBOMLine comp)
  {
  }

}
