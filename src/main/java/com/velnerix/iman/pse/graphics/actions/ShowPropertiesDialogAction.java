/*
 * Action that asks the viewer to show its properties dialog. Either a BOM line viewer application
 * or an ICM application can supply both the framework application and the viewer source, and run
 * works through the stored interface.
 */
package com.velnerix.iman.pse.graphics.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.classification.icm.ICMApplication;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplication;

/**
 * Get Properties action.  Also works on ICM Classification View.
 * 
 */ 

public class ShowPropertiesDialogAction extends AbstractAIFAction
{
	/**
	 * Holds the viewer source that run uses; it is assigned in the constructor.
	 */
	private InterfaceBOMLineViewerApplication bomApp;
	
	public ShowPropertiesDialogAction( AbstractBOMLineViewerApplication viewerApp, String actionName )
	{
		this( viewerApp, viewerApp, actionName );
	}
	
	public ShowPropertiesDialogAction( ICMApplication viewerApp, String actionName )
	{
		this( viewerApp, viewerApp, actionName );
	}
	
	/**
	 * Both convenience constructors delegate here with one object in both roles.
	 */
	public ShowPropertiesDialogAction( AbstractAIFUIApplication aifApp, InterfaceBOMLineViewerApplication viewerApp, String actionName )
	{
		super( aifApp, actionName );
		this.bomApp = viewerApp;
	}
	
	public void run()
	{
		bomApp.getAbstractViewer().showPropertiesDialog();
	}
}
