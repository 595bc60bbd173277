/*
 * Menu action that blanks every part in the viewer of the BOM application it was built with. Both
 * two-argument constructors pass one object in both roles to the three-argument form. run asks
 * bomApp for its viewer on each call rather than caching it.
 */
package com.velnerix.iman.pse.graphics.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.classification.icm.ICMApplication;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplication;

public class BlankAllAction extends AbstractAIFAction
{
	/**
	 * Supplies the viewer, and is fixed at construction.
	 */
	private InterfaceBOMLineViewerApplication bomApp;

	public BlankAllAction(AbstractBOMLineViewerApplication app, String id)
	{
		this(app, app, id);
	}

	public BlankAllAction(ICMApplication app, String id)
	{
		this(app, app, id);
	}

	public BlankAllAction(AbstractAIFUIApplication app, InterfaceBOMLineViewerApplication bomApp, String id) 
	{
		super(app, id);
		this.bomApp = bomApp;
	}

	public void run()
	{
		bomApp.getAbstractViewer().blankAll();
	}
}
