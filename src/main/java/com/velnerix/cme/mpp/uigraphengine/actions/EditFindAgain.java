package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.event.ActionEvent;

/**
 * Selects the next cell that holds the text last searched for.
 */
public class EditFindAgain extends AbstractActionDefault
{
	public EditFindAgain(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		EditFind.findNext(getCurrentDocument());
	}

	public void update()
	{
		setEnabled(getCurrentDocument() != null && getCurrentDocument().getFindPattern() != null);
	}
}
