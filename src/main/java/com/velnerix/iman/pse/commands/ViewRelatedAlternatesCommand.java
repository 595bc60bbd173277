/*
 * Stores the application and line, and on execution checks the line in order before opening
 * ViewRelatedAlternatesDialog. A packed line posts the packed-lines error, and an unpacked line
 * without alternates posts the no-alternates error.
 */
package com.velnerix.iman.pse.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class ViewRelatedAlternatesCommand extends AbstractAIFCommand
{
  private AbstractAIFUIApplication app = null;

  private IMANComponentBOMLine bomline = null;

  public ViewRelatedAlternatesCommand( AbstractAIFUIApplication app,
      IMANComponentBOMLine bomline )
  {
    this.app = app;
    this.bomline = bomline;
  }

  protected void executeCommand() throws Exception
  {
    Registry reg = Registry.getRegistry(this);
    // Packing is checked first, so a packed line gets the packed message even when it has
    // alternates.
    if (this.bomline.isPacked())
    {
      String message = reg.getString("packedBomLines"), title = reg.getString(
          "error.TITLE");
      MessageBox.post(message, title, MessageBox.ERROR);
    } else if (!bomline.hasAlternates())
    {
      String message = reg.getString("noAlternates"), title = reg.getString(
          "error.TITLE");
      MessageBox.post(message, title, MessageBox.ERROR);
    } else
    {
      new ViewRelatedAlternatesDialog(app, bomline);
    }
  }
}
