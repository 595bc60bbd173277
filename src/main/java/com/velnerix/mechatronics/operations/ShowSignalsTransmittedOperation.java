package com.velnerix.mechatronics.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * @stereotype operation 
 */
public class ShowSignalsTransmittedOperation extends AbstractAIFOperation
{

    private IMANComponentBOMLine primarySignalLine;
    private IMANComponentBOMLine [] associatedLines;
	private AbstractBOMLineViewerApplication parentApp = null;
	private Registry r = null;
	
    public ShowSignalsTransmittedOperation(AbstractBOMLineViewerApplication parentApp, IMANComponentBOMLine primarySignalLine)
    {
		this.primarySignalLine = primarySignalLine;
        this.parentApp = parentApp;
    }

    public void executeOperation()
    {
		// This is loaded before the try so that the catch block can use it for its message.
		r = Registry.getRegistry(this);
		try {
		    // If no signals were transmitted, meaning a null or empty answer, an INFORMATION notice is
		    // posted instead of showing nodes.
		    associatedLines = primarySignalLine.askTransmittedSignalsOfDevice();
		    if (null == associatedLines || 0 == associatedLines.length) {
               	MessageBox.post(parentApp.getDesktop(), r.getString("noSignalsTransmitted"),
                					r.getString("showAssociations.TITLE"), MessageBox.INFORMATION);
		    }
		    else {
		        parentApp.getViewableTreeTable().showNodesForLines(associatedLines, null, true, true);
		    }
        } catch (Exception e) {
           	// Any failure, including a null line, is shown as ERROR along with the exception
           	// text.
           	MessageBox.post(parentApp.getDesktop(), r.getString("failedInShow"),
                					e.toString(),
                					r.getString("showAssociations.TITLE"), MessageBox.ERROR);
        }
    }
}
