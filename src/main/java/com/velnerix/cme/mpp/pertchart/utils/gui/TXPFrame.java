package com.velnerix.cme.mpp.pertchart.utils.gui;

import javax.swing.JFrame;

/**
 * The frame that houses the graph editor when it runs on its own; closing it disposes it.
 */
public class TXPFrame extends JFrame
{
	public TXPFrame()
	{
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}
}
