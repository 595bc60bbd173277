/*
 * Queues a pack operation over the given BOM lines on the session read from the first line, so the
 * array cannot be empty.
 */
package com.velnerix.iman.pse.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.operations.PackOperation;

public class PackCommand extends AbstractAIFCommand {

    public PackCommand(IMANComponentBOMLine[] bomlines) {

        PackOperation packOpr = new PackOperation(bomlines);

        bomlines[0].getIMANSession().queueOperation(packOpr);

    }
}
