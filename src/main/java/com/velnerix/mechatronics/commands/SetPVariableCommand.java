/*
 * Queues a SetPVariableOperation over the given BOM lines on the session of the first line, so the
 * array must hold at least one line; construction schedules the work.
 */
package com.velnerix.mechatronics.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.mechatronics.operations.SetPVariableOperation;

import java.awt.Frame;

public class SetPVariableCommand extends AbstractAIFCommand
{

    public SetPVariableCommand(Frame frame, IMANComponentBOMLine[] bomlines)
    {
        SetPVariableOperation operation =
                new SetPVariableOperation(frame, bomlines);

      bomlines[0].getIMANSession().queueOperation(operation);
    }
}
