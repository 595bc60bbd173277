/*
 * Wraps the inbox desktop application around its panel: the constructor casts the panel the base
 * class built to InBoxApplicationPanel and keeps it. Target lookup, close, expansion,
 * initialisation and print requests are then forwarded to that panel, and printing is always
 * reported as supported.
 */
package com.velnerix.iman.workflow.inbox;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.common.AbstractIMANApplication;

/**
 * The Inbox application.  This class controls the InBoxApplication Panel
 * and passes most requests on to it.
 */
public class InBoxApplication extends AbstractIMANApplication
{
	protected InBoxApplicationPanel	appPanel;

	public InBoxApplication(AIFDesktop paramDesktop) throws Exception
	{
		super(paramDesktop);
		appPanel = (InBoxApplicationPanel) getApplicationPanel();
	}

	
	public AIFComponentContext[] getTargetContexts()
	{
		return appPanel.getTargetContexts();
	}


	public boolean close() throws Exception
	{
		// The panel is closed first, then the base close runs and its result is returned
		// unchanged.
		appPanel.close();
		return super.close();
	}



	public void expand()
	{
		appPanel.expand();
	}

	public void expandBelow()
	{
		appPanel.expandBelow();
	}


	public void initializeDisplay()
	{
		appPanel.initializeDisplay();
	}


	public void initialize()
	{
		appPanel.initialize();
	}



	public void print(boolean printCurrent)
	{
		appPanel.print(printCurrent, getDesktop());
	}


	public boolean isPrintSupported()
	{
		return true;
	}

}
