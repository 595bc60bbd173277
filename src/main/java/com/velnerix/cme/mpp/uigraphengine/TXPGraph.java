package com.velnerix.cme.mpp.uigraphengine;

import com.velnerix.cme.mpp.pertchart.TXPAbstractPertNode;
import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.print.PageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultCellViewFactory;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphModel;
import org.jgraph.graph.VertexView;

/**
 * The graph of a pert chart document: a JGraph drawn by TXPGraphUI, whose views are made for the
 * pert nodes, flows and shapes, with a page format and an optional background image.
 */
public class TXPGraph extends JGraph
{
	/** The pert chart panel this graph belongs to; null while it has none. */
	protected TXPUIPertGraph pertPanel = null;

	protected PageFormat pageFormat = new PageFormat();

	protected boolean pageVisible = false;

	protected ImageIcon backgroundImage = null;

	public TXPGraph()
	{
		this(new DefaultGraphModel());
	}

	public TXPGraph(GraphModel model)
	{
		super(model, (GraphLayoutCache) null);
		setGraphLayoutCache(new GraphLayoutCache(model, new ViewFactory()));
	}

	/**
	 * Makes the views: ellipses for ellipse cells, pert node views for pert nodes, and the pert
	 * flow view for every edge.
	 */
	protected class ViewFactory extends DefaultCellViewFactory
	{
		protected VertexView createVertexView(Object cell)
		{
			if (cell instanceof EllipseCell)
				return new EllipseView(cell, TXPGraph.this, getGraphLayoutCache());
			if (cell instanceof TXPAbstractPertNode)
				return new PertNodeView(cell, TXPGraph.this, getGraphLayoutCache());
			return super.createVertexView(cell);
		}

		protected EdgeView createEdgeView(Object cell)
		{
			return new TXPEdgeView(cell, TXPGraph.this, getGraphLayoutCache());
		}
	}

	public void updateUI()
	{
		TXPGraphUI ui = new TXPGraphUI();
		// A new look and feel keeps the panel the graph belongs to.
		ui.SetPertPanel(pertPanel);
		setUI(ui);
		invalidate();
	}

	public void SetPertPanel(TXPUIPertGraph pertPanel)
	{
		this.pertPanel = pertPanel;
		if (getUI() instanceof TXPGraphUI)
			((TXPGraphUI) getUI()).SetPertPanel(pertPanel);
	}

	public TXPUIPertGraph GetPertPanel()
	{
		return pertPanel;
	}

	/**
	 * Whether inserted cells become the selection.
	 */
	public void setSelectNewCells(boolean selectNewCells)
	{
		getGraphLayoutCache().setSelectsAllInsertedCells(selectNewCells);
	}

	public boolean isPort(Object cell)
	{
		return cell != null && getModel().isPort(cell);
	}

	public boolean isEdge(Object cell)
	{
		return cell != null && getModel().isEdge(cell);
	}

	/**
	 * A vertex is a cell that is neither a port nor an edge.
	 */
	public boolean isVertex(Object cell)
	{
		return cell != null && !isPort(cell) && !isEdge(cell);
	}

	/**
	 * A group is a cell with a child that is not a port.
	 */
	public boolean isGroup(Object cell)
	{
		GraphModel model = getModel();
		for (int i = 0; i < model.getChildCount(cell); i++)
			if (!model.isPort(model.getChild(cell, i)))
				return true;
		return false;
	}

	/**
	 * Returns every cell of the model: the roots and all their descendants, ports included.
	 */
	public Object[] getAll()
	{
		return DefaultGraphModel.getAll(getModel());
	}

	public Object[] getVertices(Object[] cells)
	{
		List result = new ArrayList();
		for (int i = 0; cells != null && i < cells.length; i++)
			if (isVertex(cells[i]))
				result.add(cells[i]);
		return result.toArray();
	}

	public Object[] getEdges(Object[] cells)
	{
		List result = new ArrayList();
		for (int i = 0; cells != null && i < cells.length; i++)
			if (isEdge(cells[i]))
				result.add(cells[i]);
		return result.toArray();
	}

	public Object[] getSelectionVertices()
	{
		return getVertices(getSelectionCells());
	}

	public PageFormat getPageFormat()
	{
		return pageFormat;
	}

	public void setPageFormat(PageFormat pageFormat)
	{
		PageFormat old = this.pageFormat;
		this.pageFormat = pageFormat;
		firePropertyChange("pageFormat", old, pageFormat);
	}

	public boolean isPageVisible()
	{
		return pageVisible;
	}

	public void setPageVisible(boolean pageVisible)
	{
		boolean old = this.pageVisible;
		this.pageVisible = pageVisible;
		firePropertyChange("pageVisible", old, pageVisible);
	}

	public ImageIcon getBackgroundImage()
	{
		return backgroundImage;
	}

	public void setBackgroundImage(ImageIcon backgroundImage)
	{
		ImageIcon old = this.backgroundImage;
		this.backgroundImage = backgroundImage;
		firePropertyChange("backgroundImage", old, backgroundImage);
		repaint();
	}

	/**
	 * Returns the topmost view at the point, or null.
	 */
	public Object getFirstViewForLocation(double x, double y)
	{
		return getNextViewAt((CellView) null, x, y);
	}

	/**
	 * Returns the view below the given one at the point; after the last view it starts again at
	 * the top.
	 */
	public Object getNextViewForLocation(Object current, double x, double y)
	{
		return getNextViewAt((CellView) current, x, y);
	}
}
