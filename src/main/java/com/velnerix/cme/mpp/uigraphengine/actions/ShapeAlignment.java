/*
 * Popup button whose menu entries dispatch to the alignment and distribution actions. Three
 * parallel arrays share one index: items holds the labels, icons the images and actions the
 * handlers. Both icons and actions hold null at each SEPARATOR position. actionPerformed finds the
 * event's action command in items and forwards the event to the action at that index.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;
import com.velnerix.cme.mpp.uigraphengine.resources.ImageLoader;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Popup button dispatching to the shape alignment and distribution actions.
 */
public class ShapeAlignment extends AbstractActionPopupButton
{

	/**
	 * The order here must match the icons array and the constructor's assignments, because lookup
	 * is by position.
	 */
	String items[] =
	{ "Align Left", "Align Center", "Align Right", "SEPARATOR", "Align Top", "Align Middle", "Align Bottom", "SEPARATOR",
			"Distribute Horizontally", "Distribute Vertically" };

	/**
	 * Null entries line up with the SEPARATOR labels.
	 */
	Icon icons[] =
	{ ImageLoader.getImageIcon("alignleft.gif"), ImageLoader.getImageIcon("aligncenter.gif"),
			ImageLoader.getImageIcon("alignright.gif"), null, ImageLoader.getImageIcon("aligntop.gif"),
			ImageLoader.getImageIcon("alignmiddle.gif"), ImageLoader.getImageIcon("alignbottom.gif"), null,
			ImageLoader.getImageIcon("distributeHorizontally.gif"), ImageLoader.getImageIcon("distributeVertically.gif") };

	ShapeAlignmentActionBase[] actions = null;

	/**
	 *  Constructor for ShapeAlignment.
	 */
	public ShapeAlignment(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);

		// Sized from items, so every index found in actionPerformed is valid for this array.
		actions = new ShapeAlignmentActionBase[items.length];

		int i = 0;

		actions[i++] = new ShapeAlignLeft(pertGraph);
		actions[i++] = new ShapeAlignCenter(pertGraph);
		actions[i++] = new ShapeAlignRight(pertGraph);
		// Placeholder for the first SEPARATOR; actionPerformed skips null slots.
		actions[i++] = null;
		actions[i++] = new ShapeAlignTop(pertGraph);
		actions[i++] = new ShapeAlignMiddle(pertGraph);
		actions[i++] = new ShapeAlignBottom(pertGraph);
		actions[i++] = null;
		actions[i++] = new DistributeHorizontally(pertGraph);
		actions[i++] = new DistributeVertically(pertGraph);
	}

	protected Object[] getItems()
	{
		return items;
	}

	protected Icon[] getIcons()
	{
		return icons;
	}


	public void actionPerformed(ActionEvent e)
	{
		// Without an open graph the event is ignored.
		if ((getCurrentGraph() != null))
		{
			int index = -1;

			// Compares labels exactly. An unknown command leaves index at -1, and nothing runs.
			for (int i = 0; i < items.length; i++)
			{
				if (items[i].equals(e.getActionCommand()))
				{
					index = i;
					break;
				}
			}

			if (index > -1)
			{
				ShapeAlignmentActionBase action = actions[index];
				// A SEPARATOR command would land on a null slot and is ignored.
				if (action != null)
					action.actionPerformed(e);
			}
		}
	}
}
