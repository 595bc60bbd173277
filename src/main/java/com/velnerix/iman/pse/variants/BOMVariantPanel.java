package com.velnerix.iman.pse.variants;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.BOMVariantDefault;
import com.velnerix.iman.kernel.BOMVariantDerivedDefault;
import com.velnerix.iman.kernel.BOMVariantFixedDefault;
import com.velnerix.iman.kernel.BOMVariantOption;
import com.velnerix.iman.kernel.BOMVariantRuleCheck;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.ItemRevVariantData;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 *
 * This alternate class defines the layout and methods for the Options, Defaults and Rule Checks panel in the Variant
 * tab. The methods in the BOMVariantOptionPanel, BOMVariantDefaultPanel and BOMVariantRuleCheckPanel are call-backs from
 * this class and trigger actions like create, modify, delete, etc. The majority of methods here involve: setting up the
 * panel layouts, defining buttons and fields, and defining button and field actions.<br/>
 * Methods involving the creation and modification of <code>BOMVariantDefault</code> and
 * <code>BOMVariantDerivedDefault</code> data are in the <code>RightPane</code> class inside.
 */

public class BOMVariantPanel extends VariantPanel
{

	private AbstractAIFUIApplication				app;
	private BOMTreeTable							treeTable;

	private RightPane								bottomPane			= null;
	private JScrollPane								topPane				= null;
	private JPanel									buttonsPanel;
	private JButton									saveButton;
	private boolean									saveButtonIsOn;
	private JButton									refreshButton;
	private CardLayout								myLayout;

	private IMANComponentBOMLine					bomLine				= null;
	private IMANComponentBOMLine					nextBomLine			= null;
	private String									rootTitle;

	/*
	 * The registry gives access to localized strings specific to this panel.
	 */
	private Registry								registry;

	protected ItemRevVariantData					variantData			= null;
	private boolean									visible				= false;
	private boolean									upToDate			= false;

	BOMVariantOption[]								options				= null;
	BOMVariantFixedDefault[]						fixedDefaults		= null;
	BOMVariantDerivedDefault[]						derivedDefaults		= null;
	BOMVariantRuleCheck[]							ruleChecks			= null;

	private JTree									theTree;
	private DefaultTreeModel						treeModel			= null;
	private DefaultMutableTreeNode					rootNode;
	private DefaultMutableTreeNode					variantOptionsNode;
	private DefaultMutableTreeNode					variantDefaultsNode;
	private DefaultMutableTreeNode					variantRuleChecksNode;

	private static String							noSelectionTitle	= null;
	private static String							optionsTreeNodeLabel;
	private static String							optionDefaultsTreeNodeLabel;
	private static String							ruleChecksTreeNodeLabel;

	private static final String						BLANK				= "blank";
	private static final String						OPTION				= "option";
	private static final String						DEFAULT				= "default";
	private static final String						RULE_CHECK			= "rule check";
	private static final String						MAINMAN				= "theMainMan";
	private static final String						DISABLED			= "disabled";

	protected String[]								globalOptionItemIDs	= null;
	protected IMANComponentBOMWindow				window				= null;
	protected java.util.Hashtable					optionsHashTable	= new Hashtable(1, 1f);

