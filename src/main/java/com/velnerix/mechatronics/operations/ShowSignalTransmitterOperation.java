package com.velnerix.mechatronics.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * @stereotype operation 
 */
public class ShowSignalTransmitterOperation extends AbstractAIFOperation
{

    private IMANComponentBOMLine primarySignalLine;
    private IMANComponentBOMLine [] associatedLines;
    private AbstractBOMLineViewerApplication parentApp;
	private Registry r;
	
    public ShowSignalTransmitterOperation(AbstractBOMLineViewerApplication parentApp, IMANComponentBOMLine primarySignalLine)
    {
		this.primarySignalLine = primarySignalLine;
        this.parentApp = parentApp;
    }

    public void executeOperation()
    {
		// This is looked up first, because the catch block needs it for its own message.
		r = Registry.getRegistry(this);
		try {
		    // A null or empty list of transmitters gives an INFORMATION notice, and the tree is not
		    // touched.
		    associatedLines = primarySignalLine.askTransmittersOfSignal();
		    if (null == associatedLines || 0 == associatedLines.length) {
               	MessageBox.post(parentApp.getDesktop(), r.getString("noSignalTransmitters"),
                					r.getString("showAssociations.TITLE"), MessageBox.INFORMATION);
		    }
		    else {
			    parentApp.getViewableTreeTable().showNodesForLines(associatedLines, null, true, true);
		    }
        } catch (Exception e) {
           	// Any exception, including one from a null line, is reported as ERROR with its text.
           	MessageBox.post(parentApp.getDesktop(), r.getString("failedInShow"),
                					e.toString(),
                					r.getString("showAssociations.TITLE"), MessageBox.ERROR);
        }
    }
}
