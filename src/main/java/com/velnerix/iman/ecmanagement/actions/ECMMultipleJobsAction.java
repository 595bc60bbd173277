package com.velnerix.iman.ecmanagement.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.ecmanagement.ECMViewer;
import com.velnerix.iman.ecmanagement.ECMViewerApplication;
import com.velnerix.iman.ecmanagement.ECMViewerApplicationPanel;
import com.velnerix.iman.ecmanagement.dialogs.ECMMultipleJobsDialog;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.util.Registry;

/**
 * Run the ECMMultipleJobsDialog.
 */
public class ECMMultipleJobsAction extends AbstractAIFAction
{

    //** The ECM viewer application. */
    private ECMViewerApplication app;

    // Reference to the ECMViewerApplicationPanel
    public ECMViewerApplicationPanel appPanel;

    /**
     * Constructor
     * @param app The application being used.*/
    public ECMMultipleJobsAction(ECMViewerApplication app, String text)
    {
	super(app, text);
	this.app = app;
	// The application panel must be an ECMViewerApplicationPanel, or this cast throws.
	appPanel = (ECMViewerApplicationPanel)app.getApplicationPanel();
	registry = Registry.getRegistry(this);
    }

    /**
     * Run method calls private method.
     */
    public void run()
    {
	activateMultipleJobsDialog();
    }



    /**
     * Open the multiple jobs dialog for the root item revision.
     */
    private void activateMultipleJobsDialog()
    {
	// Get the Root Item Revision object
	IMANComponentItemRevision root = (IMANComponentItemRevision) ECMViewer.getRoot();
	// The dialog always works on the viewer's root item revision; the current selection is not
	// read.
	new ECMMultipleJobsDialog(parent, app, root);
    }



}
