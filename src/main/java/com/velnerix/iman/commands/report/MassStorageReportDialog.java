/*
 * Builds a panel for a mass storage report filtered by owner and group, where the group choices
 * depend on the chosen owner. Selecting an owner queues a session operation that looks up that
 * user's groups, caches them per owner in userGroupTable and installs them as the group combo's
 * model, with buttons disabled while it works. getReportFile sends the owner's user ID, not its
 * display text, plus the group name to the report service.
 */
package com.velnerix.iman.commands.report;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.UserList;
import com.velnerix.util.PropertyLayout;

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

/***About ReportDialog
	
	This is the MassStorageReportDialog panel.
******************************************/
public class MassStorageReportDialog extends AbstractReportDialog
{
	private JComboBox comboOwnerName;
	private JComboBox comboGroupName;
	/**
	 * Maps an owner, as taken from the owner combo, to its array of groups; recreated empty each
	 * time loadReportPanel runs and filled only when a lookup returns a non-null array.
	 */
	private Hashtable userGroupTable;

	public MassStorageReportDialog(Frame frame, String reportType, IMANSession session)
	{
		super(frame, reportType, session);

		centerToScreen(1.7, 1.0);
	}

	public void loadReportPanel()
	{
		userGroupTable = new Hashtable();
		JLabel labelOwnerName = new JLabel(r.getString("labelOwnerName"));
		JLabel labelGroupName = new JLabel(r.getString("labelGroupName"));

		// Group Name Combo Box
		comboGroupName = new JComboBox();
		comboGroupName.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				validateButtons(true);
			}
		});

		// Owner Name Combo Box
		comboOwnerName = new JComboBox();
		comboOwnerName.setMaximumRowCount(7);
		// Acts only on SELECTED events, so deselecting the previous owner does not start a second
		// group lookup.
		comboOwnerName.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					Object item = e.getItem();
					validateButtons(true);
					setGroupUser(item, comboGroupName);
				}
			}
		});
		// The group combo stays disabled until setGroupUser has loaded groups for a selected
		// owner.
		comboGroupName.setEnabled(false);
		comboGroupName.setMaximumRowCount(7);

		// Layout
		reportPanel.setLayout(new PropertyLayout(10,10,5,5,20,20));
		reportPanel.add("1.1.left.top.resizable.resizable", labelOwnerName);
		reportPanel.add("1.2.left.top.resizable.resizable", comboOwnerName);
		reportPanel.add("2.1.left.top.resizable.resizable", labelGroupName);
		reportPanel.add("2.2.left.top.resizable.resizable", comboGroupName);

		// Load the Owner names.
		loadData("User", comboOwnerName);
	}

	public String getOwnerId()
	{
		String userID = null;
		// Casts the owner selection to a user component and asks it for its ID; with no selection
		// the result is null.
		IMANComponentUser user = (IMANComponentUser)comboOwnerName.getSelectedItem();
		if (user != null)
		{
			try
			{
				// If getUserId fails, the exception is passed on to the caller.
				userID = user.getUserId();
			}
			catch (IMANException e)
			{
				throw sneakyThrow(e);
			}
		}
		return userID;
	}

	public String getOwnerName()
	{
		Object item = comboOwnerName.getSelectedItem();
		if (item == null) return null;
		return item.toString();
	}

	public String getGroupName()
	{
		Object item = comboGroupName.getSelectedItem();
		if (item == null) return null;
		return item.toString();
	}

	public File getReportFile() throws Exception
	{
		try
		{
			validateButtons(false);
			File reportFile = reportService.massStorageReport(getOwnerId(), getGroupName());
			validateButtons(true);
			return reportFile;
		}
		catch (Exception e)
		{
			validateButtons(true);
			throw e;
		}
	}

	public void validateButtons(boolean enable)
	{
		cancelButton.setEnabled(enable);
		if (enable)
		{
			// Both the group and the owner text must be accepted; while setGroupUser is loading,
			// the group combo is empty, so getGroupName returns null.
			enable = isValidString(getGroupName()) && isValidString(getOwnerName());
		}
		applyButton.setEnabled(enable);
		okButton.setEnabled(enable);
	}

	@SuppressWarnings("unchecked")
	protected void setGroupUser(final Object user, final JComboBox comb)
	{
		try
		{
			session.queueOperation(new AbstractAIFOperation()
			{
				public void executeOperation() throws Exception
				{
					validateButtons(false);
					comb.setEnabled(false);
					comb.removeAllItems();
					try
					{
					// A cache hit skips the lookup and reuses the stored group array for this
					// owner.
					Object userGroups = userGroupTable.get(user);
					if (userGroups == null)
					{
						IMANComponentUser owner = null;
						// A selection that is not a user component is resolved by its text through
						// UserList.getUser; a user component is used directly; null leaves owner
						// null and the combo empty.
						if (!(user instanceof IMANComponentUser) && (user != null))
						{
							owner = UserList.getUser(user.toString());
						}
						else if (user instanceof IMANComponentUser)
						{
							owner = (IMANComponentUser)user;
						}

						if (owner != null)
						{
							IMANComponentGroup[] groups = owner.getGroups();
							if (groups != null)
							{
								// Only non-null results are cached, so an owner whose lookup
								// returned null is looked up again on the next selection.
								userGroupTable.put(user, groups);
								userGroups = groups;
							}
						}
					}

					if (userGroups instanceof Object[])
					{
						Object[] objects = (Object[])userGroups;
						// The group array becomes the combo's whole model, replacing the one
						// emptied above, and its first group is selected at once.
						DefaultComboBoxModel comboModel = new DefaultComboBoxModel(objects);
						comb.setModel(comboModel);
						comb.setSelectedIndex(0);
						comb.validate();
						comb.repaint();
						comb.setEnabled(true);
					}
					}
					finally
					{
						validateButtons(true);
					}
				}
			});
		}
		catch (Throwable e)
		{
			// A failure to queue is rethrown unchanged, with no checked declaration.
			throw sneakyThrow(e);
		}
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T)thrown;
	}
}
