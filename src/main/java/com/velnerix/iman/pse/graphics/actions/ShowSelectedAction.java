/*
 * Action that tells the viewer to show the selected items. A BOM line viewer application or an ICM
 * application can act as both the framework application and the viewer source. The viewer is
 * looked up through the stored interface on each run.
 */
package com.velnerix.iman.pse.graphics.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.classification.icm.ICMApplication;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplication;

/**
 * Show Selected action.  Also works on ICM Classification View.
 *
 */


public class ShowSelectedAction extends AbstractAIFAction
{	
	/**
	 * Viewer source held for run; it is assigned in the constructor.
	 */
	private InterfaceBOMLineViewerApplication bomApp;
	
	public ShowSelectedAction( AbstractBOMLineViewerApplication viewerApp, String actionName )
	{
		this( viewerApp, viewerApp, actionName );
	}
	
	public ShowSelectedAction( ICMApplication viewerApp, String actionName )
	{
		this( viewerApp, viewerApp, actionName );
	}
	
	/**
	 * Both convenience constructors pass the same object as both arguments.
	 */
	public ShowSelectedAction( AbstractAIFUIApplication aifApp, InterfaceBOMLineViewerApplication viewerApp, String actionName )
	{
		super( aifApp, actionName );
		this.bomApp = viewerApp;
	}

	public void run()
	{
		bomApp.getAbstractViewer().showSelected();
	}	
}
