/*
 * Action that reverses the blanked state of the viewer's contents. Either a BOM line viewer
 * application or an ICM application can serve as both the framework application and the viewer
 * source. Each run reaches the viewer through the stored interface.
 */
package com.velnerix.iman.pse.graphics.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.classification.icm.ICMApplication;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplication;

/**
 * Reverse Blank All action.  Also works on ICM Classification View.
 *
 */


public class ReverseBlankAllAction extends AbstractAIFAction
{	
	/**
	 * Viewer handle that run uses; it is assigned only in the three-argument constructor.
	 */
	private InterfaceBOMLineViewerApplication bomApp;
	
	public ReverseBlankAllAction( AbstractBOMLineViewerApplication viewerApp, String actionName )
	{
		// The same object fills both roles, as the framework application and as the viewer
		// interface.
		this( viewerApp, viewerApp, actionName );
	}
	
	public ReverseBlankAllAction( ICMApplication viewerApp, String actionName )
	{
		this( viewerApp, viewerApp, actionName );
	}
	
	public ReverseBlankAllAction( AbstractAIFUIApplication aifApp, InterfaceBOMLineViewerApplication viewerApp, String actionName )
	{
		super( aifApp, actionName );
		this.bomApp = viewerApp;
	}

	public void run()
	{
		bomApp.getAbstractViewer().reverseBlankAll();
	}	
}
