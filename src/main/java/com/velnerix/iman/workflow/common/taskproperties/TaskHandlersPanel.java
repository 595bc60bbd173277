/*
 * Builds a Swing panel that shows a workflow task's action handlers, rules and rule handlers as a
 * tree on the left. The right side shows the selected item's type, quorum, handler name and
 * name=value arguments, and for an editable task template it lets the user create, modify, delete
 * and reorder them. A tree selection goes through TreeListener into the shared selectedTreePath,
 * selectedTreeNode and selectedTreeLevel fields, and configureDisplayArea then queues a session
 * operation that fills the display area from the selected component. Create, modify and reorder
 * change the template through the kernel components and record cachedSelectionRow or
 * cachedParentNode, which updateTask uses after rebuilding the tree to restore a selection.
 * Runtime views get fewer controls, so several buttons and combos exist only when runtime is
 * false. The help button builds a handler help page address from registry settings and opens it
 * after checking that it can be read.
 */
package com.velnerix.iman.workflow.common.taskproperties;

import com.velnerix.aif.AIFShell;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentActionHandler;
import com.velnerix.iman.kernel.IMANComponentActionHandlerType;
import com.velnerix.iman.kernel.IMANComponentRule;
import com.velnerix.iman.kernel.IMANComponentRuleHandler;
import com.velnerix.iman.kernel.IMANComponentRuleHandlerType;
import com.velnerix.iman.kernel.IMANComponentRuleType;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANComponentTaskTemplateType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANHandlerType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.iman.workflow.common.condition.ConditionFlowLine;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.scombobox.SearchableComboBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/** 
 * This class is the customizer panel of the Properties dialog 
 * in the Business Process Template application.
 */

