/*
 * Action that inverts the current selection in the viewer. The two-argument constructors let a BOM
 * line viewer application or an ICM application act both as the framework application and as the
 * viewer source. run then works through the stored viewer interface.
 */
package com.velnerix.iman.pse.graphics.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.classification.icm.ICMApplication;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplication;

/**
 * Reverse Selection action.
 *
 */


public class ReverseSelectionAction extends AbstractAIFAction
{	
	/**
	 * Source of the viewer that run acts on; it is set in the constructor.
	 */
	private InterfaceBOMLineViewerApplication bomApp;
	
	public ReverseSelectionAction( AbstractBOMLineViewerApplication viewerApp, String actionName )
	{
		this( viewerApp, viewerApp, actionName );
	}
	
	public ReverseSelectionAction( ICMApplication viewerApp, String actionName )
	{
		this( viewerApp, viewerApp, actionName );
	}
	
	/**
	 * Keeping the application and the viewer source as separate arguments lets one object or two
	 * distinct ones be supplied.
	 */
	public ReverseSelectionAction( AbstractAIFUIApplication aifApp, InterfaceBOMLineViewerApplication viewerApp, String actionName )
	{
		super( aifApp, actionName );
		this.bomApp = viewerApp;
	}

	public void run()
	{
		bomApp.getAbstractViewer().reverseSelection();
	}	
}
