/*
 * A modal dialog for choosing which alias datasets a publishing page panel should load, shown as
 * an available list and a loaded list. Each JList holds display strings in a DefaultListModel, and
 * a Vector beside it holds the datasets in the same order. A background
 * FindAvailableAliasesOperation queries the datasets, then fills the available list on the Swing
 * event thread and enables OK and Apply. The plus and minus buttons, double-clicks and the
 * find-by-name dialog all move entries through moveFromListToList. commitChanges then queues one
 * LoadAliasFileOperation per dataset to be loaded, or a single empty one.
 */
package com.velnerix.publish.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentContextListIterator;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.genericselection.SelectComponentListener;
import com.velnerix.iman.common.openbyname.OpenByNamePanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.publish.BOMLinePublishingPagePanel;
import com.velnerix.publish.PublishingPagePanel;
import com.velnerix.publish.common.ResizeAnyHorizontalLayout;
import com.velnerix.publish.operations.LoadAliasFileOperation;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Dialog for selecting alias files to load into a publishing page panel.
 * When commitChanges is called, a loadAliasFileOperation is queued for each
 * selected alias file.
 */
public class LoadAliasFileDialog extends AbstractAIFDialog
{
	/**
	 * Supplies every label, icon and message key used here, and creates the load operations in
	 * commitChanges.
	 */
	private Registry reg;
	private PublishingPagePanel pagePanel;
	/**
	 * Set only when the page panel is a BOMLinePublishingPagePanel; while it is null there is no
	 * role checkbox and the query skips the role step.
	 */
	private String roleName;
	private JCheckBox showRoleAliasesCheckBox;
	private JButton plusButton, minusButton;
	private JCheckBox reloadCheckBox;
	private JButton OKButton, ApplyButton;
	private JList availableList;
	/**
	 * Parallel to availableList's model, index for index; it stays unset until the query's result
	 * handler assigns it.
	 */
	private Vector availableDatasets;
	private JList loadedList;
	/**
	 * Parallel to loadedList's model; moveFromListToList removes and adds at matching positions in
	 * both, so the two must only change together.
	 */
	private Vector loadedDatasets;
	/**
	 * Created on the first Find By Name and reused after that.
	 */
	private FindByNameDialog findByNameDialog;
	/**
	 * Holds the most recently queued query; each toggle of the role checkbox replaces it with a
	 * new one.
	 */
	private FindAvailableAliasesOperation findOp;

	/**
	 * Joined with roleName to form the preference whose values name the role's alias datasets.
	 */
	private static final String ALIAS_FILES_PREF_PREFIX = "TCPublishing_Aliases.";

	/**
	 * LoadAliasFileDialog constructor.
	 */
	public LoadAliasFileDialog(PublishingPagePanel pagePanel)
	{
		// No owner frame; true makes the dialog modal.
		super((Frame)null, true);
		initialize(pagePanel);
	}

