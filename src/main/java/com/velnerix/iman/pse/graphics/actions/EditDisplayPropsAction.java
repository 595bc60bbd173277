/*
 * Menu action that asks the BOM application's current viewer to open its display-properties
 * editing. Each two-argument constructor passes one object as both the UI application and the
 * viewer source. The three-argument form lets the two roles be separate objects.
 */
package com.velnerix.iman.pse.graphics.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.classification.icm.ICMApplication;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplication;

public class EditDisplayPropsAction extends AbstractAIFAction
{
	/**
	 * Holds the viewer source, set once in the three-argument constructor.
	 */
	private InterfaceBOMLineViewerApplication bomApp;

	public EditDisplayPropsAction(AbstractBOMLineViewerApplication app, String id)
	{
		this(app, app, id);
	}

	public EditDisplayPropsAction(ICMApplication app, String id)
	{
		this(app, app, id);
	}

	public EditDisplayPropsAction(AbstractAIFUIApplication app, InterfaceBOMLineViewerApplication bomApp, String id)
	{
		super(app, id);
		this.bomApp = bomApp;
	}

	public void run()
	{
		bomApp.getAbstractViewer().editDisplayProps();
	}
}
