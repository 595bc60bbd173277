/*
 * The current document itself is the Printable, paired with its graph's page format.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;
import com.velnerix.util.MessageBox;

import java.awt.event.ActionEvent;
import java.awt.print.PrinterJob;

/**
 * Prints the current document on the pages of its page format.
 */
public class FilePrint extends AbstractActionDefault
{
	public FilePrint(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(getCurrentDocument(), getCurrentGraph().getPageFormat());
		// A cancelled print dialog prints nothing; a failing print job is shown in a message box.
		if (!job.printDialog())
			return;
		try
		{
			job.print();
		}
		catch (Exception ex)
		{
			MessageBox.post(ex);
		}
	}
}
