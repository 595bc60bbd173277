package com.velnerix.mechatronics.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * @stereotype operation 
 */
public class ShowSignalSourceOperation extends AbstractAIFOperation
{

    private IMANComponentBOMLine primarySignalLine;
    private IMANComponentBOMLine [] associatedLines;
	private AbstractBOMLineViewerApplication parentApp = null;
	private Registry r = null;
	
    public ShowSignalSourceOperation(AbstractBOMLineViewerApplication parentApp, IMANComponentBOMLine primarySignalLine)
    {
		this.primarySignalLine = primarySignalLine;
        this.parentApp = parentApp;
    }

    public void executeOperation()
    {
		// This must run before the try, because the catch block reads its messages from this
		// registry.
		r = Registry.getRegistry(this);
		try {
		    // Null and empty answers are treated alike. An INFORMATION message is posted and
		    // showNodesForLines is skipped.
		    associatedLines = primarySignalLine.askSourcesOfSignal();
		    if (null == associatedLines || 0 == associatedLines.length) {
               	MessageBox.post(parentApp.getDesktop(), r.getString("noSignalSources"),
                					r.getString("showAssociations.TITLE"), MessageBox.INFORMATION);
		    }
		    else {
		        parentApp.getViewableTreeTable().showNodesForLines(associatedLines, null, true, true);
		    }
        } catch (Exception e) {
           	// Any exception, such as one from a null line, is shown with its text as ERROR.
           	MessageBox.post(parentApp.getDesktop(), r.getString("failedInShow"),
                					e.toString(),
                					r.getString("showAssociations.TITLE"), MessageBox.ERROR);
        }
    }
}
