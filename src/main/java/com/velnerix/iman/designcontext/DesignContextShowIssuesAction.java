/*
 * Shows the design context issue reports. The action puts the wait cursor on the application panel
 * and on the current panel, runs a new reports dialog built from the application, then restores
 * the default cursor on both.
 */
package com.velnerix.iman.designcontext;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.util.MessageBox;

import java.awt.Cursor;

/**
	Action that opens the reports dialog showing the design context issues.
*/

public class DesignContextShowIssuesAction extends AbstractAIFAction
{
	DesignContextApplication theApp;
	
	public DesignContextShowIssuesAction(DesignContextApplication app, String name)
	{
		super(app, app.getDesktop(), name);
		theApp = app;
	}
		
	public void run()
	{
		theApp.appPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		theApp.getCurrentPanel().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		DesignContextShowReportsDialog reportsDialog = new DesignContextShowReportsDialog(theApp);
		
		if( reportsDialog != null )
		{
			reportsDialog.run();
		}
		else
		{
			MessageBox.post("There are no issues", "No ISSUES", MessageBox.INFORMATION);
		}

		// The default cursor is restored only after reportsDialog.run() returns, in the reverse
		// order of setting it.
		theApp.getCurrentPanel().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		theApp.appPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}   
}
