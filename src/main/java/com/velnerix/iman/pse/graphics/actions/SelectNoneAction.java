/*
 * Action that empties the selection. run calls clearSelection on the viewer application interface
 * itself and does not go through getAbstractViewer. A BOM line viewer application or an ICM
 * application can serve as both the framework application and that interface.
 */
package com.velnerix.iman.pse.graphics.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.classification.icm.ICMApplication;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplication;

/**
 * Select None action.  Also works on ICM Classification View.
 *
 */


public class SelectNoneAction extends AbstractAIFAction
{	
	/**
	 * Interface whose clearSelection run calls; it is assigned in the constructor.
	 */
	private InterfaceBOMLineViewerApplication bomApp;
	
	public SelectNoneAction( AbstractBOMLineViewerApplication viewerApp, String actionName )
	{
		this( viewerApp, viewerApp, actionName );
	}
	
	public SelectNoneAction( ICMApplication viewerApp, String actionName )
	{
		this( viewerApp, viewerApp, actionName );
	}
	
	/**
	 * Both convenience constructors funnel into this one with the same object twice.
	 */
	public SelectNoneAction( AbstractAIFUIApplication aifApp, InterfaceBOMLineViewerApplication viewerApp, String actionName )
	{
		super( aifApp, actionName );
		this.bomApp = viewerApp;
	}

	public void run()
	{
		bomApp.clearSelection();
	}	
}
