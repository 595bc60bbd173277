/*
 * Shows a button's border only while the pointer is over it; the event source is cast to JButton,
 * so only buttons should register it.
 */
package com.velnerix.iman.classification.common;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

/**
	 A listener to define a rollover button.
*/
class RolloverListener extends MouseAdapter
{
	public void mouseEntered(MouseEvent e)
	{
		JButton button=(JButton)e.getComponent();
		button.setBorderPainted(true);
	}

	public void mouseExited(MouseEvent e)
	{
		JButton button=(JButton)e.getComponent();
		button.setBorderPainted(false);
	}
}
