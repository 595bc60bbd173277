/*
 * Action that unblanks everything in the viewer. A BOM line viewer application or an ICM
 * application can serve as both the framework application and the viewer source. Each run goes
 * through the viewer obtained from the stored interface.
 */
package com.velnerix.iman.pse.graphics.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.classification.icm.ICMApplication;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplication;

/**
 * Unblank All action.  Also works on ICM Classification View.
 *
 */


public class UnblankAllAction extends AbstractAIFAction
{	
	/**
	 * Viewer source held for run; it is assigned in the constructor.
	 */
	private InterfaceBOMLineViewerApplication bomApp;
	
	public UnblankAllAction( AbstractBOMLineViewerApplication viewerApp, String actionName )
	{
		this( viewerApp, viewerApp, actionName );
	}
	
	public UnblankAllAction( ICMApplication viewerApp, String actionName )
	{
		this( viewerApp, viewerApp, actionName );
	}
	
	/**
	 * Both convenience constructors delegate here with one object in both roles.
	 */
	public UnblankAllAction( AbstractAIFUIApplication aifApp, InterfaceBOMLineViewerApplication viewerApp, String actionName )
	{
		super( aifApp, actionName );
		this.bomApp = viewerApp;
	}

	public void run()
	{
		bomApp.getAbstractViewer().unblankAll();
	}	
}
