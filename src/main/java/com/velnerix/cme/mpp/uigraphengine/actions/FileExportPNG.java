/*
 * The graph is rendered on its own background with an inset of 5 and written by ImageIO; an empty
 * graph, a missing writer and any other failure are all shown in a message box.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;
import com.velnerix.util.MessageBox;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Writes the current graph as a PNG image to a file the user picks.
 */
public class FileExportPNG extends AbstractActionDefault
{
	public FileExportPNG(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		// A name without an extension gets .png; null means the user cancelled, so nothing is
		// written.
		File file = chooseOutputFile("png");
		if (file == null)
			return;
		try
		{
			BufferedImage image = getCurrentGraph().getImage(getCurrentGraph().getBackground(), 5);
			if (image == null)
				throw new Exception("The graph is empty.");
			// ImageIO.write returns false instead of throwing when no writer handles the format,
			// so that case is turned into an exception here.
			if (!ImageIO.write(image, "png", file))
				throw new Exception("No writer for png images.");
		}
		catch (Exception ex)
		{
			MessageBox.post(ex);
		}
	}
}
