/*
 * Menu action that runs a cross-panel comparison on the application's viewer container when that
 * container is an AVPanel. The constructor turns the comparison into a lowest-level-only one when
 * the action name is "CMEbomCompareLowestLevelAction", ignoring case. run reports any
 * IMANException through the registry.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.av.AVPanel;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.AbstractCMEApplicationPanel;
import com.velnerix.cme.common.InterfaceCMEViewerContainer;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class AVBOMCompareAction extends AbstractAIFAction
{
	AbstractCMEApplication theApp;
	protected boolean lowestLevelOnly = false;
	private Registry registry = null;
	/**
	 * Constructor
	 * 
	 */
	public AVBOMCompareAction(AbstractCMEApplication app,String action)
	{
		super(app,app.getDesktop(),action);
		theApp = app;
		if (action.equalsIgnoreCase("CMEbomCompareLowestLevelAction"))
			lowestLevelOnly = true;
		registry = Registry.getRegistry(this);
	}

	public void run()
	{
		try
		{
			InterfaceCMEViewerContainer viewerContainer = ((AbstractCMEApplicationPanel)theApp.getApplicationPanel()).getViewerContainer();
			if((viewerContainer!=null)&&(viewerContainer instanceof AVPanel))
				((AVPanel)viewerContainer).crossPanelCompare(lowestLevelOnly);
			else
				throw new IMANException("noSourceViewSpecified");
		}
		catch(IMANException e)
		{
			if (registry != null)
			{
	        	String msg = e.getMessage();
	            // The exception message is used as a registry key prefix, so
	            // "noSourceViewSpecified" shows the value stored under
	            // "noSourceViewSpecified.MESSAGE".
	            MessageBox.post(registry.getString(msg+".MESSAGE"),registry.getString("CMEbomCompareAction.TITLE"),MessageBox.ERROR);
			}
		}
	}
}
