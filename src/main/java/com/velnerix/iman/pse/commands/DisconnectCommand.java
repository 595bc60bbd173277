/*
 * Queues a disconnect operation over the selected BOM lines on the first line's session, so the
 * array must hold at least one line.
 */
package com.velnerix.iman.pse.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.operations.DisconnectOperation;

import java.awt.Frame;

public class DisconnectCommand extends AbstractAIFCommand {

    public DisconnectCommand(Frame frame,
                             IMANComponentBOMLine[] bomlines) {
        DisconnectOperation _operation = new DisconnectOperation(frame,
                bomlines);
        bomlines[0].getIMANSession().queueOperation(_operation);
    }
}
