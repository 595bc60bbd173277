/*
 * Collects a dataset name, dataset type, owner user and owner group, and passes them to
 * reportService.itemsByDatasetReport to produce a report file. loadReportPanel builds the form,
 * queues LoadDatasetTypesOperation to fill the type combo, and asks loadData to fill the owner
 * combo. Choosing an owner queues setGroupUser, which fills the group combo with that user's
 * groups and caches them per user in userGroupTable. validateButtons runs throughout: OK and Apply
 * are enabled only when all four values pass isValidString, and they are disabled while a lookup
 * or report generation is running.
 */
package com.velnerix.iman.commands.report;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.openbyname.OpenByNameButton;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.UserList;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Hashtable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class DatasetReportDialog extends AbstractReportDialog {

	private JTextField datasetName = null;
	private JComboBox comboDatasetType = null;
	private JComboBox comboGroupName = null;
	private OpenByNameButton openByNameButton = null;

	/**
	 * Maps each owner combo item to the result of getGroups for that user. It is created lazily in
	 * setGroupUser and stores only non-null results, so a user whose lookup returned nothing is
	 * looked up again on the next selection.
	 */
	private Hashtable userGroupTable;
	/** The users to choose the dataset owner from. */
	private JComboBox comboOwnerName = null;

	/**
	 * The constructor for <code>DatasetReportDialog</code> objects.
	 */
	public DatasetReportDialog(Frame parentFrame, String title, IMANSession session) {
		super(parentFrame, title, session);

	}

	/** Setup up the report panel. */
	public void loadReportPanel() {

		// Dataset name.
		JLabel labelDatasetName = new JLabel(r.getString("labelDatasetName"));
		datasetName = createTextField(null, 7);
		// The popup fills the name field. postUp limits the search to the type currently selected
		// in comboDatasetType, and processSelectComponent copies the chosen dataset's object_name
		// into datasetName before closing the popup.
		openByNameButton = new OpenByNameButton(session, "Dataset", "object_type") {

			public void postUp() {
				super.postUp();
				openByNameButton.getOpenByNamePanel().setNameTextFieldEditable(
								false);
				Object selected = comboDatasetType.getSelectedItem();
				if (selected != null) {
					openByNameButton.setSearch(selected.toString());
				}
				tearoff();
			}
			
			public void processSelectComponent(SelectComponentEvent event) {
				// The cast assumes the search yields datasets. A null component skips the copy,
				// but postDown still closes the popup.
				IMANComponentDataset dataset = (IMANComponentDataset) event.getComponent();
				if (dataset != null) {
					try {
						String name = dataset.getProperty("object_name");
						datasetName.setText(name);
						validateButtons(true);
					} catch (Exception e) {
						// If object_name cannot be read, the error is only printed and the name
						// field keeps its previous text.
						System.out.println(e);
					}
				}
				postDown();
			}
		
		};
		openByNameButton.setNameLabelText(r.getString("labelDatasetType"));
		openByNameButton.getOpenByNamePanel().setNameTextFieldEnabled(false);
		openByNameButton.getOpenByNamePanel().getFindButton().setVisible(false);
		openByNameButton.setPopupTitle(r.getString("findDatasetButton.TITLE"));
		openByNameButton.setToolTipText(r.getString("findDatasetButton.TIP"));
		JPanel panelDatasetName = new JPanel(new HorizontalLayout());
		panelDatasetName.add("unbound", datasetName);
		panelDatasetName.add("right", openByNameButton);

		JLabel labelDatasetType = new JLabel(r.getString("labelDatasetType"));
		comboDatasetType = new JComboBox();

		JLabel labelOwnerName = new JLabel(r.getString("labelOwnerName"));
		comboOwnerName = new JComboBox();
		comboOwnerName.setEnabled(false);
		comboOwnerName.setMaximumRowCount(7);
		comboOwnerName.addItemListener(new ItemListener() {

			/** Listens for item events on the comboOwnerName list. */
			public void itemStateChanged(ItemEvent event) {
				// A selection change fires DESELECTED for the old item and SELECTED for the new
				// one. Only the SELECTED event starts a group lookup, so one owner change queues
				// one operation.
				if (event.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				Object user = event.getItem();
				setGroupUser(user, comboGroupName);
				validateButtons(true);
			}
		});

		JLabel labelGroupName = new JLabel(r.getString("labelGroupName"));
		comboGroupName = new JComboBox();
		// Stays disabled until setGroupUser installs a group list for the chosen owner.
		comboGroupName.setEnabled(false);
		comboGroupName.setMaximumRowCount(7);
		comboGroupName.addActionListener(new ActionListener() {

			// Listens for events on the comboGroupName list.
			public void actionPerformed(ActionEvent event) {
				validateButtons(true);
			}
		});

		JPanel reportTypeData = new JPanel(new PropertyLayout());
		reportTypeData.add("1.1.left.top.resizable.resizable", labelDatasetName);
		reportTypeData.add("1.2.left.top.resizable.resizable", panelDatasetName);
		reportTypeData.add("2.1.left.top.resizable.resizable", labelDatasetType);
		reportTypeData.add("2.2.left.top.resizable.resizable", comboDatasetType);
		reportTypeData.add("3.1.left.top.resizable.resizable", labelOwnerName);
		reportTypeData.add("3.2.left.top.resizable.resizable", comboOwnerName);
		reportTypeData.add("4.1.left.top.resizable.resizable", labelGroupName);
		reportTypeData.add("4.2.left.top.resizable.resizable", comboGroupName);

		reportPanel.add("1.1.left.top.resizable.resizable", reportTypeData);
		// The type list is filled later, through the queued operation and then the Swing event
		// thread, so getDatasetType returns null until that work finishes.
		session.queueOperation(new LoadDatasetTypesOperation());
		loadData("User", comboOwnerName);
	}

	/** Returns the File produced by the report generation. */
	public File getReportFile() throws Exception {
		File reportFile = null;
		try {
			// Disabling Cancel, OK and Apply keeps a second request from starting during
			// generation. The buttons are re-enabled on both success and failure, and any
			// exception is still passed to the caller.
			validateButtons(false);
			reportFile = reportService.itemsByDatasetReport(getDatasetName(),
							getDatasetType(), getOwnerName(), getGroupName());
			validateButtons(true);
		} catch (Exception ex) {
			validateButtons(true);
			throw ex;
		}
		return reportFile;
	}

	/** The name of the dataset. */
	public String getDatasetName() {		
		return datasetName.getText();
	}

	/** The dataset type list. */
	public String getDatasetType() {
		Object selectedItem = comboDatasetType.getSelectedItem();
		if (selectedItem == null) {
			return null;
		}
		return selectedItem.toString();
	}

	/** The name of the user that owns the dataset. */
	public String getOwnerName() {
		Object user = comboOwnerName.getSelectedItem();
		if (user == null) {
			return null;
		}
		return user.toString();
	}

	/** The name of the group that owns the dataset. */
	public String getGroupName() {
		Object group = comboGroupName.getSelectedItem();
		if (group == null) {
			return null;
		}
		return group.toString();
	}

	/** Validates this panels buttons. */
	public void validateButtons(boolean begin) {
		cancelButton.setEnabled(begin);
		// If finished enable the buttons.
		if (begin) {
			// With begin false, all three buttons are turned off. With begin true, Cancel comes
			// back, but OK and Apply depend on all four fields. For example, a name, type and
			// owner with no group selected yet keeps OK disabled.
			begin = ((isValidString(getDatasetName())
							&& isValidString(getDatasetType()) && isValidString(getGroupName()) && isValidString(getOwnerName())));
		}
		applyButton.setEnabled(begin);
		okButton.setEnabled(begin);
	}

	/**
	 * Queues a lookup of the user's groups. The user may be an IMANComponentUser, or any other
	 * object whose toString is resolved through UserList.getUser; a null user leads to no lookup.
	 * When an Object[] of groups is found, it replaces the combo's model, the first group is
	 * selected and the combo is enabled. Otherwise the combo stays disabled. The finally block
	 * restores the buttons even if the lookup throws.
	 */
	protected void setGroupUser(final Object user, final JComboBox comboBox) {
		if (userGroupTable == null) {
			userGroupTable = new Hashtable();
		}
		session.queueOperation(new AbstractAIFOperation() {

			public void executeOperation() throws Exception {
				validateButtons(false);
				comboBox.setEnabled(false);
				try {
				Object objArray = userGroupTable.get(user);
				if (objArray == null) {
					IMANComponentUser componentUser = null;
					if (!(user instanceof IMANComponentUser)
									&& (user != null)) {
						componentUser = UserList.getUser(user.toString());
					} else if (user instanceof IMANComponentUser) {
						componentUser = (IMANComponentUser) user;
					}
					if (componentUser != null) {
						objArray = componentUser.getGroups();
						if (objArray != null) {
							userGroupTable.put(user, objArray);
						}
					}
				}
				if (objArray instanceof Object[]) {
					Object[] objects = (Object[]) objArray;
					DefaultComboBoxModel model = new DefaultComboBoxModel(
									objects);
					comboBox.setModel(model);
					comboBox.setSelectedIndex(0);
					comboBox.validate();
					comboBox.repaint();
					comboBox.setEnabled(true);
				}
				} finally {
					validateButtons(true);
				}
			}
		});
	}

	/**
	 * Fetches every Dataset type from the session's type service. On failure it posts an error
	 * box, restores the cursor, status and buttons, and returns with the combo left empty. On
	 * success it hands the list to a Runnable on the event thread.
	 */
	private class LoadDatasetTypesOperation extends AbstractAIFOperation {

		IMANComponent[] datasetTypeList;
		Registry r;

		public void executeOperation() {
			validateButtons(false);
			r = Registry.getRegistry(this);
			session.setStatus(r.getString("loadingTypes"));
			comboDatasetType.setEnabled(false);
			comboDatasetType.setCursor(Cursor
							.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try {
				datasetTypeList = session.getTypeService().getTypes("Dataset");
			} catch (Exception e) {
				MessageBox.post(parentFrame, r.getString("datasetTypesError"),
								e.toString(), r.getString("dataset.TITLE"),
								MessageBox.ERROR);
				comboDatasetType.setCursor(Cursor
								.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				comboDatasetType.setEnabled(true);
				session.setReadyStatus();
				validateButtons(true);
				return;
			}
			Runnable updateComboDatasetType = new Runnable() {

				public void run() {
					String typeName;
					int count = datasetTypeList.length;
					for (int index = 0; index < count; index++) {
						typeName = "Dataset";
						// The generic "Dataset" entry is skipped, compared without case. For
						// example, types Dataset, Text and PDF yield the combo entries Text and
						// PDF, with Text selected.
						if (!datasetTypeList[index].toString()
										.equalsIgnoreCase(typeName)) {
							comboDatasetType.addItem(datasetTypeList[index]
											.toString());
						}
					}
					comboDatasetType.setEnabled(true);
					// Only the entries actually added to the combo are counted here.
					if (comboDatasetType.getItemCount() != 0) {
						comboDatasetType.setSelectedIndex(0);
					}
					comboDatasetType.setCursor(Cursor
									.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					session.setReadyStatus();
					validateButtons(true);
				}
			};
			SwingUtilities.invokeLater(updateComboDatasetType);
			// Runs before the Runnable has added any types, so OK usually stays off here. The
			// Runnable's own validateButtons call turns it on once a type is selected.
			validateButtons(true);
		}
	}
}
