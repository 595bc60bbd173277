/*
 * Builds a Swing panel in which the user picks an activity from an operation revision's activity
 * tree to use as a template, taken either from a favorites pallet or by finding an operation by
 * id, by name search or through a classification dialog. The path runs from an operation id to a
 * revision, chosen through RevisionSelectionButton, which first calls getRevisionSelectionItem and
 * then revisionSelected. The revision's root activity then fills the combo with indented children,
 * and picking one ticks the clone checkbox and notifies the parent dialog. SelectActivityOperation
 * runs the other way: it climbs from a given activity to its operation revision and fills every
 * field, preselecting that activity. It is used for the most recently used template stored in user
 * preferences and for pallet picks. setCloneComponentsEnabled opens each row only when the row
 * before it holds a value.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.FavoriteObjects;
import com.velnerix.cme.common.FavoritesPallet;
import com.velnerix.cme.common.InterfaceRevisionSelectionUser;
import com.velnerix.cme.common.RevisionSelectionButton;
import com.velnerix.iman.classification.common.G4MInClassDialog;
import com.velnerix.iman.classification.common.InterfaceG4MInClassDialogListener;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.genericselection.SelectComponentListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEActivity;
import com.velnerix.iman.kernel.IMANComponentMEOP;
import com.velnerix.iman.kernel.IMANComponentMEOPRevision;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The <code>ActivityTemplatePanel</code> is a <code>JPanel</code> that is
 * to be placed in a dialog when the user is adding activities and selects to add 
 * from (or use) a template.
 *
 */
