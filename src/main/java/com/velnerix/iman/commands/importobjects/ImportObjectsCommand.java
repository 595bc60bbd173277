/*
 * Builds the import-objects command by registering an ImportObjectsDialog through setRunnable,
 * created for either a target component context or a file to open.
 */
package com.velnerix.iman.commands.importobjects;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;

import java.awt.Frame;
import java.io.File;

public class ImportObjectsCommand extends AbstractAIFCommand
{
    public ImportObjectsCommand(Frame frame, AbstractAIFSession session,
            AIFComponentContext targetComp)
    {
        setRunnable(new ImportObjectsDialog(frame, session, targetComp));
    }

    public ImportObjectsCommand(Frame frame, AbstractAIFSession session,
			File fileToOpen)
    {
		// Only the file is given to this dialog; no target context is passed.
		setRunnable(new ImportObjectsDialog(frame, session, fileToOpen));
    }
}
