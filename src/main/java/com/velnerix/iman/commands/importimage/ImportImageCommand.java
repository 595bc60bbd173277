/*
 * Wraps an image import as a command. The constructor keeps the target dataset, file, type and
 * reference name and takes the session from the target; executeCommand builds an
 * ImportImageOperation from them and runs it through that session.
 */
package com.velnerix.iman.commands.importimage;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANSession;

import java.io.File;

public class ImportImageCommand extends AbstractAIFCommand
{

    private IMANComponentDataset targetComp = null;
    private String type = null;
    private String ref = null;
    private File fileToImport = null;
    private IMANSession session = null;
    
    public ImportImageCommand( IMANComponentDataset targetComp,
                               File fileToImport, 
                               String type,
                               String ref )
    {
        this.targetComp = targetComp;
        this.type = type;
        this.ref = ref;
        this.fileToImport = fileToImport;
        // The session comes from targetComp, so a null target fails here with a
        // NullPointerException rather than at execution.
        this.session = (IMANSession)targetComp.getSession();
    }
    
    public void executeCommand()
    {
        ImportImageOperation op = new ImportImageOperation(targetComp, fileToImport, type, ref);
        try
        {
            session.performOperation(op);
        }
        catch( Exception e )
        {
            // Every failure, checked or not, is rethrown wrapped in an unchecked RuntimeException,
            // so callers of executeCommand need no throws clause.
            throw new RuntimeException( e );
        }
    }
}
