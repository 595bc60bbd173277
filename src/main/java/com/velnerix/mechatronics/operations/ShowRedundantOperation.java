/*
 * Shows the redundant signals of one signal line. executeOperation fetches the Registry and calls
 * askRedundantSignals on the line. It then either posts an INFORMATION box when there are none or
 * shows the returned lines in the viewer's tree table.
 */
package com.velnerix.mechatronics.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * @stereotype operation 
 */
public class ShowRedundantOperation extends AbstractAIFOperation
{

    private IMANComponentBOMLine primarySignalLine;
    /**
     * Filled on each executeOperation run and kept afterwards; no other method reads it.
     */
    private IMANComponentBOMLine [] associatedLines;
	private AbstractBOMLineViewerApplication parentApp = null;
	private Registry r = null;
	
    public ShowRedundantOperation(AbstractBOMLineViewerApplication parentApp, IMANComponentBOMLine primarySignalLine)
    {
		this.primarySignalLine = primarySignalLine;
        this.parentApp = parentApp;
    }

    public void executeOperation()
    {
		r = Registry.getRegistry(this);
		try {
		    // A null or empty answer means there are no redundant signals. It posts an INFORMATION
		    // message and nothing is shown.
		    associatedLines = primarySignalLine.askRedundantSignals();
		    if (null == associatedLines || 0 == associatedLines.length) {
               	MessageBox.post(parentApp.getDesktop(), r.getString("noSignalRedundants"),
                					r.getString("showAssociations.TITLE"), MessageBox.INFORMATION);
		    }
		    else {
		        parentApp.getViewableTreeTable().showNodesForLines(associatedLines, null, true, true);
		    }
        } catch (Exception e) {
			// Failures, including one from a null line, are printed to the console and then posted
			// as ERROR with the exception text.
			e.printStackTrace();
           	MessageBox.post(parentApp.getDesktop(), r.getString("failedInShow"),
                					e.toString(),
                					r.getString("showAssociations.TITLE"), MessageBox.ERROR);
        }
    }
}
