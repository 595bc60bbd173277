package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.event.ActionEvent;

/**
 * Switches the tips over the cells of the current document on and off.
 */
public class ToolsTooltips extends AbstractActionCheckBox
{
	public ToolsTooltips(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		getCurrentDocument().setEnableTooltips(!getCurrentDocument().isEnableTooltips());
		pertGraph.update();
	}

	public boolean isSelected(String actionCommand)
	{
		return getCurrentDocument() != null && getCurrentDocument().isEnableTooltips();
	}
}
