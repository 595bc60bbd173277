package com.velnerix.iman.commands.report;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The releases report lets the user choose between the released
 * procedures report and the released objects report, and the group
 * whose information is reported.
 */
public class ReleaseReportDialog extends AbstractReportDialog
{
	protected int reportType;

	/**
	 * The combo box that contains the group names to choose from.
	 */
	protected JComboBox comboGroupName;

	/**
	 * The report type starts as released procedures (20), so that radio button is the one selected
	 * at first.
	 */
	public ReleaseReportDialog(Frame parent, String actionCode,
			IMANSession session)
	{
		super(parent, actionCode, session);
	}

	/**
	 * Create the report panel with the report type choice and
	 * the group selection.
	 */
	public void loadReportPanel()
	{
		JPanel panel;

		JLabel labelReportType = new JLabel(r.getString("labelReportType"));
		panel = new JPanel(new VerticalLayout());

		// 20: released procedures, 21: released objects
		reportType = 20;

		JRadioButton radioProcedures;
		radioProcedures = new JRadioButton(r.getString("radioReleasedProcedures"),
				reportType == 20);
		radioProcedures.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				reportType = 20;
				validateButtons(true);
			}
		});

		JRadioButton radioObjects;
		radioObjects = new JRadioButton(r.getString("radioReleasedObjects"),
				reportType == 21);
		radioObjects.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				reportType = 21;
				validateButtons(true);
			}
		});

		ButtonGroup bGroup = new ButtonGroup();
		bGroup.add(radioProcedures);
		bGroup.add(radioObjects);

		panel.add("top.bind.center.center", radioProcedures);
		panel.add("top.bind.center.center", radioObjects);

		JLabel labelGroupName = new JLabel(r.getString("labelGroupName"));
		comboGroupName = new JComboBox();
		// Shows at most seven groups before the list scrolls.
		comboGroupName.setMaximumRowCount(7);
		comboGroupName.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				// Choosing a group rechecks whether apply and ok may be enabled.
				validateButtons(true);
			}
		});

		reportPanel.add("1.1.left.top", labelReportType);
		reportPanel.add("1.2.left.top", panel);

		reportPanel.add("2.1.center.center", labelGroupName);
		reportPanel.add("2.2.center.center", comboGroupName);

		loadData("Group", comboGroupName);
	}

	/**
	 * Return the name of the group as typed by the user or
	 * as displayed in the list.
	 *
	 * @return Name of group as displayed by the user.
	 */
	public String getGroupName()
	{
		// Returns null when no group is selected. Otherwise it returns the item's text.
		Object item = comboGroupName.getSelectedItem();

		if (item == null)
			return null;

		return item.toString();
	}

	/**
	 * Contact the report service to create the reports. The
	 * dialog is disabled until the report is created and become
	 * active again.
	 *
	 * @return The file handle created by the report service.
	 */
	public File getReportFile()
		throws Exception
	{
		try {
			// The buttons stay disabled while the report service runs. The finally block
			// re-enables them even when the service throws.
			validateButtons(false);
			return reportService.releaseReport(reportType,
				getGroupName());
		}
		finally {
			validateButtons(true);
		}
	}

	public void validateButtons(boolean valid)
	{
		// Cancel simply follows the flag. Apply and ok are also enabled only when isValidString
		// accepts the current group name.
		cancelButton.setEnabled(valid);

		if (valid)
			valid = isValidString(getGroupName());

		applyButton.setEnabled(valid);
		okButton.setEnabled(valid);
	}
}
