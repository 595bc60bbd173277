package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;
import com.velnerix.cme.mpp.uigraphengine.TXPConverter;
import com.velnerix.cme.mpp.uigraphengine.TXPGraph;
import com.velnerix.util.MessageBox;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.jgraph.graph.GraphModel;

/**
 * Writes the current graph as a Graphviz digraph to a file the user picks.
 */
public class FileExportGraphviz extends AbstractActionDefault
{
	public FileExportGraphviz(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		File file = chooseOutputFile("dot");
		if (file == null)
			return;
		try
		{
			Files.write(file.toPath(), toDot(getCurrentGraph()).getBytes(StandardCharsets.UTF_8));
		}
		catch (Exception ex)
		{
			MessageBox.post(ex);
		}
	}

	/**
	 * One node for each vertex with its label, one arrow for each edge between two vertices.
	 */
	public static String toDot(TXPGraph graph)
	{
		GraphModel model = graph.getModel();
		Map ids = new HashMap();
		StringBuffer dot = new StringBuffer("digraph G {\n");
		Object[] vertices = graph.getVertices(graph.getAll());
		for (int i = 0; i < vertices.length; i++)
		{
			// Ids follow the order of the vertex array, so the first vertex is n0; the edges below
			// look up these same ids.
			ids.put(vertices[i], "n" + i);
			String label = graph.convertValueToString(vertices[i]);
			// Double quotes in a label are escaped so the DOT string stays closed, e.g. A "B" is
			// written as A \"B\"; a null label gives an empty one.
			dot.append("  n").append(i).append(" [label=\"").append(label == null ? "" : label.replace("\"", "\\\"")).append("\"];\n");
		}
		Object[] edges = graph.getEdges(graph.getAll());
		for (int i = 0; i < edges.length; i++)
		{
			// The ends of an edge are its source and target; their parents are the vertices that
			// the ids were kept for.
			Object source = ids.get(model.getParent(model.getSource(edges[i])));
			Object target = ids.get(model.getParent(model.getTarget(edges[i])));
			// An edge whose end has no parent among the vertices, such as a dangling edge, is left
			// out.
			if (source != null && target != null)
				dot.append("  ").append(source).append(" -> ").append(target).append(";\n");
		}
		return dot.append("}\n").toString();
	}
}
