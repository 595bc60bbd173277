/*
 * Inverts the selection of the current graph. Every non-group cell that is neither selected nor a
 * descendant of a selected cell becomes the new selection.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.jgraph.graph.DefaultGraphModel;

public class SelectInverse extends AbstractActionDefault
{

	public SelectInverse(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Descendants of the selected cells go into a hash set, so each membership test in the
		// loop below is constant time.
		Set descs = new HashSet(DefaultGraphModel.getDescendants(getCurrentGraph().getModel(), getCurrentGraph().getSelectionCells()));
		ArrayList finalsel = new ArrayList();

		Object[] all = getCurrentGraph().getAll();
		for (int i = 0; i < all.length; i++)
		{
			// Group cells never become selected, and members of a selected group stay unselected
			// instead of flipping.
			if (!getCurrentGraph().isGroup(all[i]) && !descs.contains(all[i]) && !getCurrentGraph().isCellSelected(all[i]))
			{
				finalsel.add(all[i]);
			}
		}
		getCurrentGraph().setSelectionCells(finalsel.toArray());
	}
}
