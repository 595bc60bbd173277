/*
 * Runs a report dialog's getReportFile as an application operation, first setting a session status
 * message chosen by the dialog's concrete class. The outcome is shown on the Swing event thread:
 * an exception as an error box, a file in a string viewer, and a null file as a no-report error.
 * The session's ready status is restored on every path.
 */
package com.velnerix.iman.commands.report;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.StringViewerDialog;

import java.awt.Frame;
import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Creates the report of the given report dialog and shows the
 * resulting file in a viewer, or an error message if none was created.
 */
public class ReportOperation extends AbstractAIFOperation
{
	private AbstractAIFSession session;
	private Frame parent;
	private AbstractReportDialog dialog;

	public ReportOperation(AbstractReportDialog dialog,
			AbstractAIFSession session)
	{
		this.session = session;
		this.dialog = dialog;

		// The owner frame is taken from the dialog and cast to Frame; a null dialog gives a null
		// parent.
		this.parent = (dialog == null ? null : (Frame)dialog.getParent());
	}

	public ReportOperation(Frame parent, AbstractReportDialog dialog,
			AbstractAIFSession session)
	{
		this.parent = parent;

		// Fall back to the dialog's parent frame.
		if (this.parent == null) {
			this.parent = (dialog == null ? null : (Frame)dialog.getParent());
		}

		this.session = session;
		this.dialog = dialog;
	}

	public void executeOperation()
		throws Exception
	{
		Registry r = Registry.getRegistry(this);
		// A dialog of any other type leaves the status message unchanged.
		if (dialog instanceof DatasetReportDialog) {
			session.setStatus(r.getString("datasetStatus.MSG"));
		} else if (dialog instanceof EmployeeReportDialog) {
			session.setStatus(r.getString("employeeStatus.MSG"));
		} else if (dialog instanceof ItemInquiryReportDialog) {
			session.setStatus(r.getString("itemInquiryStatus.MSG"));
		} else if (dialog instanceof ItemSummaryReportDialog) {
			session.setStatus(r.getString("itemSummaryStatus.MSG"));
		} else if (dialog instanceof JobStatusReportDialog) {
			session.setStatus(r.getString("jobStatusStatus.MSG"));
		} else if (dialog instanceof MassStorageReportDialog) {
			session.setStatus(r.getString("massStorageStatus.MSG"));
		} else if (dialog instanceof ReleaseReportDialog) {
			session.setStatus(r.getString("releaseStatus.MSG"));
		}

		File report = null;

		try {
			report = dialog.getReportFile();
		} catch (Exception e) {
			// The exception is copied to a final local so the Runnable can use it; the error is
			// posted later on the event thread and the method returns early.
			final Exception ex = e;

			SwingUtilities.invokeLater(new Runnable() {
				public void run()
				{
					MessageBox.post(parent, ex);
				}
			});

			session.setReadyStatus();	
			return;
		}

		// A null file with no exception means no report was produced, which is reported as an
		// error.
		if (report != null) {
			final File file = report;

			SwingUtilities.invokeLater(new Runnable() {
				public void run()
				{
					StringViewerDialog dialog;
					dialog = new StringViewerDialog(
							(Frame)ReportOperation.this.dialog.getParent(), file);
					dialog.setVisible(true);
				}
			});
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run()
				{
					MessageBox.post(parent,
							r.getString("noReport"),
							r.getString("error.TITLE"),
							MessageBox.ERROR);
				}
			});
		}

		session.setReadyStatus();	
	}

}
