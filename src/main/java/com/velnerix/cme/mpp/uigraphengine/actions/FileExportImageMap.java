/*
 * The image is written as a PNG beside the chosen HTML file, under the same base name. Then each
 * root vertex whose user object is a TXPUserObject with a keyURI property gets a rect area built
 * from its screen bounds, shifted so that the image's top left is the origin. Any failure goes to
 * a message box.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;
import com.velnerix.cme.mpp.uigraphengine.TXPConverter;
import com.velnerix.cme.mpp.uigraphengine.TXPGraph;
import com.velnerix.cme.mpp.uigraphengine.TXPUserObject;
import com.velnerix.util.MessageBox;

import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.jgraph.graph.DefaultGraphCell;

/**
 * Writes the current graph as a PNG image and, beside it, an HTML page that shows the image with a
 * clickable area for each vertex that holds an address.
 */
public class FileExportImageMap extends AbstractActionDefault
{
	public FileExportImageMap(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		File file = chooseOutputFile("html");
		if (file == null)
			return;
		try
		{
			TXPGraph graph = getCurrentGraph();
			// Only the last extension is cut off: report.html gives report, so the image becomes
			// report.png in the same folder.
			String base = file.getName().replaceFirst("\\.[^.]*$", "");
			File imageFile = new File(file.getParentFile(), base + ".png");
			int inset = 5;
			ImageIO.write(graph.getImage(graph.getBackground(), inset), "png", imageFile);
			// The union of the roots' bounds, in model units, serves as the image's origin for the
			// area coordinates below.
			Rectangle2D all = graph.getCellBounds(graph.getRoots());
			StringBuffer html = new StringBuffer("<html><body>\n<img src=\"").append(imageFile.getName())
					.append("\" usemap=\"#graph\" border=\"0\">\n<map name=\"graph\">\n");
			Object[] vertices = graph.getVertices(graph.getRoots());
			// With no roots there are no bounds, and the map stays empty.
			for (int i = 0; all != null && i < vertices.length; i++)
			{
				Object value = vertices[i] instanceof DefaultGraphCell ? ((DefaultGraphCell) vertices[i]).getUserObject() : null;
				Object url = value instanceof TXPUserObject ? ((TXPUserObject) value).getProperty(TXPUserObject.keyURI) : null;
				Rectangle2D r = graph.toScreen(graph.getCellBounds(vertices[i]));
				// Vertices without an address or without bounds get no area.
				if (url == null || r == null)
					continue;
				// Example: scale 2, all at (10,20), vertex on screen at (60,100): x = 60 - 20 + 5
				// = 45, y = 100 - 40 + 5 = 65.
				int x = (int) (r.getX() - all.getX() * graph.getScale()) + inset, y = (int) (r.getY() - all.getY() * graph.getScale()) + inset;
				html.append("<area shape=\"rect\" coords=\"").append(x).append(',').append(y).append(',').append(x + (int) r.getWidth())
						.append(',').append(y + (int) r.getHeight()).append("\" href=\"").append(TXPConverter.encode(url.toString()))
						.append("\" alt=\"").append(TXPConverter.encode(graph.convertValueToString(vertices[i]))).append("\">\n");
			}
			html.append("</map>\n</body></html>\n");
			Files.write(file.toPath(), html.toString().getBytes(StandardCharsets.UTF_8));
		}
		catch (Exception ex)
		{
			MessageBox.post(ex);
		}
	}
}
