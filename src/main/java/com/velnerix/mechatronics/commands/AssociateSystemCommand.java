/*
 * Builds an AssociateSystemOperation linking the secondary line to the primary under the given
 * relation type and queues it on the primary line's session; creating the command schedules the
 * work.
 */
package com.velnerix.mechatronics.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.mechatronics.operations.AssociateSystemOperation;

import java.awt.Frame;

public class AssociateSystemCommand extends AbstractAIFCommand {
  public AssociateSystemCommand(Frame frame, IMANComponentBOMLine primary, IMANComponentBOMLine secondary, String relationType) {
    AssociateSystemOperation operation =
        new AssociateSystemOperation(frame, primary, secondary, relationType);

    primary.getIMANSession().queueOperation(operation);
  }
}
