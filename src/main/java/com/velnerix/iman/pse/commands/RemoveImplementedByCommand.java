/*
 * Builds a RemoveImplementedByOperation for the given lines and queues it on the session. The
 * session comes from the first line, so the array must hold at least one line.
 */
package com.velnerix.iman.pse.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.operations.RemoveImplementedByOperation;

import java.awt.Frame;

public class RemoveImplementedByCommand extends AbstractAIFCommand
{
  public RemoveImplementedByCommand( Frame parent, IMANComponentBOMLine [] bomlines )
  {
    RemoveImplementedByOperation rio = new RemoveImplementedByOperation( parent, bomlines );
    bomlines[0].getIMANSession().queueOperation( rio );
  }
}
