package com.velnerix.cme.util;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;

/**
 * Keeps at most one of its toggle buttons selected while, unlike a ButtonGroup, still letting the
 * selected one be turned off so that none is selected. It acts through listeners on the buttons.
 */
public class NoSelectionButtonGroup implements ItemListener
{
	private final AbstractButton[] buttons;

	public NoSelectionButtonGroup(AbstractButton[] buttons)
	{
		this.buttons = buttons;
		for (int i = 0; i < buttons.length; i++)
			if (buttons[i] != null)
				buttons[i].addItemListener(this);
	}

	public void itemStateChanged(ItemEvent event)
	{
		if (event.getStateChange() != ItemEvent.SELECTED)
			return;
		for (int i = 0; i < buttons.length; i++)
			if (buttons[i] != null && buttons[i] != event.getSource() && buttons[i].isSelected())
				buttons[i].setSelected(false);
	}
}
