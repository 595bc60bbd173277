package com.velnerix.cme.mpp.pertchart.utils.gui;

import java.awt.Component;

import javax.swing.JSplitPane;

/**
 * The split pane of the graph documents: it lays its sides out while the divider moves.
 */
public class TXPSplitPane extends JSplitPane
{
	public TXPSplitPane(int orientation, Component first, Component second)
	{
		super(orientation, true, first, second);
		setBorder(null);
	}
}
