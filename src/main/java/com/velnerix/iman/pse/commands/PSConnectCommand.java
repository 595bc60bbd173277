package com.velnerix.iman.pse.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.operations.PSConnectOperation;

import java.awt.Frame;

public class PSConnectCommand extends AbstractAIFCommand {

    public PSConnectCommand(Frame frame,
                            IMANComponentBOMLine[] bomlines) {
        PSConnectOperation _operation = new PSConnectOperation(frame,
                bomlines);
        // The first entry must exist; its session queues the operation for the whole array.
        bomlines[0].getIMANSession().queueOperation(_operation);
    }
}
