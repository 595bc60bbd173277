/*
 * Builds a RemoveRealizedByOperation for the given lines and queues it on the session. The session
 * comes from the first line, so the array must hold at least one line.
 */
package com.velnerix.iman.pse.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.operations.RemoveRealizedByOperation;

import java.awt.Frame;

public class RemoveRealizedByCommand extends AbstractAIFCommand
{
  public RemoveRealizedByCommand( Frame parent, IMANComponentBOMLine[] bomlines )
  {
    RemoveRealizedByOperation rro = new RemoveRealizedByOperation( parent, bomlines );

    // queue operation
    bomlines[0].getIMANSession().queueOperation( rro );
  }
}
