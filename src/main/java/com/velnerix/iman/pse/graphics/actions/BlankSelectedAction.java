/*
 * Menu action that blanks the selected parts in the viewer of the BOM application it was built
 * with. Both two-argument constructors pass the same object as the UI application and as the
 * viewer source. run fetches the viewer from bomApp on each call.
 */
package com.velnerix.iman.pse.graphics.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.classification.icm.ICMApplication;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplication;

public class BlankSelectedAction extends AbstractAIFAction
{
	/**
	 * Supplies the viewer, and is set once in the three-argument constructor.
	 */
	private InterfaceBOMLineViewerApplication bomApp;

	public BlankSelectedAction(AbstractBOMLineViewerApplication app, String id)
	{
		this(app, app, id);
	}

	public BlankSelectedAction(ICMApplication app, String id)
	{
		this(app, app, id);
	}

	public BlankSelectedAction(AbstractAIFUIApplication app, InterfaceBOMLineViewerApplication bomApp, String id) 
	{
		super(app, id);
		this.bomApp = bomApp;
	}

	public void run()
	{
		bomApp.getAbstractViewer().blankSelected();
	}
}
