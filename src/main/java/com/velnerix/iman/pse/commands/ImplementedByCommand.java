/*
 * Builds an implemented-by operation for the selected BOM lines and queues it on the session taken
 * from the first line, which therefore must exist.
 */
package com.velnerix.iman.pse.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.operations.ImplementedByOperation;

import java.awt.Frame;

public class ImplementedByCommand extends AbstractAIFCommand {

    public ImplementedByCommand(Frame frame,
                                IMANComponentBOMLine[] bomlines) {
        ImplementedByOperation _operation = new ImplementedByOperation(frame,
                bomlines);
        bomlines[0].getIMANSession().queueOperation(_operation);
    }
}
