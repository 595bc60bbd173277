package com.velnerix.mechatronics.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * @stereotype operation 
 */
public class ShowSignalsReceivedOperation extends AbstractAIFOperation
{

    private IMANComponentBOMLine primarySignalLine;
    private IMANComponentBOMLine [] associatedLines;
    private AbstractBOMLineViewerApplication parentApp;
	private Registry r;
	
    public ShowSignalsReceivedOperation(AbstractBOMLineViewerApplication parentApp, IMANComponentBOMLine primarySignalLine)
    {
		this.primarySignalLine = primarySignalLine;
        this.parentApp = parentApp;
    }

    public void executeOperation()
    {
		// This is fetched ahead of the try, since the catch block reads its messages from it.
		r = Registry.getRegistry(this);
		try {
		    // A null or empty answer means nothing was received. It posts an INFORMATION message and
		    // skips showNodesForLines.
		    associatedLines = primarySignalLine.askReceivedSignalsOfDevice();
		    if (null == associatedLines || 0 == associatedLines.length) {
               	MessageBox.post(parentApp.getDesktop(), r.getString("noSignalsReceived"),
                					r.getString("showAssociations.TITLE"), MessageBox.INFORMATION);
		    }
		    else {
			    parentApp.getViewableTreeTable().showNodesForLines(associatedLines, null, true, true);
		    }
        } catch (Exception e) {
           	// Exceptions of every kind, such as from a null line, are posted as ERROR with their
           	// text.
           	MessageBox.post(parentApp.getDesktop(), r.getString("failedInShow"),
                					e.toString(),
                					r.getString("showAssociations.TITLE"), MessageBox.ERROR);
        }
    }
}
