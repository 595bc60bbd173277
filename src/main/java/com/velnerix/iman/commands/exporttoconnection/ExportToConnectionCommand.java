package com.velnerix.iman.commands.exporttoconnection;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.aie.AIEConnectionsDialog;
import com.velnerix.iman.kernel.IMANComponentConnection;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

/**
 *	An "Export to Connection..." command class
 *	@see	com.velnerix.aif.AbstractAIFCommand
 */

public class ExportToConnectionCommand extends AbstractAIFCommand
{
	// reference to the dialog's parent frame
	protected Frame parent =null;

	// reference to the contexts selected for connection to the Destination component
	protected AIFComponentContext[] targets =null;

	// stores the destination connection
	protected IMANComponentConnection connection =null;
	
        private IMANSession session = null;
        private String operation = null;

    /**
     *  Constructor.
     *  @param  p  - reference to the dialog's parent frame.
     *  @param  t  - reference to the contexts selected for connection to the Destination component
     */
    public ExportToConnectionCommand(Frame p, IMANSession session, String operation, AIFComponentContext[] t)
    {
        parent = p;
        this.session = session;
        this.operation = operation;
        targets = t;
        // The dialog opens from inside the constructor, so every field it reads has to be assigned
        // before this call.
        postDialog();
    }
	
	
    /**
     *  Constructor.
     *  @param  p  - reference to the dialog's parent frame.
     *  @param  t  - reference to the contexts selected for connection to the Destination component
     *  @param  c  - the destination connection
     */
    public ExportToConnectionCommand(Frame p, AIFComponentContext[] t, IMANComponentConnection c)
    {
        parent     = p;
        targets    = t;
        connection = c;

        // This constructor never sets session or operation, so the dialog receives null for both.
        // The connection is stored but is not passed to the dialog.
        postDialog();
    }

    /**
     *  Displays the dialog.
     */
    protected void postDialog() {
    	//Invoke the connections dialog
    	new AIEConnectionsDialog(parent, session, targets, operation);
    }
}
