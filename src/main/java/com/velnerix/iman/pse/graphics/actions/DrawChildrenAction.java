/*
 * Menu action that asks the BOM application's current viewer to draw children. The two-argument
 * constructors let a BOM viewer application or an ICMApplication act as both the UI application
 * and the viewer source. Only the three-argument form calls super.
 */
package com.velnerix.iman.pse.graphics.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.classification.icm.ICMApplication;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplication;

public class DrawChildrenAction extends AbstractAIFAction
{
	/**
	 * Viewer source, read again on each run, so it follows whatever viewer the application
	 * currently holds.
	 */
	private InterfaceBOMLineViewerApplication bomApp;

	/**
	 *Constructor for the DrawChildrenAction object
	 */
	public DrawChildrenAction(AbstractBOMLineViewerApplication app, String id)
	{
		this(app, app, id);
	}

	public DrawChildrenAction(ICMApplication app, String id)
	{
		this(app, app, id);
	}

	public DrawChildrenAction(AbstractAIFUIApplication app, InterfaceBOMLineViewerApplication bomApp, String id) 
	{
		super(app, id);
		this.bomApp = bomApp; 
	}


	public void run()
	{
		bomApp.getAbstractViewer().drawChildren();
	}

}
