/*
 * Action that calls the viewer's toggleResultsWindowVisible each time it runs. The shown or hidden
 * state lives in the viewer, not in this action.
 */
package com.velnerix.iman.pse.graphics.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;

/**
 * Toggles the visibility of the clearance results window.
 * 
 */ 

public class ShowClearanceResultsWindowAction extends AbstractAIFAction
{
	public ShowClearanceResultsWindowAction( AbstractBOMLineViewerApplication application, String actionName )
	{
		super( application, actionName );
	}
	
	/**
	 * The cast holds because the only constructor requires that application type.
	 */
	public void run()
	{
		((AbstractBOMLineViewerApplication)application).getAbstractViewer().toggleResultsWindowVisible();
	}
}
