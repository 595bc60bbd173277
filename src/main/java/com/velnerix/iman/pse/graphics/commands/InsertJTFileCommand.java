/*
 * Command whose construction alone adds the named file as a reference file to the application's
 * viewable tree table.
 */
package com.velnerix.iman.pse.graphics.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;

public class InsertJTFileCommand extends AbstractAIFCommand
{
    public InsertJTFileCommand(AbstractBOMLineViewerApplication app, String fileName)
    {
        app.getViewableTreeTable().addReferenceFile(fileName);
    }
}
