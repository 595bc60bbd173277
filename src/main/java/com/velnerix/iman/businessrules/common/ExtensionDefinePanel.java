/*
 * Shows the extensions loaded from the session's BMF service in a list, beside a details panel and
 * create, modify, delete and clear buttons. Loading runs as a queued session operation, and the
 * list model is refilled on the event dispatch thread. Choosing a list entry loads the details
 * panel; if this panel or the details panel holds unsaved edits, the user is asked first, and a
 * refusal restores the previous selection. Each button queues an operation that runs doOperation
 * with the button's command. Create, modify and delete are enabled only for a DBA group, and
 * modify and delete also need a selected external extension.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.BMFExtension;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Class ExtensionDefinePanel
 *
 */
public class ExtensionDefinePanel extends JPanel
{
	/**
	 * instance of IMANSession.
	 */

	 private IMANSession           imanSession = null;
	 /**
	  * Field initializers run in the order written, so the registry must be declared above the
	  * buttons whose labels and icons it supplies.
	  */
	 private Registry              reg         = Registry.getRegistry(this);
	 private DefaultListModel      extensionListModel  = new DefaultListModel();
	 private JList                 extensionList    = new JList(extensionListModel);

	 private JButton               createExtensionButton     = new JButton(reg.getString("EXT.create"), reg.getImageIcon("create.ICON"));
	 private JButton               modifyExtensionButton     = new JButton(reg.getString("EXT.modify"), reg.getImageIcon("modify.ICON"));
	 private JButton               deleteExtensionButton     = new JButton(reg.getString("EXT.delete"), reg.getImageIcon("delete.ICON"));
	 private JButton               clearExtensionButton      = new JButton(reg.getString("EXT.clear"), reg.getImageIcon("clear.ICON"));

	 /**
	  * One listener serves all four buttons and tells them apart by the action command set in
	  * initializePanel.
	  */
	 private CrModDelClrListener   listCrModDelClrListener   = new CrModDelClrListener();

	 private ExtensionDetailsPanel      extensionDetailPanel       = null;

			   /**
			    * Local edit flag; isDirty combines it with the details panel's own flag.
			    */
			   private boolean				dirty = false;

	 /**
	  * Index of the last selection the user accepted, used to put the list back when the user
	  * keeps their edits; it starts at 0.
	  */
	 private int selectedExtensionIdx = 0;

	/**
	 * Constructor
	 *
	 * @param session instance of IMANSession
	 */
	public ExtensionDefinePanel(IMANSession session)
	{

		if(session != null)
		{
			imanSession = session;
		}
		initializePanel();
	}

	/**
	 * When false, the next selection event was fired by this panel while restoring the selection;
	 * the listener skips that one event and sets the flag back to true.
	 */
	protected boolean listenFlag=true;

