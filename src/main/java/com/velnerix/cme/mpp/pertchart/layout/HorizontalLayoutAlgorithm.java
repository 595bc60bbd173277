package com.velnerix.cme.mpp.pertchart.layout;

import com.velnerix.cme.mpp.pertchart.TXPAbstractPertNode;

import java.awt.Rectangle;
import java.util.HashSet;
import java.util.Vector;

/**
 * Arranges the nodes level by level from left to right. The nodes of one
 * level form a column, stacked top to bottom with a gap of YGAP, and each
 * column is centered vertically against the tallest level. Consecutive
 * columns are separated by XGAP.
 */
public class HorizontalLayoutAlgorithm extends LineLayoutAlgorithmBase {

	/**
	 * Arranges all nodes starting with root node.
	 * 
	 * @param root
	 *            the root node to start the arrangement with
	 * @param rectangle
	 *            the previously used bounds, or null to start at the default position
	 * @return the rectangle the levels were arranged in
	 */
	protected Rectangle arrangeRoot(Object root, Rectangle rectangle) {
		HashSet hasBeenArranged = new HashSet(); // already arranged nodes
		Rectangle size = null;

		// will be filled with nodes of all levels. each Vector represents one level of nodes
		Vector levelNodes = new Vector();

		// The root is marked as arranged and placed in level 0 before descending, so the walk
		// below begins at level index 1.
		hasBeenArranged.add(root);

		Vector firstLevel = new Vector(1); // will store the nodes of this level
		firstLevel.add(root);
		levelNodes.add(firstLevel);

		buildLevelNodesList(root, hasBeenArranged, levelNodes, 1);

		Vector levelTotalHeight = new Vector(levelNodes.size());
		calculateLevelTotalHeightWithYGap(levelNodes, levelTotalHeight);
		// This cannot run on an empty list, because the root level always exists.
		double maxLevelTotalHeight = ((Double) findMax(levelTotalHeight)).doubleValue();

		Rectangle startRect = null; // will store the first level's bounding
									// rectangle

		if (rectangle == null) // if no bounds are given use default values
			startRect = new Rectangle(10, 10, 0, (int) maxLevelTotalHeight);
		else
			startRect = new Rectangle(rectangle.x, rectangle.y + rectangle.height + YGAP, 
					rectangle.width, (int) maxLevelTotalHeight);

		arrangeNodes(levelNodes, startRect, levelTotalHeight, maxLevelTotalHeight);

		return startRect;
	}

	// arrange all nodes level-wise
	void arrangeNodes(Vector levelNodes, Rectangle startRect, Vector levelTotalHeight, double maxLevelTotalHeight)
	{
		// Starting at -XGAP + 10 cancels the XGAP added per column, so with startRect.width 0 the
		// first column lands at x = 10.
		Rectangle currentRect = new Rectangle(-XGAP + 10, startRect.y, startRect.width, startRect.height);

		// iterate over levels
		for (int i = 0; i < levelNodes.size(); i++) 
			currentRect = arrangeNodesInLevel((Vector) levelNodes.get(i), currentRect, ((Double) levelTotalHeight.get(i)).doubleValue(), maxLevelTotalHeight);
	}

	// arrange all nodes in one level
	Rectangle arrangeNodesInLevel(Vector nodes, Rectangle parentRect, double levelHeight, double maxLevelTotalHeight) {
		// This centers the column against the tallest level. For example, a maximum of 300 and a
		// level of 100 give a top offset of 100.
		int y = parentRect.y + (int) ((maxLevelTotalHeight - levelHeight) / 2);
		int x = parentRect.x + parentRect.width + XGAP;
		
		int maxw = 0;
		// iterate over nodes in one level
		for (int i = 0; i < nodes.size(); i++) 
		{
			Rectangle bounds = ((TXPAbstractPertNode) nodes.get(i)).getBounds();
			// set position of the current node
			setLocation(nodes.get(i), x, y);
			// move down
			y += YGAP + bounds.height;
			// keep track of the widest node in this level
			if (maxw < bounds.width)
				maxw = bounds.width;
		}
		// The next column starts after this column's widest node. The y and height stay at the
		// band's values, so every column centers against the same band.
		return new Rectangle(x, parentRect.y, maxw, parentRect.height);
	}

	// calculates the total height of all nodes per level
	void calculateLevelTotalHeightWithYGap(Vector levels, Vector totalHeight)
	{
		// iterate over all levels
		for (int i = 0; i < levels.size(); i++) {
			double height = 0; // store total height of current level
			Vector nodes = (Vector) levels.get(i);
			// sum up all heights of all nodes in one level
			for (int j = 0; j < nodes.size(); j++) 
				height += ((TXPAbstractPertNode) nodes.get(j)).getBounds().getHeight();

			// add the gaps between the nodes of the level
			height += YGAP * (nodes.size() - 1);

			totalHeight.add(new Double(height));
		}
	}

}
