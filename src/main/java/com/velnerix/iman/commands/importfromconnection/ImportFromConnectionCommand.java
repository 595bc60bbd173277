/*
 * Opens the connections dialog as soon as the command is built. Each constructor copies the frame,
 * session and target contexts into fields, then calls postDialog, which passes them to
 * AIEConnectionsDialog together with an operation name that may be null.
 */
package com.velnerix.iman.commands.importfromconnection;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.aie.AIEConnectionsDialog;
import com.velnerix.iman.kernel.IMANComponentConnection;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

public class ImportFromConnectionCommand extends AbstractAIFCommand {

    private Frame parent = null;
    private IMANSession session = null;
    private AIFComponentContext[] targets = null;
    private String operation = null;

    public ImportFromConnectionCommand(Frame frame, IMANSession session, 
                                       AIFComponentContext[] targets, IMANComponentConnection connection ) {
        this.targets = targets;
        this.parent = frame;
        this.session = session;
        // The fields must be set before this call because postDialog reads them; in this
        // constructor the operation field keeps its null default, so the dialog receives null for
        // it.
        postDialog();
    }

    public ImportFromConnectionCommand(Frame frame, IMANSession session, 
                                       String operation, AIFComponentContext[] targets ) {
        this.targets = targets;
        this.parent = frame;
        this.session = session;
        this.operation = operation;
        postDialog();
    }

    protected void postDialog()
    {
        new AIEConnectionsDialog(parent, session, targets, operation);
    }
}
