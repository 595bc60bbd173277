/*
 * The panel adds the document and is then refreshed so that the actions follow the new current
 * document.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.event.ActionEvent;

/**
 * Opens a new, empty document in the panel.
 */
public class FileNewView extends AbstractActionDefault
{
	public FileNewView(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		pertGraph.addDocument();
		pertGraph.update();
	}

	public void update()
	{
		// On whenever a panel exists, even with no document open, unlike the base rule.
		setEnabled(pertGraph != null);
	}
}
