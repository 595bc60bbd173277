/*
 * Action that unloads the selected items from the viewer. A BOM line viewer application or an ICM
 * application can serve as both the framework application and the viewer source. Each run fetches
 * the viewer through the stored interface and calls it.
 */
package com.velnerix.iman.pse.graphics.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.classification.icm.ICMApplication;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplication;

/**
 * Unload Selected action.  Also works on ICM Classification View.
 *
 */


public class UnloadSelectedAction extends AbstractAIFAction
{	
	/**
	 * Viewer source used by run; it is set in the constructor.
	 */
	private InterfaceBOMLineViewerApplication bomApp;
	
	public UnloadSelectedAction( AbstractBOMLineViewerApplication viewerApp, String actionName )
	{
		this( viewerApp, viewerApp, actionName );
	}
	
	public UnloadSelectedAction( ICMApplication viewerApp, String actionName )
	{
		this( viewerApp, viewerApp, actionName );
	}
	
	/**
	 * The two convenience constructors land here with the same object passed twice.
	 */
	public UnloadSelectedAction( AbstractAIFUIApplication aifApp, InterfaceBOMLineViewerApplication viewerApp, String actionName )
	{
		super( aifApp, actionName );
		this.bomApp = viewerApp;
	}

	public void run()
	{
		bomApp.getAbstractViewer().unloadSelected();
	}	
}
