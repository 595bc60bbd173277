package com.velnerix.mechatronics.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * @stereotype operation 
 */
public class ShowSignalTargetOperation extends AbstractAIFOperation
{

	private IMANComponentBOMLine primarySignalLine;
    private IMANComponentBOMLine [] associatedLines;
	private AbstractBOMLineViewerApplication parentApp;
	private Registry r;
	
    public ShowSignalTargetOperation(AbstractBOMLineViewerApplication parentApp, IMANComponentBOMLine primarySignalLine)
    {
		this.primarySignalLine = primarySignalLine;
        this.parentApp = parentApp;
    }

    public void executeOperation()
    {
		// This is set before the try so that the catch block can read its messages from it.
		r = Registry.getRegistry(this);
		try {
		    // When there are no targets, whether the answer is null or empty, an INFORMATION box is
		    // posted instead of an error.
		    associatedLines = primarySignalLine.askTargetsOfSignal();
		    if (null == associatedLines || 0 == associatedLines.length) {
               	MessageBox.post(parentApp.getDesktop(), r.getString("noSignalTargets"),
               					r.getString("showAssociations.TITLE"), MessageBox.INFORMATION);
		    }
		    else {
		        parentApp.getViewableTreeTable().showNodesForLines(associatedLines, null, true, true);
		    }
        } catch (Exception e) {
            	// Every failure path, including a null line, ends here as ERROR with the
            	// exception text.
            	MessageBox.post(parentApp.getDesktop(), r.getString("failedInShow"),
                					e.toString(),
                					r.getString("showAssociations.TITLE"), MessageBox.ERROR);
        }
    }
}
