package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;
import com.velnerix.cme.mpp.uigraphengine.TXPBarFactory;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JToggleButton;

/**
 * The tool that places the application icon.
 */
public class ToolBoxIcon extends AbstractActionToggle
{
	public ToolBoxIcon(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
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
		return pertGraph.getMarqueeHandler().getButtonImage();
	}

	protected Component getToolComponent(String actionCommand)
	{
		JToggleButton button = getButton();
		button.setAction(this);
		abstractButtons.add(button);
		TXPBarFactory.fillToolbarButton(button, getName(), actionCommand);
		return button;
	}
}
