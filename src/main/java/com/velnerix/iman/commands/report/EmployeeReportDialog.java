/*
 * Builds a dialog for picking which employee fields go into a summary report and asks the report
 * service for the resulting file. Ten check boxes are created, and the first three start checked.
 * Every click runs checkFields and then validateButtons. checkFields keeps no more than three
 * boxes checked by unchecking the one checked longest ago. getSelection turns the checked boxes
 * into an array of field codes, which is sent to the service and also decides whether Apply and OK
 * are enabled.
 */
package com.velnerix.iman.commands.report;

import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.border.TitledBorder;

public class EmployeeReportDialog extends AbstractReportDialog {
	/**
	 * Checked boxes in the order they were checked, oldest first; checkFields keeps it at three
	 * entries or fewer by evicting index 0.
	 */
	private Vector selectedBoxes;
	private JCheckBox checkStreetAddress;
	private JCheckBox checkCity;
	private JCheckBox checkState;
	private JCheckBox checkZipCode;
	private JCheckBox checkCountryCode;
	private JCheckBox checkPhoneNumber;
	private JCheckBox checkOrganization;
	private JCheckBox checkEmployeeNumber;
	private JCheckBox checkInternalMailCode;
	private JCheckBox checkEmailCode;

	public EmployeeReportDialog(Frame frame, String id, IMANSession session) {
		super(frame, id, session);
	}