@SuppressWarnings("serial")
public class ActivityTemplatePanel extends JPanel implements ActionListener,
		InterfaceRevisionSelectionUser, InterfaceG4MInClassDialogListener,
		WindowListener {
	/**
	 * Ticked whenever an activity is picked from the combo or the pallet; getTemplateActivity
	 * returns an activity only while it is selected.
	 */
	public JCheckBox cloneTemplateCheckBox;

	/** Session used for queries, preferences and operations */
	protected static IMANSession session;
	/**
	 * Supplies the current application for the classification dialog, the revision button and the
	 * find-by-name dialog.
	 */
	protected AIFDesktop desktop = null;
	/** Registry providing the strings and icons for this panel */
	private Registry reg;

	/** The dialog that is using this panel */
	protected InterfaceUseTemplateDialog parentDialog;

	/**
	 * Forms the preference key "MRUTemplateID." + contextKey; when null, the most recently used
	 * template is neither saved nor loaded.
	 */
	String contextKey; // suffix of the MRU template preference key
	String inClassKey;

	private FavoritesPallet pallet;
	private JTextField operationID;
	private JLabel operationIDLabel;
	private JButton findByNameButton;

	private JButton findByInclassButton;
	/**
	 * Static, so a single classification dialog is created lazily and then reused by every panel
	 * instance.
	 */
	static G4MInClassDialog inClassDialog = null;

	JComboBox activityNamesCombo;
	JPanel activityNamePanel;
	JLabel activityLabel;
	JLabel selectedRevLabel;
	JLabel revLabel;
	RevisionSelectionButton revButton;

	/** the selected MEOPRevision - holds the activity root */
	IMANComponentMEOPRevision selectedRev = null;

	JPanel opRevPanel;

	/**
	 * Holds the latest activity-loading operation so actionPerformed can request its abort if it
	 * is still running.
	 */
	private SelectActivityOperation selectOp = null;

	private JButton addToFavesButton;
	JTabbedPane tabbedPane;

	private FavoriteObjects favoriteObjects = null;

	/** Creates a new ActivityTemplatePanel */
	public ActivityTemplatePanel(InterfaceUseTemplateDialog parentDialog,
			IMANSession session, AIFDesktop desktop, String contextKey,
			String dialogTitle) {
		super(new VerticalLayout());
		this.parentDialog = parentDialog;
		// session is a static field, so each new panel replaces the session seen by every
		// instance, including the pallet listener that reads it statically.
		this.session = session;
		this.desktop = desktop;
		this.contextKey = contextKey;

		// Every label, tip and icon below is looked up in this registry by key.
		reg = Registry.getRegistry(this);

		cloneTemplateCheckBox = new JCheckBox(reg
				.getString("meActivityTemplates.useTemplate.TITLE"));
		cloneTemplateCheckBox.setToolTipText(reg
				.getString("meActivityTemplates.useTemplate.TIP"));

		setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), reg
				.getString("templates.borderTitle")));

		// Paints normally, then lets Painter draw the required-field marker over the text field.
		operationID = new JTextField(15) {
			public void paint(Graphics g) {
				super.paint(g);
				Painter.paintIsRequired(this, g);
			}
		};
		// Guards the id length and discards the revision and activity choices whenever the id is
		// edited.
		operationID.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				JTextField source = ((JTextField) e.getSource());
				String text = source.getText();

				int max = 32;

				// With max 32, any text of 32 or more characters is cut to its first 31 and a beep
				// sounds.
				if (text.length() >= max) {
					source.setText(text.substring(0, max - 1));

					Toolkit.getDefaultToolkit().beep();
				}

				// A typed key means the shown revision and activity list no longer match the id,
				// so both are cleared.
				selectedRev = null;
				selectedRevLabel.setText("");
				// The listener is removed before clearing because the combo's selection change
				// would otherwise reach actionPerformed, which treats every combo event as a
				// chosen activity.
				activityNamesCombo.removeActionListener(ActivityTemplatePanel.this);
				activityNamesCombo.removeAllItems();
			}

			public void keyReleased(KeyEvent e) {
				// Runs on release, after the text has changed, so enabling sees the field's new
				// length.
				setCloneComponentsEnabled(true);
			}
		});

		JPanel inputPanel = new JPanel(new HorizontalLayout());

		operationIDLabel = new JLabel(reg
				.getString("meActivityTemplates.operationId"));
		inputPanel.add("left", operationID);

		findByNameButton = new JButton(reg.getImageIcon("openByName.ICON"));
		findByNameButton.setToolTipText(reg
				.getString("meActivityTemplates.findByName.TIP"));
		inputPanel.add("left", findByNameButton);
		findByNameButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Runs through an operation whose executeOperation shows the modal find-by-name
				// dialog.
				new FindByNameOperation().executeModeless();
			}
		});

		findByInclassButton = new JButton(reg
				.getImageIcon("ClassTreeButton.ICON"));
		findByInclassButton.setToolTipText(reg
				.getString("meActivityTemplates.inClassFind.TIP"));
		inputPanel.add("left", findByInclassButton);
		findByInclassButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AbstractAIFUIApplication application = ActivityTemplatePanel.this.desktop
						.getCurrentApplication();

				// Listeners are added again on every click and removed on a selection or when the
				// window closes, so only the panel that opened the shared dialog gets its
				// callbacks.
				if (inClassDialog == null) {
					inClassDialog = new G4MInClassDialog(application);
					inClassDialog.setModal(true);
				}
				inClassDialog
						.addG4MInClassDialogListener(ActivityTemplatePanel.this);
				inClassDialog.addWindowListener(ActivityTemplatePanel.this);

				inClassDialog.show();
			}
		});

		revLabel = new JLabel(reg.getString("meActivityTemplates.revisionLabel"));
		revButton = new RevisionSelectionButton(this, desktop.getCurrentApplication());
		// The trailing spaces widen the label's preferred size before any revision name is shown.
		selectedRevLabel = new JLabel("No Revision Selected           ");
		opRevPanel = new JPanel(new HorizontalLayout());
		opRevPanel.add("left", revButton);
		opRevPanel.add("left", selectedRevLabel);

		activityLabel = new JLabel(reg.getString("meActivityTemplates.activityId.TITLE"));
		activityNamesCombo = new JComboBox();
		activityNamesCombo.setToolTipText(reg.getString("meActivityTemplates.activityId.TIP"));

		addToFavesButton = new JButton(reg.getString("templates.addToFaves.TITLE"));
		addToFavesButton.setToolTipText(reg.getString("templates.addToFaves.TIP"));
		addToFavesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// favoriteObjects is assigned later in the constructor, but this button stays
				// disabled until a combo item exists, by which time it is set.
				Object selected = activityNamesCombo.getSelectedItem();
				if (selected != null) {
					IMANComponentMEActivity activity = ((IndentedActivity) selected).getActivity();
					favoriteObjects.addFave(activity);
				}
			}
		});

		activityNamePanel = new JPanel(new HorizontalLayout());
		activityNamePanel.add("unbound", activityNamesCombo);
		activityNamePanel.add("right", addToFavesButton);

		// Rows 1 to 3 each pair a right-aligned label in column 1 with its control in column 2.
		JPanel opPanel = new JPanel(new PropertyLayout());
		opPanel.add("1.1.right.center", operationIDLabel);
		opPanel.add("1.2", inputPanel);
		opPanel.add("2.1.right.center", revLabel);
		opPanel.add("2.2", opRevPanel);
		opPanel.add("3.1.right.center", activityLabel);
		opPanel.add("3.2", activityNamePanel);

		// Favorites are kept under "Templates.MEActivity", and the pallet takes the activity row's
		// preferred width, which is why that row is built before this point.
		favoriteObjects = new FavoriteObjects(session, "Templates.MEActivity");
		int width = activityNamePanel.getPreferredSize().width;
		pallet = new FavoritesPallet(favoriteObjects, width);
		pallet.addSelectionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Unlike the queued start-up load, this runs the operation synchronously. Any
				// failure is swallowed, and the checkbox and the parent notification follow
				// whatever the load did.
				IMANComponent component = (IMANComponent) (e.getSource());
				selectOp = new SelectActivityOperation(component);
				try {
					ActivityTemplatePanel.session.performOperation(selectOp);
				} catch (Exception ex) {
					// consume the error
				}
				cloneTemplateCheckBox.setSelected(true);
				ActivityTemplatePanel.this.parentDialog.favoriteSelected(component);
			}
		});

		tabbedPane = new JTabbedPane();
		add("center", tabbedPane);
		tabbedPane.addTab(reg
				.getString("meActivityTemplates.favoritesTab.TITLE"), null,
				pallet, reg.getString("meActivityTemplates.favoritesTab.TIP"));
		tabbedPane.addTab(reg.getString("meActivityTemplates.findTab.TITLE"),
				null, opPanel, reg.getString("meActivityTemplates.findTab.TIP"));

		// Everything starts disabled; the queued operation below re-enables the first row when it
		// finishes.
		setCloneComponentsEnabled(false);

		// getMRUTemplate may return null, in which case the operation loads nothing and only
		// enables the first row.
		selectOp = new SelectActivityOperation(getMRUTemplate());
		session.queueOperation(selectOp);
	}

	/**
	 * Invoked when an action occurs.
	 */
	public void actionPerformed(ActionEvent e) {
		// The panel listens to the combo only after addChildren has filled it, so this branch sees
		// real user selections.
		if (e.getSource() == activityNamesCombo) {
			Object selected = activityNamesCombo.getSelectedItem();
			IMANComponentMEActivity activity = ((IndentedActivity) selected)
					.getActivity();
			if (activity instanceof IMANComponent) {
				cloneTemplateCheckBox.setSelected(true);
				parentDialog.favoriteSelected((IMANComponent) activity);
			}
		} else { // any other source: close the pallet and save the current settings
			// Any source other than the combo is treated as the dialog finishing: the pallet
			// closes and the current choice is stored as the most recently used template.
			pallet.close();
			// save the MRU Template info
			setMRUTemplateID();
			// just in case our operation hasn't finished ...
			if (selectOp != null) {
				// Asks a still-running load to stop so it cannot change the panel after the dialog
				// is done.
				selectOp.setAbortRequested(true);
			}
		}
	}

	/*
	 * Implement: InterfaceRevisionSelectionUser
	 */
	/**
	 * Get the selected item for getting the revision selection for.
	 * 
	 * @return the IMANComponentItem.
	 */
	public IMANComponentItem getRevisionSelectionItem() {
		// Runs the "__WEB_part" saved query with the localized "PartNumber" criterion set to the
		// typed id. Only the first result is examined, and it must be an operation, or an error is
		// posted and null returned.
		try {
			String opIDStr = operationID.getText();

			IMANComponentQueryType qType = (IMANComponentQueryType) session
					.getTypeComponent("ImanQuery");
			IMANComponentQuery query = (IMANComponentQuery) qType
					.find("__WEB_part"); // $NON-NLS-1$
			IMANTextService ts = session.getTextService();
			String[] criteriaNames = { ts.getTextValue("PartNumber") };
			String[] criteriaValues = { opIDStr };
			IMANComponent[] results = query.getExecuteResultsList(criteriaNames, criteriaValues)
					.toIMANComponentArray();

			// An empty result and a single null entry both mean that no object has the typed id.
			if (results == null || results.length == 0) {
				MessageBox.post(reg.getString("templates.addToFavesError.badId")
						+ " " + opIDStr, reg
						.getString("templates.addToFavesError.TITLE"),
						MessageBox.ERROR);
				return null;
			} else if (results.length == 1 && results[0] == null) {
				MessageBox.post(reg.getString("templates.addToFavesError.badId")
						+ " " + opIDStr, reg
						.getString("templates.addToFavesError.TITLE"),
						MessageBox.ERROR);
				return null;
			}

			if (results[0] instanceof IMANComponentMEOP) {
				return (IMANComponentItem) results[0];
			}
			MessageBox.post(reg.getString("templates.addToFavesError.notAnOp"),
					reg.getString("templates.addToFavesError.TITLE"),
					MessageBox.ERROR);
			return null;
		} catch (IMANException ex) {
			MessageBox.post(ex);
			return null;
		}
	}

	/**
	 * 
	 * Callback that goes with getRevisionSelectionItem. This tells the dialog
	 * which item was selected.
	 */
	public void revisionSelected(IMANComponentItemRevision targetRevision) {
		// The cast relies on getRevisionSelectionItem returning only operation items, whose
		// revisions are operation revisions.
		selectedRev = (IMANComponentMEOPRevision) targetRevision;

		// Detached before clearing so the refill does not fire actionPerformed; it is reattached
		// only when a root activity was found.
		activityNamesCombo.removeActionListener(this);
		activityNamesCombo.removeAllItems();

		try {
			IMANComponentMEActivity rootActivity = (IMANComponentMEActivity) selectedRev
					.getRelatedComponent("root_activity");
			if (rootActivity == null) {
				MessageBox.post(reg.getString("noActivityRoot.MESSAGE"), reg
						.getString("noActivityRoot.TITLE"), MessageBox.ERROR);
			} else {
				addChildren(activityNamesCombo, 0, rootActivity, null);
				activityNamesCombo.addActionListener(this);
			}
		} catch (IMANException e) {
			MessageBox.post(e);
		}
		// The label and enabling are updated even when the root is missing or the lookup failed,
		// leaving the activity row empty.
		selectedRevLabel.setText(targetRevision.toString());
		setCloneComponentsEnabled(true);
	}

	/**
	 * Adds descendants depth-first in preorder, so each child comes before its own children. For a
	 * root with children A (which has child A1) and B, the combo reads "A", "  A1", "B". The root
	 * itself is never listed.
	 */
	private void addChildren(JComboBox combo, int depth,
			IMANComponentMEActivity parent, IMANComponentMEActivity forcedParent) {
		try {
			if (parent != null) {
				// An exception here ends only this level, so later siblings are skipped while the
				// caller's loop carries on.
				AIFComponentContext[] children = parent.getChildren();
				if (children != null) {
					for (int i = 0; i < children.length; i++) {
						InterfaceAIFComponent activity = children[i]
								.getComponent();

						if (activity instanceof IMANComponentMEActivity) {
							IMANComponentMEActivity childActivity = (IMANComponentMEActivity) activity;
							IndentedActivity indAct = new IndentedActivity(
									childActivity, depth);
							combo.addItem(indAct);
							addChildren(combo, depth + 1, childActivity,
									forcedParent);
							// Checked after the recursion, so the forced activity becomes selected
							// even if a descendant was added afterwards.
							if (childActivity == forcedParent) {
								combo.setSelectedItem(indAct);
							}
						}
					}
				}
			}
		} catch (IMANException e) {
		}
	}

	/**
	 * InterfaceG4MInClassDialogListener implementation.
	 */
	public void inClassDialogInstanceSelected(
			AIFComponentContext[] instanceContexts, G4MInClassDialog source) {
		// On a null result the listeners stay registered until the window-closing callbacks remove
		// them.
		if (instanceContexts == null) {
			return;
		}

		removeInClassDialogListeners();
		// Only the first returned instance is used.
		InterfaceAIFComponent component = instanceContexts[0].getComponent();

		if (component != null) {
			IMANComponentItem item = null;
			try {
				// A revision is mapped to its item so that the field always gets the item id.
				if (component instanceof IMANComponentItem) {
					item = (IMANComponentItem) component;
				} else if (component instanceof IMANComponentItemRevision) {
					item = ((IMANComponentItemRevision) component).getItem();
				}
				if (item != null) {
					String opID = item.getStringProperty("item_id"); // $NON-NLS-1$
					operationID.setText(opID);
					// A new id invalidates any chosen revision and activity list, just as typing
					// does.
					selectedRev = null;
					selectedRevLabel.setText("No Revision Selected");
					activityNamesCombo.removeActionListener(this);
					activityNamesCombo.removeAllItems();

					setCloneComponentsEnabled(true);
				}
			} catch (IMANException e) {
			}
		}
	}

	/** WindowListener interface implementation */
	public void windowClosing(WindowEvent e) {
		// Both closing callbacks detach this panel so a later opening of the shared dialog does
		// not notify it.
		removeInClassDialogListeners();
	}

	public void windowClosed(WindowEvent e) {
		removeInClassDialogListeners();
	}

	public void windowOpened(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}

	private void removeInClassDialogListeners() {
		// inClassDialog is set here because these callbacks arrive only after the classification
		// button created it.
		inClassDialog.removeG4MInClassDialogListener(this);
		inClassDialog.removeWindowListener(this);
	}

	/** Disable all but first component until required fields are filled 
	 * @param isEnabled
	 */
	public void setCloneComponentsEnabled(boolean isEnabled) {
		// Each row is enabled only if the previous one is. For example, with isEnabled true, id
		// "OP100" and no revision, the revision row turns on while the activity row, checkbox and
		// favorites button stay off.
		operationID.setEnabled(isEnabled);
		operationIDLabel.setEnabled(isEnabled);

		findByInclassButton.setEnabled(isEnabled);
		findByNameButton.setEnabled(isEnabled);

		// A non-empty id is enough to allow revision selection; the id is checked only by the
		// query in getRevisionSelectionItem.
		boolean readyForRevSelection = isEnabled
				&& operationID.getText().length() > 0;
		revLabel.setEnabled(readyForRevSelection);
		revButton.setEnabled(readyForRevSelection);
		selectedRevLabel.setEnabled(readyForRevSelection);

		boolean isActivitySelectable = readyForRevSelection
				&& selectedRev != null;
		activityLabel.setEnabled(isActivitySelectable);
		activityNamesCombo.setEnabled(isActivitySelectable);

		boolean isTemplateEnabled = isActivitySelectable
				&& activityNamesCombo.getSelectedItem() != null;
		cloneTemplateCheckBox.setEnabled(isTemplateEnabled);
		addToFavesButton.setEnabled(isTemplateEnabled);
	}

	void setMRUTemplateID() {
		try {
			IMANPreferenceService prefserv = session.getPreferenceService();

			Object selected = activityNamesCombo.getSelectedItem();
			// Nothing is stored when no activity is selected, the context key is null or there is
			// no preference service.
			if (selected != null && contextKey != null && prefserv != null) {
				IMANComponentMEActivity selAct = ((IndentedActivity) selected)
						.getActivity();

				// Saves the activity's object string; with contextKey "X" the user preference key
				// is "MRUTemplateID.X".
				prefserv.setString(IMANPreferenceService.IMAN_preference_user,
						"MRUTemplateID." + contextKey, selAct.getObjectString());
			}
		} catch (IMANException e) {
			MessageBox.post(reg.getString("templates.mruSaveError.MSG"), e, reg
					.getString("templates.mruSaveError.TITLE"),
					MessageBox.ERROR);
		}
	}

	/**
	 * Reverses setMRUTemplateID by turning the stored string back into a component; a missing or
	 * empty value, or any failure, gives null.
	 */
	IMANComponent getMRUTemplate() {
		try {
			String selActID = null;
			IMANPreferenceService prefserv = session.getPreferenceService();
			if (contextKey != null && prefserv != null) {
				selActID = prefserv.getString(IMANPreferenceService.IMAN_preference_user,
						"MRUTemplateID." + contextKey);

				if (selActID != null && selActID.length() > 0) {
					IMANComponent mruObject = (IMANComponent) session
							.stringToComponent(selActID);

					return mruObject;
				}
			}
			return null;
		} catch (IMANException e) {
			return null;
		}
	}

	public IMANComponentMEActivity getTemplateActivity() {
		// Returns the combo's activity only while cloning is ticked; otherwise, or with an empty
		// combo, returns null.
		if (cloneTemplateCheckBox.isSelected()) {
			Object objActivity = activityNamesCombo.getSelectedItem();
			if (objActivity != null
					&& objActivity instanceof ActivityTemplatePanel.IndentedActivity) {
				return ((ActivityTemplatePanel.IndentedActivity) objActivity)
						.getActivity();
			}
		}
		return null;
	}

	/**
	 * Loads the operation revision that owns a given activity or revision and fills the id,
	 * revision label and activity combo.
	 */
	private class SelectActivityOperation extends AbstractAIFOperation {
		IMANComponent comp;

		public SelectActivityOperation(IMANComponent comp) {
			this.comp = comp;
		}

		public void executeOperation() {
			// remember the given activity so it can be preselected in the combo
			IMANComponentMEActivity preSelectedActivity = null;
			// Only an activity is remembered for preselection; a revision passed directly is
			// loaded with nothing preselected.
			if (comp != null && comp instanceof IMANComponentMEActivity) {
				preSelectedActivity = (IMANComponentMEActivity) comp;
			}
			// walk up the activity parents to the owning operation revision
			while (comp != null && comp instanceof IMANComponentMEActivity) {
				// The walk overwrites comp, leaving it at the first ancestor that is not an
				// activity.
				comp = ((IMANComponentMEActivity) comp).askParent();
			}

			if (comp != null && comp instanceof IMANComponentMEOPRevision) {
				try {
					// The revision is recorded before the root check, so it stays set even if the
					// combo is not refilled below.
					selectedRev = (IMANComponentMEOPRevision) comp;
					String opID = ((IMANComponentMEOP) (selectedRev.getItem()))
							.getStringProperty("item_id");
					IMANComponentMEActivity rootActivity = (IMANComponentMEActivity) selectedRev
							.getRelatedComponent("root_activity");
					// The fields are replaced only when the root exists and lists activities;
					// otherwise the previous combo contents remain.
					if (rootActivity != null && rootActivity.listAllActivities() != null) {
						operationID.setText(opID);
						activityNamesCombo.removeActionListener(ActivityTemplatePanel.this);
						activityNamesCombo.removeAllItems();
						addChildren(activityNamesCombo, 0, rootActivity,
								preSelectedActivity);
						selectedRevLabel.setText(selectedRev.toString());
						activityNamesCombo.addActionListener(ActivityTemplatePanel.this);
					}
				} catch (IMANException e) {
				}
			}
			// Runs whether or not anything loaded, so the first row is enabled even after a failed
			// or null load.
			setCloneComponentsEnabled(true);
		}
	}

	private class FindOpByNamePanel extends AbstractFindByNamePanel {
		@SuppressWarnings("synthetic-access")
		public FindOpByNamePanel(IMANSession session) {
			super(session);
		}

		/**
		 * Accepts operations and operation revisions as search hits.
		 */
		public boolean legitComponent(IMANComponent comp) {
			return (comp instanceof IMANComponentMEOP || comp instanceof IMANComponentMEOPRevision);
		}
	}

	private class FindByNameDialog extends AbstractAIFDialog implements
			SelectComponentListener {
		FindOpByNamePanel selectionPanel;

		@SuppressWarnings("synthetic-access")
		public FindByNameDialog(AIFDesktop desktop, IMANSession session,
				Registry reg) {
			// The final true makes the dialog modal.
			super(desktop, reg
					.getString("meActivityTemplates.findByName.TITLE"), true);

			selectionPanel = new FindOpByNamePanel(session);
			selectionPanel.addSelectComponentListener(this);

			getContentPane().add(selectionPanel);

			pack();
			centerToScreen();
		}

		public void processSelectComponent(SelectComponentEvent e) {
			IMANComponent component = (IMANComponent) e.getComponent();

			// Only item or item revision selections update the id and close the dialog. Any other
			// selection leaves the dialog open.
			if (component != null && (component instanceof IMANComponentItem
					|| component instanceof IMANComponentItemRevision)) {
				try {
					// item stays null for any other type, which skips the field update but still
					// closes the dialog.
					IMANComponentItem item = null;
					if (component instanceof IMANComponentItem) {
						item = (IMANComponentItem) component;
					} else if (component instanceof IMANComponentItemRevision) {
						item = ((IMANComponentItemRevision) component)
								.getItem();
					}
					if (item != null) {
						// The id is read from the item of the selected component.
						String id = item.getStringProperty("item_id");
						// Mirrors the classification path: a new id clears the revision and the
						// activity list.
						operationID.setText(id);
						selectedRev = null;
						selectedRevLabel.setText("No Revision Selected");
						activityNamesCombo.removeActionListener(ActivityTemplatePanel.this);
						activityNamesCombo.removeAllItems();
						setCloneComponentsEnabled(true);
					}
				} catch (IMANException ex) {
				}
				// The dialog closes after any item or revision pick, including one whose id could
				// not be read.
				disposeDialog();
			}
			return;
		}
	}

	class FindByNameOperation extends AbstractAIFOperation {
		@SuppressWarnings("synthetic-access")
		public void executeOperation() {
			// Builds a new dialog on each click; show blocks until it is disposed because the
			// dialog is modal.
			new FindByNameDialog(desktop, session, reg).show();
		}
	}

	/** helper class to expand the Activity names in the combo box */
	private class IndentedActivity {
		private IMANComponentMEActivity activity;
		private String indentStr;

		@SuppressWarnings("synthetic-access")
		IndentedActivity(IMANComponentMEActivity activity, int level) {
			this.activity = activity;
			indentStr = "";
			if (level > 0) {
				for (int i = 0; i < level; i++) {
					indentStr += "  ";
				}
			}
		}

		IMANComponentMEActivity getActivity() {
			return activity;
		}

		/**
		 * The combo displays this text, so the indentation shows each activity's depth in the
		 * tree.
		 */
		public String toString() {
			return indentStr + activity.toString();
		}
	}
}
