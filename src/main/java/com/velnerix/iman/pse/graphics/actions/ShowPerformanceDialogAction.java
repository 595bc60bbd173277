/*
 * Action that asks the viewer to show its performance dialog. A BOM line viewer application or an
 * ICM application can act as both the framework application and the viewer source. Unlike the
 * sibling actions, run narrows the viewer to a concrete type first.
 */
package com.velnerix.iman.pse.graphics.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.classification.icm.ICMApplication;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplication;

/**
 * Show Performance Dialog action.  Also works on ICM Classification View.
 * 
 */ 

public class ShowPerformanceDialogAction extends AbstractAIFAction
{
	/**
	 * Viewer source used by run; it is set in the constructor.
	 */
	private InterfaceBOMLineViewerApplication bomApp;
	
	public ShowPerformanceDialogAction( AbstractBOMLineViewerApplication viewerApp, String actionName )
	{
		this( viewerApp, viewerApp, actionName );
	}
	
	public ShowPerformanceDialogAction( ICMApplication viewerApp, String actionName )
	{
		this( viewerApp, viewerApp, actionName );
	}
	
	public ShowPerformanceDialogAction( AbstractAIFUIApplication aifApp, InterfaceBOMLineViewerApplication viewerApp, String actionName )
	{
		super( aifApp, actionName );
		this.bomApp = viewerApp;
	}
	
	/**
	 * The cast requires getAbstractViewer to return a BOMLineViewer; any other viewer type makes
	 * run throw ClassCastException.
	 */
	public void run()
	{
		((BOMLineViewer)bomApp.getAbstractViewer()).showPerformanceDialog();
	}
}
