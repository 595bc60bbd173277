package com.velnerix.mechatronics.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * @stereotype operation 
 */
public class ShowDeviceTargetOperation extends AbstractAIFOperation
{

	private IMANComponentBOMLine primarySignalLine;
	private IMANComponentBOMLine [] associatedLines;
    private AbstractBOMLineViewerApplication parentApp = null;
	private Registry r = null;
	
    public ShowDeviceTargetOperation(AbstractBOMLineViewerApplication parentApp, IMANComponentBOMLine primarySignalLine)
    {
		// This is looked up in the constructor, unlike in the sibling operations, so r is set
		// before executeOperation runs.
		r = Registry.getRegistry(this);
		this.primarySignalLine = primarySignalLine;
		this.parentApp = parentApp;
    }

    public void executeOperation()
    {
 		try {
        	// A null or empty answer posts an INFORMATION message instead of showing nodes, so the tree
        	// is left untouched.
        	associatedLines = primarySignalLine.askTargetsOfDevice();
        	if (null == associatedLines || 0 == associatedLines.length) {
                	MessageBox.post(parentApp.getDesktop(), r.getString("noDeviceTargets"),
                					r.getString("showAssociations.TITLE"), MessageBox.INFORMATION);
        	}
        	else {
            	parentApp.getViewableTreeTable().showNodesForLines(associatedLines, null, true, true);
        	}
        } catch (Exception e) {
            	// Failures, including a null line, are posted as ERROR with the exception text.
            	MessageBox.post(parentApp.getDesktop(), r.getString("failedInShow"),
                					e.toString(),
                					r.getString("showAssociations.TITLE"), MessageBox.ERROR);
        }
    }
}
