package com.velnerix.cme.mpp.pertchart.net;

import org.jgraph.graph.GraphModel;

/**
 * The network view of a document's graph model: the nodes and the flows between them, as the
 * graph model holds them.
 */
public class GraphNetworkModel
{
	protected GraphModel graphModel;

	public GraphNetworkModel(GraphModel graphModel)
	{
		this.graphModel = graphModel;
	}
}
