/*
 * All cells of the current graph are turned into GXL text by TXPConverter and written as UTF-8;
 * any failure, in the conversion or in the writing, is shown in a message box.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;
import com.velnerix.cme.mpp.uigraphengine.TXPConverter;
import com.velnerix.util.MessageBox;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Writes the current graph as GXL text to a file the user picks.
 */
public class FileExportGXL extends AbstractActionDefault
{
	public FileExportGXL(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		File file = chooseOutputFile("gxl");
		if (file == null)
			return;
		try
		{
			String gxl = TXPConverter.toGXL(getCurrentGraph(), getCurrentGraph().getAll());
			// Files.write with no options creates the file or truncates an existing one before
			// writing.
			Files.write(file.toPath(), gxl.getBytes(StandardCharsets.UTF_8));
		}
		catch (Exception ex)
		{
			MessageBox.post(ex);
		}
	}
}
