/*
 * Action that selects everything in the viewer. Either a BOM line viewer application or an ICM
 * application can be supplied, and it serves as both the framework application and the viewer
 * source. Each run goes through the viewer obtained from the stored interface.
 */
package com.velnerix.iman.pse.graphics.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.classification.icm.ICMApplication;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplication;

/**
 * Select All action.  Also works on ICM Classification View.
 *
 */


public class SelectAllAction extends AbstractAIFAction
{	
	/**
	 * Stored viewer source; run calls getAbstractViewer on it each time instead of caching the
	 * viewer.
	 */
	private InterfaceBOMLineViewerApplication bomApp;
	
	public SelectAllAction( AbstractBOMLineViewerApplication viewerApp, String actionName )
	{
		this( viewerApp, viewerApp, actionName );
	}
	
	public SelectAllAction( ICMApplication viewerApp, String actionName )
	{
		this( viewerApp, viewerApp, actionName );
	}
	
	/**
	 * The general form behind both convenience constructors.
	 */
	public SelectAllAction( AbstractAIFUIApplication aifApp, InterfaceBOMLineViewerApplication viewerApp, String actionName )
	{
		super( aifApp, actionName );
		this.bomApp = viewerApp;
	}

	public void run()
	{
		bomApp.getAbstractViewer().selectAll();
	}	
}
