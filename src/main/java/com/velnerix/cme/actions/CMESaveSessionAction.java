/*
 * Saves the session of an MPP application: run checks that the panel selected in the MPP
 * application panel is a browsing panel and, if so, opens a save-session dialog built on that
 * application panel. For any other application type run does nothing, and any exception raised
 * along the way is shown in a message box.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.common.InterfaceCMEActivePanel;
import com.velnerix.cme.common.InterfaceCMEBrowsingPanel;
import com.velnerix.cme.dialogs.CMESaveSessionDialog;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.cme.mpp.MPPApplicationPanel;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class CMESaveSessionAction extends AbstractAIFAction
{
	/**
	 * Kept as the viewer-application type so run can test it for MPPApplication and reach its
	 * application panel.
	 */
	AbstractBOMLineViewerApplication theApp;
	/**
	 * Constructor takes the application which this action
	 *     will work on.
	 */
	public CMESaveSessionAction(AbstractBOMLineViewerApplication theApp, String actionName){
		super(theApp, theApp.getDesktop(), actionName);
		this.theApp = theApp;
	}

	public void run() {
		Registry registry = Registry.getRegistry(this);
	    try {
	    	if(theApp instanceof MPPApplication) {
	    		MPPApplicationPanel mppPanel = (MPPApplicationPanel) theApp.getApplicationPanel();
	    		InterfaceCMEActivePanel activePanel = mppPanel.getSelectedComponent();
	    		// A missing or non-browsing selection gets an error box and stops here, so the
	    		// dialog is only built when a browsing panel is active.
	    		if (activePanel == null || ! (activePanel instanceof InterfaceCMEBrowsingPanel)) {
	    			MessageBox.post(registry.getString("CMESaveSessionAction.saveSessionError"),
	    					registry.getString("CMESaveSessionAction.saveSession"), MessageBox.ERROR);
	    			return;
	    		}

	    		// create the dialog
				CMESaveSessionDialog sessionDialog = new CMESaveSessionDialog(parent, mppPanel);
				sessionDialog.run();
	    	}
	    }
	    catch(Exception e)
	    {
	        MessageBox.post(e);
	    }
	}
}
