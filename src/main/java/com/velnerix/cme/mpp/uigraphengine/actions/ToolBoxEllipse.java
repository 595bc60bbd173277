/*
 * Ties the ellipse tool to the circle button of the panel's marquee handler. The action and the
 * toolbar share that one button, so the button alone holds whether the tool is active.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;
import com.velnerix.cme.mpp.uigraphengine.TXPBarFactory;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JToggleButton;

/**
 * The tool that draws ellipses.
 */
public class ToolBoxEllipse extends AbstractActionToggle
{
	public ToolBoxEllipse(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		// The button is selected, not toggled, so choosing the active tool again keeps it active.
		getButton().setSelected(true);
	}

	public boolean isSelected(String actionCommand)
	{
		return getButton().isSelected();
	}

	/**
	 * The tool's button of the panel's mouse handler, which keeps one tool selected.
	 */
	protected JToggleButton getButton()
	{
		return pertGraph.getMarqueeHandler().getButtonCircle();
	}

	protected Component getToolComponent(String actionCommand)
	{
		// The handler's existing button is reused rather than a new one, so the tool keeps its
		// place in the handler's group.
		JToggleButton button = getButton();
		button.setAction(this);
		abstractButtons.add(button);
		// This runs after setAction, which copies the action's properties onto the button, so
		// these toolbar settings are not overwritten.
		TXPBarFactory.fillToolbarButton(button, getName(), actionCommand);
		return button;
	}
}
