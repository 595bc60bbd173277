/*
 * Menu action that clears a cross-panel comparison on the application's current viewer container.
 * It does nothing when that container is not an AVPanel, including when it is null, because
 * instanceof is false for null.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.av.AVPanel;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.AbstractCMEApplicationPanel;
import com.velnerix.cme.common.InterfaceCMEViewerContainer;

public class AVBOMCompareClearAction extends AbstractAIFAction
{
	AbstractCMEApplication theApp;
	
	/**
	 * Constructor
	 * 
	 */
	public AVBOMCompareClearAction(AbstractCMEApplication app,String action)
	{
		super(app,app.getDesktop(),action);
		theApp = app;
	}

	public void run()
	{
		InterfaceCMEViewerContainer viewerContainer = ((AbstractCMEApplicationPanel)theApp.getApplicationPanel()).getViewerContainer();
		if(viewerContainer instanceof AVPanel)
			((AVPanel)viewerContainer).clearCrossPanelCompare();
	}
}
