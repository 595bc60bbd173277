/*
 * Builds the panel for an item summary report with four mutually exclusive modes, 10 to 13, chosen
 * by radio buttons. Only mode 13 takes an extra value, from a combo loaded with TaskType data.
 * Each radio listener stores its mode and calls validateButtons, which decides whether Apply and
 * OK are enabled and enables the combo exactly when the mode is 13. getReportFile sends the mode
 * and the combo's current text to the report service.
 */
package com.velnerix.iman.commands.report;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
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

/***About ReportDialog

	This is the ItemSummaryReportDialog panel
**********************************************/
public class ItemSummaryReportDialog extends AbstractReportDialog
{
	/**
	 * Current mode; it starts at 10 to match the preselected radioAll button.
	 */
	protected int reportType;
	protected String sReleased;
	protected JComboBox comboReleased;

	public ItemSummaryReportDialog(Frame frame, String reportType, IMANSession session)
	{
		super(frame, reportType, session);
	}

	public void loadReportPanel()
	{
		// 10 = all, 11 = all by group, 12 = non released, 13 = released.
		reportType = 10;
		JLabel labelReportType = new JLabel(r.getString("labelReportType"));

		JPanel typePanel = new JPanel(new VerticalLayout());
		ActionListener checkListener1 = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				reportType = 10;
				comboReleased.setEnabled(comboReleased.isEnabled());
				validateButtons(true);
			}
		};

		JRadioButton radioAll = new JRadioButton(r.getString("radioAll"), true);
		radioAll.addActionListener(checkListener1);

		ActionListener checkListener2 = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				reportType = 11;
				comboReleased.setEnabled(comboReleased.isEnabled());
				validateButtons(true);
			}
		};

		JRadioButton radioGroup = new JRadioButton(r.getString("radioAllByGroup"), false);
		radioGroup.addActionListener(checkListener2);

		ActionListener checkListener3 = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				reportType = 12;
				comboReleased.setEnabled(comboReleased.isEnabled());
				validateButtons(true);
			}
		};

		JRadioButton radioNonReleased = new JRadioButton(r.getString("radioNonReleased"), false);
		radioNonReleased.addActionListener(checkListener3);

		ActionListener checkListener4 = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				reportType = 13;
				comboReleased.setEnabled(true);
				validateButtons(true);
			}
		};

		JRadioButton radioReleased = new JRadioButton(r.getString("radioReleased"), false);
		radioReleased.addActionListener(checkListener4);

		// Group buttons.
		ButtonGroup radioGroupButtons = new ButtonGroup();
		radioGroupButtons.add(radioAll);
		radioGroupButtons.add(radioGroup);
		radioGroupButtons.add(radioNonReleased);
		radioGroupButtons.add(radioReleased);

		// Released Combo Box
		comboReleased = new JComboBox();
		comboReleased.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				validateButtons(true);
			}
		});
		// Starts disabled. After this, validateButtons sets its state on every call to reportType
		// == 13, whatever the listeners set just before.
		comboReleased.setEnabled(false);

		// Layout everything.
		JPanel radioGroupPanel = new JPanel(new HorizontalLayout());
		radioGroupPanel.add("left.nobind.center.center", radioReleased);
		radioGroupPanel.add("left.nobind.center.center", comboReleased);

		typePanel.add("top.bind.center.center", radioAll);
		typePanel.add("top.bind.center.center", radioGroup);
		typePanel.add("top.bind.center.center", radioNonReleased);
		typePanel.add("top.bind.center.center", radioGroupPanel);

		reportPanel.add("1.1.left.top", labelReportType);
		reportPanel.add("1.2.left.top", typePanel);

		// Load the list of released values.
		loadData("TaskType", comboReleased);
	}

	public File getReportFile() throws Exception
	{
		try
		{
			validateButtons(false);
			// The released value is sent in every mode, not only mode 13, so a selection left in
			// the combo still goes with modes 10 to 12.
			File reportFile = reportService.itemSummaryReport(reportType, getReleased());
			validateButtons(true);
			return reportFile;
		}
		catch (Exception e)
		{
			validateButtons(true);
			throw e;
		}
	}

	public String getReleased()
	{
		Object item = comboReleased.getSelectedItem();
		if (item == null) return null;
		return item.toString();
	}

	/**
	 * Modes 10 to 12 need no input, so Apply and OK follow the enable argument directly; mode 13
	 * also needs a released value that isValidString accepts. The combo line runs even when enable
	 * is false. Example: switching from 13 back to 10 disables the combo and enables OK even with
	 * no selection.
	 */
	public void validateButtons(boolean enable)
	{
		cancelButton.setEnabled(enable);
		if (enable)
		{
			if (reportType == 13)
			{
				enable = isValidString(getReleased());
			}
		}
		comboReleased.setEnabled((reportType == 13));
		applyButton.setEnabled(enable);
		okButton.setEnabled(enable);
	}
}
