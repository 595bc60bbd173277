/*
 * The action saves to the document's own filename, and the static save also serves FileSaveAs with
 * a picked file. Every pert node first saves its location; then, when a file is given, the graph
 * is written there as GXL and the file is recorded; last, the modified flag is cleared, which
 * turns the action off.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPAbstractPertNode;
import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;
import com.velnerix.cme.mpp.uigraphengine.TXPConverter;
import com.velnerix.cme.mpp.uigraphengine.TXPDocument;
import com.velnerix.util.MessageBox;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Saves the current document: every node keeps its place on the server, and a document that has a
 * file gets the graph written there as GXL.
 */
public class FileSave extends AbstractActionDefault
{
	public FileSave(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		save(getCurrentDocument(), getCurrentDocument().getFilename());
	}

	public static void save(TXPDocument document, URL file)
	{
		try
		{
			Object[] vertices = document.getGraph().getVertices(document.getGraph().getAll());
			for (int i = 0; i < vertices.length; i++)
				if (vertices[i] instanceof TXPAbstractPertNode)
					((TXPAbstractPertNode) vertices[i]).saveLocation();
			// With no filename only the locations are saved, yet the document still counts as
			// unmodified.
			if (file != null)
			{
				// A URL that does not map to a file path throws here, and the error is reported.
				Files.write(Paths.get(file.toURI()), TXPConverter.toGXL(document.getGraph(), document.getGraph().getAll())
						.getBytes(StandardCharsets.UTF_8));
				document.setFilename(file);
			}
			// Reached only when every step above succeeded; after an exception the document stays
			// modified.
			document.setModified(false);
		}
		catch (Exception ex)
		{
			MessageBox.post(ex);
		}
	}

	public void update()
	{
		setEnabled(getCurrentDocument() != null && getCurrentDocument().getModified());
	}
}
