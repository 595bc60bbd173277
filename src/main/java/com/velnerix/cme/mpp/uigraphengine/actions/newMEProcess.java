/*
 * Runs the application's new ME process action from the pert chart tools. It is enabled only while
 * the pert chart wrapper has an application.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.actions.NewMEProcessAction;
import com.velnerix.cme.mpp.pertchart.TXPPertChartWrapper;
import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.event.ActionEvent;

/**
 * Creates a new ME process, as the application's own action does.
 */
public class newMEProcess extends AbstractActionDefault
{
	public newMEProcess(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		// A new action object is built on every use, bound to the current application.
		new NewMEProcessAction(TXPPertChartWrapper.the().getApplication(), "newMEProcessAction").run();
	}

	public void update()
	{
		// Without an application there is nothing to pass to the action, so it stays disabled.
		setEnabled(TXPPertChartWrapper.the().getApplication() != null);
	}
}
