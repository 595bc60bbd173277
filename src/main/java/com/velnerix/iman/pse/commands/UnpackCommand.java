/*
 * Builds an UnpackOperation for the given lines and queues it on the session of the first line,
 * which must exist.
 */
package com.velnerix.iman.pse.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.operations.UnpackOperation;

public class UnpackCommand extends AbstractAIFCommand
{
  public UnpackCommand(IMANComponentBOMLine parentBomline[])
  {
    UnpackOperation nop = new UnpackOperation(parentBomline);
    parentBomline[0].getIMANSession().queueOperation(nop);
  }
}
