/*
 * Check-box action that shows or hides the tool bars of the panel. Its state is read back from the
 * panel.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.event.ActionEvent;

/**
 * Shows or hides the tool bars of the panel.
 */
public class ToolsShowToolbar extends AbstractActionCheckBox
{
	public ToolsShowToolbar(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		pertGraph.setToolBarsVisible(!pertGraph.isToolBarsVisible());
		pertGraph.update();
	}

	public boolean isSelected(String actionCommand)
	{
		return pertGraph != null && pertGraph.isToolBarsVisible();
	}

	public void update()
	{
		// The superclass update runs first; the line after it then decides enabled solely by
		// whether a panel exists.
		super.update();
		setEnabled(pertGraph != null);
	}
}
