/*
 * Base for the alignment actions, which move every selected cell to a position derived from the
 * bounds of the whole selection. actionPerformed reads the selection's combined bounds and copies
 * each cell's attribute map from the document's layout cache. It then sets new bounds whose
 * location comes from the subclass's getLocationX and getLocationY, keeping the size unchanged.
 * All changes are applied in one edit of the layout cache, and subclasses supply only the two
 * abstract location methods.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPAbstractPertNode;
import com.velnerix.cme.mpp.pertchart.TXPTCModelServices;
import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;
import com.velnerix.cme.mpp.uigraphengine.TXPGraph;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Map;

import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;

/**
 * The base class of all the actions for aligning 
 * shape in the perspective view of JGraph.
 */
public abstract class ShapeAlignmentActionBase
{
	protected TXPUIPertGraph pertGraph;

	/**
	 * Constructor for ShapeAlignmentActionBase
	 */
	public ShapeAlignmentActionBase(TXPUIPertGraph pertGraph)
	{
		this.pertGraph = pertGraph;
	}

	public void actionPerformed(ActionEvent e)
	{
		// The attributes edited are the view attributes held by the current document's layout
		// cache.
		GraphLayoutCache perspective = getCurrentGraphLayoutCache();

		Object oCells[] = getCurrentGraph().getSelectionCells();
		if (oCells != null)
		{
			// The union of all selected cells' bounds is taken before any cell moves, so every
			// shape is placed against the same reference.
			Rectangle2D selBounds2D = getCurrentGraph().getCellBounds(oCells);
			// Null bounds from the graph mean no edit is made.
			Rectangle selBounds = (selBounds2D == null) ? null : selBounds2D.getBounds();
			if (selBounds != null)
			{
				Rectangle bounds;

				// Changes are collected per cell and applied together in a single edit call after
				// the loop.
				Map edit = new Hashtable();

				for (int i = 0; i < oCells.length; i++)
				{
					// get a copy of the attributes
					Map oMap = (Map) perspective.getMapping(oCells[i], false).getAllAttributes().clone();

					// Cells whose attribute map carries no bounds are left out of the edit.
					bounds = (GraphConstants.getBounds(oMap) == null) ? null : GraphConstants.getBounds(oMap).getBounds();
					if (bounds != null)
					{
						// Only the location changes; width and height from the copied map are
						// kept.
						bounds.setLocation(getLocationX(selBounds, bounds), getLocationY(selBounds, bounds));
						GraphConstants.setBounds(oMap, bounds);

						// Keyed by cell, which is how the layout cache's edit takes per-cell
						// attribute maps.
						edit.put(oCells[i], oMap);
					}
				}

				// Perform edit
				perspective.edit(edit, null, null, null);
			}
		}
	}

	/**
	 * Reads a node's bounds through TXPTCModelServices using the current document's layout cache.
	 */
	protected Rectangle getBounds(TXPAbstractPertNode node)
	{
		return TXPTCModelServices.getBounds(getCurrentGraphLayoutCache(), node);
	}

	/**
	 * Moves a node through TXPTCModelServices using the current document's layout cache.
	 */
	protected void updateLocation(TXPAbstractPertNode node, Point location)
	{
		TXPTCModelServices.updateLocation(getCurrentGraphLayoutCache(), node, location);
	}

	protected TXPGraph getCurrentGraph()
	{
		return pertGraph.getCurrentGraph();
	}

	protected GraphLayoutCache getCurrentGraphLayoutCache()
	{
		return pertGraph.getCurrentDocument().getGraphLayoutCache();
	}

	/**
	 * Takes the union bounds of the selection and one shape's current bounds, and returns the
	 * shape's new x; getLocationY does the same for y.
	 */
	protected abstract int getLocationX(Rectangle selBounds, Rectangle shapeBounds);

	protected abstract int getLocationY(Rectangle selBounds, Rectangle shapeBounds);
}