	public void loadReportPanel() {
		// Only the three boxes created checked are seeded here, so the vector matches what is on
		// screen when the dialog opens; boxes created unchecked join it only when a user checks
		// them.
		selectedBoxes = new Vector();
		checkStreetAddress = new JCheckBox(
				r.getString("checkStreetAddress"), true);
		selectedBoxes.addElement(checkStreetAddress);
		// Every box's listener updates the recency list before recomputing the buttons, so
		// validateButtons sees the selection after any older box has been forced off.
		checkStreetAddress.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				checkFields((JCheckBox) actionevent.getSource());
				validateButtons(true);
			}

		});
		checkCity = new JCheckBox(r.getString("checkCity"), true);
		selectedBoxes.addElement(checkCity);
		checkCity.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				checkFields((JCheckBox) actionevent.getSource());
				validateButtons(true);
			}

		});
		checkState = new JCheckBox(r.getString("checkState"), true);
		selectedBoxes.addElement(checkState);
		checkState.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				checkFields((JCheckBox) actionevent.getSource());
				validateButtons(true);
			}

		});
		checkZipCode = new JCheckBox(r.getString("checkZipCode"), false);
		checkZipCode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				checkFields((JCheckBox) actionevent.getSource());
				validateButtons(true);
			}

		});
		checkCountryCode = new JCheckBox(r.getString("checkCountryCode"),
				false);
		checkCountryCode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				checkFields((JCheckBox) actionevent.getSource());
				validateButtons(true);
			}

		});
		checkPhoneNumber = new JCheckBox(r.getString("checkPhoneNumber"),
				false);
		checkPhoneNumber.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				checkFields((JCheckBox) actionevent.getSource());
				validateButtons(true);
			}

		});
		checkOrganization = new JCheckBox(
				r.getString("checkOrganization"), false);
		checkOrganization.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				checkFields((JCheckBox) actionevent.getSource());
				validateButtons(true);
			}

		});
		checkEmployeeNumber = new JCheckBox(
				r.getString("checkEmployeeNumber"), false);
		checkEmployeeNumber.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				checkFields((JCheckBox) actionevent.getSource());
				validateButtons(true);
			}

		});
		checkInternalMailCode = new JCheckBox(
				r.getString("checkInternalMailCode"), false);
		checkInternalMailCode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				checkFields((JCheckBox) actionevent.getSource());
				validateButtons(true);
			}

		});
		checkEmailCode = new JCheckBox(r.getString("checkEmailCode"),
				false);
		checkEmailCode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				checkFields((JCheckBox) actionevent.getSource());
				validateButtons(true);
			}

		});
		reportPanel.setBorder(new TitledBorder(BorderFactory
				.createEtchedBorder(), r.getString("labelSelectedField")));
		reportPanel.add("1.1.center.center.resizable.resizable",
				checkStreetAddress);
		reportPanel.add("1.2.center.center.resizable.resizable", checkCity);
		reportPanel.add("2.1.center.center.resizable.resizable", checkState);
		reportPanel.add("2.2.center.center.resizable.resizable",
				checkZipCode);
		reportPanel.add("3.1.center.center.resizable.resizable",
				checkCountryCode);
		reportPanel.add("3.2.center.center.resizable.resizable",
				checkPhoneNumber);
		reportPanel.add("4.1.center.center.resizable.resizable",
				checkOrganization);
		reportPanel.add("4.2.center.center.resizable.resizable",
				checkEmployeeNumber);
		reportPanel.add("5.1.center.center.resizable.resizable",
				checkInternalMailCode);
		reportPanel.add("5.2.center.center.resizable.resizable",
				checkEmailCode);
	}

	public File getReportFile() throws Exception {
		try {
			// Disables Cancel, Apply and OK while the service builds the file, then restores them
			// on success.
			validateButtons(false);
			File file = reportService
					.employeeSummaryReport(getSelection());
			validateButtons(true);
			return file;
		} catch (Exception exception) {
			// Buttons are restored on failure too, so the dialog is not left with Cancel disabled,
			// and the exception is then passed on to the caller.
			validateButtons(true);
			throw exception;
		}

	}

	public void checkFields(JCheckBox jcheckbox) {
		// A box that is now checked is appended, and the oldest is evicted first if three are
		// already held; a box that is now unchecked is simply removed. Example: with Street, City
		// and State checked, checking Zip unchecks Street and leaves City, State, Zip.
		if (jcheckbox.isSelected())
			if (selectedBoxes.size() >= 3) {
				((JCheckBox) selectedBoxes.elementAt(0)).setSelected(false);
				// setSelected does not fire action listeners, so the evicted box does not re-enter
				// checkFields.
				selectedBoxes.removeElementAt(0);
				selectedBoxes.addElement(jcheckbox);
			} else {
				selectedBoxes.addElement(jcheckbox);
			}
		else {
			selectedBoxes.removeElement(jcheckbox);
		}
	}

	/**
	 * Collects one code per checked box, in the order the boxes are tested here rather than in
	 * code order, and returns null when none is checked.
	 */
	public int[] getSelection() {
		int[] selection = null;
		Vector vector2 = new Vector();
		if (checkStreetAddress.isSelected()) {
			vector2.add(new Integer(1));
		}
		if (checkCity.isSelected()) {
			vector2.add(new Integer(2));
		}
		if (checkState.isSelected()) {
			vector2.add(new Integer(3));
		}
		if (checkZipCode.isSelected()) {
			vector2.add(new Integer(4));
		}
		if (checkCountryCode.isSelected()) {
			vector2.add(new Integer(5));
		}
		if (checkPhoneNumber.isSelected()) {
			// Phone is tested between country code and organization, so its 10 lands mid-array:
			// with all boxes checked the result is [1,2,3,4,5,10,6,7,8,9].
			vector2.add(new Integer(10));
		}
		if (checkOrganization.isSelected()) {
			vector2.add(new Integer(6));
		}
		if (checkEmployeeNumber.isSelected()) {
			vector2.add(new Integer(7));
		}
		if (checkInternalMailCode.isSelected()) {
			vector2.add(new Integer(8));
		}
		if (checkEmailCode.isSelected()) {
			vector2.add(new Integer(9));
		}
		// A null return, rather than an empty array, is what validateButtons tests to tell that
		// nothing is checked.
		if (!vector2.isEmpty()) {
			int size = vector2.size();
			selection = new int[size];
			for (int j = 0; j < size; j++)
				selection[j] = ((Integer) vector2.elementAt(j)).intValue();

		}
		return selection;
	}

	/**
	 * Cancel simply follows the flag; Apply and OK are enabled only when the flag is true and at
	 * least one field is checked, so false disables all three.
	 */
	public void validateButtons(boolean enable) {
		cancelButton.setEnabled(enable);
		if (enable)
			enable = getSelection() != null;
		applyButton.setEnabled(enable);
		okButton.setEnabled(enable);
	}


}
