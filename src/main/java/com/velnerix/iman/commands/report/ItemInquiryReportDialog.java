/*
 * Builds the criteria panel for an item inquiry report that runs either by group (type 30) or by
 * item and revision (type 31), and asks the report service for the resulting file. Two radio
 * buttons set reportType and toggle which inputs are enabled. Every input change calls
 * validateButtons, which enables OK and Apply only when the chosen mode has its required values.
 * Picking an item through the open-by-name popup fills the item ID and queues a session operation.
 * That operation loads the item's sorted revision IDs, cached per item in itemRevisionTable, into
 * the revision combo. getReportFile passes reportType, group, item ID and revision together, so
 * all four go to the service in both modes.
 */
package com.velnerix.iman.commands.report;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.openbyname.OpenByNameButton;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.CellLayout;
import com.velnerix.util.HorizontalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/***About ReportDialog

	This is the ItemInquiryReportDialog panel
**********************************************/
public class ItemInquiryReportDialog extends AbstractReportDialog
{
	/**
	 * Selected mode, 30 for group and 31 for item; validateButtons reads it to decide which inputs
	 * must be filled, and it is passed unchanged to the report service.
	 */
	protected int reportType;
	protected JComboBox comboGroupName;
	protected JTextField itemID;
	protected OpenByNameButton openByNameButton;
	protected JComboBox comboRevision;
	/**
	 * Maps each item component to its sorted Vector of revision ID values; created lazily in
	 * setRevision and never cleared, so each item's revisions are read once per dialog.
	 */
	protected Hashtable itemRevisionTable;
	
	public ItemInquiryReportDialog(Frame frame, String reportType, IMANSession session)
	{
		super(frame, reportType, session);
	}

