package com.velnerix.cme.mpp.uigraphengine;

import com.velnerix.cme.mpp.pertchart.TXPPertDataModel;

import java.util.Map;

import org.jgraph.graph.GraphModel;

/**
 * Makes the models, graphs and cells of the graph editor's documents. The cell types are: 1
 * ellipse, 2 rectangle, 3 image, 4 text, 5 port, 6 edge, 7 pert node, 8 pert flow, 9 activity
 * node, 10 activity flow.
 */
public interface GraphModelProvider
{
	TXPPertDataModel createCleanPertDataModel();

	TXPGraph createCleanGraph(TXPPertDataModel model);

	/**
	 * Creates a cell of the type around the user object; the attributes, when given, are the ones
	 * the cell will be inserted with.
	 */
	Object createCell(GraphModel model, int type, Object userObject, Map attributes);

	/**
	 * Adds the port as a child of the vertex.
	 */
	void addPort(Object vertex, Object port);
}
