/*
 * Builds the whole GXL text in one buffer. Vertices get the ids node0, node1 and so on, in the
 * order getVertices returns them. Each edge then looks up its two ends by those ids. Labels come
 * from convertValueToString and pass through encode.
 */
package com.velnerix.cme.mpp.uigraphengine;

import java.util.HashMap;
import java.util.Map;

import org.jgraph.graph.GraphModel;

/**
 * Writes cells of a graph as GXL, the graph exchange format: one node for each vertex, one edge
 * for each edge whose two ends are among the written vertices.
 */
public class TXPConverter
{
	public static String toGXL(TXPGraph graph, Object[] cells)
	{
		GraphModel model = graph.getModel();
		// Vertex to written id, so the edges can find their ends.
		Map ids = new HashMap();
		StringBuffer gxl = new StringBuffer();
		gxl.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<gxl>\n  <graph id=\"graph\" edgemode=\"directed\">\n");
		Object[] vertices = graph.getVertices(cells);
		for (int i = 0; i < vertices.length; i++)
		{
			String id = "node" + i;
			ids.put(vertices[i], id);
			gxl.append("    <node id=\"").append(id).append("\">\n");
			gxl.append("      <attr name=\"Label\"><string>").append(encode(graph.convertValueToString(vertices[i])))
					.append("</string></attr>\n    </node>\n");
		}
		Object[] edges = graph.getEdges(cells);
		for (int i = 0; i < edges.length; i++)
		{
			// An edge ends at a port, so the port's parent is the vertex. A missing port, a
			// missing parent or a vertex that was not written gives null.
			Object source = ids.get(model.getParent(model.getSource(edges[i])));
			Object target = ids.get(model.getParent(model.getTarget(edges[i])));
			// A skipped edge still uses up its index, so ids can have gaps: edge0, then edge2.
			if (source == null || target == null)
				continue;
			gxl.append("    <edge id=\"edge").append(i).append("\" from=\"").append(source).append("\" to=\"").append(target)
					.append("\">\n");
			gxl.append("      <attr name=\"Label\"><string>").append(encode(graph.convertValueToString(edges[i])))
					.append("</string></attr>\n    </edge>\n");
		}
		gxl.append("  </graph>\n</gxl>\n");
		return gxl.toString();
	}

	/**
	 * Escapes the characters XML reserves.
	 */
	public static String encode(String text)
	{
		// A cell with no value gives empty text.
		if (text == null)
			return "";
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
			case '<': result.append("&lt;"); break;
			case '>': result.append("&gt;"); break;
			case '&': result.append("&amp;"); break;
			case '"': result.append("&quot;"); break;
			default: result.append(c);
			}
		}
		return result.toString();
	}
}