public class TaskHandlersPanel extends AbstractTaskPropertiesPanel
                implements InterfaceTaskProperties, ClipboardOwner
{
	/**
	 * Registry for this class; every label, icon, tooltip and message text below is looked up in
	 * it by key, and the field initializers that follow depend on it being declared first.
	 */
	private Registry registry = Registry.getRegistry (this);
	private JLabel handlerNameLabel = new JLabel (registry.getString("actionHandlerName.LABEL"));
	private String actionHandlerString = registry.getString ("actionHandlerName.LABEL");
	private String ruleHandlerString = registry.getString ("ruleHandlerName.LABEL");
	private JLabel taskActionLabel = new JLabel (registry.getString ("taskAction.LABEL"));
	private String argumentLabel = registry.getString ("argumentHeader.LABEL");
	private String valueLabel = registry.getString ("valueHeader.LABEL");

	/**
	 * Editable, searchable handler-name lists, one per handler type, created only for templates;
	 * getHandlerNames fills each one once from the registered names and swaps the matching panel
	 * into handlerNamePanel.
	 */
	private SearchableComboBox actionHandlerComboBox = null;
	private JPanel actionHandlerComboBoxPanel;
	private SearchableComboBox ruleHandlerComboBox = null;
	private JPanel ruleHandlerComboBoxPanel;
	private JToggleButton ruleButton;
	private JToggleButton actionButton;
	private SearchableComboBox taskActionComboBox;
	private JTextField quorumText;
	private JTextField handlerNameText;
	private JLabel handlerTypeLabel = new JLabel();
	private Icon ruleHandlerTypeIcon = registry.getImageIcon ("ruleHandler.ICON");
	private Icon actionHandlerTypeIcon = registry.getImageIcon ("actionHandler.ICON");

	private TreeListener treeListener;

	// Tree levels and node types used by getSelectedNodeType().
	private final int TREE_LEVEL_root				= 0;
	/**
	 * Depth of a node in the handlers tree: 0 is the task root, 1 an action folder, 2 an action
	 * handler or a rule, and 3 a rule handler under a rule. selectedTreeLevel holds one of these,
	 * or -1 when nothing is selected.
	 */
	private final int TREE_LEVEL_action			= 1;
	private final int TREE_LEVEL_type				= 2;
	private final int TREE_LEVEL_rule_handler	= 3;

	/**
	 * Node kinds returned by getSelectedNodeType; level 2 is split into action handler or rule by
	 * the class of its component.
	 */
	private final int TREE_NODE_root				= 0;
	private final int TREE_NODE_task_action	= 1;
	private final int TREE_NODE_action_handler= 2;
	private final int TREE_NODE_rule				= 3;
	private final int TREE_NODE_rule_handler	= 4;

	/**
	 * Preferred sizes in pixels; the display area width is also used to centre the bottom icon
	 * row.
	 */
	static final int  displayAreaPreferredWidth  = 330; 
	static final int  displayAreaPreferredHeight = 150; 
	static final int  comboBoxPreferredWidth     = 220; 

	static final int lineWidth							 = 220;

	/**
	 * Column identifiers of the argument table; getArgTable also uses them to look up each column,
	 * so the two headers must differ for both columns to be found.
	 */
	private final String [] columnHeaders = { argumentLabel, valueLabel } ;
	static final int ARGUMENT_COLUMNS = 2;

	/**
	 * Directions passed to nudgeRows by the argument table's up and down buttons.
	 */
	static final int UP		= 0;
	static final int DOWN	= 1;

	/**
	 * Registry keys of the progress texts for queued operations and of the message box texts and
	 * titles.
	 */
	private static final String POPULATING_HANDLERS_DISPLAY_AREA_MSG_REG_KEY = 
			"populatingHandlersDisplayAreaMessage";
	private static final String UPDATING_HANDLERS_DISPLAY_AREA_MSG_REG_KEY = 
			"updatingHandlersDisplayAreaMessage";
	private static final String HANDLER_NAME_CANNOT_BE_BLANK_MSG_REG_KEY = 
			"handlerNameCannotBeBlank.MESSAGE";
	private static final String HANDLER_NAME_CANNOT_BE_BLANK_TITLE_REG_KEY =
			"handlerNameCannotBeBlank.TITLE";
	private static final String NO_DELETE_HANDLER_SELECTED_MSG_REG_KEY = 
			"noDeleteHandlerSelected.MESSAGE";
	private static final String NO_DELETE_HANDLER_SELECTED_TITLE_REG_KEY = 
			"noDeleteHandlerSelected.TITLE";
	private static final String NO_MODIFY_HANDLER_SELECTED_MSG_REG_KEY = 
			"noModifyHandlerSelected.MESSAGE";
	private static final String NO_MODIFY_HANDLER_SELECTED_TITLE_REG_KEY = 
			"noModifyHandlerSelected.TITLE";
	private static final String HANDLER_INCOMPATIBLE_WITH_RH_MSG_REG_KEY = 
			"handlerIncompatibleWithRH.MESSAGE";
	private static final String HANDLER_INCOMPATIBLE_WITH_RH_TITLE_REG_KEY = 
			"handlerIncompatibleWithRH.TITLE";
	private static final String HANDLER_INCOMPATIBLE_WITH_R_MSG_REG_KEY = 
			"handlerIncompatibleWithR.MESSAGE";
	private static final String HANDLER_INCOMPATIBLE_WITH_R_TITLE_REG_KEY = 
			"handlerIncompatibleWithR.TITLE";
	private static final String HANDLER_INCOMPATIBLE_WITH_ACTION_MSG_REG_KEY = 
			"handlerIncompatibleWithAction.MESSAGE";
	private static final String HANDLER_INCOMPATIBLE_WITH_ACTION_TITLE_REG_KEY = 
			"handlerIncompatibleWithAction.TITLE";
	private static final String HANDLER_NAME_UNMODIFIABLE_MSG_REG_KEY = 
			"handlerNameUnmodifiable.MESSAGE";
	private static final String HANDLER_NAME_UNMODIFIABLE_TITLE_REG_KEY = 
			"handlerNameUnmodifiable.TITLE";
	private static final String INVALID_HANDLER_QUORUM_MSG_REG_KEY = 
			"invalidHandlerQuorum.MESSAGE";
	private static final String INVALID_HANDLER_QUORUM_TITLE_REG_KEY = 
			"invalidHandlerQuorum.TITLE";
	private static final String CUT_NOT_IMPLEMENTED_MSG_REG_KEY = 
			"cutNotImplemented.MESSAGE";
	private static final String CUT_NOT_IMPLEMENTED_TITLE_REG_KEY = 
			"cutNotImplemented.TITLE";
	private static final String COPY_NOT_IMPLEMENTED_MSG_REG_KEY = 
			"copyNotImplemented.MESSAGE";
	private static final String COPY_NOT_IMPLEMENTED_TITLE_REG_KEY = 
			"copyNotImplemented.TITLE";
	private static final String PASTE_NOT_IMPLEMENTED_MSG_REG_KEY = 
			"pasteNotImplemented.MESSAGE";
	private static final String PASTE_NOT_IMPLEMENTED_TITLE_REG_KEY = 
			"pasteNotImplemented.TITLE";
	private static final String ACTION_HANDLER_OR_RULE_NOT_SELECTED_MSG_REG_KEY = 
			"actionHandlerOrRuleNotSelected.MESSAGE";
	private static final String ACTION_HANDLER_OR_RULE_NOT_SELECTED_TITLE_REG_KEY = 
			"actionHandlerOrRuleNotSelected.TITLE";
	private static final String TASK_NODES_CANNOT_BE_REORDERED_MSG_REG_KEY = 
			"taskNodesCannotBeReordered.MESSAGE";
	private static final String TASK_NODES_CANNOT_BE_REORDERED_TITLE_REG_KEY = 
			"taskNodesCannotBeReordered.TITLE";
	private static final String FOLDERS_CANNOT_BE_REORDERED_MSG_REG_KEY = 
			"foldersCannotBeReordered.MESSAGE";
	private static final String FOLDERS_CANNOT_BE_REORDERED_TITLE_REG_KEY = 
			"foldersCannotBeReordered.TITLE";

	/**
	 * Shared preferred size of the left label column. initUI widens it by 5 pixels, it is set on
	 * both handlerNameLabel and taskActionLabel, and the struts in line_handlerTypeQuorum pad to
	 * its width so all fields start in one column.
	 */
	private Dimension longest = handlerNameLabel.getPreferredSize();
	/**
	 * Registered handler names, loaded lazily by getHandlerNames the first time each type is
	 * needed and reused afterwards.
	 */
	private String [] actionHandlerList = null;
	private String [] ruleHandlerList = null;
	/**
	 * Handler type the display area currently works on. The type toggles and
	 * configureDisplayAreaRequest set it, and create, modify, help and the name label branch on
	 * it.
	 */
	private IMANHandlerType currType = IMANHandlerType.ACTION;
	/**
	 * Type whose combo box is currently in handlerNamePanel. It is null until getHandlerNames
	 * first installs one, and it is compared with currType to decide when to swap.
	 */
	private IMANHandlerType handlerComboBoxType = null;

	private TaskHandlersTree tree;
	private JScrollPane scrollableTreePane;
	/**
	 * Selection state copied from the tree by TreeListener.setSelectionProperties and reset by
	 * clearTreeSelection; the values -1, null and null mean nothing is selected.
	 */
	private int selectedTreeLevel = -1;
	private TreePath selectedTreePath = null;
	private TaskHandlersTreeNode selectedTreeNode = null;

	private JButton createButton;
	private JButton deleteButton;
	private JButton modifyButton;
	private JButton helpButton;
	private JButton cutButton;
	private JButton copyButton;
	private JButton pasteButton;
	private JButton upButton;
	private JButton downButton;
	private JButton expandButton;
	private JButton collapseButton;
	private JButton clearButton;
	private JButton addButton;
	private JButton argUpButton;
	private JButton argDownButton;

	private JTable argTable;
	private DefaultTableModel argTableModel;
	private DefaultCellEditor cellEditor1;
	private DefaultCellEditor cellEditor2;
	private TableColumn column1;
	private TableColumn column2;
	/**
	 * EPM action code of the task action combo's item, as mapped by getTaskAction; new handlers
	 * and rules are created under this action.
	 */
	private int  taskActionComboBoxAction = 1;
	private JSplitPane splitPane;

	private JPanel  handlerNamePanel          = null;
	private JPanel  handlerTypeQuorumPanel    = null;

	/**
	 * Whether the read-only type label last showed the action icon, so an empty selection greys
	 * out the icon of the type shown last.
	 */
	private boolean  actionIcon               = true;
	private Icon     disabledRuleHandlerTypeIcon;
	private Icon     disabledActionHandlerTypeIcon;

	private JPanel typePanel       = null;	
	private JPanel typeButtonPanel = null;	
	private JPanel quorumTextPanel = null;	
	private Component quorumStrut  = null;
	private Component quorumGlue   = null;

	// Selection to restore after the tree has been updated.
	private int           	cachedSelectionRow = -1;
	/**
	 * Folder node of a newly created rule or rule handler. When cachedSelectionRow is -1,
	 * updateTask uses it to select the last rule handler of that folder's last rule;
	 * TreeListener.valueChanged and DeleteListener reset both fields.
	 */
	private TaskHandlersTreeNode  cachedParentNode   = null;


	/**
	 * Read-only view of a running task: editable is forced to false and, unlike the template
	 * constructor, initData is not called, so the tree stays empty until setTask supplies a task.
	 */
	public TaskHandlersPanel( IMANComponentTask task, boolean panelMode)
	{
	 	DEBUG("CONSTRUCTOR: TaskHandlersPanel    - IMANComponentTask");

		this.task = task;
		this.panelMode = panelMode;
		this.editable = false;

		session = (IMANSession) task.getSession();
 		initUI();
	}

	/**
	 * Template view; the UI is built first because initData, through reloadTask, needs the tree
	 * and the argument table to exist.
	 */
	public TaskHandlersPanel (IMANComponentTaskTemplate taskDef, 
								boolean panelMode, boolean editable)
	{
	 	DEBUG("CONSTRUCTOR: TaskHandlersPanel      - IMANComponentTaskTemplate");

		this.runtime = false;
		this.taskDef = taskDef;
		this.panelMode = panelMode;
		this.editable = editable;
		
		session = (IMANSession) this.taskDef.getSession();
 		initUI();
		initData();
	}

	/**
	 * Opens a template in edit mode.
	 */
	public TaskHandlersPanel (IMANComponentTaskTemplate taskDef, boolean panelMode)
	{
		this (taskDef, panelMode, true);
	}

	/**
	 * Both setTask overloads store the new component and call reloadTask, which rebuilds the tree
	 * root and clears the selection and the display area. Which field reloadTask reads depends on
	 * runtime, not on the overload that was called.
	 */
	public void setTask (IMANComponentTask task)
	{
		this.task = task;
		reloadTask();
	}

	public void setTask (IMANComponentTaskTemplate taskDef)
	{
		this.taskDef = taskDef;
		reloadTask();
	}

	/**
	 * Returns the task at runtime, otherwise the task template.
	 */
	public IMANComponent getTask()
	{
		if (runtime)
			return task;
		else
			return taskDef;
	}

	/** 
	 * This method switches the edit mode on and off.
	 */
	public void setEdit (boolean editable)
	{
		// Skips the relayout when the mode does not change.
		if (editable == this.editable)
			return;

		this.editable = editable;
		setEditableMode();
	}

	/**
	 * This method updates this panel when any tasks get 
	 * executed, whether they be updates or manipulations.
	 */
	protected void updateTask()
	{
		// The listeners are detached while the root is rebuilt and a row is reselected, so these
		// programmatic selection changes do not run valueChanged, which would reset the cached
		// selection and queue another display update. setSelectionProperties is called by hand
		// instead.
		tree.removeTreeSelectionListener (treeListener);
		tree.removeTreeExpansionListener (treeListener);

		tree.updateRoot();

		// Restore order: a cached row from modify, reorder or action handler creation comes first.
		// Otherwise a cached folder from rule or rule handler creation selects the newest rule
		// handler, and otherwise the selection and the display area are cleared.
		if (cachedSelectionRow != -1)
		{
			tree.setSelectionRow (cachedSelectionRow);
			tree.grabFocus();
			treeListener.setSelectionProperties();
		}
		else if (cachedParentNode != null)
		{
			selectNewlyCreatedRule();
		}
		else
		{
			clearTreeSelection();
			populateDisplayArea (null, null);
		}

		tree.addTreeSelectionListener (treeListener);
		tree.addTreeExpansionListener (treeListener);
	}

	private void initUI()
	{
		// Widens the shared label width by 5 pixels before any component uses it, which leaves a
		// gap between the labels and their fields.
		longest.width += 5;
		handlerNameLabel.setPreferredSize( longest);

		setLayout (new BorderLayout());
		add (addSplitPane(), BorderLayout.CENTER);

		// Applies the current editable and runtime state to the buttons and the quorum field once
		// all of them exist.
		setDisplayAreaEditabilityMode();
	}

	private void initData()
	{
		reloadTask();
	}

	private JSplitPane addSplitPane()
	{
		// The left side holds the tree and its button row, the right side the display area;
		// continuous layout is off.
		splitPane = new JSplitPane (JSplitPane.HORIZONTAL_SPLIT, false);

		tree = new TaskHandlersTree();
		// Single selection keeps the selection fields describing exactly one node.
		tree.getSelectionModel().
		 	setSelectionMode (TreeSelectionModel.SINGLE_TREE_SELECTION);

		treeListener = new TreeListener();
		tree.addTreeSelectionListener (treeListener);
		tree.addTreeExpansionListener (treeListener);

		scrollableTreePane = new JScrollPane (tree);          
		// A zero minimum size lets the divider shrink the tree pane completely; the preferred size
		// is fixed at 250 by 150 pixels.
		scrollableTreePane.setMinimumSize( new Dimension( 0, 0));
		Dimension d = scrollableTreePane.getPreferredSize();
		d.height = displayAreaPreferredHeight;
		d.width  = 250;
		scrollableTreePane.setPreferredSize( d);

		JPanel treePanel = new JPanel (new BorderLayout());
		treePanel.add (scrollableTreePane, BorderLayout.CENTER);
		treePanel.add (addTreeButtons(),	 BorderLayout.SOUTH);
		splitPane.setLeftComponent (treePanel);

		splitPane.setRightComponent (addDisplayArea());

		return splitPane;
	}

	/**
	 * Stacks the display area from top to bottom: the type and quorum row, the task action row for
	 * templates, the handler name row, and the argument table, which takes the remaining height
	 * because it sits in the CENTER of the outer panels.
	 */
	private JPanel addDisplayArea()
	{
		JPanel panel1 = new JPanel (new BorderLayout());
	  	panel1.add (line_handlerTypeQuorum(), BorderLayout.NORTH);

		// Templates add the task action row under the type row; runtime views leave it out and get
		// only a help button at the bottom.
		if (!runtime)
		{
			JPanel panel2 = new JPanel (new BorderLayout());
	  	  	panel2.add (line_taskAction(), BorderLayout.NORTH);
			panel1.add (panel2, BorderLayout.SOUTH);
		}

		JPanel panel3 = new JPanel (new BorderLayout());
	  	panel3.add (line_handlerName(), BorderLayout.NORTH);

		JPanel panel4 = new JPanel (new BorderLayout());
		panel4.add (panel1, BorderLayout.NORTH);
	  	panel4.add (panel3, BorderLayout.CENTER);

		JPanel panel5 = new JPanel (new BorderLayout());
	  	panel5.add (line_arguments(), BorderLayout.CENTER);

		JPanel panel6  = new JPanel (new BorderLayout());
		panel6.add (panel4, BorderLayout.NORTH);
		panel6.add (panel5, BorderLayout.CENTER);

		JPanel displayArea = new JPanel (new BorderLayout());
		displayArea.add (panel6, BorderLayout.CENTER);
		if (!runtime)
			displayArea.add (iconButtons(), BorderLayout.SOUTH);
		else
			displayArea.add (iconButtonHelp(), BorderLayout.SOUTH);

		displayArea.setMinimumSize (new Dimension(0, 0));
		Dimension d = displayArea.getPreferredSize();
		d.width  = displayAreaPreferredWidth;
		displayArea.setPreferredSize (d);
		displayArea.setBorder (BorderFactory.createEmptyBorder (0, 0, 5, 0));

		return displayArea;
	}

	/**
	 * Builds the handler name row. It holds a read-only text field for non-editable views and, for
	 * templates, two combo boxes whose panels getHandlerNames swaps; the row starts with whichever
	 * component matches editable.
	 */
	private JPanel line_handlerName()
	{
		handlerNameText = new JTextField();
		Dimension d = handlerNameText.getPreferredSize();
		handlerNameText.setEditable (false);

		if (!runtime)
		{
			actionHandlerComboBox = new SearchableComboBox();
			d = actionHandlerComboBox.getPreferredSize();
			// The combo boxes take the text field's height, so both forms of the row are equally
			// tall.
			d.height = handlerNameText.getPreferredSize().height;
			actionHandlerComboBox.setPreferredSize (d);
			actionHandlerComboBox.setEditable (true);
			actionHandlerComboBox.addActionListener (
				new ActionListener() {	
					public void actionPerformed (ActionEvent e) {
					}
				}
			);
			actionHandlerComboBoxPanel = new JPanel (new BorderLayout());
			actionHandlerComboBoxPanel.add (actionHandlerComboBox, BorderLayout.CENTER);

			ruleHandlerComboBox = new SearchableComboBox();
			d = ruleHandlerComboBox.getPreferredSize();
			d.height = handlerNameText.getPreferredSize().height;
			ruleHandlerComboBox.setPreferredSize( d);
			ruleHandlerComboBox.setEditable (true);
			ruleHandlerComboBox.addActionListener (
				new ActionListener() {	
					public void actionPerformed (ActionEvent e) {
					}
				}
			);
			ruleHandlerComboBoxPanel = new JPanel (new BorderLayout());
			ruleHandlerComboBoxPanel.add (ruleHandlerComboBox, BorderLayout.CENTER);		
		}

		handlerNamePanel = new JPanel();
		handlerNamePanel.setLayout (new BorderLayout());
		handlerNamePanel.add (handlerNameLabel, BorderLayout.WEST);
		setHandlerNameLabel();
		// handlerComboBoxType is still null at this point, so getHandlerComboBoxPanel returns the
		// action handler panel.
		if (editable)
			handlerNamePanel.add (getHandlerComboBoxPanel(), BorderLayout.CENTER);
		else
			handlerNamePanel.add (handlerNameText, BorderLayout.CENTER);

		handlerNamePanel.setBorder (BorderFactory.createEmptyBorder (0, 5, 5, 15));
		return handlerNamePanel;
	}

	/**
	 * Swaps the name row between combo box and text field after setEdit. When the panel becomes
	 * editable, getHandlerNames then makes sure the combo for currType is filled and shown.
	 */
	private void updateLine_handlerName()
	{
		if (editable)
		{
			handlerNamePanel.remove (handlerNameText);
			handlerNamePanel.add (getHandlerComboBoxPanel(), BorderLayout.CENTER);
			handlerNamePanel.revalidate();
			handlerNamePanel.repaint();

			getHandlerNames();
		}
		else
		{
			handlerNamePanel.remove (getHandlerComboBoxPanel());
			handlerNamePanel.add (handlerNameText, BorderLayout.CENTER);
			handlerNamePanel.revalidate();
			handlerNamePanel.repaint();
		}
	}

	/**
	 * Builds the row with the type label, the type display (toggle buttons when editable, an icon
	 * label otherwise) and the quorum field; the toggles are created only for templates.
	 */
	private JPanel line_handlerTypeQuorum()
	{
// Create the handler type toggle button.
		if (!runtime)
		{
			ruleButton = new JToggleButton (registry.getImageIcon("ruleHandler.ICON"));
			ruleButton.setToolTipText (registry.getString("ruleHandler.TIP"));
			ruleButton.setMargin (new Insets (0, 2, 0, 2));
			ruleButton.addActionListener (
				new ActionListener() {
					public void actionPerformed (ActionEvent e) {
						// Switching to rule handlers relabels the name row, re-evaluates whether
						// the quorum can be edited and clears the display area through a queued
						// populate; clicking the type that is already active does nothing.
						if (currType != IMANHandlerType.RULE)
						{
							currType = IMANHandlerType.RULE;
							setHandlerNameLabel();
							setQuorumEditabilityMode();
							populateDisplayArea (null, null);
						}
					}
				}
			);
			actionButton = new JToggleButton (registry.getImageIcon("actionHandler.ICON"));
			actionButton.setToolTipText (registry.getString("actionHandler.TIP"));
			actionButton.setMargin (new Insets (0, 2, 0, 2));
			actionButton.addActionListener (
				new ActionListener() {
					public void actionPerformed (ActionEvent e) {
						if (currType != IMANHandlerType.ACTION)
						{
							currType = IMANHandlerType.ACTION;
							setHandlerNameLabel();
							setQuorumEditabilityMode();
							populateDisplayArea (null, null);
						}
					}
				}
			);

			ButtonGroup group = new ButtonGroup();
			ButtonGroup group1 = new ButtonGroup();
			// group1 makes the two toggles mutually exclusive.
			group1.add (ruleButton);
			group1.add (actionButton);

			typeButtonPanel = new JPanel();
			typeButtonPanel.setLayout (new BoxLayout (typeButtonPanel, BoxLayout.X_AXIS));
			typeButtonPanel.add (ruleButton);
			typeButtonPanel.add (Box.createHorizontalStrut (5));
			typeButtonPanel.add (actionButton);
		}

		handlerTypeLabel.setBorder (
			BorderFactory.createCompoundBorder (
				BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder (1, 2, 0, 2)));
		handlerTypeLabel.setIcon (actionHandlerTypeIcon);

		// Temporary labels produce greyed versions of the two icons, which populateDisplayArea
		// installs as handlerTypeLabel's disabled icon when that label is disabled.
		JLabel actionTypeLabel = new JLabel();
		actionTypeLabel.setIcon (actionHandlerTypeIcon);
		disabledActionHandlerTypeIcon = actionTypeLabel.getDisabledIcon();
		JLabel ruleTypeLabel = new JLabel();
		ruleTypeLabel.setIcon (ruleHandlerTypeIcon);
		disabledRuleHandlerTypeIcon = ruleTypeLabel.getDisabledIcon();

		
		JPanel panel1 = new JPanel (new FlowLayout (FlowLayout.LEFT, 0, 0));
		panel1.add (handlerTypeLabel);

		typePanel = new JPanel();
		typePanel.setLayout (new BoxLayout (typePanel, BoxLayout.Y_AXIS));
		typePanel.add (Box.createVerticalGlue());
		typePanel.add (panel1);
		typePanel.add (Box.createVerticalGlue());

		JPanel typeLabelPanel = new JPanel();
		typeLabelPanel.setLayout (new BoxLayout (typeLabelPanel, BoxLayout.Y_AXIS));
		typeLabelPanel.add (Box.createVerticalGlue());
		JLabel typeLabel = new JLabel (registry.getString("typeLabel"));
		typeLabelPanel.add (typeLabel);
		typeLabelPanel.add (Box.createVerticalGlue());

		JPanel panel2 = new JPanel();
		panel2.setLayout (new BoxLayout (panel2, BoxLayout.X_AXIS));
		panel2.add (typeLabelPanel);

		// The strut pads the type label to the width of longest, so the type display starts in the
		// same column as the name and task action fields; for example, a 40-pixel label with
		// longest 95 pixels wide gets a 55-pixel strut.
		Dimension d = typeLabel.getPreferredSize();
		panel2.add (Box.createHorizontalStrut (longest.width - d.width));

		JPanel quorumLabelPanel = new JPanel();
		quorumLabelPanel.setLayout (new BoxLayout (quorumLabelPanel, BoxLayout.Y_AXIS));
		quorumLabelPanel.add (Box.createVerticalGlue());
		quorumLabelPanel.add (new JLabel (registry.getString("quorumLabel")));
		quorumLabelPanel.add (Box.createVerticalGlue());
		quorumLabelPanel.setAlignmentY (JPanel.TOP_ALIGNMENT);

		JPanel quorumLabelA = new JPanel();
		quorumLabelA.setLayout (new BoxLayout (quorumLabelA, BoxLayout.X_AXIS));
		quorumLabelA.add (quorumLabelPanel);

		quorumLabelA.add (Box.createHorizontalStrut (5));

		quorumText = new JTextField (4);

		JPanel quorumLabelB = new JPanel (new FlowLayout (FlowLayout.RIGHT, 0, 0));
		quorumLabelB.add (quorumLabelA);

		quorumLabelB.add (quorumText);

		quorumTextPanel = new JPanel();
		quorumTextPanel.setLayout (new BoxLayout(quorumTextPanel, BoxLayout.Y_AXIS));
		quorumTextPanel.add (Box.createVerticalGlue());
		quorumTextPanel.add (quorumLabelB);
		quorumTextPanel.add (Box.createVerticalGlue());

		handlerTypeQuorumPanel = new JPanel ();
		handlerTypeQuorumPanel.setLayout (new BoxLayout (handlerTypeQuorumPanel, BoxLayout.X_AXIS));
		handlerTypeQuorumPanel.add (panel2);

		d = panel2.getPreferredSize ();
		handlerTypeQuorumPanel.add (Box.createHorizontalStrut (longest.width - d.width));

		// Editable views show the toggles and others the icon label; updateLine_handlerTypeQuorum
		// swaps the two later.
		if (editable)
			handlerTypeQuorumPanel.add (typeButtonPanel);
		else
			handlerTypeQuorumPanel.add (typePanel);

		// The strut, glue and quorum panel are kept in fields so updateLine_handlerTypeQuorum can
		// remove them and add them again after the swapped type component.
		quorumStrut  = Box.createHorizontalStrut (30);
		quorumGlue   = Box.createHorizontalGlue ();

		handlerTypeQuorumPanel.add (quorumStrut);
		handlerTypeQuorumPanel.add (quorumGlue);
		handlerTypeQuorumPanel.add (quorumTextPanel);

		handlerTypeQuorumPanel.setBorder (BorderFactory.createEmptyBorder (10, 5, 15, 15));
		return handlerTypeQuorumPanel;
	}

	private void updateLine_handlerTypeQuorum()
	{
		// BoxLayout places children in the order they were added, so the quorum pieces are removed
		// first and added again after the new type component, which keeps the type component in
		// second place.
		handlerTypeQuorumPanel.remove (quorumStrut);
		handlerTypeQuorumPanel.remove (quorumGlue);
		handlerTypeQuorumPanel.remove (quorumTextPanel);
		if (editable)
		{
			handlerTypeQuorumPanel.remove (typePanel);
			handlerTypeQuorumPanel.add (typeButtonPanel);
		}
		else
		{
			handlerTypeQuorumPanel.remove (typeButtonPanel);
			handlerTypeQuorumPanel.add (typePanel);
		}

		handlerTypeQuorumPanel.add (quorumStrut);
		handlerTypeQuorumPanel.add (quorumGlue);
		handlerTypeQuorumPanel.add (quorumTextPanel);

		handlerTypeQuorumPanel.revalidate();
		handlerTypeQuorumPanel.repaint();
	}

	/**
	 * Builds the argument table with add, remove, up and down buttons on its right. Each button
	 * first commits any open cell edit through stopEditing, so the typed text is in the model
	 * before rows change.
	 */
	private JPanel line_arguments()
	{
		JPanel panel = new JPanel (new BorderLayout());
		JPanel p = getArgTable();
		p.setBorder (BorderFactory.createEmptyBorder (0, 0, 10, 0));
		panel.add (p, BorderLayout.CENTER);
	
		addButton = new JButton (registry.getImageIcon("addButton.ICON"));
		addButton.setToolTipText (registry.getString("addRow.TIP"));
		addButton.setMargin (new Insets( 0, 0, 0, 0));
		addButton.setEnabled (editable);
		addButton.addActionListener (
			new ActionListener() {
				public void actionPerformed (ActionEvent e) {
					stopEditing();
					argTableModel.addRow (new Object[2]);
				}
		  });
		
		clearButton = new JButton (registry.getImageIcon("removeButton.ICON"));
		clearButton.setToolTipText (registry.getString("removeRow.TIP"));
		clearButton.setMargin(new Insets( 0, 0, 0, 0));
		clearButton.setEnabled (editable);
		clearButton.addActionListener (
			new ActionListener() {
				public void actionPerformed( ActionEvent e) {
					stopEditing();
					// Selected rows come back in ascending order, so removing from the last index
					// backwards keeps the earlier indices valid; for example, rows 1 and 3 are
					// removed as 3, then 1.
					int [] indexes = argTable.getSelectedRows();
					for (int i=indexes.length-1; i>=0; i--)
						argTableModel.removeRow (indexes[i]);
				}
			});
		
		argUpButton = new JButton (registry.getImageIcon("up.ICON"));
		argUpButton.setToolTipText (registry.getString("argUp.TIP"));
		argUpButton.setMargin (new Insets (0, 0, 0, 0));
		argUpButton.setEnabled (editable);
		argUpButton.addActionListener (
			new ActionListener() {
				public void actionPerformed (ActionEvent e) {
					stopEditing();
					nudgeRows (UP);
				}
			});
		
		argDownButton = new JButton (registry.getImageIcon("down.ICON"));
		argDownButton.setToolTipText (registry.getString("argDown.TIP"));
		argDownButton.setMargin (new Insets( 0, 0, 0, 0));
		argDownButton.setEnabled (editable);
		argDownButton.addActionListener (
			new ActionListener() {
				public void actionPerformed (ActionEvent e) {
					stopEditing();
					nudgeRows (DOWN);
				}
			});

		JPanel buttonPanel = new JPanel ();
		buttonPanel.setLayout (new BoxLayout (buttonPanel, BoxLayout.Y_AXIS));
		buttonPanel.add (Box.createVerticalStrut (5));
		buttonPanel.add (addButton);
		buttonPanel.add (Box.createVerticalStrut (1));
		buttonPanel.add (clearButton);
		buttonPanel.add (Box.createVerticalStrut (7));
		buttonPanel.add (argUpButton);
		buttonPanel.add (Box.createVerticalStrut (1));
		buttonPanel.add (argDownButton);
		buttonPanel.setBorder( BorderFactory.createEmptyBorder(0, 5, 0, 0));

		panel.add (buttonPanel, BorderLayout.EAST);
		panel.setBorder( BorderFactory.createEmptyBorder (10, 10, 0, 15));
		return panel;
	}

	/**
	 * Moves the block of selected argument rows one place up or down by moving the block's edge
	 * row L times, then selects the moved block again. Nothing happens with no selection, or when
	 * the block already touches the top or the bottom.
	 */
	private void nudgeRows (int direction)
	{
		int [] rows = argTable.getSelectedRows();
		int L = rows.length;
		if (L < 1)
			return;

		int start = rows[0];
		int end = rows[L-1];

		int startIsTop = 0 ;
		int endIsBottom = argTable.getRowCount() - 1 ;
		if ( (direction == UP && start > 0) || (direction == DOWN && end <endIsBottom) )
		{
			// Example UP with rows a,b,c,d and c,d selected: from is 3 and to is 1, the first move
			// gives a,d,b,c and the second a,c,d,b, and rows 1 to 2 are selected. Example DOWN
			// with b,c selected: from 1 to 3 gives a,c,d,b, then a,d,b,c, and rows 2 to 3 are
			// selected.
			int from = direction == UP ? end : start;
			int to = direction == UP ? start-1 : end+1;
			for (int i=0; i<L; i++)
			{
				this.argTableModel.moveRow (from, from, to);
			}

			argTable.clearSelection();;
			// After UP the block starts at to; after DOWN it ends at to, so it starts L - 1 rows
			// earlier.
			from = direction == UP ? to : to - (L - 1);
			argTable.addRowSelectionInterval (from, from+(L-1));
			argTable.scrollRectToVisible (argTable.getCellRect (to, 0, true));
		}
	}

	/**
	 * Task action row. The combo is sorted, so index 0 is the first label in sort order, and
	 * taskActionComboBoxAction is set from it at once so creation has an action code before the
	 * user picks one.
	 */
	private JPanel line_taskAction()
	{
		taskActionComboBox = new SearchableComboBox( getTaskActionLabels());
		taskActionComboBox.sort();
		taskActionComboBox.setEditable (false);
		taskActionComboBox.setEnabled (editable);
		taskActionComboBox.setSelectedIndex (0);
     
		taskActionComboBoxAction = getTaskAction((String) taskActionComboBox.getSelectedItem());
		
		taskActionLabel.setPreferredSize( longest);

		// Keeps taskActionComboBoxAction in step with the combo's selection.
		taskActionComboBox.addActionListener (
			new ActionListener() {	
				public void actionPerformed (ActionEvent e) {
					String item = (String) ((SearchableComboBox) e.getSource()).getSelectedItem();
					taskActionComboBoxAction = getTaskAction (item);
				}
			});
         
		JPanel panel = new JPanel();
		panel.setLayout( new BorderLayout());
		panel.add (taskActionLabel, BorderLayout.WEST);
		panel.add (taskActionComboBox, BorderLayout.CENTER);
		panel.setBorder (BorderFactory.createEmptyBorder (0, 5, 15, 15));
		return panel;
	}

	/**
	 * This method synchronizes the view of the task 
	 * handlers panel to the actual state of the 
	 * underlying task components.
	 */
	private void reloadTask()
	{
		// The root context wraps the task or the template with no parent and an empty label.
		// setRoot builds the tree from it while the listeners are off, and the selection fields
		// are cleared explicitly because no selection event reaches them.
		AIFComponentContext rootNode;
		if (runtime)
		{
			rootNode = new AIFComponentContext (null, task, "");
		}
		else
		{
			rootNode = new AIFComponentContext (null, taskDef, "");
		}

		tree.removeTreeSelectionListener (treeListener);
		tree.removeTreeExpansionListener (treeListener);
		tree.setRoot (rootNode);
		clearTreeSelection();
		populateDisplayArea (null, null);
		tree.addTreeSelectionListener (treeListener);
		tree.addTreeExpansionListener (treeListener);
	}

	/**
	 * Queues the display update as a session operation instead of running it inline; the arguments
	 * are copied to final locals so the anonymous operation can read them. comp may be an action
	 * handler, a rule handler, a rule, or null for an empty area; rule is the owning rule of a
	 * rule handler, whose quorum is shown.
	 */
	private void populateDisplayArea (IMANComponent comp, 
													IMANComponentRule rule)
	{
		final IMANComponent localHandler = comp;
		final IMANComponentRule localRule = rule;

		session.setReadyStatus();
		session.queueOperation (new AbstractAIFOperation (
			registry.getString (POPULATING_HANDLERS_DISPLAY_AREA_MSG_REG_KEY))
		{
			public void executeOperation() throws Exception
			{
				populateDisplayAreaRequest (localHandler, localRule);
			}
		});
	}

	/**
	 * Reads name, quorum and arguments from the component and writes them into the name field or
	 * combo, the quorum field and the argument table, then sets the type icon or toggle. Any other
	 * component class makes it return without changing anything, and a kernel error is shown and
	 * stops it.
	 */
	private void populateDisplayAreaRequest (IMANComponent comp, IMANComponentRule rule)
	{
		String name = null;
		String quorum;
		String [] arguments = { "" };

		boolean noComponent = comp == null;

		// With nothing to show the quorum is blank. name stays null when a node below the action
		// folders is selected and becomes empty otherwise, and the editable branch below then
		// picks combo index 0 in the first case and no item in the second.
		if (noComponent)
		{
			quorum = "";
			if (selectedTreeLevel > TREE_LEVEL_action)
				;
			else
				name = "";
		}
		else
		{
			try
			{
				if (comp instanceof IMANComponentActionHandler)
				{
					name      = ( (IMANComponentActionHandler) comp).getName();
					quorum    = "";
					arguments =    ( (IMANComponentActionHandler) comp).getArguments();
				}
				else if (comp instanceof IMANComponentRuleHandler)
				{
					name      = ( (IMANComponentRuleHandler) comp).getName();
					// For a rule handler the quorum shown is that of its rule, so rule must be
					// non-null in this case.
					quorum    = String.valueOf (rule.getQuorum());
					arguments =    ( (IMANComponentRuleHandler) comp).getArguments();
				}
				else if (comp instanceof IMANComponentRule)
				{
					name      = "";
					quorum    = String.valueOf (( (IMANComponentRule) comp).getQuorum());
					arguments = new String[] { "" };
				}
				else
				{
					return;
				}
			}
			catch (IMANException e) {
					new MessageBox (e).setVisible (true);
					return;
			}
		}

		if (editable)
		{
			// Editable views make sure the combo matching currType is filled and shown before a
			// name is selected in it.
			getHandlerNames();
			if (noComponent)
			{
				if (selectedTreeLevel == TREE_LEVEL_action ||
					 selectedTreeLevel == TREE_LEVEL_root   ||
					 selectedTreeLevel == -1)
						setHandlerComboBoxNameIndex (-1);
				else
					setHandlerComboBoxNameIndex (0);
			}
			else
			{
				setHandlerComboBoxName (name);
			}
		}
		else
		{
			if (noComponent)
				handlerNameText.setText ("");
			else
				handlerNameText.setText (name);
		}
		quorumText.setText (quorum);
		formatAndDisplayArguments (arguments);

		// Icon choice: an empty read-only view greys the type shown last, a selected rule greys
		// the rule icon, and otherwise the icon or toggle follows currType, with a tooltip naming
		// the type in read-only views.
		if (!editable && noComponent)
		{
			if (actionIcon)
				handlerTypeLabel.setDisabledIcon (disabledActionHandlerTypeIcon);
			else
				handlerTypeLabel.setDisabledIcon (disabledRuleHandlerTypeIcon);
			handlerTypeLabel.setEnabled (false);
			handlerTypeLabel.setToolTipText (null);
		}
		else if (getSelectedNodeType() == TREE_NODE_rule)
		{
			handlerTypeLabel.setDisabledIcon (disabledRuleHandlerTypeIcon);
			handlerTypeLabel.setEnabled (false);
			handlerTypeLabel.setToolTipText (null);
			actionIcon = false;
		}
		else		
		{
			if (!handlerTypeLabel.isEnabled())
			{
				handlerTypeLabel.setEnabled (true);
			}

			if (currType == IMANHandlerType.RULE)
			{
				if (editable)
					ruleButton.setSelected (true);
				else
				{
					handlerTypeLabel.setIcon (ruleHandlerTypeIcon);
					handlerTypeLabel.setToolTipText (registry.getString("browseRuleHandler.TIP"));
					actionIcon = false;
				}
			}
			else
			{
				if (editable)
					actionButton.setSelected (true);
				else
				{
					handlerTypeLabel.setIcon (actionHandlerTypeIcon);
					handlerTypeLabel.setToolTipText (registry.getString("browseActionHandler.TIP"));
					actionIcon = true;
				}
			}				
		}
	}

	private JPanel getArgTable()
	{
		// isCellEditable reads the editable field on every call, so setEdit changes cell
		// editability without rebuilding the model.
		argTableModel = new DefaultTableModel (columnHeaders, 0)
		{
			public boolean isCellEditable (int row, int col)
			{
				return editable;
			}
		};

		argTable = new JTable (argTableModel);
		argTable.setCellEditor (null);

		// Each column gets its own text field editor, so stopEditing can commit the one in use.
		cellEditor1 = new DefaultCellEditor (new JTextField());
		column1 = argTable.getColumn (columnHeaders[0]);
		column1.setCellEditor (cellEditor1);

		cellEditor2 = new DefaultCellEditor (new JTextField());
		column2 = argTable.getColumn (columnHeaders[1]);
		column2.setCellEditor (cellEditor2);

		argTable.setPreferredScrollableViewportSize (new Dimension (500, 110));
      
		JPanel panel = new JPanel (new BorderLayout());
		JScrollPane pane = new JScrollPane (argTable);
		panel.add (pane, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Moves the selected action handler, rule or rule handler one place up or down.
	 */
	private void nudgeComponent (boolean goUp)
	{
		// Reorders the selected item among its siblings in the template by removing it from its
		// list property and adding it back at the neighbouring index. errorCheck rejects no
		// selection, the root and the action folders, and runtime views never reorder.
		if (errorCheck())
			return;
		if (runtime)
			return;

		// handlerType stays null for a rule handler, whose list belongs to its parent rule; action
		// handlers and rules are found in the template's per-action folder through
		// getParentFolder.
		IMANHandlerType handlerType = null;
		IMANComponent comp = (IMANComponent) selectedTreeNode.getComponent();
		if (comp instanceof IMANComponentActionHandler)
			handlerType = IMANHandlerType.ACTION;
		else if (comp instanceof IMANComponentRule)
			handlerType = IMANHandlerType.RULE;

		TaskHandlersTreeNode folderNode;
		if (handlerType == null)
			folderNode = (TaskHandlersTreeNode) selectedTreeNode.getParent();
		else
			folderNode = tree.getParentFolder (selectedTreeNode);
		if (folderNode == null)
			return;

		// Index among all of the folder's children; getActionHandlerIndex subtracts the rule count
		// because the code treats a folder's first children as its rules.
		int indexSelected = folderNode.getIndex (selectedTreeNode);
		String property = getComponentProperty (folderNode, handlerType);

		int newIndex=-1;
		IMANComponentRule rule = null;
		if (handlerType == IMANHandlerType.ACTION)
		{
			newIndex = getActionHandlerIndex (goUp, indexSelected, 
				folderNode.getEPMAction());
		}
		else if (handlerType == IMANHandlerType.RULE)
		{
			newIndex = getRuleIndex (goUp, indexSelected, 
				folderNode.getEPMAction());
		}
		else
		{
			rule = (IMANComponentRule) folderNode.getComponent();
			newIndex = getRuleHandlerIndex (goUp, indexSelected, rule);
		}

		// -1 means the item is already first or last, so the list is left alone.
		if (newIndex == -1)
			return;

		// Row to select again after updateTask rebuilds the tree: one row up or down for a
		// handler, two for a rule.
		cachedSelectionRow = tree.getRowForPath (selectedTreePath);

		if (handlerType == IMANHandlerType.RULE)
			cachedSelectionRow = goUp ? cachedSelectionRow-2 : cachedSelectionRow+2;
		else
			cachedSelectionRow = goUp ? cachedSelectionRow-1 : cachedSelectionRow+1;

		try
		{
			// Removing the item and adding it again at newIndex is the reorder; for example, the
			// second of three action handlers moved up is removed and added back at index 0.
			if (handlerType != null)
			{
				taskDef.remove (property, comp);
				taskDef.add (property, comp, newIndex);
			}
			else
			{
				rule.remove (property, comp);
				rule.add (property, comp, newIndex);
			}
		}
		catch (IMANException e)
		{
			new MessageBox (e).setVisible (true);
		}
		return;
	}

	/**
	 * Turns a folder child index into an index within the action handler list, then steps it.
	 * Example: with 2 rules and 3 action handlers, child 3 is handler 1; up gives 0 and down gives
	 * 2, while down from child 4 (handler 2) gives -1.
	 */
	private int getActionHandlerIndex (boolean goUp, int index, int folderIndex)
	{
		int lowerLimit = 0;
		int offset = 0;
		index -= getRuleCount(folderIndex);

		int upperLimit = getActionHandlerCount(folderIndex) - 1;
		return calculateNudgedComponentIndex (index, goUp, upperLimit);
	}

	/**
	 * Rules are treated as the folder's leading children, so the child index is already the rule
	 * index; the limit is the last rule.
	 */
	private int getRuleIndex (boolean goUp, int index, int folderIndex)
	{
		int lowerLimit = 0;
		int upperLimit = getRuleCount(folderIndex) - 1;
		return calculateNudgedComponentIndex (index, goUp, upperLimit);
	}

	/**
	 * Steps the index within the rule's rule handlers; a kernel error is shown and yields -1,
	 * which callers treat as no move.
	 */
	private int getRuleHandlerIndex (boolean goUp, int index, IMANComponentRule rule)
	{
		IMANComponentRuleHandler [] ruleHandlers = null;
		try
		{
			ruleHandlers = rule.getRuleHandlers();
		}
		catch (IMANException e)
		{
			new MessageBox (e).setVisible (true);
			return -1;
		}

		int lowerLimit = 0;
		int upperLimit = ruleHandlers.length - 1;
		return calculateNudgedComponentIndex (index, goUp, upperLimit);
	}

	/**
	 * Maps a folder's EPM action code and handler type to the name of the template property that
	 * holds the list; for example, code 2 gives start_action_handlers with ACTION and
	 * start_action_rules with RULE. A null type means a rule handler, whose list is the rule's
	 * rule_handlers. The codes are the ones getTaskAction produces, and any other code yields
	 * null.
	 */
	private String getComponentProperty (TaskHandlersTreeNode folderNode, IMANHandlerType type)
	{
		String property = null;

		if (type == null)
		{
			property = "rule_handlers";		
			return property;
		}

		boolean isActionHandler = type == IMANHandlerType.ACTION;

		switch (folderNode.getEPMAction())
		{
			case 1:
				if (isActionHandler)
					property = "assign_action_handlers";
				else
					property = "assign_action_rules";
				break;

			case 2:
				if (isActionHandler)
					property = "start_action_handlers";
				else
					property = "start_action_rules";
				break;

			case 4:
				if (isActionHandler)
					property = "complete_action_handlers";
				else
					property = "complete_action_rules";
				break;

			case 100:
				if (isActionHandler)
					property = "perform_action_handlers";
				else
					property = "perform_action_rules";
				break;

			case 5:
				if (isActionHandler)
					property = "skip_action_handlers";
				else
					property = "skip_action_rules";
				break;

			case 6:
				if (isActionHandler)
					property = "suspend_action_handlers";
				else
					property = "suspend_action_rules";
				break;

			case 7:
				if (isActionHandler)
					property = "resume_action_handlers";
				else
					property = "resume_action_rules";
				break;

			case 8:
				if (isActionHandler)
					property = "undo_action_handlers";
				else
					property = "undo_action_rules";
				break;

			case 9:
				if (isActionHandler)
					property = "abort_action_handlers";
				else
					property = "abort_action_rules";
				break;

			default:
				break;
		}
		return property;
	}

	/**
	 * Number of rules the template holds for the given action code, read from the running task's
	 * definition at runtime; a kernel error is shown and returns -1.
	 */
	private int getRuleCount (int folderIndex)
	{
		int ruleCount = 0;
		IMANComponentRule [] rules =null;

		try
		{
			if (runtime)
			{
				rules = task.
					getTaskDefinition().
						getRules (folderIndex);
			}
			else
			{
				rules = taskDef.getRules (folderIndex);
			}

			if (rules.length > 0)
				ruleCount = rules.length;
		}
		catch (IMANException e)
		{
			new MessageBox (e).setVisible (true);
			return -1;
		}
		return ruleCount;
	}

	/**
	 * Number of action handlers for the given action code, read the same way as getRuleCount; a
	 * kernel error is shown and returns -1.
	 */
	private int getActionHandlerCount (int folderIndex)
	{
		int actionHandlerCount = 0;
		IMANComponentActionHandler [] actionHandlers = null;

		try
		{
			if (runtime)
			{
				actionHandlers = task.
					getTaskDefinition().
						getActionHandlers (folderIndex);
			}
			else
			{
				actionHandlers = taskDef.getActionHandlers (folderIndex);
			}

			if (actionHandlers.length > 0)
				actionHandlerCount = actionHandlers.length;
		}
		catch (IMANException e)
		{
			new MessageBox (e).setVisible (true);
			return -1;
		}
		return actionHandlerCount;
	}

	/**
	 * Returns curIndex minus or plus one, or -1 when that leaves 0..maxIndex; for example, index 0
	 * going up or index maxIndex going down gives -1.
	 */
	private int calculateNudgedComponentIndex ( int curIndex, boolean goUp, int maxIndex)
	{
		int minIndex = 0;
		int newIndex;
		if (goUp)
		{
			newIndex = curIndex - 1;
			if (newIndex < minIndex)
				newIndex = -1;
		}
		else
		{
			newIndex = curIndex + 1;
			if (newIndex > maxIndex)
				newIndex = -1;
		}
		return newIndex;
	}

	/**
	 * Returns true, after telling the user, if the selection cannot be reordered.
	 */
	private boolean errorCheck()
	{
		// Called by nudgeComponent. Each failing case shows a modal information box before
		// returning true, so the caller only has to return; action handlers, rules and rule
		// handlers pass.
		if (selectedTreePath == null)
		{
			MessageBox box = new MessageBox (
					registry.getString
						(ACTION_HANDLER_OR_RULE_NOT_SELECTED_MSG_REG_KEY),
					registry.getString
						(ACTION_HANDLER_OR_RULE_NOT_SELECTED_TITLE_REG_KEY), 
					MessageBox.INFORMATION);
			box.setModal (true);
			box.setVisible (true);
			return true;
		}

		if (selectedTreeLevel == TREE_LEVEL_root)
		{
			MessageBox box = new MessageBox (
					registry.getString
						(TASK_NODES_CANNOT_BE_REORDERED_MSG_REG_KEY),
					registry.getString
						(TASK_NODES_CANNOT_BE_REORDERED_TITLE_REG_KEY), 
					MessageBox.INFORMATION);
			box.setModal (true);
			box.setVisible (true);
			return true;
		}

		if (selectedTreeLevel == TREE_LEVEL_action)
		{
			MessageBox box = new MessageBox (
					registry.getString
						(FOLDERS_CANNOT_BE_REORDERED_MSG_REG_KEY),
					registry.getString
						(FOLDERS_CANNOT_BE_REORDERED_TITLE_REG_KEY), 
					MessageBox.INFORMATION);
			box.setModal (true);
			box.setVisible (true);
			return true;
		}

		return false;
	}

	/**
	 * Finds the tree row of the last node the folder shows before a newly created action handler
	 * appears. It runs after the kernel create but before updateTask refreshes the tree, so the
	 * counts already include the new handler and child selectedIndex - 1 is the previous last
	 * child; createActionHandler adds one row. Example: 2 rules plus 1 existing handler and the
	 * new one give selectedIndex 3, so child 2 is used.
	 */
	private int getLastActionHandlerRow (int taskAction)
	{
		int ruleCount = getRuleCount(taskAction);
		int actionHandlerCount = getActionHandlerCount(taskAction);
		int selectedIndex = ruleCount + actionHandlerCount - 1;

		TaskHandlersTreeNode lastActionHandlerNode = getFolderNode( 
			taskAction);

		// With selectedIndex of 0 or below, the folder node itself is the reference row.
		if (selectedIndex < 1)
		{
		}
		else
		{
			lastActionHandlerNode = (TaskHandlersTreeNode)
				lastActionHandlerNode.getChildAt (selectedIndex - 1);
		}

		TreeNode [] path = lastActionHandlerNode.getPath();
		TaskHandlersTreeNode [] handlerPath = new TaskHandlersTreeNode[path.length];
		for (int i=0; i<path.length; i++)
		{
			handlerPath[i] = (TaskHandlersTreeNode) path[i];
		}
		TreePath lastActionHandlerTreePath = new TreePath ( handlerPath);

		int actionHandlerRow = tree.getRowForPath (
			lastActionHandlerTreePath);

		// When the new handler is the only action handler and rules exist, the reference node is
		// the last rule, so that rule's child count is added to step past its rule handler rows.
		if (actionHandlerCount < 2 && selectedIndex > 0)
		{
			try
			{
			IMANComponentRule lastRule = getLastRule (taskAction);
			actionHandlerRow += lastRule.getChildrenCount();
			}
			catch (IMANException e)
			{
				new MessageBox (e).setVisible (true);
				return 0;
			}
		}			

		return actionHandlerRow;
	}

	/**
	 * Last rule of the action, or null when the action has none or the read fails.
	 */
	private IMANComponentRule getLastRule (int taskAction)
	{
		IMANComponentRule lastRule = null;
		IMANComponentRule [] rules = null;

		try
		{
			if (runtime)
				rules = task.getTaskDefinition().getRules (taskAction);
			else
				rules = taskDef.getRules (taskAction);

			if (rules.length < 1)
				return null;
		}
		catch (IMANException e)
		{
			new MessageBox (e).setVisible (true);
			return null;
		}
		return rules[rules.length - 1];
	}

	/**
	 * Selects the last rule handler of the last rule in cachedParentNode after updateTask has
	 * rebuilt the tree; rules are taken as the folder's leading children, so child ruleCount - 1
	 * is the last rule. The node array from root to node is copied into a TreePath to find its
	 * row.
	 */
	private void selectNewlyCreatedRule()
	{
		int ruleCount = getRuleCount(cachedParentNode.getEPMAction());
		TaskHandlersTreeNode treeNode = (TaskHandlersTreeNode) 
			cachedParentNode.getChildAt (ruleCount - 1);
      treeNode = (TaskHandlersTreeNode) treeNode.getChildAt (treeNode.getChildCount() - 1);
				
		TreeNode [] path = treeNode.getPath();
		TaskHandlersTreeNode [] handlerPath = new TaskHandlersTreeNode[path.length];
		for (int i=0; i<path.length; i++)
		{
			handlerPath[i] = (TaskHandlersTreeNode) path[i];
		}
		TreePath cachedParentNodeTreePath = new TreePath ( handlerPath);

		int cachedParentNodeRow = tree.getRowForPath (cachedParentNodeTreePath);
		tree.setSelectionRow (cachedParentNodeRow);
		tree.grabFocus();
		treeListener.setSelectionProperties();
	}

	/**
	 * Joins the arguments with a comma and a space, so {"a=1", "b"} becomes "a=1, b";
	 * ModifyListener compares these strings to detect argument changes.
	 */
	private String convertArgsToString (String [] args)
	{
		StringBuffer buffer = new StringBuffer();
		boolean  needsComma = false;
		for (int i=0; i<args.length; i++)
		{
			if (needsComma)
				buffer.append (", ");

			buffer.append (args[i]);
			needsComma = true;
		}
		return buffer.toString();
	}


	/**
	 * Resizes the argument table to exactly one row per argument, blanks the rows, then fills
	 * them. Text without '=' goes to the first column, and any other text is split at its first
	 * '='; for example, {"x=1", "flag"} gives the rows (x, 1) and (flag, blank).
	 */
	private void formatAndDisplayArguments (String [] arguments)
	{
		int L = arguments.length;
		int rowCount = argTableModel.getRowCount();

		// Open edits are committed first, so a pending editor value is not written into a row that
		// is being removed or refilled.
		stopEditing();
		if (rowCount > L)
		{
			// Remove the excess rows.
			for (int i=rowCount-1; i>L-1; i--)
			{
				argTableModel.removeRow (i);
			}
		}

		if (L > rowCount)
		{
			// Add the additional rows needed to accomodate extra arguments.
			int spread = L - rowCount;
			for (int i=0; i<spread; i++)
			{
				argTableModel.addRow (new Object[2]);
			}
		}

		// Clear the table of information from the previous selection.
		argTable.setCellEditor (null);

		for (int i=0; i<L; i++)
		{
			argTable.setValueAt ("", i, 0);
			argTable.setValueAt ("", i, 1);
		}

		for (int i=0; i<L; i++)
		{
			if (arguments[i].indexOf ( "=") == -1)
			{
				argTable.setValueAt (arguments[i], i, 0);
			}
			else
			{
				Object [] argumentObject = getArgumentObject (arguments[i], "=");
				argTable.setValueAt (argumentObject[0], i, 0);
				argTable.setValueAt (argumentObject[1], i, 1);
			}
		}
	}

	/**
	 * Splits the given string into a two-element Object[]
	 * at the first occurrence of the given separator.
	 */
	private Object[] getArgumentObject (String onestring, String separator)
	{
		// Example: "a=b=c" gives "a" and "b=c", and "a=" gives "a" and the empty string; without
		// the separator the second element stays null.
		Object[] object = new Object[2];
		int currentPosition = onestring.indexOf (separator);
		if (currentPosition != -1)
		{
			object[0] = onestring.substring (0, currentPosition);
			object[1] = onestring.substring (currentPosition+1, onestring.length());
		}
		else
		{
			object[0] = onestring;
		}
		return object;
	}

	private void stopEditing()
	{
		// Commits the editor of the selected column; when no column is selected (-1), the second
		// column's editor is told to stop.
		if (argTable.getSelectedColumn() == 0)
		{
			cellEditor1.stopCellEditing();
		}
		else
		{
			cellEditor2.stopCellEditing();
		}
		argTable.revalidate();
	}

	/**
	 * Rebuilds argument strings from the table, the reverse of formatAndDisplayArguments. A
	 * non-empty value gives name=value, otherwise the name is used alone, and a null name becomes
	 * empty. Example: the rows (x, 1) and (flag, blank) give {"x=1", "flag"}, and an empty table
	 * gives {""}.
	 */
	private String[] getTableArgs()
	{
		String [] args = {""};
		int rows = argTable.getRowCount();
		if (rows==0)
			return args;

		args = new String[rows];
		for (int i=0; i<rows; i++)
		{
			String name = (String) argTable.getValueAt (i, 0);
			if (name == null)
				name = "";
			String value = (String) argTable.getValueAt (i, 1);
			if ((value!=null) && !value.equals (""))
				args[i] = name + "=" + value;
			else
				args[i] = name;
		}
		return args;
	}

	/**
	 * Bottom button row for templates: create, delete, modify and help, centred by a left border
	 * of half the spare width; for example, a 150-pixel row gets (330 - 150) / 2 = 90 pixels.
	 */
	private JPanel iconButtons()
	{
		createButton = new JButton (registry.getImageIcon("addButton.ICON"));
		createButton.setToolTipText (registry.getString("create.TIP"));
		createButton.setMargin (new Insets( 0, 0, 0, 0));
		createButton.addActionListener (new CreateListener());

		deleteButton = new JButton (registry.getImageIcon("removeButton.ICON"));
		deleteButton.setToolTipText (registry.getString("delete.TIP"));
		deleteButton.setMargin (new Insets (0, 0, 0, 0));
		deleteButton.addActionListener (new DeleteListener());

		modifyButton = new JButton (registry.getImageIcon("modify.ICON"));
		modifyButton.setToolTipText (registry.getString("modify.TIP"));
		modifyButton.setMargin (new Insets( -2, -2, -2, -2));
		modifyButton.addActionListener (new ModifyListener());

		helpButton = new JButton (registry.getImageIcon("help.ICON"));
		helpButton.setToolTipText (registry.getString("help.TIP"));
		helpButton.setMargin (new Insets( 0, 0, 0, 0));
		helpButton.addActionListener (new HelpListener());

		cutButton = new JButton (registry.getImageIcon("cut.ICON"));
		cutButton.setToolTipText (registry.getString("cut.TIP"));
		cutButton.setMargin (new Insets( 0, 0, 0, 0));
		cutButton.addActionListener (new CutListener());

		copyButton = new JButton (registry.getImageIcon("copy.ICON"));
		copyButton.setToolTipText (registry.getString("copy.TIP"));
		copyButton.setMargin (new Insets( 0, 0, 0, 0));
		copyButton.addActionListener (new CopyListener());

		pasteButton = new JButton (registry.getImageIcon("paste.ICON"));
		pasteButton.setToolTipText (registry.getString("paste.TIP"));
		pasteButton.setMargin (new Insets( 0, 0, 0, 0));
		pasteButton.addActionListener (new PasteListener());

		JPanel iconPanel = new JPanel();
		iconPanel.setLayout (new BoxLayout (iconPanel, BoxLayout.X_AXIS));
		iconPanel.add (createButton);
		iconPanel.add (Box.createHorizontalStrut (15));
		iconPanel.add (deleteButton);
		iconPanel.add (Box.createHorizontalStrut (15));
		iconPanel.add (modifyButton);
		iconPanel.add (Box.createHorizontalStrut (15));
		iconPanel.add (helpButton);

		iconPanel.add (Box.createHorizontalStrut (15));

		iconPanel.setBorder 
			(BorderFactory.
				createEmptyBorder (0, 
					(displayAreaPreferredWidth - iconPanel.getPreferredSize().width)/2, 
						5, 5));

		JPanel buttonPanel = new JPanel (new BorderLayout());
		buttonPanel.add (addSeparator(), BorderLayout.NORTH);
		buttonPanel.add (iconPanel, BorderLayout.SOUTH);
		return buttonPanel;
	}


	/**
	 * Runtime variant that has only the help button, centred the same way.
	 */
	private JPanel iconButtonHelp()
	{
		helpButton = new JButton (registry.getImageIcon("help.ICON"));
		helpButton.setToolTipText (registry.getString("help.TIP"));
		helpButton.setMargin (new Insets( 0, 0, 0, 0));
		helpButton.addActionListener (new HelpListener());

		JPanel iconPanel = new JPanel();
		iconPanel.setLayout (new BoxLayout (iconPanel, BoxLayout.X_AXIS));
		iconPanel.add (helpButton);
		iconPanel.add (Box.createHorizontalStrut (15));
		iconPanel.setBorder 
			(BorderFactory.
				createEmptyBorder (0, 
					(displayAreaPreferredWidth - iconPanel.getPreferredSize().width)/2, 
						5, 5));

		JPanel buttonPanel = new JPanel (new BorderLayout());
		buttonPanel.add (addSeparator(), BorderLayout.NORTH);
		buttonPanel.add (iconPanel, BorderLayout.SOUTH);
		return buttonPanel;
	}

	/**
	 * Tree button row: the reorder arrows sit on the left for templates only, and expand and
	 * collapse sit on the right, pushed apart by horizontal glue.
	 */
	private JPanel addTreeButtons()
	{
		upButton = new JButton (registry.getImageIcon("up.ICON"));
		upButton.setToolTipText (registry.getString("up.TIP"));
		upButton.setMargin (new Insets (0, 2, 0, 2));
		upButton.addActionListener (new UpArrowListener());

		downButton = new JButton (registry.getImageIcon("down.ICON"));
		downButton.setToolTipText (registry.getString("down.TIP"));
		downButton.setMargin( new Insets (0, 2, 0, 2));
		downButton.addActionListener (new DownArrowListener());

		JPanel arrowPanel = new JPanel( new FlowLayout (FlowLayout.LEFT, 0, 0));
		arrowPanel.add (upButton);
		arrowPanel.add (downButton);

		expandButton = new JButton (registry.getImageIcon("expandtree.ICON"));
		expandButton.setToolTipText (registry.getString("expandtree.TIP"));
		expandButton.setMargin (new Insets( 0, 2, 0, 2));
		expandButton.addActionListener (new ExpandListener());

		collapseButton = new JButton (registry.getImageIcon("collapsetree.ICON"));
		collapseButton.setToolTipText (registry.getString("collapsetree.TIP"));
		collapseButton.setMargin (new Insets( 0, 2, 0, 2));
		collapseButton.addActionListener (new CollapseListener());
      
		JPanel expandCollapsePanel = new JPanel( new FlowLayout( FlowLayout.RIGHT, 0, 0));
		expandCollapsePanel.add( expandButton);
		expandCollapsePanel.add (Box.createHorizontalStrut (5)); 
		expandCollapsePanel.add( collapseButton);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout (new BoxLayout (buttonPanel, BoxLayout.X_AXIS));
		if (!runtime)
			buttonPanel.add (arrowPanel);
		buttonPanel.add (Box.createHorizontalGlue());
		buttonPanel.add (expandCollapsePanel);
		buttonPanel.setBorder
			(BorderFactory.createEmptyBorder (5, 10, 5, 5));
		return buttonPanel;
	}

	/**
	 * Gets the combo for currType ready. It loads that type's registered names once from the
	 * EPMTaskTemplate type component, fills and sorts the combo the first time it is empty, swaps
	 * its panel into the name row, and if the matching toggle was not selected, selects it and
	 * clears the combo selection. A kernel error shows a box and returns before any swap.
	 */
	private void getHandlerNames()
	{
		boolean readLocalList = false;
		if (currType == IMANHandlerType.ACTION)
		{
			if (actionHandlerList == null)
				readLocalList = true;
		}
		else
		{
			if (ruleHandlerList == null)
				readLocalList = true;
		}

		if (readLocalList)
		{
			IMANSession session;
			if (runtime)
				session = (IMANSession) task.getSession();
			else
				session = (IMANSession) taskDef.getSession();

			try
			{
				IMANComponentTaskTemplateType type  = (IMANComponentTaskTemplateType)
					session.getTypeService().
						getTypeComponent ("EPMTaskTemplate");

				if (currType == IMANHandlerType.ACTION)
					actionHandlerList = type.
						getRegisteredHandlerNames (IMANHandlerType.ACTION);
				else
					ruleHandlerList = type.
						getRegisteredHandlerNames (IMANHandlerType.RULE);
			}
			catch (IMANException e)
			{
				new MessageBox (e).setVisible (true);
				return;
			}
		}

		// Runs on first use and on every change of currType; when the installed combo already
		// matches, nothing is swapped.
		if ( (handlerComboBoxType!=currType) || (handlerComboBoxType==null) )
		{
			if (currType == IMANHandlerType.RULE)
			{
				if (ruleHandlerComboBox.getItemCount() == 0)
				{
					for (int i=0; i<ruleHandlerList.length; i++)
					{
						ruleHandlerComboBox.addItem (ruleHandlerList[i]);
					}
					ruleHandlerComboBox.sort();
				}
         	
				handlerNamePanel.remove (actionHandlerComboBoxPanel);
				handlerNamePanel.add (ruleHandlerComboBoxPanel, BorderLayout.CENTER);
				handlerNamePanel.revalidate();
				handlerNamePanel.repaint();
         }
         else
         {
				if (actionHandlerComboBox.getItemCount() == 0)
				{
					for (int i=0; i<actionHandlerList.length; i++)
					{
						actionHandlerComboBox.addItem (actionHandlerList[i]);
					}
					actionHandlerComboBox.sort();
				}

				handlerNamePanel.remove (ruleHandlerComboBoxPanel);
				handlerNamePanel.add (actionHandlerComboBoxPanel, BorderLayout.CENTER);
				handlerNamePanel.revalidate();
				handlerNamePanel.repaint();
         }

			handlerComboBoxType = currType;
         if (handlerComboBoxType == IMANHandlerType.ACTION)
         {
				if (!actionButton.isSelected())
				{
					actionButton.setSelected (true);
					setHandlerComboBoxNameIndex (-1);
				}
         }
         else
         {
				if (!ruleButton.isSelected())
				{
					ruleButton.setSelected (true);
					setHandlerComboBoxNameIndex (-1);
				}
         }
		}
	}


	/**
	 * Required by ClipboardOwner; nothing happens when the clipboard contents are replaced.
	 */
	public void lostOwnership (Clipboard clipboard, Transferable transferable)
	{
		;
	}


	/**
	 * Walks up from the selected node to its action folder at level 1 and maps the folder's label
	 * to an action code; it returns -1 with no selection or the root selected. CreateListener
	 * compares the result with the combo's code.
	 */
	private int getSelectedTaskAction()
	{
		if (selectedTreePath == null || selectedTreeLevel < TREE_LEVEL_action)
			return -1;

		TaskHandlersTreeNode taskActionNode = selectedTreeNode;
		while (taskActionNode.getLevel() != TREE_LEVEL_action)
			taskActionNode = (TaskHandlersTreeNode)taskActionNode.getParent();

		String action = taskActionNode.toString();
		return getTaskAction (action);
	}

	/**
	 * Same upward walk, returning the folder node itself, or null.
	 */
	private TaskHandlersTreeNode getSelectedTaskActionNode()
	{
		if (selectedTreePath == null)
			return null;
		if (selectedTreeLevel < TREE_LEVEL_action)
			return null;

		TaskHandlersTreeNode taskActionNode = selectedTreeNode;
		while (taskActionNode.getLevel() != TREE_LEVEL_action)
			taskActionNode = (TaskHandlersTreeNode)taskActionNode.getParent();
		return taskActionNode;
	}

	/**
	 * Maps a task action label read from the registry to its EPM action code: assign 1, start 2,
	 * complete 4, skip 5, suspend 6, resume 7, undo 8, abort 9, perform 100. A null, empty or
	 * unknown label gives -1, and the same codes select properties in getComponentProperty.
	 */
	private int getTaskAction (String taskActionString)
	{
		if ( (taskActionString == null) || (taskActionString.length() == 0) )
			return -1;
		String assign   = registry.getString ("assign.LABEL");
		if (taskActionString.equals (assign))
			return 1;
		String start    = registry.getString ("start.LABEL");
		if (taskActionString.equals (start))
			return 2;
		String complete = registry.getString ("complete.LABEL");
		if (taskActionString.equals (complete))
			return 4;
		String skip     = registry.getString ("skip.LABEL");
		if (taskActionString.equals (skip))
			return 5;
		String suspend  = registry.getString ("suspend.LABEL");
		if (taskActionString.equals (suspend))
			return 6;
		String resume   = registry.getString ("resume.LABEL");
		if (taskActionString.equals (resume))
			return 7;
		String undo     = registry.getString ("undo.LABEL");
		if (taskActionString.equals (undo))
			return 8;
		String abort    = registry.getString ("abort.LABEL");
		if (taskActionString.equals (abort))
			return 9;
		String perform    = registry.getString ("perform.LABEL");
		if (taskActionString.equals (perform))
			return 100;
		return -1;
	}

	/**
	 * Classifies the selection by level; at level 2 the node is an action handler when its
	 * component is one and a rule otherwise. No selection (level -1) returns -1.
	 */
	private int getSelectedNodeType()
	{
		int selectedNodeType = -1;
		switch (selectedTreeLevel)
		{
			case TREE_LEVEL_root:
				selectedNodeType = TREE_NODE_root;
				break;

			case TREE_LEVEL_action:
				selectedNodeType = TREE_NODE_task_action;
				break;

			case TREE_LEVEL_type:
				if (selectedTreeNode.getComponent() 
						instanceof IMANComponentActionHandler)
					selectedNodeType = TREE_NODE_action_handler;
				else
					selectedNodeType = TREE_NODE_rule;
				break;

			case TREE_LEVEL_rule_handler:
				selectedNodeType = TREE_NODE_rule_handler;
				break;
		}
		return selectedNodeType;
	}

	/**
	 * Rule node of the selection: the parent of a selected rule handler, the node itself for a
	 * rule, and null otherwise.
	 */
	private TaskHandlersTreeNode getSelectedRuleNode()
	{
		if (getSelectedNodeType() == TREE_NODE_rule_handler)
			return (TaskHandlersTreeNode) selectedTreeNode.getParent();
		else if (getSelectedNodeType() == TREE_NODE_rule)
			return selectedTreeNode;
		return null;			
	}

	/**
	 * Walks up to the level-2 node and reports ACTION for an action handler and RULE for a rule,
	 * so a rule handler counts as RULE; it returns null above level 2 or with no selection.
	 */
	private IMANHandlerType getSelectedHandlerType()
	{
		IMANHandlerType selectedHandlerType = null;
		TaskHandlersTreeNode handlerTypeNode = selectedTreeNode;
		if (handlerTypeNode == null 
			|| handlerTypeNode.getLevel() < TREE_LEVEL_type)
			return selectedHandlerType;

		while (handlerTypeNode.getLevel() > TREE_LEVEL_type)
			handlerTypeNode = (TaskHandlersTreeNode)handlerTypeNode.getParent();

		if (handlerTypeNode.getComponent() 
				instanceof IMANComponentActionHandler)
			selectedHandlerType = IMANHandlerType.ACTION;
		else if (handlerTypeNode.getComponent() 
				instanceof IMANComponentRule)
			selectedHandlerType = IMANHandlerType.RULE;
		return selectedHandlerType;
	}

	/**
	 * Returns the folder node of the given task action,
	 * or the last folder node if none matches.
	 */
	private TaskHandlersTreeNode getFolderNode (int taskAction)
	{
		// Linear scan of the root's children by EPM action code; when the root has no children it
		// returns null.
		TaskHandlersTreeNode folderNode = tree.getRoot();

		TaskHandlersTreeNode taskActionNode = null;
		int folderCount = folderNode.getChildCount();
		for (int i=0; i<folderCount; i++)
		{
			taskActionNode = (TaskHandlersTreeNode) folderNode.getChildAt (i);
			if (taskAction == taskActionNode.getEPMAction())
				break;
		}
		return taskActionNode;
	}

	private JPanel addSeparator()
	{
		JPanel panel = new JPanel();
		panel.setLayout (new BoxLayout (panel, BoxLayout.Y_AXIS));
		panel.add (Box.createVerticalStrut (10));
		panel.add (new Separator());
		panel.add (Box.createVerticalStrut (10));
		return panel;
	}


	/**
	 * Queues configureDisplayAreaRequest as a session operation, in the same way
	 * populateDisplayArea queues the fill.
	 */
	private void configureDisplayArea()
	{
		session.setReadyStatus();
		session.queueOperation (new AbstractAIFOperation (
			registry.getString (UPDATING_HANDLERS_DISPLAY_AREA_MSG_REG_KEY))
		{
			public void executeOperation() throws Exception
			{
				configureDisplayAreaRequest();
			}
		});
	}

	/**
	 * Chooses currType and the component to show from the selection. The root, a folder or no
	 * selection shows an empty action view, and a rule shows its quorum as RULE. An action handler
	 * or rule handler shows its name and arguments, with the owning rule passed along for a rule
	 * handler's quorum; the name label follows currType at the end.
	 */
	private void configureDisplayAreaRequest()
	{
		if (selectedTreeLevel <= TREE_LEVEL_action ) // root or action node selected
		{
			currType = IMANHandlerType.ACTION;
			populateDisplayArea (null, null);
		}
		else if ( (selectedTreeLevel == TREE_LEVEL_type) && 
			( selectedTreeNode.getComponent() 
			instanceof IMANComponentRule) )
		{
			currType = IMANHandlerType.RULE;
			populateDisplayArea ( (IMANComponent) selectedTreeNode.getComponent(), null);
			setQuorumEditabilityMode();
		}
		else if ( (selectedTreeLevel == TREE_LEVEL_rule_handler) ||
			(	(selectedTreeLevel == TREE_LEVEL_type) &&
				selectedTreeNode.getComponent() 
				instanceof IMANComponentActionHandler)
			)
		{
			IMANHandlerType type = getSelectedHandlerType();
			IMANComponent comp = null;
			comp = (IMANComponent) 
				((AIFComponentContext)
					selectedTreeNode.getUserObject()).getComponent();

			currType = type;
			setQuorumEditabilityMode();

			if (getSelectedNodeType() == TREE_NODE_rule_handler)
				populateDisplayArea (comp, 
											(IMANComponentRule) selectedTreeNode.getComponentParent());
			else
				populateDisplayArea (comp, null);
		}
		setHandlerNameLabel();
	}

	private void setDisplayAreaEditabilityMode()
	{
// set quorum field
		setQuorumEditabilityMode();

// set buttons and check boxes
		if (!runtime)
		{
			// The runtime guard is needed because the toggles, the task action combo and the
			// create, delete, modify, cut, copy and paste buttons are created only for templates;
			// the arrow buttons exist in both modes but are shown only for templates.
			if (editable)
			{
				ruleButton.setEnabled (editable);
				actionButton.setEnabled (editable);
			}
			createButton.setEnabled (editable);
			deleteButton.setEnabled (editable);
			modifyButton.setEnabled (editable);
			cutButton.setEnabled (editable);
			copyButton.setEnabled (editable);
			pasteButton.setEnabled (editable);
			taskActionComboBox.setEnabled (editable);
			upButton.setEnabled (editable);
			downButton.setEnabled (editable);
			clearButton.setEnabled (editable);
			addButton.setEnabled (editable);
			argUpButton.setEnabled (editable);
			argDownButton.setEnabled (editable);

			if (editable)
			{
				ruleButton.setFocusPainted (editable);
				actionButton.setFocusPainted (editable);
			}
			createButton.setFocusPainted (editable);
			deleteButton.setFocusPainted (editable);
			modifyButton.setFocusPainted (editable);
			cutButton.setFocusPainted (editable);
			copyButton.setFocusPainted (editable);
			pasteButton.setFocusPainted (editable);
			upButton.setFocusPainted (editable);
			downButton.setFocusPainted (editable);
		}

// De-select arguments
		if (!editable)
		{
			// Leaving edit mode also clears the argument selection.
			argTable.clearSelection();
		}
	}

	/**
	 * The quorum can be typed only in edit mode with a rule node selected; for rule handlers and
	 * every other selection the field is read-only.
	 */
	private void setQuorumEditabilityMode()
	{
		boolean enabled;
		if (editable)
		{
			if (getSelectedNodeType() == TREE_NODE_rule)
				enabled = true;
			else
				enabled = false;
		}
		else
		{
			enabled = false;
		}

		if (enabled)
			quorumText.setEditable	(true);
		else
			quorumText.setEditable	(false);
	}

	/**
	 * Order: the name row and type row components are swapped first, then the label is set, then
	 * the controls are enabled for the new mode.
	 */
	private void setEditableMode()
	{
		updateLine_handlerName();
		updateLine_handlerTypeQuorum();
		setHandlerNameLabel();
		setDisplayAreaEditabilityMode();
	}

	/**
	 * Labels of the nine task actions for the combo, in the same order as getTaskActionContexts;
	 * getTaskAction maps each label back to a code.
	 */
	protected String[] getTaskActionLabels()
	{
		String [] taskActionLabels = {
         registry.getString ("assign.LABEL"),
         registry.getString ("start.LABEL"),
         registry.getString ("perform.LABEL"),
         registry.getString ("complete.LABEL"),
         registry.getString ("skip.LABEL"),
         registry.getString ("suspend.LABEL"),
         registry.getString ("resume.LABEL"),
         registry.getString ("abort.LABEL"),
         registry.getString ("undo.LABEL") 
			};
		return taskActionLabels;
	}

	protected static String[] getTaskActionContexts()
	{
	String [] taskActionContexts = {
		"assign_action",
		"start_action",
		"perform_action",
		"complete_action",
		"skip_action",
		"suspend_action",
		"resume_action",
		"abort_action",
		"undo_action"
	};
	return taskActionContexts;
	}

	/**
	 * Panel of the combo currently installed; the action handler panel while handlerComboBoxType
	 * is still null.
	 */
	private JPanel getHandlerComboBoxPanel()
	{
		JPanel panel;
		if (handlerComboBoxType == IMANHandlerType.RULE)
		{
			panel = ruleHandlerComboBoxPanel;
		}
		else
		{
			panel = actionHandlerComboBoxPanel;
		}
		return panel;
	}

	/**
	 * Index -1 clears the combo selection.
	 */
	private void setHandlerComboBoxNameIndex (int index)
	{
		if (handlerComboBoxType == IMANHandlerType.RULE)
			ruleHandlerComboBox.setSelectedIndex (index);
		else
			actionHandlerComboBox.setSelectedIndex (index);
	}


	private void setHandlerComboBoxName (String handlerName)
	{
		if (handlerComboBoxType == IMANHandlerType.RULE)
			ruleHandlerComboBox.setSelectedItem (handlerName);
		else
			actionHandlerComboBox.setSelectedItem (handlerName);
	}

	private void setHandlerNameLabel()
	{
		if (currType == IMANHandlerType.RULE)
			handlerNameLabel.setText (ruleHandlerString);
		else
			handlerNameLabel.setText (actionHandlerString);
	}

	/**
	 * Resets only the selection fields; the tree's own selection is left unchanged.
	 */
	private void clearTreeSelection()
	{
		selectedTreePath  = null;
		selectedTreeLevel = -1;
		selectedTreeNode  = null;
	}

	/**
	 * Modal information box shared by the quorum checks in modify and create.
	 */
	private void postInvalidQuorum()
	{
		MessageBox box = new MessageBox (
			registry.getString (INVALID_HANDLER_QUORUM_MSG_REG_KEY),
			registry.getString (INVALID_HANDLER_QUORUM_TITLE_REG_KEY), 
			MessageBox.INFORMATION);
		box.setModal (true);
		box.setVisible (true);
	}

	/**
	 * Selected or typed name of the installed combo, trimmed, or the empty string when nothing is
	 * chosen; CreateListener rejects the empty result.
	 */
	private String getSelectedHandlerComboBoxName()
	{
		String handlerName;
		if (handlerComboBoxType == IMANHandlerType.RULE)
			handlerName = (String) ruleHandlerComboBox.getSelectedItem();
		else
			handlerName = (String) actionHandlerComboBox.getSelectedItem();

		if (handlerName == null)
			handlerName = "";
		return handlerName.trim();
	}

	private String getURLAddress (String baseAddress, String relativeAddress)
	{
		String targetAddress = null;

		if ( (baseAddress == null) 
				|| (baseAddress.length() == 0) || baseAddress.equals ("file://"))
			targetAddress = relativeAddress;
		else if ( (relativeAddress == null) 
				|| (relativeAddress.length() == 0))
			targetAddress = null;
		else
		{
			String address2 = baseAddress;
			String address3 = relativeAddress;
			if (!baseAddress.endsWith ("/"))
				address2 = (new StringBuffer ( baseAddress)).append( "/").toString();
			if (relativeAddress.startsWith ("/"))
				address3 = relativeAddress.substring( 1);

			targetAddress = (new StringBuffer (address2)).append( address3).toString();
		}
		return targetAddress;
	}
	
   /**
    * Returns the address of the help page of the given handler,
    * or null if it cannot be found.
    */
   private String getHandlerHelpFile( String handlerName, boolean actionHandler)
   {
		// Builds the help index address from registry keys: the server, then the portal page
		// without a trailing slash, then the handler help directory without a leading slash, then
		// the help page name. For example, page "h/" and directory "/d" give "S/h/d", then "/" and
		// the page. A missing help page key returns null, and findHandler appends the handler's
		// own page and checks that it can be read.
		Registry registry = Registry.getRegistry (this);
		String url=null;
    	String targetAdd = "";
    	String portalServer = registry.getString("portalHelpWebServer");
    	String portalTarget = registry.getString("portalHelpPage").trim();
    	String helpFile = registry.getString("epmHandlerHelpPage");
		if (helpFile == null)
			return null;
		String path = registry.getString ("handlerHelpDir").trim();
    	if (portalTarget.endsWith("/"))
			portalTarget = portalTarget.substring(0, portalTarget.lastIndexOf("/"));
    	if (path.startsWith("/"))
			path = path.substring(1);
    	targetAdd = portalTarget + "/" + path;
     
		url = getURLAddress (portalServer, targetAdd);
		url += "/" + helpFile;
		url = findHandler (handlerName, url);
   
		return url;
	}

    /**
     * Builds the help page address of the given handler and checks
     * that it can be opened; returns null if it cannot.
     */
    private String findHandler( String handlerName, String baseURL)
  	{
		// Appends "?goto=", the help directory, "/", the handler name, ".html" and
		// "&-vars=-aux,-home" to the index address, then opens the result once to check that it is
		// readable. It is opened as a local file when the server setting is empty or starts with
		// "file:", and as a URL stream otherwise; any failure is shown and returns null, so no
		// help viewer is started.
		String url = null;
		Registry registry = Registry.getRegistry (this);
		String handlers = registry.getString("handlerHelpDir");
		if (handlers.startsWith("/"))
			handlers = handlers.substring(1);
		String prefix = "?goto=";
		url = baseURL + prefix;
		String extension = ".html";
		url += handlers;
		url += "/";
		url += handlerName;
		url += extension;
		url += "&-vars=-aux,-home";
		String target = null;

		try
		{
		String server = registry.getString("portalHelpWebServer");
		BufferedReader reader = null;
		if (server==null || (server!=null && server.length()==0) || server.startsWith("file:"))
			reader = new BufferedReader ( new FileReader(url));
		else
			reader = new BufferedReader
			( new InputStreamReader
			( new URL(url).openStream()));
		reader.close();
		}
		catch(MalformedURLException mue)
		{
			new MessageBox (mue).setVisible (true);
			return null;
		}
		catch(FileNotFoundException fnf)
		{
			new MessageBox (fnf).setVisible (true);
			return null;
		}
		catch(IOException ioe)
		{
			new MessageBox (ioe).setVisible (true);
			return null;
		}
		return url;
   }


	/**
	 * Collapses every node of the handlers tree.
	 */
	private class CollapseListener implements ActionListener
	{
		public void actionPerformed (ActionEvent e)
		{
			DEBUG ("Collapse button pressed");
			tree.collapseAll();		
		}
	}

	/**
	 * Expands every node below the root.
	 */
	private class ExpandListener implements ActionListener
	{
		public void actionPerformed (ActionEvent e)
		{
			DEBUG ("Expand button pressed");
			tree.expandAllBelow (tree.getRoot());
		}
	}

	/**
	 * The arrow buttons reorder the selected tree item through nudgeComponent.
	 */
	private class DownArrowListener implements ActionListener
	{
		public void actionPerformed (ActionEvent e)
		{
			DEBUG ("Down arrow button pressed");
			nudgeComponent (false);
		}
	}



	private class UpArrowListener implements ActionListener
	{
		public void actionPerformed (ActionEvent e)
		{
			DEBUG ("Up arrow button pressed");
			nudgeComponent (true);
		}
	}


	/**
	 * Paste, copy and cut each show an information box whose text and title come from the
	 * registry.
	 */
	private class PasteListener implements ActionListener
	{
		public void actionPerformed (ActionEvent e)
		{
			DEBUG ("Paste button pressed");
			MessageBox box = new MessageBox (
				registry.getString (PASTE_NOT_IMPLEMENTED_MSG_REG_KEY),
				registry.getString (PASTE_NOT_IMPLEMENTED_TITLE_REG_KEY), 
				MessageBox.INFORMATION);
			box.setModal (true);
			box.setVisible (true);
		}
	}


	private class CopyListener implements ActionListener
	{
		public void actionPerformed (ActionEvent e)
		{
			DEBUG ("Copy button pressed");
			MessageBox box = new MessageBox (
				registry.getString (COPY_NOT_IMPLEMENTED_MSG_REG_KEY),
				registry.getString (COPY_NOT_IMPLEMENTED_TITLE_REG_KEY), 
				MessageBox.INFORMATION);
			box.setModal (true);
			box.setVisible (true);
		}
	}


	private class CutListener implements ActionListener
	{
		public void actionPerformed (ActionEvent e)
		{
			DEBUG ("Cut button pressed");
			MessageBox box = new MessageBox (
				registry.getString (CUT_NOT_IMPLEMENTED_MSG_REG_KEY),
				registry.getString (CUT_NOT_IMPLEMENTED_TITLE_REG_KEY), 
				MessageBox.INFORMATION);
			box.setModal (true);
			box.setVisible (true);
		}
	}

	private class HelpListener implements ActionListener
	{
		/**
		 * In edit mode the combo name must be a registered name of currType, and an unknown name
		 * shows an error box; read-only views take the name text field as it is. The address from
		 * getHandlerHelpFile is opened with an AIFShell as text/html.
		 */
		public void actionPerformed (ActionEvent e)
		{
			DEBUG ("Help button pressed");
			String handlerName=null;
			String [] actionHandlers = null;
			String [] ruleHandlers = null;
			Registry registry = Registry.getRegistry (this);
			boolean handlerFound = false;
			boolean actionHandler = true;
			if (editable)
			{
				if (currType == IMANHandlerType.ACTION)
					handlerName = (String) actionHandlerComboBox.getSelectedItem();
				else
					handlerName = (String) ruleHandlerComboBox.getSelectedItem();

				if (handlerName == null || handlerName.length() == 0)
					return;

				if (runtime)
					session = (IMANSession) task.getSession();
				else
					session = (IMANSession) taskDef.getSession();

				try
				{
					IMANComponentTaskTemplateType type  = (IMANComponentTaskTemplateType)
						session.getTypeService().
							getTypeComponent ("EPMTaskTemplate");

					if (currType == IMANHandlerType.ACTION)
						actionHandlers = type.
							getRegisteredHandlerNames (IMANHandlerType.ACTION);
					else
						ruleHandlers = type.
							getRegisteredHandlerNames (IMANHandlerType.RULE);
				}
				catch (IMANException exc)
				{
					new MessageBox (exc).setVisible (true);
					return;
				}

				handlerFound = false;
				actionHandler = true;
				if (actionHandlers != null)
				{
					// Sorting is required because binarySearch works only on sorted input; only
					// the array for currType was fetched, so only one search runs.
					Arrays.sort (actionHandlers);
					if (Arrays.binarySearch (actionHandlers, handlerName) >= 0)
					{
						handlerFound = true;
						actionHandler = true;
					}
				}
				if (ruleHandlers != null)
				{
					Arrays.sort (ruleHandlers);
					if (Arrays.binarySearch (ruleHandlers, handlerName) >= 0)
					{
						handlerFound = true;
						actionHandler = false;
					}
				}

				if (!handlerFound)
				{
					new MessageBox (registry.getString("invalidHandler.MESSAGE"),
										 registry.getString("invalidHandler.TITLE"),
										 MessageBox.ERROR).
											setVisible (true);
					return;	
				}	

			}
			else
			{
				handlerName = handlerNameText.getText();
				if (handlerName != null && handlerName.length() != 0)
					handlerFound = true;
				if (currType == IMANHandlerType.ACTION)
					actionHandler = true;
				else
					actionHandler = false;
			}

			if (handlerFound)
			{
				String url = getHandlerHelpFile( handlerName, actionHandler);
				if (url!=null)
				{
					AIFShell shell = new AIFShell ("text/html", url);
					shell.start();
				}
			}
		}
	}

	private class ModifyListener implements ActionListener 
	{
		public void actionPerformed (ActionEvent e)
		{
			// Applies quorum and argument edits to the selected rule, rule handler or action
			// handler after this listener's own errorCheck, which also validates the name and the
			// quorum. Only changed values are written, and the current row is cached for
			// updateTask to restore.
			DEBUG ("Modify button pressed");

  			IMANComponentRuleHandler ruleHandler = null;

			stopEditing();

			if (errorCheck())
				return;

			boolean quorumChanged = false;
			boolean argumentsChanged = false;
			IMANComponentRule rule = null;

			int selectedNodeType = getSelectedNodeType();
			int quorum = 0;

			if ( (selectedNodeType == TREE_NODE_rule) || 
					  (selectedNodeType == TREE_NODE_rule_handler) )
			{
				// Parsed for rules and rule handlers only; for a rule, errorCheck has already
				// rejected non-numbers.
				Integer quorumInteger = new Integer (quorumText.getText());
				quorum = quorumInteger.intValue();
			}

			String [] arguments = getTableArgs();
			String allArguments = convertArgsToString (arguments);

			try
			{
				if ( (selectedNodeType == TREE_NODE_rule) ||
					  (selectedNodeType == TREE_NODE_rule_handler) )
					rule = (IMANComponentRule) 
						getSelectedRuleNode().getComponent();

				if (selectedNodeType == TREE_NODE_rule)
				{
					IMANComponentRuleHandler  [] ruleHandlers = rule.getRuleHandlers();

					// Reduce the quorum size if it is greater than the number of rule handlers
					// in its rule.
					if (quorum > ruleHandlers.length )
					{
						quorum = ruleHandlers.length;
					}

					if (quorum != rule.getQuorum())
					{
						quorumChanged = true;
					}
				}
				else if (currType == IMANHandlerType.ACTION)
				{
					IMANComponentActionHandler  actionHandler = (IMANComponentActionHandler)
						selectedTreeNode.getComponent();
					// Arguments count as changed when their joined text differs, so editing,
					// adding or reordering any argument leads to setArguments.
					String oldArgs = convertArgsToString (actionHandler.getArguments());
	            
					if (!allArguments.equals(oldArgs))
					{
						argumentsChanged = true;
					}
				}
				else if (currType == IMANHandlerType.RULE)
				{
					IMANComponentRuleHandler selectedRuleHandler = (IMANComponentRuleHandler) 
						selectedTreeNode.getComponent();
					if (selectedRuleHandler.toString().equals (ruleHandler))
						ruleHandler = selectedRuleHandler;
					String oldArgs = convertArgsToString (selectedRuleHandler.getArguments());
					// A selected rule handler can change both its own arguments and its rule's
					// quorum; the quorum is capped by the rule's handler count, as for a rule.
					int  oldQuorum = rule.getQuorum();

					if (!allArguments.equals(oldArgs))
					{
						argumentsChanged = true;
					}

					IMANComponentRuleHandler  [] ruleHandlers = rule.getRuleHandlers();
					// Reduce the quorum size if it is greater than the number of rule 
					// handlers in its rule.
					if (quorum > ruleHandlers.length )
					{
						quorum = ruleHandlers.length;
					}

					if (quorum != oldQuorum)
					{
						quorumChanged = true;
					}
				}

				if (quorumChanged || argumentsChanged)
				{
					if (quorumChanged)
					{
						rule.setQuorum( quorum);
					}

					if (argumentsChanged)
					{
						IMANComponent component = (IMANComponent) selectedTreeNode.getComponent();

						if (currType == IMANHandlerType.ACTION)
							( (IMANComponentActionHandler) component).setArguments( arguments);
						else
							( (IMANComponentRuleHandler) component).setArguments( arguments);
					}

					cachedSelectionRow = tree.getRowForPath( selectedTreePath);
				}

				if (ruleHandler != null)
				{
					String [] arguments1 = ruleHandler.getArguments();
					String targetTaskName = extractTaskName (arguments1[0]);
					boolean targetCondition = extractCondition (arguments1[0]);
					ConditionFlowLine cavityX = new ConditionFlowLine();
					cavityX.updateCachedPathObject (targetTaskName + taskDef.getName(), targetCondition);
				}
			}
			catch (IMANException ex)
			{
				// On a severity-2 kernel error the row is still cached, so the selection can be
				// restored.
				if (ex.getSeverity() == 2)
				{
					cachedSelectionRow = tree.getRowForPath (selectedTreePath);
				}

				new MessageBox (ex).setVisible (true);
				return;
			}
		}

      /**
       * Text before the first '=', trimmed, so " T = true" gives "T"; text without '=' gives the
       * empty string.
       */
      private String extractTaskName (String rhArgument)
      {
			if (rhArgument == null)
				return "";

			String taskName = "";
			for (int i=0; i<rhArgument.length(); i++)
			{
				if (rhArgument.substring(i, i+1).equals ("="))
				{
					taskName = rhArgument.substring (0, i);
					break;
				}
			}
			return taskName.trim();
		}

      /**
       * Scans back from the end for the last '=' and returns false only when the text after it
       * equals "false" in any case; for example, "T=FALSE" gives false and "T=yes" gives true.
       */
      private boolean extractCondition (String rhArgument)
      {
			int start = 0;
			int end = rhArgument.trim().length();

			for (int j=end; j>=start; j--)
				if (rhArgument.substring (j-1,j).equals ("="))
				{
					start = j;
					break;
				}

			String endString = rhArgument.substring (start, end);
			return !endString.equalsIgnoreCase ("false");
      }


		public boolean errorCheck()
		{
			// The checks run in order, and each failure shows a modal box and returns true. A
			// handler or rule must be selected, and currType must match the node: ACTION for
			// action handlers, RULE for rules and rule handlers. The combo name must still equal
			// the handler's stored name, and for a rule the quorum text must be a number no larger
			// than its handler count.
			if (	(selectedTreeLevel == TREE_LEVEL_root) ||
					(selectedTreeLevel == TREE_LEVEL_action) ||
					(selectedTreePath == null ) )
			{
				MessageBox box = new MessageBox (
					registry.getString (NO_MODIFY_HANDLER_SELECTED_MSG_REG_KEY),
					registry.getString (NO_MODIFY_HANDLER_SELECTED_TITLE_REG_KEY), 
					MessageBox.INFORMATION);
				box.setModal (true);
				box.setVisible (true);
				return true;
			}

			if (currType == IMANHandlerType.ACTION && getSelectedNodeType() == TREE_NODE_rule_handler)
			{
				MessageBox box = new MessageBox (
					registry.getString (HANDLER_INCOMPATIBLE_WITH_RH_MSG_REG_KEY),
					registry.getString (HANDLER_INCOMPATIBLE_WITH_RH_TITLE_REG_KEY), 
					MessageBox.INFORMATION);
				box.setModal (true);
				box.setVisible (true);
				return true;
			}
			else if (currType == IMANHandlerType.ACTION && getSelectedNodeType() == TREE_NODE_rule)
			{
				MessageBox box = new MessageBox (
					registry.getString (HANDLER_INCOMPATIBLE_WITH_R_MSG_REG_KEY),
					registry.getString (HANDLER_INCOMPATIBLE_WITH_R_TITLE_REG_KEY), 
					MessageBox.INFORMATION);
				box.setModal (true);
				box.setVisible (true);
				return true;
			}

			if (currType == IMANHandlerType.RULE && getSelectedNodeType() == TREE_NODE_action_handler)
			{
				MessageBox box = new MessageBox (
					registry.getString (HANDLER_INCOMPATIBLE_WITH_ACTION_MSG_REG_KEY),
					registry.getString (HANDLER_INCOMPATIBLE_WITH_ACTION_TITLE_REG_KEY), 
					MessageBox.INFORMATION);
				box.setModal (true);
				box.setVisible (true);
				return true;
			}

			String realName = null;
			String comboName = getSelectedHandlerComboBoxName();
			IMANComponent component = (IMANComponent) selectedTreeNode.getComponent();

			int nodeType = getSelectedNodeType();
			try
			{
				if (nodeType == TREE_NODE_action_handler)
					realName = ( (IMANComponentActionHandler) component).getName();
				else if (nodeType == TREE_NODE_rule_handler)
					realName = ( (IMANComponentRuleHandler) component).getName();
			}
			catch (IMANException e)
			{
				new MessageBox (e).setVisible (true);
				return true;
			}

			// For a rule node realName stays null, so the name comparison is skipped.
			if ( (realName != null) && (!realName.equals (comboName)))
			{
				MessageBox box = new MessageBox (
					registry.getString (HANDLER_NAME_UNMODIFIABLE_MSG_REG_KEY),
					registry.getString (HANDLER_NAME_UNMODIFIABLE_TITLE_REG_KEY), 
					MessageBox.INFORMATION);
				box.setModal (true);
				box.setVisible (true);
				return true;
			}

			int quorum = 1;
			int count = 1;
			if (	getSelectedNodeType() == TREE_NODE_rule)
			{
				IMANComponentRule rule = (IMANComponentRule) 
					selectedTreeNode.getComponent();
				try
				{
					count = rule.getRuleHandlers().length;
					quorum = rule.getQuorum();
					String q = quorumText.getText();

					// A quorum that is too large or not a number is reset to the stored value; for
					// example, 4 typed for a rule with 3 handlers shows the box and puts the old
					// quorum back.
					int newQuorum = new Integer( q).intValue();
					if (newQuorum > count)
					{
						postInvalidQuorum ();

						q = String.valueOf (quorum);
						quorumText.setText (q);
						return true;
					}
				}
				catch (IMANException e)
				{
					new MessageBox (e).setVisible (true);
					return true;
		 		}
				catch (NumberFormatException e)
				{
					postInvalidQuorum ();
					quorumText.setText (String.valueOf (quorum));
					return true;
				}
			}
			return false;
		}
	}


	private class DeleteListener implements ActionListener
	{
		/**
		 * Removes the selected action handler, rule handler or rule from the template. The caches
		 * are cleared first so updateTask does not reselect a row for the removed node; selections
		 * above level 2, including no selection, only show a message.
		 */
		public void actionPerformed (ActionEvent e)
		{
			DEBUG ("Delete button pressed");

			cachedSelectionRow = -1;
			cachedParentNode = null;

			if (selectedTreeLevel < TREE_LEVEL_type)
			{
				MessageBox box = new MessageBox (
					registry.getString (NO_DELETE_HANDLER_SELECTED_MSG_REG_KEY),
					registry.getString (NO_DELETE_HANDLER_SELECTED_TITLE_REG_KEY), 
					MessageBox.INFORMATION);
				box.setModal (true);
				box.setVisible (true);
				return;
			}

			int nodeType = -1;
			IMANHandlerType type = getSelectedHandlerType();
			TaskHandlersTreeNode taskActionTreeNode = getSelectedTaskActionNode();

			// nodeType is needed only to tell a rule handler from a rule.
			if (type != IMANHandlerType.RULE)
				;
			else
				nodeType = getSelectedNodeType();

			try
			{
				if (type == IMANHandlerType.ACTION)
				{
					IMANComponentActionHandler handler = 
						(IMANComponentActionHandler) selectedTreeNode.getComponent();
					DEBUG ("Action Handler to be DELETED: " + handler.getName());

					taskDef.removeActionHandler (taskActionTreeNode.getEPMAction(), 
						handler, true);
				}
				else if (nodeType == TREE_NODE_rule_handler)
				{
					IMANComponentRule rule = (IMANComponentRule) 
						selectedTreeNode.getComponentParent();
					int ruleHandlerCount = rule.getRuleHandlers().length;
					// Removing a rule's only rule handler removes the whole rule instead.
					// Otherwise the quorum is lowered to the remaining count when it would exceed
					// it, so a quorum of 3 with 3 handlers becomes 2 after one is removed.
					if (ruleHandlerCount == 1) // no rule handlers left on this rule. So we'll delete the rule.
					{
						taskDef.removeRule (rule);
					}
					else
					{
						IMANComponentRuleHandler handler = 
							(IMANComponentRuleHandler) selectedTreeNode.getComponent();
						DEBUG ("Rule Handler to be DELETED: " + handler.getName());

						taskDef.removeRuleHandler (rule, handler, true);
						if (rule.getQuorum() > ruleHandlerCount - 1)
							rule.setQuorum (ruleHandlerCount - 1);
					}
				}
				else
				{
					IMANComponentRule rule = 
						(IMANComponentRule) selectedTreeNode.getComponent();
					taskDef.removeRule (rule);
				}
				// Reached only when the removal did not throw.
				taskActionTreeNode.manuallyExpanded = false;
			}
			catch (IMANException ex)
			{

			 	new MessageBox (ex).setVisible (true);
				return;
         }
		}
	}


	private class CreateListener implements ActionListener
	{
		/**
		 * Creates a handler or rule from the combo name and the table arguments, under the action
		 * chosen in the task action combo. For ACTION a new action handler is created; for RULE a
		 * rule handler is added to the selected rule only when a rule or rule handler of that same
		 * action is selected, and a new rule is created otherwise.
		 */
		public void actionPerformed (ActionEvent e)
		{
			DEBUG ("Create button pressed");
			stopEditing();
			String handlerName = getSelectedHandlerComboBoxName();
			if (handlerName.equals (""))
			{
				MessageBox box = new MessageBox (
					registry.getString (HANDLER_NAME_CANNOT_BE_BLANK_MSG_REG_KEY),
					registry.getString (HANDLER_NAME_CANNOT_BE_BLANK_TITLE_REG_KEY), 
					MessageBox.INFORMATION);
				box.setModal (true);
				box.setVisible (true);
				return;
			}

			try
			{
				IMANTypeService service = 
					session.getTypeService();
				String [] arguments = getTableArgs();

				if (currType == IMANHandlerType.ACTION)
				{
					createActionHandler (handlerName, service, arguments);
					updateTask();
				}
				else	// currType == IMANHandlerType.RULE
				{
					boolean wrongAction = false;
					// Example: with a rule under the start folder selected and complete chosen in
					// the combo, the actions differ and a new rule is made under complete. With
					// nothing or the root selected, getSelectedTaskAction returns -1, which
					// matches no combo code, so a rule is created.
					if (getSelectedTaskAction() != taskActionComboBoxAction)
						wrongAction = true;
					if (		getSelectedNodeType() == TREE_NODE_task_action ||
								getSelectedNodeType() == TREE_NODE_action_handler ||
								wrongAction )
					{
						createRule (handlerName, service, arguments);
					}
					else
					{
						createRuleHandler (handlerName, service, arguments);
						updateTask();
					}
				}
			}
			catch (IMANException ex)
			{
				new MessageBox (ex).setVisible (true);
				return;
			}
		}

		public void createActionHandler (String handlerName, 
												IMANTypeService service, String[] arguments)
		{
			try
			{
				IMANComponentActionHandlerType type = (IMANComponentActionHandlerType)
					service.getTypeComponent ("EPMHandler");

				type.create (taskDef, taskActionComboBoxAction, 
								handlerName, arguments);
				// Row the new handler will occupy after the refresh: one below the last node shown
				// before it, as worked out in getLastActionHandlerRow.
				cachedSelectionRow = 
					getLastActionHandlerRow (taskActionComboBoxAction)
					+ 1; 
			}
			catch (IMANException e)
			{
				new MessageBox (e).setVisible (true);
				return;
			}
		}

		public void createRule (String handlerName, IMANTypeService service, String[] arguments)
		{
			try
			{
				IMANComponentRuleType type = (IMANComponentRuleType)
					service.getTypeComponent ("EPMBusinessRule");

				type.create (taskDef, taskActionComboBoxAction, 
								handlerName, arguments);
				// cachedParentNode makes updateTask select the newest rule handler in this folder
				// instead of a fixed row.
				cachedParentNode = getFolderNode (taskActionComboBoxAction);
			}
			catch (IMANException e)
			{
				new MessageBox (e).setVisible (true);
				return;
			}
		}

		public void createRuleHandler (String handlerName, IMANTypeService service, String[] arguments)
		{
			try
			{
				IMANComponentRuleHandlerType type = (IMANComponentRuleHandlerType)
					service.getTypeComponent ("EPMBRHandler");
				IMANComponentRule rule = (IMANComponentRule) 
					getSelectedRuleNode().getComponent();

				int ruleHandlerCount = rule.getRuleHandlers().length;

				// A blank quorum defaults to the current handler count, and any value is capped at
				// the count after adding; with 2 handlers, a blank field gives 2 and 5 gives 3.
				// Text that is not a number shows the invalid quorum box.
				String quorumObj = quorumText.getText();
				Integer quorumInteger;
				int quorum;
				if (quorumObj.equals (""))
				{
					quorumInteger = new Integer( ruleHandlerCount);
				}
				else
					quorumInteger = new Integer( quorumObj);

				quorum = quorumInteger.intValue();
				if (quorum > ruleHandlerCount + 1)
				{
					quorum = ruleHandlerCount + 1;
				}

				type.create (rule, quorum, handlerName, arguments);
				cachedParentNode = getFolderNode (taskActionComboBoxAction);
			}
			catch (NumberFormatException e)
			{
				postInvalidQuorum ();
				return;
			}
			catch (IMANException e)
			{
				new MessageBox (e).setVisible (true);
				return;
			}
		}
	}


	/**
	 * Keeps the selection fields and the display area in step with the tree, and refreshes the
	 * layout on expand and collapse.
	 */
	private class TreeListener implements TreeSelectionListener, TreeExpansionListener 
	{
		public void valueChanged( TreeSelectionEvent e)
		{
			// A user selection cancels any pending restore of a cached row or folder.
			cachedSelectionRow = -1;
			cachedParentNode = null;

			setSelectionProperties();
			TaskHandlersTreeNode taskActionNode = getSelectedTaskActionNode(); 

			// For templates the task action combo follows the folder of the new selection.
			if (!runtime && taskActionNode != null)
			{
				String action = taskActionNode.getLabel ( 
					( AIFComponentContext) taskActionNode.getUserObject());
				taskActionComboBox.setSelectedItem (action);
			}
			configureDisplayArea();
		}

		public void treeExpanded (TreeExpansionEvent e)
		{
			DEBUG ("[[[[ EXPAND ]]]]");
			// The tree and the scroll pane's viewport are revalidated so the scroll pane picks up
			// the tree's new size.
			tree.revalidate();
			tree.repaint();
			scrollableTreePane.getViewport().revalidate();
			scrollableTreePane.repaint();
		}

		public void treeCollapsed (TreeExpansionEvent e)
		{
			DEBUG ("[[[[ COLLAPSE ]]]]");
			tree.revalidate();
			tree.repaint();
			scrollableTreePane.getViewport().revalidate();
			scrollableTreePane.repaint();
		}

		public void setSelectionProperties()
		{
			// Copies the tree's selection into selectedTreePath, selectedTreeNode and
			// selectedTreeLevel; updateTask and selectNewlyCreatedRule call this directly because
			// the listeners are detached while they select.
			selectedTreePath = tree.getSelectionPath();
			if (selectedTreePath == null)
			{
				selectedTreeLevel = -1;
				DEBUG ("selectedTreeLevel has been set to: " + selectedTreeLevel);
				selectedTreeNode = null;
			}
			else
			{
				selectedTreeNode = (TaskHandlersTreeNode)
					selectedTreePath.getLastPathComponent();
				selectedTreeLevel = selectedTreeNode.getLevel();
				DEBUG ("selectedTreeLevel has been set to: " + selectedTreeLevel);
			}
		}
	}
}
