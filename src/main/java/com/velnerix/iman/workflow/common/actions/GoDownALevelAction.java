/*
 * Moves the process panel down one level. It acts on the application's own panel when that is an
 * AbstractProcessApplicationPanel. Otherwise it searches that panel's children for the process
 * viewer panel by class name and acts on what it finds.
 */
package com.velnerix.iman.workflow.common.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.workflow.common.AbstractProcessApplicationPanel;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Component;

import javax.swing.JPanel;

public class GoDownALevelAction
	extends AbstractAIFAction
{
	/**
	 * Class name handed to the child component search in run.
	 */
	private static final String PROCESS_APP_PANEL =
		"com.velnerix.iman.workflow.processviewer.ProcessViewerApplicationPanel";

	public GoDownALevelAction(AbstractAIFUIApplication app, String name)
	{
		super(app, name);
	}

	public GoDownALevelAction(AbstractAIFUIApplication app, Registry reg, String name)
	{
		super(app, reg, name);
	}

	public void run()
	{
		// The application is cast to the UI application type to reach its panel.
		JPanel appPanel = ((AbstractAIFUIApplication)this.application).getApplicationPanel();
		if ( appPanel instanceof AbstractProcessApplicationPanel )
		{
			((AbstractProcessApplicationPanel)appPanel).goDownALevel();
			return;
		}

		/**
		 * If the application panel itself isn't one, look for a
		 * child process viewer panel and act on it if it is an
		 * AbstractProcessApplicationPanel
		 */

		Component comp = Utilities.getChildComponentOfClass(PROCESS_APP_PANEL, appPanel);
		// A found child that is not an AbstractProcessApplicationPanel is ignored, and finding
		// none does nothing.
		if ( comp != null )
		{
			if ( comp instanceof AbstractProcessApplicationPanel )
			{
				((AbstractProcessApplicationPanel)comp).goDownALevel();
			}
			return;
		}
	}

}
