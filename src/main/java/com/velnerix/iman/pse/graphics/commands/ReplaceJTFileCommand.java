package com.velnerix.iman.pse.graphics.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;

public class ReplaceJTFileCommand extends AbstractAIFCommand
{
    /**
     * Command whose constructor writes one fixed line to standard output when the command is
     * created.
     */
    public ReplaceJTFileCommand(AbstractBOMLineViewerApplication app)
    {
        System.out.println("yo there");
    }
}