	/**
	 * Initialize the dialog.
	 */
	private void initialize(PublishingPagePanel pagePanel)
	{
		reg = Registry.getRegistry(this);
		this.pagePanel = pagePanel;
		if (pagePanel instanceof BOMLinePublishingPagePanel)
		{
			roleName = ((BOMLinePublishingPagePanel)pagePanel).getRoleRelation();
		}

		//Set up dialog.
		setTitle(reg.getString("loadAliasFile.TITLE"));
		JPanel dialogPanel = new JPanel(new VerticalLayout(10, 10, 10, 10, 10));
		getContentPane().add(dialogPanel);

		if (roleName != null)
		{
			showRoleAliasesCheckBox = new JCheckBox(reg.getString("showRoleAliases") + " " + roleName);
			showRoleAliasesCheckBox.setSelected(true);
			// Toggling requeues the query, and its result handler replaces the whole available
			// list when it finishes.
			showRoleAliasesCheckBox.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					//Re-run the alias files query.
					findOp = new FindAvailableAliasesOperation();
					LoadAliasFileDialog.this.pagePanel.getSession().queueOperation(findOp);
				}
			});
		}

		//Add and remove buttons.
		plusButton = new JButton(reg.getImageIcon("addButton.ICON"));
		plusButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				moveFromListToList(availableList, availableDatasets, loadedList, loadedDatasets);
			}
		});
		// Both move buttons start disabled; enableDisableButtons turns them on from the list
		// contents after the query finishes or a move happens.
		plusButton.setEnabled(false);
		plusButton.setMargin(new Insets(0, 0, 0, 0));
		minusButton = new JButton(reg.getImageIcon("removeButton.ICON"));
		minusButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				moveFromListToList(loadedList, loadedDatasets, availableList, availableDatasets);
			}
		});
		minusButton.setEnabled(false);
		minusButton.setMargin(new Insets(0, 0, 0, 0));
		JPanel moveButtonPanel = new JPanel(new VerticalLayout());
		moveButtonPanel.add("top.nobind.center.center", plusButton);
		moveButtonPanel.add("top.nobind.center.center", minusButton);

		//AvailableList.
		DefaultListModel availableListModel = new DefaultListModel();
		availableList = new JList(availableListModel);
		// Until the query finishes, the list holds only this message, is disabled and shows a wait
		// cursor, so the placeholder row cannot be selected and moved.
		availableListModel.addElement(reg.getString("loadingAliases.MESSAGE"));
		availableList.setEnabled(false);
		availableList.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		availableList.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
				{
					moveFromListToList(availableList, availableDatasets, loadedList, loadedDatasets);
				}
			}
		});
		JScrollPane availableScroll = new JScrollPane(availableList);
		availableScroll.setPreferredSize(new Dimension(150, 150));
		JPanel availablePanel = new JPanel(new VerticalLayout());
		availablePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), reg.getString("availableAliases")));
		availablePanel.add("unbound.bind.left.top", availableScroll);

		//LoadedList.
		loadedDatasets = pagePanel.getLoadedAliasDatasets();
		DefaultListModel listModel = new DefaultListModel();
		loadedList = new JList(listModel);
		if (loadedDatasets != null)
		{
			for (int i=0; i<loadedDatasets.size(); i++)
			{
				listModel.addElement(loadedDatasets.elementAt(i).toString());
			}
		}
		else
		{
			// With nothing loaded, an empty Vector keeps the later size and add calls working; the
			// list stays disabled until moveFromListToList puts an entry into it.
			loadedDatasets = new Vector();
			loadedList.setEnabled(false);
		}
		loadedList.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
				{
					moveFromListToList(loadedList, loadedDatasets, availableList, availableDatasets);
				}
			}
		});
		JScrollPane loadedScroll = new JScrollPane(loadedList);
		loadedScroll.setPreferredSize(new Dimension(150, 150));
		JPanel loadedPanel = new JPanel(new VerticalLayout());
		loadedPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), reg.getString("loadedAliases")));
		loadedPanel.add("unbound.bind.left.top", loadedScroll);

		//Look up the available aliases in the background.
		findOp = new FindAvailableAliasesOperation();
		// Queued only after both lists exist, because the result handler fills availableList and
		// reads loadedDatasets.
		pagePanel.getSession().queueOperation(findOp);

		//Open by name.
		JButton openByNameButton = new JButton(reg.getImageIcon("openByName.ICON"));
		openByNameButton.setToolTipText(reg.getString("aliasFiles.findByName.TIP"));
		openByNameButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				new FindByNameOperation().executeModeless();
			}
		});
		JPanel openByNamePanel = new JPanel(new HorizontalLayout());
		openByNamePanel.add("left.bind", openByNameButton);
		openByNamePanel.add("left.bind", new JLabel(reg.getString("aliasFiles.findByName.LABEL")));

		//Lists Panel.
		JPanel listsPanel = new JPanel(new ResizeAnyHorizontalLayout());
		listsPanel.add("left.resize", availablePanel);
		listsPanel.add("center.fix.center", moveButtonPanel);
		listsPanel.add("right.resize", loadedPanel);

		//Buttons.
		OKButton = new JButton(reg.getString("ok"));
		// The mnemonic is the first character of the registry string, so that string must not be
		// empty.
		OKButton.setMnemonic(reg.getString("ok.MNEMONIC").charAt(0));
		OKButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// OK commits and then closes; Apply only commits, so the dialog stays open for
				// more changes.
				commitChanges();
				LoadAliasFileDialog.this.setVisible(false);
				LoadAliasFileDialog.this.dispose();
			}
		});
		// OK and Apply stay disabled until the query's result handler enables them.
		OKButton.setEnabled(false);
		ApplyButton = new JButton(reg.getString("apply"));
		ApplyButton.setMnemonic(reg.getString("apply.MNEMONIC").charAt(0));
		ApplyButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				commitChanges();
			}
		});
		ApplyButton.setEnabled(false);
		JButton CancelButton = new JButton(reg.getString("cancel"));
		CancelButton.setMnemonic(reg.getString("cancel.MNEMONIC").charAt(0));
		CancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Cancel closes without calling commitChanges, so no load operation is queued.
				LoadAliasFileDialog.this.setVisible(false);
				LoadAliasFileDialog.this.dispose();
			}
		});

		//Reload checkbox.
		reloadCheckBox = new JCheckBox(reg.getString("reloadAliases"));
		// Stays disabled until enableDisableButtons decides whether a reload is forced.
		reloadCheckBox.setEnabled(false);
		JPanel reloadPanel = new JPanel(new HorizontalLayout());
		reloadPanel.add("right", reloadCheckBox);

		JPanel buttonsPanel = new JPanel(new ButtonLayout());
		buttonsPanel.add(OKButton);
		buttonsPanel.add(ApplyButton);
		buttonsPanel.add(CancelButton);

		//Add controls to dialog.
		if (showRoleAliasesCheckBox != null)
		{
			dialogPanel.add("top.bind", showRoleAliasesCheckBox);
		}
		dialogPanel.add("unbound.bind.left.top", listsPanel);
		dialogPanel.add("bottom.bind", buttonsPanel);
		dialogPanel.add("bottom.bind", new Separator());
		dialogPanel.add("bottom.bind", reloadPanel);
		dialogPanel.add("bottom.bind", openByNamePanel);
		pack();
		centerToScreen();

	}

	/**
	 * Move the selected members from the 1st list to the 2nd.
	 */
	private void moveFromListToList(JList fromList,
							Vector fromVector,
							JList toList,
							Vector toVector)
	{
		// getSelectedIndices returns ascending indices into the model, which match positions in
		// fromVector.
		int[] selected = fromList.getSelectedIndices();
		if (selected == null || selected.length < 1)
		{
			return;
		}
		for (int i=0; i<selected.length; i++)
		{
			int index = selected[i];
			IMANComponentDataset selection = (IMANComponentDataset)fromVector.elementAt(index);
			((DefaultListModel)fromList.getModel()).remove(index);
			fromVector.remove(index);
			//Correct indexing of the remaining elements for deleted items.
			for (int j=i+1; j<selected.length; j++)
			{
				if (selected[j] > index)
				{
					selected[j]--;
				}
			}
			//Add to other list.
			((DefaultListModel)toList.getModel()).addElement(selection.toString());
			toVector.add(selection);
		}
		// Needed because the loaded list starts disabled when the page panel had no datasets.
		toList.setEnabled(true);
		enableDisableButtons();
	}

	/**
	 * Enable and disable buttons based upon contents of the lists.
	 */
	private void enableDisableButtons()
	{
		boolean enable = !((DefaultListModel)availableList.getModel()).isEmpty();
		plusButton.setEnabled(enable);
		enable = !((DefaultListModel)loadedList.getModel()).isEmpty();
		minusButton.setEnabled(enable);
		enable = reloadNeeded();
		// When a reload is needed, the checkbox is forced on and locked. Otherwise it is unlocked
		// but cleared, so each move resets a choice the user made by hand.
		reloadCheckBox.setEnabled(!enable);
		reloadCheckBox.setSelected(enable);
	}

	/**
	 * Returns true if the page panel needs to be reloaded.
	 */
	private boolean reloadNeeded()
	{
		// Compares the panel's current datasets with the edited list as a prefix check. For
		// example, current [A,B] against edited [A,B,C] gives false, so C is only appended.
		// Current [A,B] against [B,A] or [A] gives true.
		Vector v = pagePanel.getLoadedAliasDatasets();
		if (v == null)
		{
			return loadedDatasets.size() > 0;
		}
		if (v.size() > loadedDatasets.size())
		{
			return true;
		}
		for (int i=0; i<v.size(); i++)
		{
			// Uses reference comparison, so only the same dataset objects count as unchanged.
			if (v.elementAt(i) != loadedDatasets.elementAt(i))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Queue a loadAliasFileOperation to the session for each member of
	 * loadedDatasets; every one after the first is appended. Without a reload
	 * only the members beyond the ones already loaded are queued. If a reload
	 * is requested and there are no loadedDatasets, a single operation without
	 * a dataset is queued.
	 */
	private void commitChanges()
	{
		// The checkbox is the only source of this decision; enableDisableButtons forces it on
		// whenever the current list no longer prefixes the edited one.
		boolean reload = reloadCheckBox.isSelected();

		//If we need to reload and don't have any alias files then queue up an empty command.
		if (reload && loadedDatasets.size() == 0)
		{
			LoadAliasFileOperation toss = (LoadAliasFileOperation)reg.newInstanceFor(
				"loadAliasFileOperation", new Object[]{pagePanel, null, new Boolean(false)});
			pagePanel.getSession().queueOperation(toss);
		}
		else
		{
			int startIndex = 0;
			if (!reload)
			{
				// Without a reload, datasets already loaded are skipped. For example, two loaded
				// and three in the list queues only index 2.
				startIndex = pagePanel.getLoadedAliasDatasets() == null ? 0 : pagePanel.getLoadedAliasDatasets().size();
			}
			for (int i=startIndex; i<loadedDatasets.size(); i++)
			{
				// Only index 0 is queued with append false. With a reload, the first dataset
				// replaces the existing aliases and the rest are added to it.
				Boolean append = new Boolean(i > 0);
				Boolean delete = new Boolean(true);
				LoadAliasFileOperation toss = (LoadAliasFileOperation)reg.newInstanceFor(
					"loadAliasFileOperation", new Object[]{pagePanel, (IMANComponentDataset)loadedDatasets.elementAt(i),
					append, delete, new Boolean(reload)});
				pagePanel.getSession().queueOperation(toss);
			}
		}
	}

	/**
	 * Dialog class for an openByName operation.
	 */
	private class FindByNameDialog extends AbstractAIFDialog implements SelectComponentListener
	{
		OpenByNamePanel selectionPanel;

		/**
		 * Dialog container for the OpenByNamePanel.
		 */
		public FindByNameDialog(Dialog parentDialog, IMANSession session,
								Registry reg)
		{
			// Child of this dialog, and modal, so it blocks until a selection closes it or the
			// user dismisses it.
			super(parentDialog, reg.getString("aliasFiles.findByName.TITLE"), true);

			selectionPanel = (OpenByNamePanel)new OpenAliasFileByNamePanel(session, "TCPublishingAliases");
			selectionPanel.addSelectComponentListener(this);
			getContentPane().add(selectionPanel);
			pack();
			centerToScreen();
		}

		public void processSelectComponent(SelectComponentEvent e)
		{
			// Selections that are not datasets are ignored and leave the dialog open.
			IMANComponent selectedComp = (IMANComponent)e.getComponent();

			//Find the entry in the availableLists and select it.
			if (selectedComp instanceof IMANComponentDataset)
			{
				// The selection is cleared first so only the matching entry moves. If no available
				// entry is the same object, nothing is selected, the move does nothing, and the
				// dialog still closes.
				availableList.clearSelection();
				for (int i=0; i<availableDatasets.size(); i++)
				{
					if (availableDatasets.get(i) == selectedComp)
					{
						availableList.setSelectedIndex(i);
						break;
					}
				}

				//Move it over to the loadedList.
				moveFromListToList(availableList, availableDatasets,
								loadedList, loadedDatasets);

				//Exit dialog.
				FindByNameDialog.this.setVisible(false);
				FindByNameDialog.this.dispose();
			}
		}

		/**
		 * Open-by-name panel that leaves out already loaded alias files and
		 * names containing ';'.
		 */
		class OpenAliasFileByNamePanel extends OpenByNamePanel
		{
			public OpenAliasFileByNamePanel(IMANSession session, String openByName)
			{
				super(session, openByName);
			}

			/**
			 * A null result passes through unchanged; otherwise a new array keeps only results not
			 * already loaded and whose names have no ';'.
			 */
			public IMANComponent[] filterFoundComponents(IMANComponent[] foundComponents)
			{
				if (foundComponents == null)
				{
					return null;
				}

				Vector v = new Vector();
				for (int i=0; i<foundComponents.length; i++)
				{
					if (!loadedDatasets.contains(foundComponents[i]) &&
						foundComponents[i].toString().indexOf(";") < 0)
					{
						v.add(foundComponents[i]);
					}
				}
				foundComponents = new IMANComponent[v.size()];
				v.toArray(foundComponents);
				return foundComponents;
			}
		}
	}

	/**
	 * Operation to run the 'Find By Name' action.
	 */
	class FindByNameOperation extends AbstractAIFOperation
	{
		public void executeOperation()
		{
			// Created lazily and kept in the outer field, so later runs reopen the same dialog.
			if (findByNameDialog == null)
			{
				findByNameDialog = new FindByNameDialog(LoadAliasFileDialog.this, pagePanel.getSession(), reg);
			}
			findByNameDialog.show();
		}
	}

	/**
 	 * Utility class that looks for the available aliases.
 	 */
	private class FindAvailableAliasesOperation extends AbstractAIFOperation
	{
		/**
		 * Kept as a field because the Runnable posted below reads it after executeOperation has
		 * returned.
		 */
		private Vector found;

		public void executeOperation()
		{
			Registry registry = Registry.getRegistry(this);
			IMANSession session = pagePanel.getSession();
			// Shows a status message here; setReadyStatus in the result handler clears it.
			session.setStatus(registry.getString("loadingAliases.MESSAGE"));
			try
			{
				IMANComponentQueryType queryType = (IMANComponentQueryType)session.getTypeComponent("ImanQuery");
				IMANTextService textService = session.getTextService();
				IMANComponentQuery generalQuery = (IMANComponentQuery)queryType.find("General...");
				// Returning here skips the list update, so the list keeps the loading message and
				// wait cursor, and OK and Apply stay disabled.
				if (generalQuery == null)
				{
					String queryName = "General...";
					String msg = registry.getString("noQuery.MESSAGE");
					String title = registry.getString("noQuery.TITLE") + " " + queryName;
					MessageBox.post(LoadAliasFileDialog.this, msg, title, MessageBox.ERROR);
					return;
				}

				//The result is kept in a field of the operation for the list update below.
				found = null;

				//Get the aliases for the current role.
				if (roleName != null && showRoleAliasesCheckBox.isSelected())
				{
					// Role aliases are looked up only while a role exists and its checkbox is
					// checked.
					found = getAliasesForRole(generalQuery, textService);
				}
				// An abort returns before the list update is posted, leaving the list in its
				// loading state.
				if (abortRequested)
				{
					return;
				}

				//If we don't have any alias files for the current role or no role then grab all the
				//alias files in the database.
				if (found == null || found.size() < 1)
				{
					// Falls back to every alias dataset when the role gives none or there is no
					// role; getAllAliases already leaves out loaded datasets.
					found = getAllAliases(generalQuery, textService);
				}
				else
				{
					// Role aliases already in the loaded list are left out, as in getAllAliases.
					found.removeAll(loadedDatasets);
				}
				if (abortRequested)
				{
					return;
				}
				if (found == null)
				{
					String msg = registry.getString("noAliases.MESSAGE");
					MessageBox.post(LoadAliasFileDialog.this, msg, registry.getString("noAliases.TITLE"),
						MessageBox.WARNING);
				}
			}
			catch (Exception e)
			{
				// After an error, control still reaches the list update, which shows whatever
				// found holds, possibly null.
				e.printStackTrace();
				MessageBox.post(e);
			}

			//Build the availableList with the found components.
			SwingUtilities.invokeLater(new Runnable()
			{
				// Runs on the Swing event thread, which Swing requires for changes to the list
				// model and buttons.
				public void run()
				{
					availableDatasets = found;
					DefaultListModel availableListModel = (DefaultListModel)availableList.getModel();
					availableListModel.removeAllElements();
					// Results fill the list and enable OK and Apply.
					if (availableDatasets != null && availableDatasets.size() > 0)
					{
						for (int i=0; i<availableDatasets.size(); i++)
						{
							String dsName = availableDatasets.elementAt(i).toString();
							availableListModel.addElement(dsName);
						}
						availableList.setEnabled(true);
						OKButton.setEnabled(true);
						ApplyButton.setEnabled(true);
					}
					else if (loadedDatasets.size() >= 1)
					{
						OKButton.setEnabled(true);
						ApplyButton.setEnabled(true);
					}
					else
					{
						// With nothing available and nothing loaded, a message row replaces the
						// list, and the list and OK and Apply stay disabled.
						availableListModel.addElement(reg.getString("noAliasesFound.MESSAGE"));
					}
					availableList.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					pagePanel.getSession().setReadyStatus();
					// Sets the move buttons and the reload checkbox from the final list contents.
					enableDisableButtons();
				}
			});
		}

		/**
		 * Return a Vector of IMANComponents that are available in the DB for the
		 * current role. Returns null if we found none.
		 */
		private Vector getAliasesForRole(IMANComponentQuery generalQuery, IMANTextService textService)
				throws IMANException
		{
			IMANSession session = pagePanel.getSession();
			// Read from IMAN_preference_all; each value is matched as an object name in the query
			// below.
			String[] prefs = session.getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_all,
				ALIAS_FILES_PREF_PREFIX + roleName);
			if (prefs == null || prefs.length < 1)
			{
				return null;
			}
			Vector v = null;
			String[] attributes = new String[2];
			attributes[0] = "object_type";
			attributes[1] = "object_name";
			// The attribute names are passed through the text service before they are used as
			// query entry names.
			attributes = textService.getTextValues(attributes);
			for (int i=0; i<prefs.length; i++)
			{
				try
				{
					AIFComponentContextListIterator iterator =
						generalQuery.getExecuteResultsList(attributes,
							new String[]{"TCPublishingAliases", prefs[i]}).getIterator();
					int size = iterator.getListCount();
					AIFComponentContext[] contexts = iterator.getRemainings();
					// contexts is indexed up to getListCount, so that count and getRemainings are
					// taken to cover the same results.
					for (int j=0; j<size; j++)
					{
						IMANComponentDataset ds = (IMANComponentDataset)contexts[j].getComponent();
						if (ds.toString().indexOf(";") < 0)
						{
							if (v == null)
							{
								v = new Vector();
							}
							v.add(ds);
							// Stops at the first result whose name has no ';', so each preference
							// value adds at most one dataset.
							break;
						}

					}
				}
				catch (Exception e)
				{
					// A failure for one preference value is reported, and the loop goes on with
					// the next value.
					e.printStackTrace();
					MessageBox.post(e);
				}
			}
			// Null rather than empty when no value matched, which makes the caller fall back to
			// all aliases.
			return v;
		}

		/**
	 	 * Return a Vector of IMANComponents that are available in the DB for all roles.
		 * Queries by the object type 'TCPublishingAliases'.
	 	 */
		private Vector getAllAliases(IMANComponentQuery generalQuery, IMANTextService textService)
			throws IMANException
		{
			IMANComponent[] components = null;
			String[] attributes = new String[1];
			attributes[0] = textService.getTextValue("object_type");
			AIFComponentContextListIterator iterator =
				generalQuery.getExecuteResultsList(attributes,
					new String[]{"TCPublishingAliases"}).getIterator();
			// The array is sized from the list count and filled from the remaining contexts at the
			// same indices.
			int size = iterator.getListCount();
			components = new IMANComponent[size];
			AIFComponentContext[] contexts = iterator.getRemainings();
			for (int j=0; j<size; j++)
			{
				try
				{
					// A failed lookup is ignored and leaves that slot null.
					components[j] = (IMANComponent)contexts[j].getComponent();
				}
				catch (Exception e){}
			}
			if (components != null)
			{
				// Sorted by display name, which sets the order of the available list.
				Arrays.sort(components, new Comparator()
				{
					public int compare(Object item1, Object item2)
					{
						return ((IMANComponent)item1).toString().compareTo(((IMANComponent)item2).toString());
					}
				});
			}

			//Create a Vector without names containing ';' or already loaded datasets.
			Vector v = new Vector();
			// Always returns a Vector, possibly empty, with the same filters as the find-by-name
			// panel.
			for (int j=0; j<components.length; j++)
			{
				// Names containing ';' are left out, as by the test in
				// getAliasesForRole.
				if (components[j].toString().indexOf(";") < 0)
				{
					if (!loadedDatasets.contains(components[j]))
					{
						v.add(components[j]);
					}
				}
			}
			return v;
		}
	}

}
