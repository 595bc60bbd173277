package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.event.ActionEvent;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * While on, the current graph is scaled to fit its window whenever the window changes size.
 */
public class ViewFitWindow extends AbstractActionCheckBox
{
	public ViewFitWindow(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		boolean fitting = !Boolean.TRUE.equals(fittingDocuments.get(getCurrentDocument()));
		fittingDocuments.put(getCurrentDocument(), fitting);
		getCurrentDocument().setResizeAction(fitting ? (javax.swing.AbstractAction) pertGraph.getCurrentActionMap().get("ViewFit") : null);
		if (fitting)
			getCurrentDocument().componentResized(null);
		pertGraph.update();
	}

	public boolean isSelected(String actionCommand)
	{
		return getCurrentDocument() != null && Boolean.TRUE.equals(fittingDocuments.get(getCurrentDocument()));
	}

	/** Whether each document fits its graph to its window. */
	private final Map<Object, Boolean> fittingDocuments = new WeakHashMap<Object, Boolean>();
}
