/*
 * Builds a one-field panel where the user picks a job name from a combo filled with CR Job data
 * and sends that name to the report service for a job status report. Every selection change runs
 * validateButtons, which allows Apply and OK only when isValidString accepts the name.
 */
package com.velnerix.iman.commands.report;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.PropertyLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/***About ReportDialog

	This is the JobStatusReportDialog panel
******************************************/
public class JobStatusReportDialog extends AbstractReportDialog
{
	private JComboBox comboJobName;

	public JobStatusReportDialog(Frame frame, String reportType, IMANSession session)
	{
		super(frame, reportType, session);
	}

	@SuppressWarnings("unchecked")
	public void loadReportPanel()
	{
		// Labels
		JLabel labelJobName = new JLabel(r.getString("labelJobName"));

		// Job name Combo Box
		comboJobName = new JComboBox();
		comboJobName.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				validateButtons(true);
			}
		});

		// Layout
		reportPanel.setLayout(new PropertyLayout(10,10,5,5,30,30));
		reportPanel.add("1.1.left.center.resizable.resizable", labelJobName);
		reportPanel.add("1.2.left.center.resizable.resizable", comboJobName);

		// Load the available Job Names list.
		loadData("CR Job", comboJobName);
	}

	/**
	 * Buttons are turned off for the service call and back on whether it returns or throws; the
	 * exception is rethrown.
	 */
	public File getReportFile() throws Exception
	{
		try
		{
			validateButtons(false);
			File reportFile = reportService.jobStatusReport(getJobName());
			validateButtons(true);
			return reportFile;
		}
		catch (Exception e)
		{
			validateButtons(true);
			throw e;
		}
	}

	public String getJobName()
	{
		Object item = comboJobName.getSelectedItem();
		if (item == null) return null;
		return item.toString();
	}

	/**
	 * Cancel follows enable alone; Apply and OK also need an accepted job name.
	 */
	public void validateButtons(boolean enable)
	{
		cancelButton.setEnabled(enable);
		if (enable)
		{
			enable = isValidString(getJobName());
		}
		applyButton.setEnabled(enable);
		okButton.setEnabled(enable);
	}
}
