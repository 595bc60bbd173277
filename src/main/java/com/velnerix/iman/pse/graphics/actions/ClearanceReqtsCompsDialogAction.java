/*
 * Action that asks the current BOM-line viewer to open its clearance requirements components
 * dialog. run casts the stored application back to AbstractBOMLineViewerApplication, the only type
 * the constructor accepts.
 */
package com.velnerix.iman.pse.graphics.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;

public class ClearanceReqtsCompsDialogAction extends AbstractAIFAction
{


	/**
	 *  Constructor for the ClearanceReqtsCompsDialogAction object
	 */
	public ClearanceReqtsCompsDialogAction(AbstractBOMLineViewerApplication app, String id)
	{
		super(app, id);
	}


	public void run()
	{
		((AbstractBOMLineViewerApplication)application).getAbstractViewer().invokeClearanceReqtsComps();
	}
}
