/*
 * Builds a realized-by operation from the frame and BOM lines and queues it on the first line's
 * session, so at least one line is required.
 */
package com.velnerix.iman.pse.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.operations.RealizedByOperation;

import java.awt.Frame;

public class RealizedByCommand extends AbstractAIFCommand {

    public RealizedByCommand(Frame frame,
                             IMANComponentBOMLine[] bomlines) {
        RealizedByOperation _operation = new RealizedByOperation(frame,
                bomlines);
        bomlines[0].getIMANSession().queueOperation(_operation);
    }
}
