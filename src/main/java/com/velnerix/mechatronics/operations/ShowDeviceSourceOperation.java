package com.velnerix.mechatronics.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * @stereotype operation 
 */
public class ShowDeviceSourceOperation extends AbstractAIFOperation
{

    private IMANComponentBOMLine primaryDeviceLine;
    private IMANComponentBOMLine [] associatedLines;
	private AbstractBOMLineViewerApplication parentApp;
	private Registry r = null;

    public ShowDeviceSourceOperation(AbstractBOMLineViewerApplication parentApp, IMANComponentBOMLine primaryDeviceLine)
    {
		this.primaryDeviceLine = primaryDeviceLine;
        this.parentApp = parentApp;
    }

    public void executeOperation()
    {
		// This is fetched before the try because the catch block also reads its messages from it.
		r = Registry.getRegistry(this);
		try {
		    associatedLines = primaryDeviceLine.askSourcesOfDevice();
		    // Finding no sources is not treated as an error. A null or empty answer posts an INFORMATION
		    // box, not the ERROR type used for failures, and nothing is shown in the tree.
		    if (null == associatedLines || 0 == associatedLines.length) {
               	MessageBox.post(parentApp.getDesktop(), r.getString("noDeviceSources"),
                					r.getString("showAssociations.TITLE"), MessageBox.INFORMATION);
		    }
		    else {
		        parentApp.getViewableTreeTable().showNodesForLines(associatedLines, null, true, true);
		    }
        } catch (Exception e) {
           	// Any exception ends here with its text shown, including one from a null device line.
           	MessageBox.post(parentApp.getDesktop(), r.getString("failedInShow"),
                					e.toString(),
                					r.getString("showAssociations.TITLE"), MessageBox.ERROR);
        }
    }
}
