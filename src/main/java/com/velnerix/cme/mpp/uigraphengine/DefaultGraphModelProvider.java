/*
 * Supplies the pert chart documents' empty data models, graphs and cells. createCell picks a cell
 * class by numeric type, and only the pert node types receive the registry held from construction.
 * Ports are joined to vertices as tree children of the cell.
 */
package com.velnerix.cme.mpp.uigraphengine;

import com.velnerix.cme.mpp.pertchart.TXPActivityFlow;
import com.velnerix.cme.mpp.pertchart.TXPActivityPertNode;
import com.velnerix.cme.mpp.pertchart.TXPFlow;
import com.velnerix.cme.mpp.pertchart.TXPPertDataModel;
import com.velnerix.cme.mpp.pertchart.TXPPertNode;
import com.velnerix.util.Registry;

import java.util.Map;

import javax.swing.tree.MutableTreeNode;

import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphModel;

/**
 * The graph model provider of the pert charts: pert nodes read their settings from the
 * application's registry.
 */
public class DefaultGraphModelProvider implements GraphModelProvider
{
	protected Registry registry;

	public DefaultGraphModelProvider(Registry registry)
	{
		this.registry = registry;
	}

	public TXPPertDataModel createCleanPertDataModel()
	{
		return new TXPPertDataModel();
	}

	public TXPGraph createCleanGraph(TXPPertDataModel model)
	{
		return new TXPGraph(model);
	}

	public Object createCell(GraphModel model, int type, Object userObject, Map attributes)
	{
		// Type 2 has no case of its own, so it and any unknown number make the plain default
		// vertex; the model and attributes are not read here.
		switch (type)
		{
		case 1:
			return new EllipseCell(userObject);
		case 3:
			return new ImageCell(userObject);
		case 4:
			return new TextCell(userObject);
		case 5:
			return new DefaultPort(userObject);
		case 6:
			return new DefaultEdge(userObject);
		case 7:
			// Pert and activity nodes are the only cells given the registry.
			return new TXPPertNode(userObject, registry);
		case 8:
			return new TXPFlow(userObject);
		case 9:
			return new TXPActivityPertNode(userObject, registry);
		case 10:
			return new TXPActivityFlow(userObject);
		default:
			return new TXPDefaultGraphCell(userObject);
		}
	}

	/**
	 * The vertex must be a DefaultGraphCell and the port a MutableTreeNode, or the casts throw
	 * ClassCastException.
	 */
	public void addPort(Object vertex, Object port)
	{
		((DefaultGraphCell) vertex).add((MutableTreeNode) port);
	}
}
