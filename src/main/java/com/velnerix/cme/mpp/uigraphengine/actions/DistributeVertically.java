package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPAbstractPertNode;
import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Arrays;

/**
 * Spaces the selected nodes so that their centres lie at equal steps from the top one to the
 * bottom one, which stay put; only y changes.
 */
public class DistributeVertically extends ShapeAlignmentActionBase {
	public DistributeVertically(TXPUIPertGraph graph) {
		super(graph);
	}

	public void actionPerformed(ActionEvent e) {
		Object[] cells = getCurrentGraph().getSelectionVertices();
		if (cells == null || cells.length < 2)
			return;
		for (int i = 0; i < cells.length; i++)
			if (!(cells[i] instanceof TXPAbstractPertNode))
				return;

		Arrays.sort(cells, (a, b) -> (int) Math.round(((TXPAbstractPertNode) a).getBounds().getY())
				- (int) Math.round(((TXPAbstractPertNode) b).getBounds().getY()));
		Rectangle lastRect = ((TXPAbstractPertNode) cells[cells.length - 1]).getBounds();
		Rectangle firstRect = ((TXPAbstractPertNode) cells[0]).getBounds();
		double dis = (lastRect.getY() + lastRect.getHeight() / 2) - (firstRect.getY() + firstRect.getHeight() / 2);
		if (Math.round(dis) == 0)
			return;
		dis /= (cells.length - 1);
		// Each middle node is placed from its already-moved predecessor, top to bottom.
		for (int i = 1; i < cells.length - 1; i++) {
			Rectangle previous = ((TXPAbstractPertNode) cells[i - 1]).getBounds();
			Rectangle own = ((TXPAbstractPertNode) cells[i]).getBounds();
			double value = previous.getY() + previous.getHeight() / 2 + dis - own.getHeight() / 2;
			updateLocation((TXPAbstractPertNode) cells[i], new Point(own.x, (int) value));
		}
	}

	protected int getLocationY(Rectangle rect1, Rectangle rect2) {
		return 0;
	}

	protected int getLocationX(Rectangle rect1, Rectangle rect2) {
		return 0;
	}
}
