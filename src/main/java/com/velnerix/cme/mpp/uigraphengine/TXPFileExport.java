package com.velnerix.cme.mpp.uigraphengine;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;
import com.velnerix.cme.mpp.uigraphengine.actions.AbstractActionPopupButton;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * Popup button dispatching to the export actions of the panel's action map.
 */
public class TXPFileExport extends AbstractActionPopupButton
{
	/** The labels double as action commands; each maps to the export action at the same place. */
	protected String[] items = { "GIF", "JPG", "PNG", "SEPARATOR", "GXL", "Graphviz", "Image Map" };

	protected String[] actions = { "FileExportGIF", "FileExportJPG", "FileExportPNG", null, "FileExportGXL", "FileExportGraphviz",
			"FileExportImageMap" };

	public TXPFileExport(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}

	protected Object[] getItems()
	{
		return items;
	}

	protected Icon[] getIcons()
	{
		// No icons: the items show their labels.
		return new Icon[items.length];
	}

	public void actionPerformed(ActionEvent e)
	{
		if (pertGraph.getCurrentGraph() == null)
			return;
		for (int i = 0; i < items.length; i++)
			if (items[i].equals(e.getActionCommand()) && actions[i] != null)
			{
				Action action = pertGraph.getCurrentActionMap().get(actions[i]);
				if (action != null)
					action.actionPerformed(e);
			}
	}
}
