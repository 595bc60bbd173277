/*
 * Action that calls the viewer's enableViewControl. A BOM line viewer application or an ICM
 * application can act as both the framework application and the viewer source. run fetches the
 * viewer through the stored interface each time it fires.
 */
package com.velnerix.iman.pse.graphics.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.classification.icm.ICMApplication;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplication;

/**
 * View Control action.  Also works on ICM Classification View.
 *
 */


public class ViewControlAction extends AbstractAIFAction
{	
	/**
	 * Viewer source kept for run; it is assigned in the constructor.
	 */
	private InterfaceBOMLineViewerApplication bomApp;
	
	public ViewControlAction( AbstractBOMLineViewerApplication viewerApp, String actionName )
	{
		this( viewerApp, viewerApp, actionName );
	}
	
	public ViewControlAction( ICMApplication viewerApp, String actionName )
	{
		this( viewerApp, viewerApp, actionName );
	}
	
	/**
	 * The two convenience constructors delegate here, passing one object as both arguments.
	 */
	public ViewControlAction( AbstractAIFUIApplication aifApp, InterfaceBOMLineViewerApplication viewerApp, String actionName )
	{
		super( aifApp, actionName );
		this.bomApp = viewerApp;
	}

	public void run()
	{
		bomApp.getAbstractViewer().enableViewControl();
	}	
}
