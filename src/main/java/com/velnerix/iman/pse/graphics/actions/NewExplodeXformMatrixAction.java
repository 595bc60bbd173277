/*
 * Action that opens the application's transform dialog when it fires. It schedules the call on the
 * Swing event thread instead of making it directly.
 */
package com.velnerix.iman.pse.graphics.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;

import javax.swing.SwingUtilities;

/**
 * Action to open the explode transform matrix dialog.
 *
 */


public class NewExplodeXformMatrixAction extends AbstractAIFAction
{	
	public NewExplodeXformMatrixAction( AbstractBOMLineViewerApplication application, String actionName )
	{
		// The desktop goes to the superclass as an extra argument. run later hands the inherited
		// parent field to openXFormDialog.
		super(application, application.getDesktop(), actionName);
	}

	public void run()
	{
		// invokeLater returns at once, and the dialog opens afterwards on the event dispatch
		// thread.
		SwingUtilities.invokeLater( new Runnable(){
			public void run()
			{
				((AbstractBOMLineViewerApplication)application).openXFormDialog(parent, 0);
			}	
		});
	}	
}
