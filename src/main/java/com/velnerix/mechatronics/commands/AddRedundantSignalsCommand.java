/*
 * Wraps the added signal lines and the msa lines into an AddRedundantSignalsOperation and queues
 * it on the session of the first added signal, so addSignals must hold at least one line;
 * constructing the command schedules the work.
 */
package com.velnerix.mechatronics.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.mechatronics.operations.AddRedundantSignalsOperation;

import java.awt.Frame;

public class AddRedundantSignalsCommand extends AbstractAIFCommand {
  public AddRedundantSignalsCommand(
    Frame frame,
    IMANComponentBOMLine[] addSignals,
    IMANComponentBOMLine[] msa) {

    AddRedundantSignalsOperation operation =
      new AddRedundantSignalsOperation(frame, addSignals, msa);

    addSignals[0].getIMANSession().queueOperation(operation);
  }
}
