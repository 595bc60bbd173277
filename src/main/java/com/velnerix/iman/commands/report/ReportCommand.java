/*
 * Chooses a report dialog from the action code given at construction and hands it to the command
 * framework with setRunnable. Each of the seven code constants maps to one dialog class, and any
 * other code shows an error box instead.
 */
package com.velnerix.iman.commands.report;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class ReportCommand extends AbstractAIFCommand
{
	public static final String ITEM_SUMMARY = "itemSummary";
	public static final String EMPLOYEE = "employee";
	public static final String RELEASE = "release";
	public static final String MASS_STORAGE = "massStorage";
	public static final String ITEM_INQUIRY = "itemInquiry";
	public static final String DATASET = "dataset";
	public static final String JOB_STATUS = "jobStatus";

	private String actionCode;
	private Frame parent = null;
	private IMANSession session;

	public ReportCommand(Frame parent, IMANSession session, String type)
	{
		this.actionCode = type;
		this.parent = parent;
		this.session = session;
	}

	/**
	 * Leaves parent null, so the chosen dialog is built without an owner frame.
	 */
	public ReportCommand(IMANSession session, String type)
	{
		this.actionCode = type;
		this.session = session;
	}

	/**
	 * Look at the action code used to create this class to determine
	 * which report dialog should be loaded.
	 */
	protected void executeCommand()
		throws Exception
	{
		// Codes are compared with equals and so are case-sensitive; an unmatched code shows a
		// modal error and sets no runnable, so no dialog is created.
		if (actionCode.equals(DATASET)) {
			setRunnable(new DatasetReportDialog(parent, actionCode, session));
		} else if (actionCode.equals(EMPLOYEE)) {
			setRunnable(new EmployeeReportDialog(parent, actionCode, session));
		} else if (actionCode.equals(ITEM_INQUIRY)) {
			setRunnable(new ItemInquiryReportDialog(parent, actionCode, session));
		} else if (actionCode.equals(ITEM_SUMMARY)) {
			setRunnable(new ItemSummaryReportDialog(parent, actionCode, session));
		} else if (actionCode.equals(JOB_STATUS)) {
			setRunnable(new JobStatusReportDialog(parent, actionCode, session));
		} else if (actionCode.equals(MASS_STORAGE)) {
			setRunnable(new MassStorageReportDialog(parent, actionCode, session));
		} else if (actionCode.equals(RELEASE)) {
			setRunnable(new ReleaseReportDialog(parent, actionCode, session));
		} else {
			Registry r = Registry.getRegistry(this);

			MessageBox mbox = new MessageBox(r.getString("error.TITLE"),
					r.getString("illegalAction.MSG"), MessageBox.ERROR);
			mbox.setModal(true);
			mbox.setVisible(true);
		}
	}
}
