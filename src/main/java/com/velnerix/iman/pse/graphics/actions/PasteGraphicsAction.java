/*
 * Action whose run passes straight to the viewer application's pasteGraphics, which does all the
 * work.
 */
package com.velnerix.iman.pse.graphics.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;

/**
 * Paste action.
 *
 */


public class PasteGraphicsAction extends AbstractAIFAction
{	
	public PasteGraphicsAction( AbstractBOMLineViewerApplication application, String actionName )
	{
		super( application, actionName );
	}
	
	/**
	 * The cast of the inherited application field holds because the only constructor accepts that
	 * type.
	 */
	public void run()
	{
		( (AbstractBOMLineViewerApplication)application ).pasteGraphics();
	}
}
