/*
 * Lets a user browse, create, delete and edit named ACLs of one kind, system or workflow, with the
 * accessor privileges of the selected ACL shown in a table. loadNameACLDataOperation fills the
 * combo box in a queued session operation, and a combo selection runs populateNameACLToTable to
 * fill the table. Two maps keyed by ACL hold the state: originalAccess keeps a snapshot of each
 * ACL as first read from the server, and currentAccess keeps the edits not yet saved. Each value
 * maps "Accessors" to the accessor array and each accessor to a row vector of type, accessor and
 * one value per privilege. SaveOperation compares the two maps and writes the differences through
 * grant, revoke, unset and remove calls, then locks, saves and unlocks each changed ACL.
 */
package com.velnerix.iman.common.acl;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.ACLLine;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentACL;
import com.velnerix.iman.kernel.IMANComponentACLType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Separator;
import com.velnerix.util.UIUtilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.scombobox.SearchableComboBox;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class NamedACLPanel extends AbstractACLPanel
{
	/** add button **/
	protected JButton				addACLButton;

	/** remove button **/
	protected JButton				deleteACLButton;

	/** name ACL name combo box **/
	protected SearchableComboBox	nameACLCombo;

	// the access info being edited
	protected Hashtable				currentAccess;

	// the original access info
	protected Hashtable				originalAccess;

	/**
	 * The ACL whose rows are in the table; null while the blank placeholder entry is selected.
	 */
	protected IMANComponentACL		currentSelectedACLComponent	= null;

	/**
	 * Set only inside the load operation, so it stays null until that operation has run; the
	 * add-ACL action does nothing while it is null.
	 */
	protected IMANComponentACLType	aclType						= null;

	/**
	 * Placeholder item at combo index 0; the item listener tests it by identity, so the same
	 * String instance must be inserted and compared.
	 */
	protected String				emptyACL;

	/**
	 * Created on the first registration; fireACLChange returns at once while it is null.
	 */
	protected Vector				listeners					= null;

	/**
	 * Picks which ACLs are listed (getACLsByType(1) when true, 0 when false) and the flag passed
	 * to aclType.create.
	 */
	protected boolean				bWorkflowACL				= false;

	protected JToggleButton			buttonWorkflow;

	protected JToggleButton			buttonSystem;

	/**
	 * constructor. show both access list and name ACL's
	 * 
	 * @param session
	 */
	public NamedACLPanel(IMANSession session)
	{
		super(session);

		initialization();
	}

	/**
	 * constructor with a workflow named ACL flag
	 */
	public NamedACLPanel(IMANSession session, boolean bWorkflowACL)
	{
		super(session);
		// Set before initialization so the toggle buttons and the first load both use the
		// requested kind.
		this.bWorkflowACL = bWorkflowACL;

		initialization();
	}

	public void setReadWrite(boolean bChangable)
	{
		this.bChangable = bChangable;

		deleteButton.setVisible(bChangable);
		addButton.setVisible(bChangable);
		addACLButton.setVisible(bChangable);
		deleteACLButton.setVisible(bChangable);
		saveButton.setVisible(bChangable);

		// Clearing the pending-edit map drops unsaved edits for every ACL, not only the displayed
		// one.
		currentAccess.clear();
	}

	/**
	 * Gets the current Selected ACL.
	 */
	public IMANComponentACL getCurrentSelectedACL()
	{
		return currentSelectedACLComponent;
	}

	public void setCurrentSelectedACL(IMANComponentACL acl)
	{
		// Both branches go through the combo, so its item listener reloads the table and notifies
		// listeners; choosing the placeholder clears the table.
		if(null == acl)
		{
			nameACLCombo.setSelectedItem(emptyACL);
		}
		else
		{
			nameACLCombo.setSelectedItem(acl);
		}
	}

	public void addSelectACLListener(SelectACLListener l)
	{
		if(listeners == null)
		{
			listeners = new Vector();
		}
		// A listener registered twice is still notified once.
		if(!listeners.contains(l))
		{
			listeners.addElement(l);
		}
	}

	public void removeSelectACLListener(SelectACLListener l)
	{
		if(listeners != null && listeners.contains(l))
		{
			listeners.removeElement(l);
		}
	}

	public void setTypePanelChangable(boolean bShow)
	{
		// The two toggle buttons start hidden; this is the only shown method that makes them
		// visible.
		buttonSystem.setVisible(bShow);
		buttonWorkflow.setVisible(bShow);
	}

	public boolean saveAccessChanges()
	{
		return saveAccessChanges(null);
	}

	protected boolean saveAccessChanges(IMANComponentACL newAcl)
	{
		boolean bSuccess = true;

		// With a null argument, the table rows are stored under the selected ACL; a non-null
		// argument stores them under that ACL instead.
		IMANComponentACL currentAcl = (null == newAcl) ? currentSelectedACLComponent : newAcl;
		// The combo is enabled only once the load operation has run, so a save requested before
		// the list loads writes nothing and returns true.
		if(bChangable && nameACLCombo.isEnabled())
		{
			try
			{
				if(null != currentAcl)
				{
					// The table contents are copied into currentAccess first, so SaveOperation
					// sees the latest edits of the displayed ACL.
					Hashtable accessors = getAccessesFromTable();
					if(null != accessors)
					{
						currentAccess.put(currentAcl, accessors);
					}
				}
				try
				{
					// Runs the operation directly on the calling thread rather than queueing it,
					// so the result is known before this method returns.
					new SaveOperation(r.getString("saveACLMsg"), originalAccess, currentAccess).executeOperation();
				}
				catch(Exception e)
				{
					MessageBox.post(UIUtilities.getParentFrame(this), e);
					bSuccess = false;
				}
			}
			catch(Exception e)
			{
				MessageBox.post(UIUtilities.getParentFrame(this), e);
				bSuccess = false;
			}
		}
		if(saveButton != null)
		{
			// The save button is enabled again only after a failed save, and only if the table is
			// still ready and differs from the snapshot.
			saveButton.setEnabled(!bSuccess && isReadyToSave() && isChanged(currentSelectedACLComponent));
		}
		return bSuccess;
	}

	protected void setWorkflowNamedACL(boolean bNewType)
	{
		// Clicking the toggle of the kind already shown does nothing.
		if(bNewType != bWorkflowACL)
		{
			// Without a prompt the result stays NO, so edits are discarded and the list reloads.
			int result = ConfirmationDialog.NO;

			// must save or abort current changes for this ACL before switching
			if(isChanged(currentSelectedACLComponent))
			{
				result = ConfirmationDialog.post((JFrame) getParentFrame(), r.getString("saveChange.TITLE"), r.getString("saveChange.MSG"));
			}
			// Disabled during the switch so no save can start while the prompt and the reload are
			// pending.
			saveButton.setEnabled(false);
			// Only a YES answer saves before switching.
			if(result == ConfirmationDialog.YES)
			{
				boolean bSuccessful = saveAccessChanges();
				if(bSuccessful)
				{
					// save the change
					bWorkflowACL = bNewType;
					// Reloading replaces both maps and the combo model, so the edits just saved
					// are read back from the server.
					loadNameACLDataOperation();
				}
				else
				{
					// restore to active ACL type
					buttonWorkflow.setSelected(bWorkflowACL);
					// With the save failed, the toggles return to the kind still loaded and the
					// edits stay in the table.
					buttonSystem.setSelected(!bWorkflowACL);
					saveButton.setEnabled(isReadyToSave());
				}
			}
			else
			{
				// refresh ACL list
				bWorkflowACL = bNewType;
				// Any answer other than YES reaches here; the reload resets both maps, so unsaved
				// edits are discarded.
				loadNameACLDataOperation();
			}
		}
	}

	protected boolean isCellEditable(int row, int column)
	{
		boolean bEditable = true;
		// In read-only mode no cell is editable, whatever the base class allows.
		if(!bChangable)
		{
			return false;
		}
		// The first two columns plus one per privilege are editable; any column beyond them is
		// not.
		if(column >= access.length + 2)
		{
			bEditable = false;
		}
		// Only the type and accessor columns (model 0 and 1) get the checks below.
		int modelColumn = accessTable.convertColumnIndexToModel(column);
		if(modelColumn <= 1)
		{
			// existing accessor entries should not be editable
			TableModel tModel = accessTable.getModel();
			// Rows whose accessor is in the server snapshot keep their type and accessor; rows
			// added in this session stay editable.
			if(isAccessorExisted(currentSelectedACLComponent, tModel.getValueAt(row, 1)))
			{
				bEditable = false;
			}
			else
			{
				// The accessor column needs a type chosen first.
				if(modelColumn == 1)
				{
					String type = tModel.getValueAt(row, 0).toString();
					if(type == null || type.length() == 0)
					{
						bEditable = false;
					}
					else
					{
						// With one member or none there is nothing to choose, so the accessor cell
						// stays read-only.
						Vector group = getMembers((type.toString()));
						if(group == null || group.size() <= 1)
						{
							bEditable = false;
						}
					}
				}
			}
		}
		// Cells that pass these checks are still subject to the base class rules.
		return (bEditable) ? super.isCellEditable(row, column) : bEditable;
	}

	protected void fireACLChange(SelectACLEvent event)
	{
		if(listeners == null)
		{
			return;
		}
		SelectACLListener selectACLListener = null;

		// Iterates over a copy so a listener may add or remove listeners during notification.
		Vector list = (Vector) listeners.clone();
		for(int i = 0; i < list.size(); i++)
		{
			selectACLListener = (SelectACLListener) list.elementAt(i);
			selectACLListener.aclSelectionChange(event);
		}
	}

	/**
	 * Builds the widgets, wires their listeners and starts the first load; it must run after the
	 * base constructor, whose fields (access, saveButton, the resources in r) it uses.
	 */
	protected void initialization()
	{
		emptyACL = " ";
		originalAccess = new Hashtable();
		currentAccess = new Hashtable();

		setLayout(new VerticalLayout());
		TitledBorder border = new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("nameAclList.TITLE"));
		Font currentFont = border.getTitleFont();
		border.setTitleFont(new Font(currentFont.getName(), Font.ITALIC, currentFont.getSize()));
		setBorder(border);

		JPanel nameaclPanel = new JPanel(new HorizontalLayout(2, 2, 30, 2, 2));
		// ACL name list combobox
		nameACLCombo = new SearchableComboBox();
		// Disabled until the load operation finishes and enables it.
		nameACLCombo.setEnabled(false);
		nameACLCombo.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent ie)
			{
				// Only selection events count; the deselect event sent for the previous item is
				// ignored.
				if(ie.getStateChange() != ItemEvent.SELECTED)
				{
					return;
				}
				Object acl = nameACLCombo.getSelectedItem();
				// In the editable combo, typed text can become the selected item; anything other
				// than an ACL or the placeholder is ignored.
				if(!(acl instanceof IMANComponentACL) && (acl != emptyACL))
				{
					return;
				}
				if(acl == emptyACL)
				{
					acl = null;
				}
				// Reselecting the displayed ACL does nothing, but the placeholder always clears
				// the table.
				if((IMANComponentACL) acl != currentSelectedACLComponent || null == acl)
				{
					// Removing the ACL and adding rows only make sense with a real ACL selected.
					deleteACLButton.setEnabled(acl != null);
					addButton.setEnabled(acl != null);
					try
					{
						// save the current ACL's accessors
						if(null != currentSelectedACLComponent && isChanged(currentSelectedACLComponent))
						{
							// The displayed ACL's edits are stashed before the table is refilled;
							// an empty table is not stashed, so its earlier entry stays.
							Hashtable accessors = getAccessesFromTable();
							if(accessors != null && !accessors.isEmpty())
							{
								currentAccess.put(currentSelectedACLComponent, accessors);
							}
						}

						// populate the table with the new ACL
						populateNameACLToTable(acl);
						// Updated only after the table load succeeds, so on failure the previous
						// ACL is still recorded and the combo can return to it.
						currentSelectedACLComponent = (IMANComponentACL) acl;

						fireACLChange(new SelectACLEvent(currentSelectedACLComponent));
					}
					catch(Exception e)
					{
						// Puts the combo back on the ACL still shown in the table.
						if(currentSelectedACLComponent != null)
						{
							nameACLCombo.setSelectedItem(currentSelectedACLComponent);
						}
					}
				}
			}
		}
		);
		ComboBoxRenderer renderer = new ComboBoxRenderer();
		nameACLCombo.setRenderer(renderer);
		nameACLCombo.setMaximumRowCount(6);

		nameACLCombo.setEditable(true);
		// The key listener watches the combo's text editor so the add-ACL button follows what is
		// typed.
		final JTextField editorField = (JTextField) ((BasicComboBoxEditor) nameACLCombo.getEditor()).getEditorComponent();
		editorField.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent ke)
			{
				JTextField tf = (JTextField) ke.getSource();
				String aclName = tf.getText();
				if(aclName == null)
				{
					aclName = "";
				}
				aclName = aclName.trim();
				// At least two characters after trimming enable adding; for example "a" keeps it
				// disabled and " ab " enables it.
				if(aclName.length() > 1)
				{
					addACLButton.setEnabled(true);
				}
				else
				{
					addACLButton.setEnabled(false);
				}
			}
		}
		);

		// create a button add a ACL to the list
		addACLButton = new JButton(r.getImageIcon("create.ICON"));
		addACLButton.setEnabled(false);
		addACLButton.setMargin(new Insets(0, 0, 0, 0));
		addACLButton.setToolTipText(r.getString("addNameACL.TIP"));
		addACLButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				String name = editorField.getText().trim();
				if(aclType != null && name != null && name.length() > 0)
				{
					try
					{
						// The second argument is the inverse of bWorkflowACL, so it is true when
						// system ACLs are listed.
						IMANComponentACL acl = aclType.create(name, !bWorkflowACL);
						// Pending edits are saved while the previous ACL is still selected, before
						// the new ACL is selected.
						saveAccessChanges();
						addACLButton.setEnabled(false);
						if(acl != null)
						{
							// Inserted after the placeholder at index 0; selecting it fires the
							// item listener, which loads its empty table.
							nameACLCombo.insertItemAt(acl, 1);
							nameACLCombo.sort();
							nameACLCombo.setSelectedItem(acl);
						}
					}
					catch(Exception e)
					{
						MessageBox.post(e);
					}
				}
			}
		}
		);

		// delete ACL button
		deleteACLButton = new JButton(r.getImageIcon("delete.ICON"));
		deleteACLButton.setEnabled(false);
		deleteACLButton.setMargin(new Insets(0, 0, 0, 0));
		deleteACLButton.setToolTipText(r.getString("deleteNameACL.TIP"));
		deleteACLButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				if(currentSelectedACLComponent != null)
				{
					DefaultComboBoxModel model = (DefaultComboBoxModel) nameACLCombo.getModel();
					// The position is recorded before removal so the item that moves into it can
					// be selected afterwards.
					int selectedIndex = model.getIndexOf(currentSelectedACLComponent);
					try
					{
						// The server delete comes first; if it throws, the ACL is kept in both
						// maps and in the combo.
						currentSelectedACLComponent.delete();
						originalAccess.remove(currentSelectedACLComponent);
						currentAccess.remove(currentSelectedACLComponent);
						nameACLCombo.removeItem(currentSelectedACLComponent);
						currentSelectedACLComponent = null;
						setCurrentSelectedACL(null);
					}
					catch(Exception e)
					{
						MessageBox.post(e);
						return;
					}
					nameACLCombo.validate();
					// If the deleted ACL was last, for example index 3 of items 0 to 3, the count
					// drops to 3 and nothing further is selected, leaving the placeholder.
					if(selectedIndex >= nameACLCombo.getItemCount())
					{
						selectedIndex = -1;
					}
					if(selectedIndex >= 0)
					{
						Object o = nameACLCombo.getItemAt(selectedIndex);
						nameACLCombo.setSelectedItem(o);
					}
					nameACLCombo.repaint();
				}
			}
		}
		);

		// The button matching the kind in bWorkflowACL starts selected.
		buttonSystem = new JToggleButton(r.getImageIcon("systemNamedACL.ICON"), !bWorkflowACL);
		buttonSystem.setMargin(new Insets(0, 0, 0, 0));
		// Hidden until setTypePanelChangable(true).
		buttonSystem.setVisible(false);

		buttonSystem.setToolTipText(r.getString("systemNamedACL.TIP"));
		buttonSystem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				setWorkflowNamedACL(false);
			}
		}
		);

		buttonWorkflow = new JToggleButton(r.getImageIcon("workflowNamedACL.ICON"), bWorkflowACL);
		buttonWorkflow.setMargin(new Insets(0, 0, 0, 0));
		buttonWorkflow.setVisible(false);

		buttonWorkflow.setToolTipText(r.getString("workflowNamedACL.TIP"));
		buttonWorkflow.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				setWorkflowNamedACL(true);
			}
		}
		);
		// The group keeps exactly one of the two kinds selected.
		ButtonGroup btGrp = new ButtonGroup();
		btGrp.add(buttonSystem);
		btGrp.add(buttonWorkflow);

		nameaclPanel.add("left", new JLabel(r.getString("aclName")));
		nameaclPanel.add("left", nameACLCombo);
		nameaclPanel.add("left", addACLButton);
		nameaclPanel.add("left", deleteACLButton);
		nameaclPanel.add("right", saveButton);
		nameaclPanel.add("right", new Separator());
		nameaclPanel.add("right", buttonWorkflow);
		nameaclPanel.add("right", buttonSystem);

		JPanel owbtnpanel = new JPanel(new VerticalLayout());
		// create add row button
		addButton = new JButton(r.getImageIcon("addButton.ICON"));
		addButton.setEnabled(false);
		addButton.setMargin(new Insets(0, 0, 0, 0));
		addButton.setToolTipText(r.getString("add.TIP"));
		addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				createNewACL();
				// A blank row has no accessor yet, so saving is blocked until the table changes
				// again.
				saveButton.setEnabled(false);
			}
		}
		);

		// delete button
		deleteButton = new JButton(r.getImageIcon("removeButton.ICON"));
		deleteButton.setEnabled(false);
		deleteButton.setMargin(new Insets(0, 0, 0, 0));
		deleteButton.setToolTipText(r.getString("deleteACL.TIP"));
		deleteButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				TableModel m = accessTable.getModel();
				if(m instanceof DefaultTableModel)
				{
					int rowPosition = accessTable.getSelectedRow();
					// Removes the selected row from the model behind the table.
					dataModel.removeRow(rowPosition);
					// The selection stays at the same index, or moves up one when the last row was
					// removed; for example, removing row 2 of 3 selects row 1.
					if(rowPosition >= accessTable.getRowCount())
					{
						rowPosition--;
					}
					if(rowPosition >= 0)
					{
						accessTable.setRowSelectionInterval(rowPosition, rowPosition);
					}
					else
					{
						deleteButton.setEnabled(false);
					}
					accessTable.validate();
					saveButton.setEnabled(isReadyToSave() && isChanged(currentSelectedACLComponent));
				}
			}
		}
		);
		owbtnpanel.add("top", addButton);
		owbtnpanel.add("top", deleteButton);

		// Two fixed columns for accessor type and accessor, followed by one column per privilege
		// in access.
		constructTable(new String[] { "AccessorType", "AccessorId" }, access);
		JScrollPane pane = new JScrollPane(accessTable);
		JPanel masterpanel = new JPanel(new HorizontalLayout());
		masterpanel.add("unbound.bind", pane);
		masterpanel.add("right.bind.center.center", owbtnpanel);
		add("top.bind", nameaclPanel);
		add("unbound", masterpanel);

		// Called last because it clears dataModel and accessTable, which constructTable has just
		// created.
		loadNameACLDataOperation();
		if(saveButton != null)
		{
			saveButton.setEnabled(false);
		}
	}

	public boolean recordAccessChanges()
	{
		// Stores the table in currentAccess without saving; returns false only if reading the
		// table throws.
		boolean bSuccess = true;

		if(null != currentSelectedACLComponent)
		{
			try
			{
				// save the current ACL's accessors
				Hashtable accessors = getAccessesFromTable();
				if(null != accessors && !accessors.isEmpty() && isChanged(currentSelectedACLComponent))
				{
					currentAccess.put(currentSelectedACLComponent, accessors);
				}
			}
			catch(Exception e)
			{
				bSuccess = false;
			}
		}

		return bSuccess;
	}

	protected void loadNameACLDataOperation()
	{
		// New maps drop every snapshot and pending edit, so ACLs are read again on their next
		// selection.
		originalAccess = new Hashtable();
		currentAccess = new Hashtable();
		accessTable.clearSelection();
		for(int i = dataModel.getRowCount() - 1; i >= 0; i--)
		{
			dataModel.removeRow(i);
		}

		// Only the combo model is built in the queued operation; the table is cleared at once,
		// before it runs.
		session.queueOperation(new AbstractAIFOperation(r.getString("loadNameACLData"))
		{
			public void executeOperation()
			throws Exception
			{
				try
				{
					aclType = (IMANComponentACLType) session.getTypeComponent("AM_ACL");
					// Kind 1 is requested for workflow ACLs and kind 0 for system ACLs.
					IMANComponentACL[] acls = (bWorkflowACL) ? aclType.getACLsByType(1) : aclType.getACLsByType(0);
					if(acls != null)
					{
						ArraySorter.sort(acls);
						DefaultComboBoxModel model = new DefaultComboBoxModel(acls);
						// The placeholder is added after sorting so it stays first.
						model.insertElementAt(emptyACL, 0);
						nameACLCombo.setModel(model);
						nameACLCombo.revalidate();
					}
				}
				catch(Exception e)
				{
					MessageBox.post(e);
				}
				// Selecting index 0, the placeholder, fires the item listener, which clears the
				// table and the selected ACL.
				if(nameACLCombo.getItemCount() > 0)
				{
					nameACLCombo.setSelectedIndex(0);
				}
				// The combo is enabled even when fetching failed; in that case the previous model
				// stays.
				nameACLCombo.setEnabled(true);
				if(!bChangable)
				{
					addButton.setVisible(false);
					deleteButton.setVisible(false);
					addACLButton.setVisible(false);
					deleteACLButton.setVisible(false);
				}
			}
		}
		);
	}

	protected void createNewACL()
	{
		// A new row has an empty type, a null accessor and "unset" for every privilege.
		Vector v = new Vector();
		v.add("");
		v.add(null);
		for(int i = 2; i < access.length + 2; i++)
		{
			v.add("unset");
		}

		// The row count before adding is the index of the new row.
		int row = dataModel.getRowCount();
		dataModel.addRow(v);
		dataModel.fireTableRowsInserted(row, row);
		setSelectedRow(row);
	}

	// store a unchangeable copy of user information
	protected Hashtable getOriginalNameACL(IMANComponentACL nameACL)
	{
		Hashtable rValue = new Hashtable();
		try
		{
			// load the access control service if not yet available
			if(accessControlService == null)
			{
				accessControlService = session.getIMANAccessControlService();
			}

			// get the list of accessors.
			IMANComponent[] accessors = nameACL.getAccessors();
			// If the ACL has no accessors, no "Accessors" key is stored and the map has no rows.
			int accessor_len = 0;
			if(accessors != null)
			{
				accessor_len = accessors.length;
				rValue.put("Accessors", accessors);
			}

			// iterate on each of the accessors.
			for(int i = 0; i < accessor_len; i++)
			{
				// get the privileges of the accessor.
				ACLLine line = nameACL.getAccessorPrivileges(accessors[i]);
				Vector user = null;
				// The granted and revoked privilege lists for this accessor are combined into one
				// table row below.
				String[] grantedPrivileges = line.getGrantedPrivileges();
				String[] revokedPrivileges = line.getRevokedPrivileges();
				user = getAccessorEntry(line, grantedPrivileges, revokedPrivileges);
				rValue.put(accessors[i], user);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return rValue;
	}

	protected java.util.Vector getAccessorEntry(ACLLine line, String[] grantedPrivileges, String[] revokedPrivileges)
	{
		if(line == null)
		{
			return null;
		}
		IMANComponent accessor = line.getAccessor();
		// Returns null when there is no accessor, or when both privilege arrays are null.
		if(accessor == null || (grantedPrivileges == null && revokedPrivileges == null))
		{
			return null;
		}

		Vector user = new Vector();
		// store the accessor object
		user.add(getACLTypeForAccessor(accessor));
		user.add(accessor);

		// Sorted sets let getRight look up each privilege name in the two lists.
		TreeSet granted = new TreeSet();
		TreeSet revoked = new TreeSet();
		if(grantedPrivileges != null)
		{
			for(int j = 0; j < grantedPrivileges.length; j++)
			{
				granted.add(grantedPrivileges[j]);
			}
		}
		if(revokedPrivileges != null)
		{
			for(int j = 0; j < revokedPrivileges.length; j++)
			{
				revoked.add(revokedPrivileges[j]);
			}
		}
		// One value per privilege, in the same order as access, so index k + 2 of the row matches
		// access[k].
		for(int k = 0; k < access.length; k++)
		{
			user.add(getRight(access[k], granted, revoked));
		}
		return user;
	}

	// Gets the privileges for the named ACL and populates the
	// table from the vector
	protected void populateNameACLToTable(Object nameACL)
	{
		// clear the selection
		accessTable.clearSelection();
		// The base-class accessor map is cleared along with the rows, so no entry from the
		// previous ACL is left.
		accessorHashtable.clear();

		// clear the list and remove editing components
		for(int i = accessTable.getRowCount() - 1; i >= 0; i--)
		{
			dataModel.removeRow(i);
		}
		accessTable.validate();
		accessTable.repaint();
		if(nameACL == null)
		{
			return;
		}

		Hashtable accessors = null;
		if(currentAccess != null)
		{
			accessors = (Hashtable) currentAccess.get(nameACL);
		}

		// Pending edits win; a missing or empty entry, or one without "Accessors", falls back to
		// the snapshot.
		if(accessors == null || accessors.isEmpty() || accessors.get("Accessors") == null)
		{
			accessors = (Hashtable) originalAccess.get(nameACL);
		}

		// An ACL shown for the first time is read from the server and its snapshot cached.
		if(accessors == null)
		{
			accessors = getOriginalNameACL((IMANComponentACL) nameACL);
			originalAccess.put(nameACL, accessors);
		}

		Object[] accessArr = (Object[]) accessors.get("Accessors");
		Vector row = null;
		if(accessArr != null)
		{
			for(int i = 0, n = accessArr.length; i < n; i++)
			{
				if(accessArr[i] != null)
				{
					row = (Vector) accessors.get(accessArr[i]);
					if(row != null)
					{
						String type = (String) row.get(0);
						String newType = null;
						if(type != null)
						{
							// These three stored types are shown as readable labels; the label is
							// written into the cached row itself.
							if(type.equals("CR_approver_role"))
							{
								newType = "Approver(Role)";
							}
							else
								if(type.equals("CR_approver_rig"))
								{
									newType = "Approver(RIG)";
								}
								else
									if(type.equals("CR_approver_group"))
									{
										newType = "Approver(Group)";
									}

							if(newType != null)
							{
								row.set(0, newType);
							}
							// The table gets a copy of the row, so removing or adding cells in the
							// table does not change the cached vector; rows with a null type are
							// skipped.
							dataModel.addRow((Vector) row.clone());
						}
					}
				}
			}
		}
		dataModel.fireTableDataChanged();
		// The save button reflects whether the table now differs from the snapshot of this ACL.
		saveButton.setEnabled(isReadyToSave() && isChanged((IMANComponentACL)nameACL));
	}

	// save the accessor
	protected boolean saveAccessEntry(IMANComponentACL acl, IMANComponent accessor, Vector originalValue, Vector newValue) throws IMANException
	{
		boolean rValue = false;
		// Returns false without any call when the ACL or the accessor is missing.
		if(acl == null || accessor == null)
		{
			return rValue;
		}

		// With no earlier row, the accessor is new: all its privileges are set in two bulk calls
		// and true asks the caller to reload.
		if((originalValue == null || originalValue.isEmpty()) && newValue != null)
		{
			// grant and revoke the privileges in bulk
			rValue = true;
			Vector gv = new Vector();
			Vector rv = new Vector();
			// Privilege values start at index 2; for example, with access = {read, write, delete}
			// and values yes, unset, no, read is granted and delete revoked.
			for(int i = 0, n = newValue.size(); i < n - 2; i++)
			{
				if(newValue.elementAt(i + 2) == "yes")
				{
					gv.add(access[i]);
				}
				else
					if(newValue.elementAt(i + 2) == "no")
					{
						rv.add(access[i]);
					}
			}

			if(!gv.isEmpty())
			{
				String[] g = new String[gv.size()];
				for(int i = 0, n = gv.size(); i < n; i++)
				{
					g[i] = (String) gv.elementAt(i);
				}
				if(g.length >= 0)
				{
					acl.grantPrivileges(accessor, g);
				}
			}
			if(!rv.isEmpty())
			{
				String[] r = new String[rv.size()];
				for(int i = 0, n = rv.size(); i < n; i++)
				{
					r[i] = (String) rv.elementAt(i);
				}
				if(r.length >= 0)
				{
					acl.revokePrivileges(accessor, r);
				}
			}
		}
		else
			if(newValue == null)
			{
				// An accessor dropped from the table is removed from the ACL.
				acl.removeAccessor(accessor);
			}
			else
			{
				// set each changed privilege individually
				for(int i = 0; i < access.length; i++)
				{
					// Only privileges whose value differs from the original are sent: "yes"
					// grants, "no" revokes, and any other value unsets.
					if(originalValue.elementAt(i + 2) != newValue.elementAt(i + 2))
					{
						if(newValue.elementAt(i + 2) == "yes")
						{
							acl.grantPrivilege(accessor, access[i]);
						}
						else
							if(newValue.elementAt(i + 2) == "no")
							{
								acl.revokePrivilege(accessor, access[i]);
							}
							else
							{
								acl.unsetPrivileges(accessor, access[i]);
							}
					}
				}
			}
		// True only for the new-accessor path.
		return rValue;
	}

	protected boolean isAccessorExisted(IMANComponentACL acl, Object accessor)
	{
		boolean rValue = false;
		if(acl == null || accessor == null)
		{
			return rValue;
		}

		// Only the server snapshot counts.
		Hashtable accessHash = (Hashtable) originalAccess.get(acl);
		if(accessHash != null && accessHash.get(accessor) != null)
		{
			rValue = true;
		}
		return rValue;
	}

	protected boolean isChanged(IMANComponentACL acl)
	{
		boolean rValue = false;
		// Always false in read-only mode, because the save button is then hidden.
		if(saveButton.isVisible() && acl != null)
		{
			Hashtable accessHash = (Hashtable) originalAccess.get(acl);
			Hashtable accessorHash = getAccessorTable();
			if(accessHash != null)
			{
				Enumeration enu = accessHash.keys();
				while(rValue == false && enu.hasMoreElements())
				{
					Object key = enu.nextElement();
					if(key == "Accessors")
					{
						continue;
					}
					Vector originalValue = (Vector) accessHash.get(key);
					// Matched accessors are removed from the table map, so any entries left
					// afterwards are accessors added in the table.
					Vector newValue = accessorHash == null ? null : (Vector) accessorHash.remove(key);
					if(originalValue != null && newValue != null)
					{
						for(int i = 1, n = originalValue.size(); i < n; i++)
						{
							// Values are compared from index 1 on, so the accessor and each
							// privilege count but the type does not; any difference marks the ACL
							// as changed.
							if(originalValue.elementAt(i) != newValue.elementAt(i))
							{
								rValue = true;
								break;
							}
						}
					}
					else
						if(originalValue != null || newValue != null)
						{
							rValue = true;
						}
				}
			}
			// With no difference found among known accessors, any leftover entry is an added
			// accessor.
			if(!rValue)
			{
				// check if it contains addition accessor
				if(null != accessorHash && !accessorHash.isEmpty())
				{
					rValue = true;
				}
			}
		}
		return rValue;
	}

	/**
	 * Background operation to save accessors on current acl list
	 */
	protected class SaveOperation extends AbstractAIFOperation
	{
		// the original access info before editing
		protected Hashtable	oldAccessTable;

		// the new(current) access info after editing
		protected Hashtable	newAccessTable;

		// operation Plan text (displayed in operation monitor)
		public SaveOperation(String operationName, Hashtable oldAccessTable, Hashtable newAccessTable)
		{
			super(operationName);
			this.oldAccessTable = oldAccessTable;
			this.newAccessTable = newAccessTable;
		}

		public void executeOperation() throws Exception
		{
			// Only ACLs with a snapshot are visited; one never displayed has no snapshot and is
			// skipped.
			Enumeration acls = oldAccessTable.keys();
			IMANException iex = null;
			while(acls.hasMoreElements())
			{
				IMANComponentACL key = (IMANComponentACL) acls.nextElement();
				// The stored maps are copied before entries are removed below; an ACL without a
				// snapshot gets an empty map.
				Hashtable oldHash = (oldAccessTable.get(key) == null) ? new Hashtable() : (Hashtable) ((Hashtable) oldAccessTable.get(key)).clone();
				Hashtable newHash = (Hashtable) newAccessTable.get(key);
				if(newHash != null)
				{
					boolean bReloadAcl = true;
					try
					{
						boolean bisReloadRequired = false;
						// The "Accessors" array is dropped from both copies so only accessor rows
						// remain to compare.
						newHash = (Hashtable) newHash.clone();
						oldHash.remove("Accessors");
						newHash.remove("Accessors");
						Enumeration accessors = newHash.keys();
						while(accessors.hasMoreElements())
						{
							IMANComponent accessor = (IMANComponent) accessors.nextElement();
							// Each accessor taken from both copies is written; after this loop the
							// old copy holds only accessors removed in the table.
							bisReloadRequired = saveAccessEntry(key, accessor, (Vector) oldHash.remove(accessor), (Vector) newHash.remove(accessor)) ? true : bisReloadRequired;
						}

						// delete the old access
						Enumeration oldKeys = oldHash.elements();
						// Each leftover old row is passed with a null new row, so saveAccessEntry
						// removes that accessor.
						while(oldKeys.hasMoreElements())
						{
							Vector oldAccess = (Vector) oldKeys.nextElement();
							IMANComponent accessor = (IMANComponent) oldAccess.elementAt(1);
							saveAccessEntry(key, accessor, oldAccess, null);
						}

						// acl save
						bReloadAcl = false;
						// From here a failure no longer reloads the table; the ACL is locked only
						// while it is saved and unlocked in finally even if saving fails.
						key.lock();
						try
						{
							key.save();
						}
						finally
						{
							key.unlock();
						}

						// After a new accessor was added, both cached entries are dropped and the
						// displayed ACL is read back from the server.
						if(bisReloadRequired)
						{
							oldAccessTable.remove(key);
							newAccessTable.remove(key);
							if(key == currentSelectedACLComponent)
							{
								populateNameACLToTable(key);
							}
						}
						else
						{
							// Otherwise the edited map becomes the new snapshot and the pending
							// entry is removed.
							oldAccessTable.put(key, newAccessTable.remove(key));
						}
					}
					catch(IMANException iexx)
					{
						// The exception is kept and the loop goes on with the other ACLs; if
						// several fail, only the last is rethrown.
						iex = iexx;
						if(bReloadAcl && key == currentSelectedACLComponent)
						{
							oldAccessTable.remove(key);
							newAccessTable.remove(key);
							populateNameACLToTable(key);
						}
					}
				}
			}
			// Rethrown after every ACL has been tried, so the caller reports the failure.
			if(null != iex)
			{
				throw iex;
			}
		}
	}
}