	/**
	 * initializePanel
	 *
	 */
	void initializePanel()
	{
		createExtensionButton.setToolTipText(reg.getString("EXT.create.TIP"));
		modifyExtensionButton.setToolTipText(reg.getString("EXT.modify.TIP"));
		deleteExtensionButton.setToolTipText(reg.getString("EXT.delete.TIP"));
		clearExtensionButton.setToolTipText(reg.getString("EXT.clear.TIP"));

		createExtensionButton.addActionListener(listCrModDelClrListener);
		createExtensionButton.setActionCommand("Create");
		modifyExtensionButton.addActionListener(listCrModDelClrListener);
		modifyExtensionButton.setActionCommand("Modify");
		// Modify starts disabled; enableCrModDel at the end of initialization sets the button
		// states again.
		modifyExtensionButton.setEnabled(false);
		deleteExtensionButton.addActionListener(listCrModDelClrListener);
		deleteExtensionButton.setActionCommand("Delete");
		clearExtensionButton.addActionListener(listCrModDelClrListener);
		clearExtensionButton.setActionCommand("Clear");

		JScrollPane pane = new JScrollPane(extensionList);
		// Single selection makes getSelectedIndex and getSelectedValue refer to one extension.
		extensionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JPanel crModifyDelButtonPanel = new JPanel(new ButtonLayout(SwingConstants.VERTICAL));
		crModifyDelButtonPanel.add(createExtensionButton);
		crModifyDelButtonPanel.add(modifyExtensionButton);
		crModifyDelButtonPanel.add(deleteExtensionButton);
		crModifyDelButtonPanel.add(clearExtensionButton);

		JPanel extensionDetailPanelWithBorder = new JPanel();
		extensionDetailPanelWithBorder.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(reg.getString("EXT.extensionDetails")),
																	   BorderFactory.createEmptyBorder(1,1,1,1)));
		extensionDetailPanelWithBorder.setLayout(new VerticalLayout());

		JPanel EXTListPanelWithBorder = new JPanel(new HorizontalLayout(3));
		EXTListPanelWithBorder.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(reg.getString("EXT.listOfExtensions")),
																		   BorderFactory.createEmptyBorder(1,1,1,1)));

		EXTListPanelWithBorder.add("center.unbound", pane);

		SplitPane splitPane = new SplitPane(JSplitPane.VERTICAL_SPLIT);
		pane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(reg.getString("EXT.extensionList")),
														   BorderFactory.createEmptyBorder(1,1,1,1)));
		splitPane.setDividerLocation(0.4);

		/* Instance for extension Details Panel.
		 */

		extensionDetailPanel = new ExtensionDetailsPanel(imanSession);
		extensionDetailPanel.setExtDefinePanel(this);

		extensionList.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent lse)
			{

				if(!listenFlag){
					listenFlag=true;
					return;
				}

				// Edits count as unsaved when either this panel's flag or the details panel's flag
				// is set.
				if(isDirty())
				{
					int retVal = ConfirmationDialog.post(imanSession.getCurrentDestkop(),
												 reg.getString("Ext.changesLost"),
												 reg.getString("EXT.looseChanges"));
					// Only a return value of YES discards the edits and loads the new selection. Any
					// other value puts the list back on selectedExtensionIdx.
					if(retVal == ConfirmationDialog.YES)
					{
						extensionDetailPanel.updateExtensionDetailPanelWithSelection();
						setDirty(false);
						selectedExtensionIdx = extensionList.getSelectedIndex();


					} else {
						// The flag is cleared before setSelectedIndex so the event this call fires
						// is skipped instead of prompting again. For example, with index 2 holding
						// edits, a click on 5 followed by a refusal puts the list back on 2
						// without a second dialog.
						listenFlag=false;
						extensionList.setSelectedIndex(selectedExtensionIdx);

					}
				}
				else
				{
					extensionDetailPanel.updateExtensionDetailPanelWithSelection();
					// Without unsaved edits the new selection is loaded and recorded directly.
					selectedExtensionIdx = extensionList.getSelectedIndex();
				}

				repaint();
			}
		});

		JPanel extensionDetailPanalWithScroll = new JPanel(new VerticalLayout());

		// A fixed preferred size of 300 by 450 lets the surrounding scroll pane show scroll bars
		// when its viewport is smaller.
		extensionDetailPanel.setPreferredSize(new Dimension(300,450));


		extensionDetailPanalWithScroll.add("unbound.bind", new JScrollPane(extensionDetailPanel));
		extensionDetailPanalWithScroll.add("bottom.bind", crModifyDelButtonPanel);

		splitPane.setLeftComponent(pane);
		splitPane.setRightComponent(extensionDetailPanalWithScroll);

		setLayout(new BorderLayout());
		add("Center", splitPane);

		// Only queues the load; the list is filled later, on the event dispatch thread.
		updateExtensionListFromDbOperation();
		extensionList.setCellRenderer(iOrERenderer);
		// Passing false disables modify and delete; create still depends on the name comparison
		// inside enableCrModDel.
		enableCrModDel(false);

	}
	/**
	 * updateExtensionDetailPanelWithSelection
	 *
	 */

	public void updateExtensionDetailPanelWithSelection()
	{
		extensionDetailPanel.updateExtensionDetailPanelWithSelection();
	}

	protected IntOrExtRenderer iOrERenderer = new IntOrExtRenderer();

	/**
	 * A single label is reused to paint every cell, so each call sets text, icon and colours
	 * again.
	 */
	class IntOrExtRenderer extends JLabel implements ListCellRenderer
	{
		ImageIcon intIcon = null;
		ImageIcon extIcon = null;

		public IntOrExtRenderer()
		{
			intIcon = reg.getImageIcon("internalExtension.ICON");
			extIcon = reg.getImageIcon("externalExtension.ICON");

			setHorizontalAlignment(LEFT);
			setOpaque(true);
		}

		public Component getListCellRendererComponent(JList list, Object value, int index,
													  boolean isSelected, boolean cellHasFocus)
		{
			BMFExtension ext = ((BMFExtension)value);
			if(ext != null)
			{
				// Runs fillDetails with the session every time a cell is painted, before reading
				// isExternal and the name.
				ext.fillDetails(imanSession);
				if(ext.isExternal())
				{
					setText(ext.getName());
					setIcon(extIcon);

				}
				else
				{
					setText(ext.getName());
					setIcon(intIcon);

				}
			}
			// Cell colours follow the list's own selection and normal colours.
			if(isSelected)
			{
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			else
			{
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			return this;
		}
	}
	/**
	 * All extensions loaded from the database.
	 *
	 */
	protected BMFExtension[] allExtensions = null;

	/**
	 * updateExtensionListFromDb: Method to populate list.
	 * Fetches all extensions from the database through the BMF service.
	 *
	 */

	void updateExtensionListFromDb()
	{
		try
		{
			// Without a BMF service the method returns before clearing the model, so the list
			// keeps what it shows.
			if(imanSession.getBMFService() == null)
				return;
			// The model is cleared on the calling thread before the fetch; the runnable below
			// clears it again before refilling.
			extensionListModel.removeAllElements();
			allExtensions = imanSession.getBMFService().getAllExtensions(0);
		}
		catch(com.velnerix.iman.kernel.IMANException ieg)
		{
			// After an exception allExtensions keeps its previous array, so the list is refilled
			// with the last successful load.
			ieg.printStackTrace();
		}
		if(allExtensions != null)
		{
			// Sorts with BMFExtension's natural ordering, so the list shows that order.
			Arrays.sort(allExtensions);
			// A final local copy lets the runnable use this array even if allExtensions is
			// reassigned later.
			final BMFExtension[] loadedExtensions = allExtensions;
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{

					// The runnable refills the model with the array as it was when invokeLater
					// was called, replacing whatever the model holds.
					extensionListModel.removeAllElements();
					for(int i = 0; i < loadedExtensions.length; i++)
				{
					extensionListModel.addElement(loadedExtensions[i]);
				}
			}
		});
	  }
	}

	/**
	 * updateExtensionListFromDbOperation: Method to populate list as an operation.
	 * Calls updateExtensionListFromDb as an operation.
	 *
	 */
	void updateExtensionListFromDbOperation()
	{
		// The wait cursor is set on this panel and the tabbed pane before the fetch and reset
		// afterwards.
		imanSession.queueOperation(new AbstractAIFOperation(reg.getString("EXT.loadingExtensions"))
		{
			public void executeOperation() throws Exception
			{
				ExtensionDefinePanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// Needs setTabbedPane to have been called before this operation runs.
				theTabbedPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				updateExtensionListFromDb();
				ExtensionDefinePanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				theTabbedPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
	}

	/**
	 * isDirty
	 *
	 * @return boolean value if any data is modified.
	 */
	public boolean isDirty()
	{
		// Returns true when either this panel or the details panel has unsaved edits.
		return dirty || extensionDetailPanel.isDirty();
	}

	/**
	 * setDirty - a boolean value, which stores flag that indicates any data
	 * modification.
	 *
	 * @param f boolean value passed to dirty.
	 */

	public void setDirty(boolean f)
	{
		dirty = f;
		// Clears or sets both flags together, so isDirty reflects the given value.
		extensionDetailPanel.setDirty(f);
	}

	/**
	 * getSelectedExtension
	 *
	 * @return BMFExtension Object of the selected extension.
	 */
	public BMFExtension getSelectedExtension()
	{
		// Returns null when nothing is selected.
		return (BMFExtension) extensionList.getSelectedValue();
	}

	/**
	 * setSelectedExtension(String)
	 * @param selectedExt type String, passed to selectedExtension.
	 */
	public void setSelectedExtension(String selectedExt){}

	/**
	 * enableCrModDel
	 *
	 * @param na whether the create, modify and delete buttons may be enabled
	 */
	public void enableCrModDel(boolean na)
	{
		try
		{
			// A true argument stays true only when the current group is DBA; if that check throws,
			// the argument keeps its passed value.
			if(na)
				if(imanSession.getCurrentGroup().isDBA())
					na = true;
				else
					na = false;
		}
		catch(IMANException ieg)
		{
			ieg.printStackTrace();
		}
		// With no selection the name stays "", so create is disabled exactly when the details
		// panel's name is also empty.
		String objectExtensionName = "";
		if(getSelectedExtension() != null && extensionDetailPanel != null)
			objectExtensionName = getSelectedExtension().getName();
		// Create is disabled when the selected extension's name matches the details panel's name
		// ignoring case, for example "MyExt" and "myext".
		if(objectExtensionName.compareToIgnoreCase(extensionDetailPanel.getExtensionName()) == 0)
			createExtensionButton.setEnabled(false);
		else
			createExtensionButton.setEnabled(na);
		// Modify and delete need a selection: for a DBA with nothing selected, both end up
		// disabled.
		if(na)
		{
			if(getSelectedExtension() == null)
				na = false;
		}

		// An internal extension never allows modify or delete, even for a DBA.
		if(getSelectedExtension() != null && !getSelectedExtension().isExternal())
			na = false;

		modifyExtensionButton.setEnabled(na);
		deleteExtensionButton.setEnabled(na);
	}

	/**
	 * enableCrButton
	 *
	 * @param na whether the create button is enabled
	 */
	public void enableCrButton(boolean na)
	{
		createExtensionButton.setEnabled(na);
	}
	/**
	 * Runs the create, modify, delete or clear operation named by the action command.
	 *
	 */
	void doOperation(String opn)
	{

		try
		{
			// Compares references; this matches because the command strings come from the same
			// literals passed to setActionCommand, and literals are interned.
			if(opn == "Create")
			{
				extensionDetailPanel.createExtension();
				updateExtensionListFromDbOperation();
				setDirty(false);
			}
			if(opn == "Modify")
			{
				extensionDetailPanel.modifyExtension();
				updateExtensionListFromDbOperation();
				setDirty(false);
			}
			// Delete does not queue a list reload here, unlike create, modify and clear.
			if(opn == "Delete")
			{
				extensionDetailPanel.deleteExtension();
				setDirty(false);
			}
			if(opn == "Clear")
			{
				extensionDetailPanel.clearExtension();
				updateExtensionListFromDbOperation();
				// After clearing, modify and delete are disabled and create depends on the name
				// comparison.
				enableCrModDel(false);
				setDirty(false);
			}

		}
		catch(IMANException ieg)
		{
			// The error message joins the command name with the registry's failure text.
			MessageBox.post(ieg, opn + reg.getString("failedStatus.NAME"));
			if(Journal.assertActive())
				Journal.printStackTrace(ieg);
		}
	}

	class CrModDelClrListener implements  ActionListener
	{
		public void actionPerformed(ActionEvent ev)
		{
			// The queued operation uses the command of the event that queued it.
			final String command = ev.getActionCommand();
			// The operation title is looked up under "EXT." plus the command, for example
			// "EXT.Create".
			imanSession.queueOperation(new AbstractAIFOperation(reg.getString("EXT."+ev.getActionCommand()))
			{
				public void executeOperation() throws Exception
				{
					doOperation(command);
				}
			});
			// Ready status is set right after queueing, not when the operation finishes.
			imanSession.setReadyStatus();
		}
	}

	public void removeFromList(com.velnerix.iman.kernel.BMFExtension ext)
	{
		// Removes the first model element equal to ext, without reloading from the database.
		extensionListModel.removeElement(ext);
	}
	public void clearAll()
	{
		extensionDetailPanel.clearExtensionDetailPanel();
	}
	private javax.swing.JTabbedPane theTabbedPane;
	/* Sets the tabbed pane whose cursor is updated while loading.
	 */
	public void setTabbedPane(javax.swing.JTabbedPane tabTemp)
	{
		// The loading operation sets the wait and default cursors on this pane.
		theTabbedPane = tabTemp;
	}

}
