/*
 * Spreads the selected nodes so their horizontal centres are evenly spaced between the leftmost
 * and rightmost node, keeping each node's y. actionPerformed sorts the nodes by x and computes the
 * centre gap, then arrange moves each inner node relative to its left neighbour. The getLocationX
 * and getLocationY hooks return 0 here.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPAbstractPertNode;
import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Comparator;

public class DistributeHorizontally extends ShapeAlignmentActionBase {
	public DistributeHorizontally(TXPUIPertGraph graph) {
		super(graph);
	}

	public void actionPerformed(ActionEvent e) {
		Object[] cells = getCurrentGraph().getSelectionVertices();
		// With fewer than two nodes there is nothing to distribute.
		if (cells == null || cells.length < 2)
			return;

		sortCells(cells);
		int amount = cells.length;
		Rectangle lastRect = ((TXPAbstractPertNode) cells[cells.length - 1]).getBounds();
		Rectangle firstRect = ((TXPAbstractPertNode) cells[0]).getBounds();
		double dis = (lastRect.getX() + lastRect.getWidth() / 2) - (firstRect.getX() + firstRect.getWidth() / 2);
		// When the end centres coincide after rounding, there is no span to divide.
		if (Math.round(dis) == 0)
			return;
		// Example: end centres at 0 and 300 with four nodes give a gap of 100, so the inner
		// centres go to 100 and 200; amount is at least 2, so the divisor is never zero.
		dis /= (amount - 1);
		arrange(dis, cells);
	}

	private void arrange(double dis, Object[] cells) {
		Rectangle firstRect;
		double value;
		// The first and last nodes stay put; each inner node is placed relative to the node before
		// it, as that node's bounds read at that point.
		for (int i = 1; i < cells.length - 1; i++) {
			firstRect = ((TXPAbstractPertNode) cells[i - 1]).getBounds();
			// Previous centre plus the gap, minus half this node's width, gives its left edge:
			// previous x 0 and width 40 give centre 20, a gap of 100 and a width of 60 give x 90;
			// the int cast truncates.
			value = firstRect.getX() + firstRect.getWidth() / 2 + dis - ((TXPAbstractPertNode) cells[i]).getBounds().getWidth() / 2;
			updateLocation(((TXPAbstractPertNode) cells[i]),
					new Point((int) value, (int) ((TXPAbstractPertNode) cells[i]).getBounds().getY()));
		}
	}

	private void sortCells(Object[] cells) {
		Arrays.sort(cells, new CellXComparator());
	}

	private class CellXComparator implements Comparator {
		public boolean equals(Object first, Object second) {
			boolean toReturn = false;
			if (validate(first, second)) {
				toReturn = ((TXPAbstractPertNode) first).getBounds().getX() == ((TXPAbstractPertNode) second).getBounds().getX();
			}
			return toReturn;
		}

		public int compare(Object first, Object second) {
			int toReturn = 0;
			if (validate(first, second)) {
				double f = ((TXPAbstractPertNode) first).getBounds().getX();
				double l = ((TXPAbstractPertNode) second).getBounds().getX();
				// X values are rounded before subtracting, so nodes whose x differs by under half
				// a pixel compare equal.
				toReturn = (int) Math.round(f) - (int) Math.round(l);
			}
			return toReturn;
		}

		/**
		 * Nulls and non-node objects fail this check, and compare then reports them as equal to
		 * anything.
		 */
		private boolean validate(Object first, Object second) {
			boolean toReturn = false;
			if (first == null || second == null || !(first instanceof TXPAbstractPertNode)
					|| !(second instanceof TXPAbstractPertNode)) {
				// do nothing
			} else {
				toReturn = true;
			}
			return toReturn;
		}
	}

	protected int getLocationY(Rectangle rect1, Rectangle rect2) {
		return 0;
	}

	protected int getLocationX(Rectangle rect1, Rectangle rect2) {
		return 0;
	}
}
