package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

/**
 * Lets the user set up the page of the current graph; the rulers follow.
 */
public class FilePageFormat extends AbstractActionDefault
{
	public FilePageFormat(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		PageFormat format = PrinterJob.getPrinterJob().pageDialog(getCurrentGraph().getPageFormat());
		getCurrentGraph().setPageFormat(format);
		getCurrentDocument().updatePageFormat();
	}
}