	@SuppressWarnings("unchecked")
	public void loadReportPanel()
	{
		JLabel labelReportType = new JLabel(r.getString("labelReportType"));

		// 30 = inquiry by group, 31 = inquiry by item.
		reportType = 30;
		ActionListener checkListener1 = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				reportType = 30;
				itemID.setEnabled(false);
				// Clearing the item ID and emptying the revision combo makes getItemID return an
				// empty string and getRevision return null, so switching back to item mode needs a
				// new lookup.
				itemID.setText("");
				openByNameButton.setEnabled(false);
				comboRevision.removeAllItems();
				comboRevision.setEnabled(false);
				comboGroupName.setEnabled(true);
				validateButtons(true);
			}
		};

		JRadioButton radioGroup = new JRadioButton(r.getString("radioByGroup"), true);
		radioGroup.addActionListener(checkListener1);

		ActionListener checkListener2 = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The revision combo is enabled here even if it is empty; validateButtons keeps OK
				// off until isValidString accepts both the item ID and a revision.
				reportType = 31;
				itemID.setEnabled(true);
				openByNameButton.setEnabled(true);
				comboRevision.setEnabled(true);
				comboGroupName.setEnabled(false);
				validateButtons(true);
			}
		};

		JRadioButton radioItem = new JRadioButton(r.getString("radioByItem"), false);
		radioItem.addActionListener(checkListener2);

		// Group buttons.
		ButtonGroup radioGroupButtons = new ButtonGroup();
		radioGroupButtons.add(radioGroup);
		radioGroupButtons.add(radioItem);

		JLabel labelGroupName = new JLabel(r.getString("labelGroupName"));

		// Group Combo Box
		comboGroupName = new JComboBox();
		comboGroupName.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				validateButtons(true);
			}
		});

		JLabel labelItemID = new JLabel(r.getString("labelItemID"));

		itemID = createTextField(null, 6);
		// Starts disabled because the dialog opens in group mode, with radioGroup preselected.
		itemID.setEnabled(false);

		// Open By Name dialogs for Item IDs.
		openByNameButton = new OpenByNameButton(
			session,
			"Item",
			new String[] {"object_name", "item_id"})
		{
			public void postUp()
			{
				super.postUp(); super.tearoff();
			}

			public void processSelectComponent(SelectComponentEvent e)
			{
				// The cast relies on the popup, set up for the Item type, returning item
				// components; with no selection the fields stay unchanged, but postDown still
				// runs.
				IMANComponentItem component = (IMANComponentItem)e.getComponent();
				if (component != null)
				{
					try
					{
						String name = component.getProperty("item_id");
						ItemInquiryReportDialog.this.itemID.setText(name);
						ItemInquiryReportDialog.this.validateButtons(true);
						// The text is filled first so validateButtons sees the ID; setRevision
						// then queues the revision load, which validates again once the combo is
						// filled.
						ItemInquiryReportDialog.this.setRevision(component, ItemInquiryReportDialog.this.comboRevision);
					}
					catch (Exception error) {}
				}
				postDown();
			}
		};
		// Disabled to match the default group mode; the item-mode listener enables it.
		openByNameButton.setEnabled(false);
		openByNameButton.setPopupTitle(r.getString("findItemButton.TITLE"));
		openByNameButton.setToolTipText(r.getString("findItemButton.TIP"));

		JPanel itemIDPanel = new JPanel(new HorizontalLayout());
		itemIDPanel.add("unbound", itemID);
		itemIDPanel.add("right", openByNameButton);

		JLabel labelRevision = new JLabel(r.getString("labelRevision"));
        
		comboRevision = new JComboBox();
		comboRevision.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				validateButtons(true);
			}
		});
		comboRevision.setEnabled(false);

		// Layout everything.
		JPanel criteriaPanel = new JPanel(new CellLayout());
		criteriaPanel.add("1.1.left.top", labelReportType);
		criteriaPanel.add("1.2.left.top", radioGroup);
		criteriaPanel.add("2.2.left.top.resizable.resizable", radioItem);
		criteriaPanel.add("3.1.left.top.resizable.resizable", labelGroupName);
		criteriaPanel.add("3.2.left.top.resizable.resizable", comboGroupName);
		criteriaPanel.add("4.1.left.top.resizable.resizable", labelItemID);
		criteriaPanel.add("4.2.left.top.resizable.resizable", itemIDPanel);
		criteriaPanel.add("5.1.left.top.resizable.resizable", labelRevision);
		criteriaPanel.add("5.2.left.top.resizable.resizable", comboRevision);
		reportPanel.add("1.1.left.top.resizable.resizable", criteriaPanel);

		// Load the list of Group names.
		loadData("Group", comboGroupName);
	}

	public String getGroupName()
	{
		Object item = comboGroupName.getSelectedItem();
		if (item == null) return null;
		return item.toString();
	}

	public String getItemID()
	{
		return itemID.getText();
	}

	public String getRevision()
	{
		Object item = comboRevision.getSelectedItem();
		if (item == null) return null;
		return item.toString();
	}

	/**
	 * Disables every button, Cancel included, while the service runs and restores them on success
	 * or failure, so a failed call does not leave the dialog locked; the exception still reaches
	 * the caller.
	 */
	public File getReportFile() throws Exception
	{
		try
		{
			validateButtons(false);
			File reportFile = reportService.itemInquiryReport(reportType,
				getGroupName(), getItemID(), getRevision());
			validateButtons(true);
			return reportFile;
		}
		catch (Exception e)
		{
			validateButtons(true);
			throw e;
		}
	}

	/**
	 * With enable false, Cancel, Apply and OK are all turned off; with true, Cancel turns on and
	 * Apply and OK turn on only if the current mode has valid input. Example: in mode 31 the group
	 * selection is ignored and both item ID and revision are checked; in mode 30 only the group
	 * is.
	 */
	public void validateButtons(boolean enable)
	{
		cancelButton.setEnabled(enable);
		if (enable)
		{
			if (reportType == 30)
			{
				enable = isValidString(getGroupName());
			}
			else
			{
				enable = (isValidString(getItemID()) && isValidString(getRevision()));
			}
		}
		applyButton.setEnabled(enable);
		okButton.setEnabled(enable);
	}

	// Load the sorted revision ids of the item into the revision combo box.
	protected void setRevision(final IMANComponentItem item, final JComboBox comb)
	{
		try
		{
			// The cache is created before the operation that reads it is queued.
			if (itemRevisionTable == null)
			{
				itemRevisionTable = new Hashtable();
			}
			session.queueOperation(new AbstractAIFOperation()
			{
				public void executeOperation() throws Exception
				{
					// Buttons and combo are disabled and emptied before loading so no stale
					// revision from a previous item can be submitted; the finally block
					// re-validates even if the lookup throws.
					validateButtons(false);
					comb.setEnabled(false);
					comb.removeAllItems();
					try
					{
					Vector data = (Vector)itemRevisionTable.get(item);
					if (data == null)
					{
						// Each component under revision_list is cast to an item revision, and its
						// item_revision_id property is collected.
						IMANComponent[] revisions = item.getRelatedComponents("revision_list");
						int size = revisions.length;

						// Store the (Vector) data into hash table.
						data = new Vector();
						for (int i = 0; i < size; i++)
						{
							IMANComponentItemRevision rev = (IMANComponentItemRevision)revisions[i];
							data.add(rev.getProperty("item_revision_id"));
						}
						// Sorted before caching, so index 0, selected below, is the first ID in
						// ArraySorter's order.
						ArraySorter.sort(data);
						itemRevisionTable.put(item, data);
					}

					// Populate the revison combo box.
					if (!data.isEmpty())
					{
						int size = data.size();
						for (int i = 0; i < size; i++)
						{
							comb.addItem(data.elementAt(i));
						}
						// Selecting index 0 chooses a revision at once, so validateButtons in the
						// finally block can enable OK without further input.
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
			// Any failure while queueing is rethrown unchanged through sneakyThrow, since this
			// method declares no checked exceptions.
			throw sneakyThrow(e);
		}
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is unchecked and erased, so the original throwable is thrown as is; the
		// RuntimeException return type only lets callers write throw so the branch ends for the
		// compiler.
		throw (T)thrown;
	}
}
