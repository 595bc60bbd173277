package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;
import com.velnerix.util.MessageBox;

import java.awt.event.ActionEvent;
import java.io.File;

/**
 * Saves the current document as FileSave does, into a file the user picks.
 */
public class FileSaveAs extends AbstractActionDefault
{
	public FileSaveAs(TXPUIPertGraph pertGraph)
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
			FileSave.save(getCurrentDocument(), file.toURI().toURL());
		}
		catch (Exception ex)
		{
			MessageBox.post(ex);
		}
	}
}
