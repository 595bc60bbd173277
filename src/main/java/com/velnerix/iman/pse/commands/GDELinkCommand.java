/*
 * Queues a GDE link operation for the given BOM lines on the session of the first line, so the
 * array cannot be empty.
 */
package com.velnerix.iman.pse.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.operations.GDELinkOperation;

import java.awt.Frame;

public class GDELinkCommand extends AbstractAIFCommand {

    public GDELinkCommand(Frame frame,
                          IMANComponentBOMLine[] bomlines) {
        GDELinkOperation _operation = new GDELinkOperation(frame, bomlines);
        bomlines[0].getIMANSession().queueOperation(_operation);
    }
}
