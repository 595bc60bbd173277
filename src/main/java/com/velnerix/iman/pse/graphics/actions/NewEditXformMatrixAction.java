/*
 * Moves to the Swing event thread and asks the application to open its transform dialog, passing
 * the desktop parent and 1. EditXformMatrixAction passes the same 1 to its dialog. This action
 * does no selection checks of its own.
 */
package com.velnerix.iman.pse.graphics.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;

import javax.swing.SwingUtilities;

public class NewEditXformMatrixAction extends AbstractAIFAction
{

	/**
	 *  Constructor for the NewEditXformMatrixAction object
	 *
	 */
	public NewEditXformMatrixAction(AbstractBOMLineViewerApplication app, String id)
	{
		super(app, app.getDesktop(), id);
	}


	public void run()
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				((AbstractBOMLineViewerApplication) application).openXFormDialog(parent, 1);
			}
		});
	}

}