	/**
	 * Initialize this panel and bring up the tree structure.
	 * 
	 * @param app
	 *            The UIAF Application that this panel is being used in.
	 * @param treeTable
	 *            The BOM tree table whose selection drives this panel.
	 */
	public BOMVariantPanel(AbstractAIFUIApplication app, BOMTreeTable treeTable)
	{
		super(treeTable);
		this.treeTable = treeTable;	

		this.app = app;
		registry = Registry.getRegistry(this);
		try
		{
			window = treeTable.getBOMWindow();
			IMANPreferenceService preferences = ((IMANSession) app.getSession()).getPreferenceService();
			if (preferences != null)
			{
				globalOptionItemIDs = preferences.getStringArray(IMANPreferenceService.IMAN_preference_all, "PSM_global_option_item_ids");
			}
		} catch (IMANException e1)
		{
			// On failure window and globalOptionItemIDs stay null.
			e1.printStackTrace();
		}
		// The labels are static and loaded only by the first instance. valueChanged tells the
		// categories apart by comparing these strings, so the three labels must differ from each
		// other.
		if (noSelectionTitle == null)
		{
			noSelectionTitle = registry.getString("noLineSelected");
			optionsTreeNodeLabel = registry.getString("optionsTreeNodeLabel");
			optionDefaultsTreeNodeLabel = registry.getString("optionDefaultsTreeNodeLabel");
			ruleChecksTreeNodeLabel = registry.getString("ruleChecksTreeNodeLabel");
		}
		myLayout = new CardLayout();
		setLayout(myLayout);

		JPanel mainPanel = new JPanel(new BorderLayout());

		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPane.setDividerSize(4);

		// bottomPane must exist before variantsTree() registers it as the tree's selection
		// listener, because a null listener is silently ignored. The labels above must also be
		// loaded first, since they name the category nodes.
		bottomPane = new RightPane(this);
		bottomPane.setMinimumSize(new Dimension(100, 40));
		splitPane.setRightComponent(bottomPane);

		topPane = new JScrollPane(theTree = variantsTree()); // utilities
		// tree
		// returned to
		// us
		topPane.setMinimumSize(new Dimension(100, 100));
		topPane.setPreferredSize(new Dimension(100, 100));
		splitPane.setLeftComponent(topPane);

		mainPanel.add(BorderLayout.CENTER, splitPane);

		// Save and refresh buttons
		buttonsPanel = new JPanel(new ButtonLayout());

		mainPanel.add(BorderLayout.SOUTH, buttonsPanel);

		saveButton = new JButton(registry.getImageIcon("save.ICON"));
		saveButton.setMargin(new Insets(0, 0, 0, 0));

		// Save starts disabled; only an edit in the right pane turns it on.
		setSaveButtonEnabled(false);

		saveButton.setToolTipText(registry.getString("save.TIP"));
		buttonsPanel.add("left", saveButton);
		saveButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent event)
			{
				doSave();
			}
		});

		refreshButton = new JButton(registry.getImageIcon("refresh.ICON"));
		refreshButton.setToolTipText(registry.getString("refresh.TIP"));
		refreshButton.setMargin(new Insets(0, 0, 0, 0));
		buttonsPanel.add("left", refreshButton);
		refreshButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent event)
			{
				refresh();
			}
		});

		/*
		 * This is the first thing you see, no lines in BOM.
		 */
		add(MAINMAN, mainPanel);

		JPanel dlPanel = new JPanel(new BorderLayout());
		dlPanel.add(BorderLayout.CENTER, new JLabel(registry.getImageIcon("downloading.ICON")));
		// The DISABLED card shows the downloading icon while an update runs; setHidden switches
		// between the two cards.
		add(DISABLED, dlPanel);

		myLayout.show(this, MAINMAN);

		/*
		 * This method is called when this tab is shown, or when the window
		 * showing has this as an visible tab is itself shown. This is a good
		 * heuristic for getting here just in time to catch the selection and
		 * display it, but maybe not good for everyone.
		 */
		addHierarchyListener(new HierarchyListener()
		{
			public void hierarchyChanged(HierarchyEvent e)
			{
				// Only SHOWING_CHANGED events matter; other hierarchy changes are ignored.
				if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0)
				{
					visible = isShowing();
					if (visible)
					{ // I am visible now
						if (!upToDate)
						{
							updateTree();
						}
					}
				}
			}
		});
	}

	/**
	 * There is a change in bomLine to refresh this panel or switch to blank.
	 * This change is happening only when this tab is shown so that the contents
	 * are correct.
	 * 
	 * @param bomLine
	 *            The bomline most recently selected that may be the same as the
	 *            last seen.
	 */
	public boolean setBomLine(IMANComponentBOMLine bomLine)
	{
		// Compares against nextBomLine by identity, so picking the same line again does nothing.
		// upToDate is cleared before the unsaved-changes prompt. If the prompt vetoes the change,
		// nextBomLine keeps its old value and false is returned.
		if (this.nextBomLine != bomLine)
		{
			upToDate = false; // We need to build the tree.
			if (!checkModified())
				return false;
			this.nextBomLine = bomLine;
			// While the tab is hidden, only the request is recorded; the hierarchy listener builds
			// the tree when the tab is next shown.
			if (visible)
			{ // I am visible then update the tree now.
				updateTree();
			}
		}
		return true;
	}

	/**
	 * Returns true if the contents of any editable component in this PSMTab has
	 * changed but not been saved in any way. This method does not consult the
	 * Main Man.
	 * 
	 * @return If any unsaved changes exist in this PSMTab.
	 */
	public boolean isModified()
	{
		boolean isModified = false;
		if (variantData != null)
		{
			try
			{
				isModified = variantData.isModified();
			} catch (IMANException ex)
			{
				// A failure to query is reported as unmodified.
				isModified = false;
			}
		}
		return isModified;
	}

	/**
	 * A save of any state of this PSMTab is performed, and <code>isModified()</code>
	 * returns false.
	 */
	public void save()
	{
		doSave();
	}

	/**
	 * Implementation of <code>VariantPanel.refreshCurrentNode()</code>
	 */
	public void refreshCurrentNode()
	{
		if (bottomPane != null)
			bottomPane.refreshCurrentNode();
	}

	/**
	 * Implementation of <code>VariantPanel.refreshAllNodes()</code>
	 */
	public void refreshAllNodes()
	{
		if (bottomPane != null)
			bottomPane.refreshAllNodes();
	}

	/**
	 * Implementation of <code>VariantPanel.abandonEdits()</code>
	 */
	public void abandonEdits()
	{
		if (variantData != null)
		{ // we are inside a window
			try
			{
				variantData.abandonEdits();
				setSaveButtonEnabled(false);
				// After abandoning, the option panel is disabled until a node selection
				// repopulates it.
				bottomPane.optionPanel.setEnabled(false);
			} catch (IMANException e)
			{
				MessageBox.post(e);
			}
		}
	}

	protected IMANComponentBOMLine getBomLine()
	{
		return bomLine;
	}

	private boolean checkModified()
	{
		synchronized (this)
		{
			// Asks only when a line is displayed with loaded variant data.
			if (bomLine != null && variantData != null)
			{ // we are inside a window
				int resultCode;
				try
				{
					if (variantData.isModified())
					{
						String message = registry.getString("saveUnsavedVariantChangesQuestionPre") + " " + rootTitle
								+ registry.getString("saveUnsavedVariantChangesQuestionPost");
						resultCode = ConfirmationDialog.post(app.getDesktop(), registry.getString("unsavedVariantChangesExist"), message, true /* modal */);
						// YES saves and NO discards. Any other result vetoes the selection
						// change.
						if (resultCode == ConfirmationDialog.YES)
						{
							doSave();
						} else if (resultCode == ConfirmationDialog.NO)
						{
							abandonEdits();
						} else
						{
							return false;
						}
					} else
					{
						// With nothing unsaved, the create button and all pane buttons stay off
						// until the rebuild enables them again.
						bottomPane.setCreateButton(false);
						setButtonsEnabled(false);
					}
				} catch (IMANException e)
				{
					// A failure while checking or saving also vetoes the change.
					MessageBox.post(e);
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Selection in the treeTable has changed. Here we act on that information
	 * when it disturbing to other BOMViewRevision functionality.
	 */
	protected void selectionHasChanged()
	{
		IMANComponentBOMLine bomLine = null;
		IMANComponentBOMLine[] selectedBOMLines = treeTable.getSelectedBOMLines();
		if ((selectedBOMLines != null) && (selectedBOMLines.length != 0))
		{
			// Only the first selected line drives this panel.
			bomLine = selectedBOMLines[0];
		}
		
		// On a veto the table selection is put back on the line still displayed.
		if (!setBomLine(bomLine))
		{ // No! we should hold on a minute.
			treeTable.clearSelection();
			treeTable.addSelectedBOMLine(this.bomLine);
		}
	}

	/**
	 * This method is called so that the owner of this panel can signal work is
	 * being done here and buttons are not responsive.
	 * 
	 * @param hidden
	 *            the new visiblity state of the main man.
	 */
	public void setHidden(boolean hidden)
	{
		myLayout.show(this, hidden ? DISABLED : MAINMAN);
	}

	/**
	 * Fill the options node from the variant data. In case of multiple results
	 * they are sorted.
	 */
	private void updateOptions() throws IMANException
	{
		variantOptionsNode.removeAllChildren();
		if (variantData != null)
		{
			options = variantData.listOptions();

			if (options != null && options.length > 0)
			{
				if (options.length > 1)
				{
					// Arrays.sort needs the options to be mutually comparable and sorts the array
					// in place, so the tree lists them in that order. A null or empty list leaves
					// the category empty.
					java.util.Arrays.sort(options);
				}
				for (int i = 0; i < options.length; i++)
				{
					options[i].clearCache();
					variantOptionsNode.add(new DefaultMutableTreeNode(options[i]));
				}
			}
		}
	}

	/**
	 * Fill the defaults node with the fixed and the derived defaults of the
	 * variant data.
	 */
	private void updateDefaults() throws IMANException
	{
		variantDefaultsNode.removeAllChildren();
		if (variantData != null)
		{
			// Fixed defaults are added before derived ones, so the defaults category lists every
			// fixed default first.
			fixedDefaults = variantData.listFixedDefaults();
			for (int i = 0; i < fixedDefaults.length; i++)
			{
				fixedDefaults[i].clearCache();
				variantDefaultsNode.add(new DefaultMutableTreeNode(fixedDefaults[i]));
			}

			derivedDefaults = variantData.listDerivedDefaults();
			for (int i = 0; i < derivedDefaults.length; i++)
			{
				derivedDefaults[i].clearCache();
				variantDefaultsNode.add(new DefaultMutableTreeNode(derivedDefaults[i]));
			}
		}
	}

	/**
	 * Fill the rule checks node with the BOMVariantRuleCheck instances of the
	 * variant data.
	 */
	private void updateRuleChecks() throws IMANException
	{
		variantRuleChecksNode.removeAllChildren();
		if (variantData != null)
		{
			ruleChecks = variantData.listRuleChecks();
			for (int i = 0; i < ruleChecks.length; i++)
			{
				ruleChecks[i].clearCache();
				variantRuleChecksNode.add(new DefaultMutableTreeNode(ruleChecks[i]));
			}
		}
	}

	/**
	 * Create the tree contents - set up the structure, create the JTree, set
	 * the model, create and register the listener.
	 */
	JTree variantsTree()
	{
		 // The root label stays empty until threadedUpdate sets rootTitle.
		 rootNode = new DefaultMutableTreeNode("");
		variantOptionsNode = new DefaultMutableTreeNode(optionsTreeNodeLabel);
		variantDefaultsNode = new DefaultMutableTreeNode(optionDefaultsTreeNodeLabel);
		variantRuleChecksNode = new DefaultMutableTreeNode(ruleChecksTreeNodeLabel);
		rootNode.add(variantOptionsNode);
		rootNode.add(variantDefaultsNode);
		rootNode.add(variantRuleChecksNode);
		
		treeModel = new DefaultTreeModel(rootNode);
		JTree tree = new JTree(treeModel);
		tree.addTreeSelectionListener(bottomPane);
		// JTree shows per-cell tooltips only when registered with ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(tree);
		tree.setCellRenderer(new SelectedNodeCellRenderer());
		return tree;
	}

	/**
	 * Actually perform the write back to the database based on the structure
	 * data.
	 */
	private void doSave()
	{
		if (variantData != null)
		{
			try
			{
				// Commit comes first, then the revision and its item are refreshed. The save
				// button is disabled only when all three succeed; on failure it stays enabled.
				variantData.commitEdits();
				IMANComponentItemRevision rev = variantData.itemRev();
				rev.refresh();
				rev.getItem().refresh();
				setSaveButtonEnabled(false);
			} catch (IMANException e)
			{
				MessageBox.post(e);
			}
		}
	}

	/**
	 * Rebuild the structure tree from the database.
	 */
	private void refresh()
	{
		// Unsaved edits are discarded without asking before the tree is rebuilt.
		abandonEdits();
		updateTree();
	}

	/**
	 * Set both left and right pane buttons enabled status to enable.
	 */
	private void setButtonsEnabled(boolean enable)
	{
		// setRPButtonsEnabled goes through setCreateButton, which overwrites modified. Saving and
		// restoring the flag keeps it unchanged across bulk toggling. The save button is set here
		// without touching saveButtonIsOn, which valueChanged reads back later.
		boolean mdfyFlag = bottomPane.modified;
		bottomPane.setRPButtonsEnabled(enable);
		saveButton.setEnabled(enable);
		refreshButton.setEnabled(enable);
		bottomPane.modified = mdfyFlag;
	}

	public void setCreateButton(boolean enable)
	{
		bottomPane.setCreateButton(enable);
	}

	public void setModifyButton(boolean enable)
	{
		bottomPane.setModifyButton(enable);
	}

	public boolean isSelectedDataNode()
	{
		return bottomPane.haveSelectedDataNode;
	}

	public boolean isRestDefined()
	{
		// True when the default or rule-check panel is the current one and has all required
		// fields. Always false on the option or blank card.
		return isDefaultDefined() ? true : isRuleDefined();
	}

	public boolean isDefaultDefined()
	{
		if ((bottomPane.defaultPanel != null) && (bottomPane.defaultPanel == bottomPane.currentPanel))
		{
			return bottomPane.defaultPanel.allRequiredFields();
		} else
		{
			return false;
		}
	}

	public boolean isRuleDefined()
	{
		if ((bottomPane.ruleCheckPanel != null) && (bottomPane.ruleCheckPanel == bottomPane.currentPanel))
		{
			return bottomPane.ruleCheckPanel.allRequiredFields();
		} else
		{
			return false;
		}
	}

	/**
	 * Enable the save button and remember its state so that later selection
	 * changes can restore it.
	 */
	private void setSaveButtonEnabled(boolean enable)
	{
		// saveButtonIsOn is the remembered state that valueChanged restores after
		// setButtonsEnabled has toggled the button directly.
		saveButtonIsOn = enable;
		saveButton.setEnabled(enable);
	}

	private void setContextTip(String component)
	{
		// The keys are built from the suffix, e.g. "Rule" gives "createRule.TIP" through
		// "clearRule.TIP".
		bottomPane.createButton.setToolTipText(registry.getString("create" + component + ".TIP"));
		bottomPane.modifyButton.setToolTipText(registry.getString("modify" + component + ".TIP"));
		bottomPane.deleteButton.setToolTipText(registry.getString("delete" + component + ".TIP"));
		bottomPane.clearButton.setToolTipText(registry.getString("clear" + component + ".TIP"));
	}

	/**
	 * Implementation for call-back method from the deferred thread.
	 */
	private class DoUpdate implements Runnable
	{
		public void run()
		{
			// This copies nextBomLine and clears waiting under the same lock that updateTree and
			// checkModified use. A request arriving after this point therefore starts a new Waiter
			// instead of being absorbed by this one.
			synchronized (BOMVariantPanel.this)
			{
				// first perform the update that was requested
				bomLine = nextBomLine;
				waiting = false;
			}
			threadedUpdate();
		}
	}

	/** The currently running update */
	private Thread	currentUpdateThread;
	private boolean	waiting	= false;

	/**
	 * Interrupts and waits for the running update before starting a new one.
	 */
	private class Waiter implements Runnable
	{
		/**
		 * Interrupts and joins the running update before starting the next, so a new update never
		 * overlaps the one it replaces. The old one stops at its next Thread.interrupted() check.
		 * If this thread is interrupted while joining, no new update is started.
		 */
		public void run()
		{
			if (currentUpdateThread != null)
			{
				currentUpdateThread.interrupt();
				try
				{
					currentUpdateThread.join();
				} catch (InterruptedException e)
				{
					return;
				}
			}
			currentUpdateThread = new Thread(new DoUpdate());
			currentUpdateThread.start();
		}
	}

	/**
	 * Coalesces update requests. While a Waiter is pending, further calls only hide the panel and
	 * return. The single pending update reads whatever nextBomLine holds when it starts, so the
	 * latest request wins. The panel stays on the DISABLED card until threadedUpdate restores it.
	 */
	private void updateTree()
	{
		setHidden(true);
		synchronized (this)
		{
			if (waiting)
				return;
			waiting = true;
			new Thread(new Waiter()).start();
		}
	}

	/** You have left the safe haven of the UI and can be interrupted. */
	private void threadedUpdate()
	{
		// Clearing variantData first makes isModified, doSave and checkModified see no data while
		// the rebuild runs. Thread.interrupted() also clears the flag. An interrupted run returns
		// with upToDate still false and leaves the display to the update that interrupted it.
		IMANComponentBOMWindow bomWindow = null;
		variantData = null;
		try
		{
			// With no line selected, the categories are emptied and a null window clears all three
			// panels.
			if (bomLine == null)
			{
				rootTitle = noSelectionTitle;
			} else
			{
				try
				{
					rootTitle = bomLine.getProperty("bl_rev_object_string");
				} catch (IMANException e)
				{
					// bl_rev_object_string could not be read, so the line's object string titles
					// the tree instead.
					rootTitle = bomLine.getObjectString(); /* window is dead */
				}
				if (Thread.interrupted())
					return;
				bomWindow = bomLine.window();
				IMANComponentItemRevision rev = (IMANComponentItemRevision) bomLine.getRelatedComponent("bl_revision");
				if (rev == null)
				{
					MessageBox.post(registry.getString("nullRev.TEXT"), registry.getString("nullRev.TITLE"), MessageBox.WARNING);
					// Returns before the UI step, so upToDate stays false.
					setHidden(false);
					return;
				}
				variantData = ItemRevVariantData.create(rev, bomWindow);
				if (Thread.interrupted())
					return;
			}
			bottomPane.setPanelsBomWindow(bomWindow);
			updateOptions();
			if (Thread.interrupted())
				return;

			updateDefaults();
			if (Thread.interrupted())
				return;

			updateRuleChecks();
			if (Thread.interrupted())
				return;

			bottomPane.setPanelsVariantData(variantData);
			if (Thread.interrupted())
				return;

		} catch (IMANException ex)
		{
			MessageBox.post(ex);
			setHidden(false);
			return;
		}

		/* Now update the UI. */
		rootNode.setUserObject(rootTitle);
		setButtonsEnabled(true);
		setSaveButtonEnabled(false);
		treeModel.nodeStructureChanged(rootNode);
		// Row 0 is the visible root and row 1 is its first child, the options category. Selecting
		// it fires valueChanged, which shows the option card.
		theTree.removeSelectionRows(theTree.getSelectionRows());
		theTree.addSelectionRow(1);
		// Set only after a complete, uninterrupted run.
		upToDate = true;
		setHidden(false);
	}

	/**
	 * Renders each tree node as a label whose text is also its tooltip; the
	 * focused node is drawn with swapped colors.
	 */
	private class SelectedNodeCellRenderer extends JLabel implements TreeCellRenderer
	{
		private String	toolTipText	= "";
		/**
		 * The default colors are captured once, at construction.
		 */
		private Color	defaultFg	= getForeground();
		private Color	defaultBg	= getBackground();

		public SelectedNodeCellRenderer()
		{
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean hasFocus)
		{
			// JTree renders the row under the mouse and then asks the renderer for its tooltip.
			// Remembering the last rendered text therefore gives each row a tooltip equal to its
			// label.
			setText(toolTipText = value.toString());
			setBackground(hasFocus ? defaultFg : defaultBg);
			setForeground(hasFocus ? defaultBg : defaultFg);
			// The background is painted only for selected rows; elsewhere the label is
			// transparent.
			setOpaque(selected);
			return this;
		}

		public String getToolTipText()
		{
			return toolTipText;
		}
	}

	/**
	 * Listens for selection changes in the variants tree and shows the
	 * matching option, default or rule check panel together with its buttons.
	 */
	class RightPane extends JPanel implements TreeSelectionListener
	{

		private DefaultMutableTreeNode	selectedNode	= null;
		private JPanel					cardPanel		= null;
		private CardLayout				cardLayout;

		private BOMVariantOptionPanel	optionPanel		= null;
		private BOMVariantDefaultPanel	defaultPanel	= null;
		private BOMVariantRuleCheckPanel	ruleCheckPanel	= null;

		private JPanel					currentPanel	= null;
		private TreePath				currentPath		= null;
		private boolean					beenChanged		= false;

		private boolean					haveSelectedDataNode	= false;

		private boolean					modified		= false;

		// buttons for performing the action - these are all on the right side
		// of the panel
		private JButton					createButton;
		private JButton					modifyButton;
		private JButton					deleteButton;
		private JButton					clearButton;
		private JButton					legacyButton;

		public RightPane(BOMVariantPanel superPanel)
		{
			super();
			setLayout(new VerticalLayout(2, 2, 2, 2, 2));

			cardLayout = new CardLayout();
			cardPanel = new JPanel(cardLayout);
			cardPanel.add(BLANK, new JPanel());

			optionPanel = new BOMVariantOptionPanel(superPanel);
			cardPanel.add(OPTION, optionPanel);

			defaultPanel = new BOMVariantDefaultPanel(superPanel);
			cardPanel.add(DEFAULT, defaultPanel);

			ruleCheckPanel = new BOMVariantRuleCheckPanel(superPanel);
			cardPanel.add(RULE_CHECK, ruleCheckPanel);

			add("unbound", cardPanel);

			add("bottom", theButtonPanel());
		}

		private JPanel theButtonPanel()
		{
			JPanel buttonPanel = new JPanel();
			buttonPanel.setLayout(new ButtonLayout());

			createButton = new JButton(registry.getImageIcon("create.ICON"));
			setCreateButton(false);
			createButton.setToolTipText(registry.getString("createOption.TIP"));
			createButton.setMargin(new Insets(0, 0, 0, 0));
			buttonPanel.add(createButton);
			createButton.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent event)
				{
					createPanelData();
					if (optionPanel != null)
					{
						optionPanel.setEnabled(false);
					}
				}
			});

			modifyButton = new JButton(registry.getImageIcon("modify.ICON"));
			modifyButton.setEnabled(false);
			modifyButton.setMargin(new Insets(0, 0, 0, 0));
			modifyButton.setToolTipText(registry.getString("modifyOption.TIP"));
			buttonPanel.add(modifyButton);
			modifyButton.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent event)
				{
					modifyPanelData();
					setCreateButton(false);
				}
			});

			deleteButton = new JButton(registry.getImageIcon("delete.ICON"));
			deleteButton.setEnabled(false);
			deleteButton.setToolTipText(registry.getString("deleteOption.TIP"));
			deleteButton.setMargin(new Insets(0, 0, 0, 0));
			buttonPanel.add(deleteButton);
			deleteButton.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent event)
				{
					deletePanelData();
					if (optionPanel != null)
					{
						optionPanel.setEnabled(false);
					}
				}
			});

			clearButton = new JButton(registry.getImageIcon("clear.ICON"));
			clearButton.setEnabled(true);
			clearButton.setToolTipText(registry.getString("clearOption.TIP"));
			clearButton.setMargin(new Insets(0, 0, 0, 0));
			buttonPanel.add(clearButton);
			clearButton.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent event)
				{
					clearPanelData();
					if (optionPanel != null)
					{
						optionPanel.setEnabled(false);
					}
				}
			});

			Registry regVar = Registry.getRegistry("com.velnerix.iman.pse.variants.modularvariants.modularvariants");
			// The legacy switch is offered only when the variants mode is not LEGACY.
			if (VariantsMode.getSafeVariantsMode((IMANSession) app.getSession()) != VariantsMode.LEGACY)
			{
				legacyButton = new JButton(regVar.getImageIcon("legacySwitchReverse.ICON"));
				legacyButton.setPressedIcon(regVar.getImageIcon("legacySwitch.ICON"));
				legacyButton.setEnabled(true);
				legacyButton.setToolTipText(regVar.getString("modVarVariantTab.TIP"));
				legacyButton.setMargin(new Insets(0, 0, 0, 0));
				legacyButton.addActionListener(new java.awt.event.ActionListener()
				{
					public void actionPerformed(java.awt.event.ActionEvent event)
					{
						if (((Component) event.getSource()) instanceof JButton)
						{
							superPanel.swapPanel();
						}
					}
				});
				buttonPanel.add(legacyButton);
			}

			return buttonPanel;
		}

		private void createPanelData()
		{
			if ((currentPanel == optionPanel) && (optionPanel != null))
			{
				BOMVariantOption option = optionPanel.createOption(variantData);
				if (option != null)
				{
					variantOptionsNode.add(new DefaultMutableTreeNode(option));
					treeModel.nodeStructureChanged(variantOptionsNode);
					setSaveButtonEnabled(true);
					clearPanelData();
					expandFirst(variantOptionsNode);
					// Only option changes clear the default and rule-check panel caches.
					clearCache();
				}
			} else if ((currentPanel == defaultPanel) && (defaultPanel != null))
			{
				BOMVariantDefault pbvd = defaultPanel.createDefault(variantData);
				if (pbvd != null)
				{
					variantDefaultsNode.add(new DefaultMutableTreeNode(pbvd));
					treeModel.nodeStructureChanged(variantDefaultsNode);
					setSaveButtonEnabled(true);
					clearPanelData();
					expandFirst(variantDefaultsNode);
				}
			} else if ((currentPanel == ruleCheckPanel) && (ruleCheckPanel != null))
			{
				BOMVariantRuleCheck bvr = ruleCheckPanel.createRuleCheck(variantData);
				if (bvr != null)
				{
					variantRuleChecksNode.add(new DefaultMutableTreeNode(bvr));
					treeModel.nodeStructureChanged(variantRuleChecksNode);
					setSaveButtonEnabled(true);
					clearPanelData();
					expandFirst(variantRuleChecksNode);
				}
			}
		}

		private void modifyPanelData()
		{
			if ((currentPanel == optionPanel) && (optionPanel != null))
			{
				if (optionPanel.modifyOption(variantData) != null)
				{
					refreshCurrentNode();
					setSaveButtonEnabled(true);
					clearCache();
				}
			} else if ((currentPanel == defaultPanel) && (defaultPanel != null))
			{
				if (defaultPanel.modifyDefault(variantData) != null)
				{
					refreshCurrentNode();
					setSaveButtonEnabled(true);
				}
			} else if ((currentPanel == ruleCheckPanel) && (ruleCheckPanel != null))
			{
				if (ruleCheckPanel.modifyRuleCheck(variantData) != null)
				{
					refreshCurrentNode();
					setSaveButtonEnabled(true);
				}
			}
		}

		private void deletePanelData()
		{
			if ((currentPanel == optionPanel) && (optionPanel != null))
			{
				if (optionPanel.deleteCurrentOption())
				{
					variantOptionsNode.remove(selectedNode);
					treeModel.nodeStructureChanged(variantOptionsNode);
					setSaveButtonEnabled(true);
					clearCache();
				}
			} else if ((currentPanel == defaultPanel) && (defaultPanel != null))
			{
				if (defaultPanel.deleteCurrentDefault())
				{
					variantDefaultsNode.remove(selectedNode);
					treeModel.nodeStructureChanged(variantDefaultsNode);
					setSaveButtonEnabled(true);
				}
			} else if ((currentPanel == ruleCheckPanel) && (ruleCheckPanel != null))
			{
				if (ruleCheckPanel.deleteCurrentRuleCheck())
				{
					variantRuleChecksNode.remove(selectedNode);
					treeModel.nodeStructureChanged(variantRuleChecksNode);
					setSaveButtonEnabled(true);
				}
			}
			// The panels are cleared even when nothing was deleted.
			clearPanels();
		}

		private void clearPanelData()
		{
			if ((currentPanel == optionPanel) && (optionPanel != null))
			{
				optionPanel.populate(null);
			} else if ((currentPanel == defaultPanel) && (defaultPanel != null))
			{
				defaultPanel.populate(bomLine, variantData, null);
			} else if ((currentPanel == ruleCheckPanel) && (ruleCheckPanel != null))
			{
				ruleCheckPanel.populate(bomLine, null);
			}
			// After clearing, modify, delete and create stay off until the next selection or edit
			// turns them on.
			modifyButton.setEnabled(false);
			deleteButton.setEnabled(false);
			setCreateButton(false);
		}

		private void expandFirst(DefaultMutableTreeNode dmtNode)
		{
			// Expands only when the category just got its first child. currentPath is the path
			// that was selected when create was pressed.
			if (currentPath != null && dmtNode.getChildCount() == 1)
			{
				theTree.expandPath(currentPath);
			}
		}

		private void clearCache()
		{
			if (defaultPanel != null)
				defaultPanel.clearCache();
			if (ruleCheckPanel != null)
				ruleCheckPanel.clearCache();
		}

		private void refreshCurrentNode()
		{
			treeModel.nodeChanged(selectedNode);
		}

		private void refreshAllNodes()
		{
			try
			{
				clearAllCaches();
			} catch (IMANException e)
			{
				// the tree nodes are refreshed even if the caches could not be cleared
			}
			// nodeChanged on each child makes the tree re-render its label with the cleared
			// caches.
			refreshChildren(variantOptionsNode);
			refreshChildren(variantDefaultsNode);
			refreshChildren(variantRuleChecksNode);
		}

		private void clearAllCaches() throws IMANException
		{
			if (variantData != null)
			{
				// The lists are re-read, replacing the arrays filled by the update methods.
				options = variantData.listOptions();
				for (int i = 0; i < options.length; i++)
				{
					options[i].clearCache();
				}
				fixedDefaults = variantData.listFixedDefaults();
				for (int i = 0; i < fixedDefaults.length; i++)
				{
					fixedDefaults[i].clearCache();
				}
				derivedDefaults = variantData.listDerivedDefaults();
				for (int i = 0; i < derivedDefaults.length; i++)
				{
					derivedDefaults[i].clearCache();
				}
				ruleChecks = variantData.listRuleChecks();
				for (int i = 0; i < ruleChecks.length; i++)
				{
					ruleChecks[i].clearCache();
				}
			}
		}

		private void refreshChildren(TreeNode tn)
		{
			int childCount = tn.getChildCount();
			for (int i = 0; i < childCount; i++)
			{
				TreeNode child = (TreeNode) treeModel.getChild(tn, i);
				treeModel.nodeChanged(child);
			}
		}

		/**
		 * Shows the panel that belongs to the newly selected tree node and sets
		 * the buttons accordingly. If we have been changed, only the create and
		 * modify buttons are reset.
		 * 
		 * @param event
		 *            the object representing the source of the event.
		 */
		public void valueChanged(TreeSelectionEvent event)
		{
			currentPath = event.getNewLeadSelectionPath();
			// A null lead path, such as a cleared selection, leaves the panels as they are. When
			// beenChanged is set, one event is consumed to restore the create and modify buttons.
			if (currentPath == null || beenChanged == true)
			{
				if (beenChanged)
				{
					beenChanged = false;
					setCreateButton(true);
					setModifyButton(haveSelectedDataNode);
				}
				return;
			}
			// The BLANK card is shown while no line is selected, whatever node was picked.
			if (bomLine == null)
			{ // turn off panels if nothing
				// selected
				cardLayout.show(cardPanel, BLANK);
				currentPanel = null;
				setButtonsEnabled(false);
				return;
			} else
			{
				selectedNode = (DefaultMutableTreeNode) currentPath.getLastPathComponent();
			}

			String name = "";
			Object[] thePath = currentPath.getPath();

			// Path length 1 is the root, 2 a category, and 3 or more a data object under a
			// category.
			haveSelectedDataNode = (thePath.length > 2) ? true : false;

			setCreateButton(false);
			clearButton.setEnabled(true);
			modifyButton.setEnabled(haveSelectedDataNode);
			deleteButton.setEnabled(haveSelectedDataNode);
			// Restores the save button from saveButtonIsOn, since setButtonsEnabled may have
			// changed it.
			setSaveButtonEnabled(saveButtonIsOn);
			refreshButton.setEnabled(true);

			if (thePath.length < 2)
			{
				cardLayout.show(cardPanel, BLANK);
				currentPanel = null;
				setButtonsEnabled(false);
				return;

			} else
			{
				// The category is identified by its label text, not by node identity.
				name = thePath[1].toString();
				if (name.equals(optionsTreeNodeLabel))
				{
					cardLayout.show(cardPanel, OPTION);
					currentPanel = optionPanel;
					// The suffix forms the tooltip keys, e.g. "Option" gives "createOption.TIP"
					// and "deleteOption.TIP".
					setContextTip("Option");
					if (haveSelectedDataNode == true)
					{
						optionPanel.populate((BOMVariantOption) selectedNode.getUserObject());
						setCreateButton(false);
						setModifyButton(true);
					} else
					{
						optionPanel.populate(null);
						setCreateButton(false);
						setModifyButton(false);
					}

				} else if (name.equals(optionDefaultsTreeNodeLabel))
				{
					cardLayout.show(cardPanel, DEFAULT);
					currentPanel = defaultPanel;
					setContextTip("Default");
					if (haveSelectedDataNode)
					{
						defaultPanel.populate(bomLine, variantData, (BOMVariantDefault) selectedNode.getUserObject());
						setCreateButton(false);
						setModifyButton(true);
					} else
					{
						defaultPanel.populate(bomLine, variantData, null);
						setCreateButton(false);
						setModifyButton(false);
					}

				} else if (name.equals(ruleChecksTreeNodeLabel))
				{
					cardLayout.show(cardPanel, RULE_CHECK);
					currentPanel = ruleCheckPanel;
					setContextTip("Rule");
					if (haveSelectedDataNode)
					{
						ruleCheckPanel.populate(bomLine, (BOMVariantRuleCheck) selectedNode.getUserObject());
						setCreateButton(false);
						setModifyButton(true);
					} else
					{
						ruleCheckPanel.populate(bomLine, null);
						setCreateButton(false);
						setModifyButton(false);
					}
				}
			}
			validate();
			repaint();
		}

		/**
		 * This call gives all the panels a handle to the bom window of the
		 * bomline, or clears the panels when there is none.
		 * 
		 * @param bomWindow
		 *            the <code>IMANComponentBOMWindow</code> of the selected
		 *            bom line.
		 */
		private void setPanelsBomWindow(IMANComponentBOMWindow bomWindow)
		{
			if (bomWindow == null)
			{
				clearPanels();
			} else
			{
				if (optionPanel != null)
				{
					optionPanel.setBomWindow(bomWindow);
				}
				if (defaultPanel != null)
				{
					defaultPanel.setBomWindow(bomWindow);
				}
				if (ruleCheckPanel != null)
				{
					ruleCheckPanel.setBomWindow(bomWindow);
				}
			}
		}

		private void setPanelsVariantData(ItemRevVariantData variantData)
		{
			if (optionPanel != null)
			{
				optionPanel.setVariantData(variantData);
			}
			if (defaultPanel != null)
			{
				defaultPanel.setVariantData(variantData);
			}
			if (ruleCheckPanel != null)
			{
				ruleCheckPanel.setVariantData(variantData);
			}
		}

		private void clearPanels()
		{
			if (optionPanel != null)
			{
				optionPanel.populate(null);
			}
			if (defaultPanel != null)
			{
				defaultPanel.populate(null, null, null);
			}
			if (ruleCheckPanel != null)
			{
				ruleCheckPanel.populate(null, null);
			}
		}

		private void setRPButtonsEnabled(boolean enable)
		{
			modifyButton.setEnabled(enable);
			deleteButton.setEnabled(enable);
			clearButton.setEnabled(enable);
			setCreateButton(enable);
		}

		public void setCreateButton(boolean enable)
		{
			createButton.setEnabled(enable);
			// modified always mirrors the create button's enabled state.
			modified = enable;
		}

		public void setModifyButton(boolean enable)
		{
			modifyButton.setEnabled(enable);
		}

	}

}
