/*
 * Builds a modal dialog where the user picks which objects related to the selected items should be
 * deleted with them, and hands the picked list back through a property change. The constructor
 * turns the selection into tree roots and remembers the originals. The dialog then queues a load
 * of type and relation names, after which saved rules from the "Selection Criteria" preference
 * fill a type/relation rule table. The tree loads lazily through getChildren and
 * processLoadChildren, and setSelected gives each loaded node a Boolean in its client data by
 * matching it against the rule table. Refresh, select all and OK each run as queued session
 * operations that first expand the whole tree, and the shared abortRequest flag set by the stop
 * button cuts those expansions short.
 */
package com.velnerix.iman.common.recursivedelete;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractProgressDialog;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeCheckRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentPseudoFolder;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.DebugUtilities;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The dialog listens to its own queued operations, so startOperation and endOperation can swap the
 * OK and Cancel buttons for the stop button while one runs.
 */
public class RecursiveDeleteDialog extends AbstractAIFDialog implements InterfaceAIFOperationListener 
{
	/**
	 * Progress dialog passed on to each RecursiveDelete root created in the constructor.
	 */
	protected AbstractProgressDialog caller = null;
	protected java.awt.Frame parent = null;
	protected IMANSession				session;
	protected RecursiveDeleteTree		deleteTree;
	protected JTable			        ruleTable;
	protected JPanel 					rightPanel;
	protected DefaultTableModel 		ruleTableModel;
	protected JButton 					addRuleButton;
	protected JButton 					removeRuleButton;
	protected JButton 					refreshTreeButton;
    protected JButton					okButton;
    protected JButton					cancelButton;
    protected JButton					stopButton;
	protected JComboBox 				typeComboBox;
	protected JComboBox 				relationComboBox;
	/**
	 * Tree roots: one context per selected object, returned as the children of the hidden root
	 * node.
	 */
	protected AIFComponentContext[] 	aifComponentContext;
	/**
	 * For selections rewritten with the "delete" context this holds the Item, otherwise the
	 * component itself; these nodes are always checked but are never returned as targets.
	 */
	protected Vector                    originalCompVector; //Multi-Objects selected when RT is called.	
	/**
	 * Set by the stop button and polled by the expansion and refresh loops; startOperation and
	 * endOperation clear it again.
	 */
	protected boolean abortRequest = false;
	/**
	 * Stays null unless the selection holds a BOM line, an item revision or a qualifying item, and
	 * every later use checks it first.
	 */
	RecursiveDelete deleteRoot = null;
	/**
	 * Type name whose rules setPreferences leaves out of the saved preference.
	 */
	private String[] alwaysSet = { "Item" };
	/**
	 * Ten spaces that separate the type from the relation in each saved rule string;
	 * readPreference splits at the first occurrence, so a type containing this run would be cut
	 * short.
	 */
	public static final String SPACES_FOR_USER_PREFERENCES = "          ";


	/**
	 * vec must not be null, and its length fixes the number of roots. BOM lines and item revisions
	 * are rewritten so that they appear as their Item with the context "delete".
	 */
	public RecursiveDeleteDialog(AbstractProgressDialog dlg, final java.awt.Frame parent,
		final IMANSession session, AIFComponentContext[] vec)
	{
		super(parent, true);//modal

		this.parent = parent;
		this.session  = session;
		this.caller = dlg;
		aifComponentContext = new AIFComponentContext[vec.length];

		try
		{
			// find the root node
			for(int i=0; i < vec.length; i++)
			{
				InterfaceAIFComponent aif = vec[i].getComponent();
				// GDE lines are BOM lines too, but they fall through to the generic branch and
				// keep their original context.
				if ((aif instanceof IMANComponentBOMLine) && !(aif instanceof IMANComponentGDELine))
				{
					//StructureManagement unpack the selected BOM
					IMANComponentBOMLine bomLine = (com.velnerix.iman.kernel.IMANComponentBOMLine) aif;
					// The new context carries the revision as component and the Item as parent;
					// its "delete" context later tells the second loop to record the parent Item
					// as the original.
					aifComponentContext[i] = new AIFComponentContext(bomLine.getItemRevision(),bomLine.getItem(),"delete");
					// Each matching entry replaces deleteRoot, so with several selections the last
					// match is the one kept.
					deleteRoot = new RecursiveDelete(caller,bomLine.getItem());
				}
				else if (aif instanceof IMANComponentItemRevision)
				{
					//StructureManagement unpack the ItemRevision
					IMANComponentItemRevision itemRev = (com.velnerix.iman.kernel.IMANComponentItemRevision) aif;
					aifComponentContext[i] = new AIFComponentContext(itemRev,itemRev.getItem(),"delete");
					deleteRoot = new RecursiveDelete(caller,itemRev.getItem());
				}
				else
				{
					aifComponentContext[i] = vec[i];
					//for user select an item under folder, add item under item
					if (vec[i].getComponent() instanceof IMANComponentItem &&
					((vec[i].getParentComponent() instanceof IMANComponentFolder)||
					(vec[i].getParentComponent() instanceof IMANComponentPseudoFolder)||
					(vec[i].getParentComponent() instanceof IMANComponentBOMWindow)||
					(vec[i].getParentComponent() == null)))
					{
						// An item becomes a root only under a folder, a pseudo folder or a BOM
						// window, or with no parent at all; an item selected elsewhere is still
						// shown but gets no RecursiveDelete.
						deleteRoot = new RecursiveDelete(caller,aifComponentContext[i]);
					}
				}
			}
		}
		catch(IMANException ex)
		{
            // An exception ends the loop and leaves the later slots null; the loop below fills
            // them from vec unchanged.
            MessageBox.post(parent, ex);
			if(Debug.isOn("delete"))
				ex.printStackTrace();
		}

		// One original is recorded per slot, so originalCompVector has the same length as
		// aifComponentContext.
		originalCompVector = new Vector();
		for (int i = 0; i < aifComponentContext.length; i++) {
			if (aifComponentContext[i] == null)
				aifComponentContext[i] = vec[i];
			// For example, a selected item revision becomes a context with the revision as
			// component, its Item as parent and the context "delete", so its Item is stored here;
			// a dataset selected directly is stored as itself.
			if ((aifComponentContext[i].getContext() != null) && aifComponentContext[i].getContext().equals( "delete")) {
				originalCompVector.add(aifComponentContext[i].getParentComponent());
			}
			else {
				originalCompVector.add(aifComponentContext[i].getComponent());
			}
		}
		initializeDlg();
	}

	/**
	* Initialize the Dialog
	*/
	private void initializeDlg()
	{
		// Titles, tooltips and icons all come from the registry found for this class.
		Registry reg = Registry.getRegistry(this);
		//Set the dialog title
		setTitle(reg.getString("dialog.TITLE"));

		//PANE #1:  Set up the tree of selectable objects
		deleteTree = new RecursiveDeleteTree(
		(Object)reg.getString("root.TITLE"), session);
		// The root only groups the selections, so it is hidden and its children show as top-level
		// rows.
		deleteTree.setRootVisible(false);
		JScrollPane treeSP = new JScrollPane(deleteTree);
		treeSP.setPreferredSize(new Dimension(220, 200));

			//Add a select all button
		JButton selAll =
			new JButton(reg.getImageIcon("selectAll.ICON"));
		selAll.setMargin(new Insets(0, 0, 0, 0));
		selAll.setFocusPainted(false);
		selAll.setToolTipText( reg.getString("selectAll.TIP"));
		JPanel selAllPanel =
			new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));
		selAllPanel.add("right.nobind", selAll);

			//Add objects to the left pane -- non-selectable objects with bindings
		JPanel leftPane = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
		leftPane.add("unbound.bind.left.top", treeSP);
		leftPane.add("bottom.right.nobind", selAllPanel);

		//PANE #2:  Set up a table for the selected auto-select rules
		String[] headers = { reg.getString("type"),
							reg.getString("relation")};
		ruleTableModel =
			new DefaultTableModel(headers, 0);
		ruleTable = new JTable(ruleTableModel);
		JScrollPane tableSP = new JScrollPane(ruleTable);
		tableSP.setPreferredSize(new Dimension(100, 200));
		tableSP.setBorder(new TitledBorder(
			BorderFactory.createEtchedBorder(),
			reg.getString("ruleTitle")));

			//Add the auto-select buttons
		addRuleButton = new JButton(reg.getImageIcon("add.ICON"));
		addRuleButton.setMargin(new Insets(0, 0, 0, 0));
		addRuleButton.setFocusPainted(false);
		addRuleButton.setToolTipText( reg.getString("addRule.TIP"));
		removeRuleButton = new JButton(reg.getImageIcon("remove.ICON"));
		removeRuleButton.setMargin(new Insets(0, 0, 0, 0));
		removeRuleButton.setFocusPainted(false);
		removeRuleButton.setToolTipText( reg.getString("removeRule.TIP"));
		refreshTreeButton = new JButton(reg.getImageIcon("refresh.ICON"));
		refreshTreeButton.setMargin(new Insets(0, 0, 0, 0));
		refreshTreeButton.setFocusPainted(false);
		refreshTreeButton.setToolTipText(reg.getString("refreshTree.TIP"));
		JPanel buttonPanel = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));
		buttonPanel.add("left.nobind.left.top", refreshTreeButton);
		buttonPanel.add("right.nobind.left.top", removeRuleButton);
		buttonPanel.add("right.nobind.left.top", addRuleButton);
	
			//Add objects to the right pane -- non-selectable objects with bindings
		rightPanel = new JPanel(new VerticalLayout());
		rightPanel.add("unbound.bind.left.top", tableSP);
		rightPanel.add("bottom.bind.right.top", buttonPanel);

		//MAIN PANE:  Bind the two panes together
		SplitPane splitPane = new SplitPane(0);
		splitPane.setRightComponent(rightPanel);
		splitPane.setLeftComponent(leftPane);
		splitPane.setDividerLocation(.6);

		//BOTTOM PANE:  Add buttons
		okButton = new JButton(reg.getString("ok"));
		cancelButton = new JButton(reg.getString("cancel"));
		stopButton = new JButton(reg.getString("stop"));
		stopButton.setVisible(false);
		JPanel buttonP = new JPanel(new ButtonLayout());
		buttonP.add(okButton);
		buttonP.add(cancelButton);
		buttonP.add(stopButton);

		JPanel actionP = new JPanel(new VerticalLayout());
		actionP.add("top.nobind.left", new JLabel(reg.getImageIcon("delete.ICON")));
		actionP.add("top", new Separator());
		actionP.add("unbound.bind", splitPane);
		actionP.add("bottom", buttonP);
		actionP.add("bottom", new Separator());

		getContentPane().add(actionP);
		pack();
		centerToScreen(1.3, 1.0, .4);    //more landscape.

		typeComboBox = new JComboBox();
		relationComboBox = new JComboBox();
		TableColumn column;
		// Both columns of the rule table edit through the two combo boxes that loadTypeRelations
		// fills later, so a rule's type and relation are picked from the loaded names or "Any".
		for (int i = 0; i < 2; i++)
		{
			column = ruleTable.getColumnModel().getColumn(i);
			DefaultCellEditor spacer = null;
			if (i == 0) //type
				spacer = new DefaultCellEditor(typeComboBox);
			else if (i == 1)  //relation
				spacer = new DefaultCellEditor(relationComboBox);
			// A double click is needed, so a single click only selects rows for the remove button.
			spacer.setClickCountToStart(2); //double click to start the editor
			column.setCellEditor(spacer);
		}
		
		/**
		* Add listeners
		*/
		//DIALOG BUTTON LISTENERS
		//OK button
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent an_event)
			{
				okPressed();
			}
		});
	
		//Cancel button
		cancelButton.addActionListener(new IC_DisposeActionListener());
		// Stopping sets the shared flag that the expansion loops poll, and collapses rows from 0
		// up to the number of top-level nodes; the flag affects only the running operation,
		// because endOperation clears it.
		stopButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent an_event)
			{
				abortRequest = true;
				int numChild = deleteTree.getRootNode().getChildCount();
				for (int i = 0; i < numChild; i++)
					deleteTree.collapseRow(i);
			}
		});

		//ADD RULE TABLE LISTENERS
		selAll.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent an_event)
			{
				selectAllPressed();
			}
		});
		addRuleButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent an_event)
			{
				// Until it is edited, the new row maps the empty type to the empty relation in
				// getRelationTypeSettingFromTable.
				Vector spacer = new Vector();
				spacer.add("");
				spacer.add("");
				ruleTableModel.addRow(spacer);
				int lastRow = ruleTable.getRowCount()-1;
				setSelectedRow(lastRow);
			}
		});
		removeRuleButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent an_event)
			{
				// Stopping an edit in progress first commits its value, so the editor is not left
				// pointing at a row that is about to be removed.
				TableCellEditor tce = ruleTable.getCellEditor();
				if (tce != null)
					tce.stopCellEditing();
				int[] selected = ruleTable.getSelectedRows();
				if ((selected == null) || (selected.length == 0)) return;
				// remove from the last row so the remaining indices stay valid
				for(int i=selected.length - 1; i >= 0; i--)
					ruleTableModel.removeRow(selected[i]);
				ruleTable.validate();
				ruleTable.repaint();
			}
		});
		refreshTreeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent an_event)
			{
				refreshTreePressed();
			}
		});

		// Both are queued as session operations in this order: first the type and relation names
		// and the saved rules, then a full expansion and rule pass over the tree.
		loadTypeRelations();
		refreshTreePressed();
    }



	//DIALOG BUTTON METHODS
	/**
	* Progress notifications on OK
	*/
	public void startOperation(String s)
	{
		// Called when a listened operation begins; only the stop button stays visible, and any
		// earlier abort is forgotten.
		abortRequest = false;
		okButton.setVisible(false);
		cancelButton.setVisible(false);
		stopButton.setVisible(true);
	}

	public void endOperation()
	{
		// Clearing the flag here means a stop request never carries over to the next operation.
		abortRequest = false;
		okButton.setVisible(true);
		cancelButton.setVisible(true);
		stopButton.setVisible(false);
	}
	/**
	* Gets the selected objects and returns them to main Item Manager panel.
	* Called when the user clicks the OK button
	*/
	public void okPressed()
	{
		// The work runs on the session queue rather than here, so the button handler returns at
		// once.
		OkOperation okop = new OkOperation(Registry.getRegistry(this).getString("gettingSelection"));
		okop.addOperationListener(this);
		session.queueOperation(okop);
	}
	/**
	 * Runs inside OkOperation after the rules are saved. It returns null when the user stopped the
	 * full expansion; otherwise it returns the contexts of every checked node except the original
	 * selections.
	 */
	public AIFComponentContext[] getSelectedComponents()
	{
		if (deleteRoot != null)
			deleteRoot.delete();
		// Every node must be loaded before collecting, since an unexpanded branch has no nodes and
		// so no selection.
		expandAllRecursiveDeleteTree();
		if (abortRequest)
		{
			if(Debug.isOn("delete"))
				System.out.println("Selected Comps: abort requested, return null");
			return null;
		}
		AIFTreeNode branch = deleteTree.getRootNode();
		Vector allNodes = new Vector();
		getAllTreeNodes(branch, allNodes);

		// put the selected targets in selectedTargets
		Vector selectedTargets = new Vector();
		for (int i = 0; i < allNodes.size(); i++)
		{
			AIFTreeNode tn = (AIFTreeNode) allNodes.elementAt(i);
			// A node without client data counts as unchecked.
			Boolean isSelected = (Boolean)tn.getClientData();
			if ((isSelected != null) && isSelected.booleanValue() )
			{
				InterfaceAIFComponent aif = tn.getComponent();
				if (aif instanceof IMANComponent)
				{
					// setSelected always checks the originals, but they are left out here, so the
					// result holds only the extra objects to delete.
					if (!originalCompVector.contains(aif))
						selectedTargets.addElement(tn.getContextComponent());
				}
			}
		}
		if(Debug.isOn("delete"))
		{
			DebugUtilities.printVector("Selected Comps: ",selectedTargets, false);
		}
		// The selected contexts reach the delete helper in the order they were found, which is the
		// pre-order of getAllTreeNodes.
		if (deleteRoot != null)
			deleteRoot.deleteItem.setDeleteOrder(selectedTargets);
		AIFComponentContext[] selComps =
			(AIFComponentContext[])selectedTargets.toArray(new AIFComponentContext[selectedTargets.size()]);
		return selComps;
	}

	//RULE TABLE METHODS

	/**
	* Selects the given row of the rule table and scrolls it into view
	*
	* @param row						The row
	*/
	protected void setSelectedRow(int row)
	{
		// Rows outside 0 to rowCount-1 are ignored, so a call on an empty table does nothing.
		int lastRow = ruleTable.getRowCount();
		if ((row < 0) || (row >= lastRow))
			return;

		ruleTable.setRowSelectionInterval(row, row);
		Rectangle cellRect = ruleTable.getCellRect(row, 0, true);
		ruleTable.scrollRectToVisible(cellRect);
		ruleTable.validate();
		ruleTable.repaint();
	}

	protected void loadTypeRelations()
	{
		Registry reg = Registry.getRegistry(this);
		// Runs on the session queue, while the combo boxes are filled on the Swing thread. The
		// rule table is filled from the preference only after both name lists have been fetched.
		session.queueOperation(new AbstractAIFOperation(reg.getString("loadTypeRelation"))
        {
			public void executeOperation()
			{
				if(Debug.isOn("delete"))
					System.out.println("loadTypeRelations::begin");
				typeComboBox.setEnabled(false);
				relationComboBox.setEnabled(false);
				rightPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				try
				{
					IMANTypeService typeService = session.getTypeService();
					final Vector types = ArraySorter.sort(typeService.getTypeNames());
					// The relation choices are the sorted types returned for "ImanRelation", each
					// added as its toString value.
					final Vector relations = ArraySorter.sort(typeService.getTypes("ImanRelation"));
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							// "Any" is always the first choice, and setSelected treats it as a
							// wildcard in either column.
							typeComboBox.addItem("Any");
							if (types != null && types.size() > 0)
							{
								for(int i=0; i < types.size(); i++)
									typeComboBox.addItem(types.elementAt(i));
							}
						}
					});
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							relationComboBox.addItem("Any");
							if (relations != null && relations.size() > 0)
							{
								for(int i=0; i < relations.size(); i++)
									relationComboBox.addItem(relations.elementAt(i).toString());
							}
						}
					});
				}
				catch (final IMANException ex)
				{
					if(Debug.isOn("delete"))
						ex.printStackTrace();
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							MessageBox.post(parent, ex);
						}
					});
					// On failure the method returns after the finally block restores the cursor
					// and the combos, so readPreference is skipped and no saved rules are loaded.
					return;
				}
				finally
				{
					rightPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					typeComboBox.setEnabled(true);
					relationComboBox.setEnabled(true);
				}
				if(Debug.isOn("delete"))
					System.out.println("loadTypeRelations::end");
				session.setStatus( reg.getString( "loadRules"));
				// Saved rules are appended after any rows already in the table.
				readPreference();
			}
		});
	}

	/**
	 * Get relation type setting from rule table
	 * key=type
	 * value=collection of relation
	 *
	 * @return	HashMap			key==type, value==relations
	 */
	protected HashMap getRelationTypeSettingFromTable()
	{
		// Returns null for an empty table, which setSelected and updateRuleTable read as having no
		// rules.
		int numRules = ruleTableModel.getRowCount();
		if (numRules == 0)
		{
			if(Debug.isOn("delete"))
				System.out.println("Rule table is empty.");
			return null;
		}
		HashMap hMap = new HashMap();
		// Rows are grouped by type with duplicate relations dropped; for example, rows (Any, A),
		// (Any, B), (Any, A), (Text, Any) give {Any=[A, B], Text=[Any]}.
		for (int i = 0; i < numRules; i++) {
			String type = (String) ruleTableModel.getValueAt(i, 0);
			String relation = (String) ruleTableModel.getValueAt(i, 1);
			if (!hMap.containsKey(type)) {
				Vector relations = new Vector();
				relations.addElement(relation);

				hMap.put(type, relations);
			}
			else {
				Vector relations = (Vector) hMap.get(type);
				if ((relations != null) && !relations.contains(relation)) {
					relations.addElement(relation);
					hMap.put(type, relations);
				}
			}
		}

		if (Debug.isOn("delete")) {
			Object typeKeys[] = hMap.keySet().toArray();
			for (int i = 0; i < typeKeys.length; i++) {
				System.out.print("Type="+typeKeys[i]);
				Vector relationVector = (Vector) hMap.get(typeKeys[i]);
				DebugUtilities.printVector("",relationVector,false);
			}
		}
		return hMap;
	}

	/*********************************************
	 * Set the tree node selected
	 * @param tn  treeNode
	 ***********************************************/
	protected AIFTreeNode setSelected(AIFTreeNode tn, HashMap relationTypeSettingMap)
	{
		// Decides the check state of one node, stores it as a Boolean in the node's client data
		// and returns the same node; nodes without an IMAN component are returned untouched.
		InterfaceAIFComponent aif = tn.getComponent();
		if ((aif != null) && (aif instanceof IMANComponent))
		{
			// Originals are always checked, and item revisions and rendering datasets always
			// unchecked, before any rule is looked at.
			if (originalCompVector.contains(aif)) {
				tn.setClientData(new Boolean(true));
				return tn;
			}

			else if (aif instanceof IMANComponentItemRevision) {
				tn.setClientData(new Boolean(false));
				return tn;
			}
			else if (aif instanceof IMANComponentDataset)
			{
				if (tn.getContextComponent().getContext().equals("IMAN_Rendering"))
				{
					tn.setClientData(new Boolean(false));
					return tn;
				}
			}
			if (relationTypeSettingMap == null) {
				tn.setClientData(new Boolean(false));
				return tn;
			}
			// The relation is the context through which the node was reached, and the type is the
			// component's own type name.
			String relation = tn.getContextComponent().getContext().toString();
			String type = ((IMANComponent)aif).getType();
			// Example: with rules {Any=[IMAN_reference], Text=[Any]}, a Text dataset under
			// IMAN_specification misses the Any list but matches Text=[Any], so it is checked; an
			// Image under IMAN_specification matches neither and is unchecked.
			if (relationTypeSettingMap.containsKey("Any")) {
				Vector selectTypeAnyList = (Vector) relationTypeSettingMap.get("Any");

				if (selectTypeAnyList.contains("Any")) {
					tn.setClientData(new Boolean(true));
					return tn;
				}

				if (selectTypeAnyList.contains(relation)){
					tn.setClientData(new Boolean(true));
					return tn;
				}
			}
			if (relationTypeSettingMap.containsKey(type)) {
				Vector selectTypeList = (Vector) relationTypeSettingMap.get(type);
				if (selectTypeList.contains("Any")) {
					tn.setClientData(new Boolean(true));
					return tn;
				}

				else if (selectTypeList.contains(relation) ) {

					tn.setClientData(new Boolean(true));
					return tn;
				}
				else {
					tn.setClientData(new Boolean(false));
					return tn;
				}
			}
			else {
				tn.setClientData(new Boolean(false));
				return tn;
			}
		}
		return tn;
	}

	protected void refreshTreePressed()
	{
		// Queued so the full expansion runs away from the button handler, with this dialog as
		// listener so the stop button shows.
		RefreshTreeOperation updateTreeOp =
			new RefreshTreeOperation(Registry.getRegistry(this).getString("updatingTree"));
		updateTreeOp.addOperationListener(this);
		session.queueOperation(updateTreeOp);
	}

	/**
	 * Adds a (type, relation) row for the node unless the table already has exactly that pair;
	 * nodes without an IMAN component or a context are skipped. Called when a node is checked by
	 * mouse and when an Item node's children are requested.
	 */
	protected void updateRuleTable(AIFTreeNode tn)
	{
		InterfaceAIFComponent aif = tn.getComponent();
		if ((aif == null) || !(aif instanceof IMANComponent)) return;
		AIFComponentContext cc = tn.getContextComponent();
		if (cc.getContext() == null) return;
		String type = ((IMANComponent)aif).getType();
		String relation = cc.getContext().toString();
		// The table is grouped again on every call, so the check sees rows added or edited since
		// the last call.
		HashMap hMap = getRelationTypeSettingFromTable();
		boolean found = true;
		if ((hMap == null) || !hMap.containsKey(type)) {
			found = false;
		}
		else if (!((Vector)hMap.get(type)).contains(relation)){
			found = false;
		}
		if (!found) {
			Vector ruleVector = new Vector(2);
			ruleVector.addElement(type);
			ruleVector.addElement(relation);
			ruleTableModel.addRow(ruleVector);
			ruleTable.revalidate();
		}
		return;
	}

	/**
	* Queues the operation that selects all nodes of the tree
	*/
	protected void selectAllPressed()
	{
		SelectionAllOperation selAllOp = new SelectionAllOperation(
			Registry.getRegistry(this).getString("selectingAll"));
		selAllOp.addOperationListener(this);
		session.queueOperation(selAllOp);
	}

	/**********************************
	 * SetPreferences
	 *
	 *******************************************/
	protected void setPreferences()
	{
		// Writes the rule table into the "Selection Criteria" preference as type, ten spaces,
		// relation; an empty table writes null.
		HashMap relationTypeSettingMap = getRelationTypeSettingFromTable();
		try
		{
			IMANPreferenceService prefServ = session.getPreferenceService();
			if (relationTypeSettingMap == null) {
				prefServ.setStringArray(IMANPreferenceService.IMAN_preference_all,
					"Selection Criteria",
					null );
			}
			else {
				Vector typeRelational = new Vector();
				Object typeKey[] = relationTypeSettingMap.keySet().toArray();
				for (int i = 0; i < typeKey.length; i++)
				{
                    // Rules for the type in alwaysSet are not saved, so they are missing when the
                    // dialog opens again.
                    if (typeKey[i].equals(alwaysSet[0])) {
                        continue;
                    }
					Vector relationV = (Vector) relationTypeSettingMap.get(typeKey[i]);
					if ((relationV != null) && (relationV.size() > 0)) {
						for (int j = 0; j < relationV.size(); j++) {
						    // Example: the rule (Text, IMAN_reference) is stored as "Text", then
						    // ten spaces, then "IMAN_reference", 28 characters in all; duplicates
						    // are written once.
						    String add = typeKey[i]+SPACES_FOR_USER_PREFERENCES+relationV.elementAt(j);

							if (!typeRelational.contains(add)) {
								typeRelational.addElement(add);
							}

						} //next j
					}
				}//next i
				if(Debug.isOn("delete"))
				{
					DebugUtilities.printVector("SetPref: ",typeRelational, false);
				}
				prefServ.setStringArray(IMANPreferenceService.IMAN_preference_all,
					"Selection Criteria",
					(String[])typeRelational.toArray(new String[typeRelational.size()]));
			}
		}
		catch (final IMANException ex)
		{
			if(Debug.isOn("delete"))
				ex.printStackTrace();
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					MessageBox.post(parent, ex);
				}
			});
		}

	}

	/**
	 * Reads the saved rules back and appends one row per valid entry; loadTypeRelations calls it
	 * once the name lists are fetched.
	 */
	protected void readPreference()
	{
		String typeRelation[] = null;
		String oneTypeRelation = null;
		String typeString[] = null;
		String relationString[] = null;
		try
		{
			IMANPreferenceService prefServ = session.getPreferenceService();
			typeRelation = prefServ.getStringArray(IMANPreferenceService.IMAN_preference_all,
				"Selection Criteria");
			if(Debug.isOn("delete")) DebugUtilities.printArray("ReadRef: ", typeRelation, false);
			if ((typeRelation == null) || (typeRelation.length <= 0))
			{
				if(Debug.isOn("delete") )		System.out.println("readPreference: no rules");
				return;
			}
			int lengthOfRule = typeRelation.length;
			typeString = new String[lengthOfRule];
			relationString = new String[lengthOfRule];

            // each entry holds type and relation separated by SPACES_FOR_USER_PREFERENCES
			for (int i = 0; i < lengthOfRule; i++)
			{
				int pos = typeRelation[i].indexOf(SPACES_FOR_USER_PREFERENCES);
				// pos >= 1 skips entries with no separator or with an empty type. For "Text" plus
				// ten spaces plus "IMAN_reference", pos is 4, so the type is characters 0 to 3 and
				// the relation starts at index 14.
				if (pos >= 1) {
					typeString[i] = typeRelation[i].substring(0, pos);
					relationString[i] = typeRelation[i].substring(pos+SPACES_FOR_USER_PREFERENCES.length());
					if(Debug.isOn("delete"))
                        System.out.println("Type="+typeString[i]+"  Relation="+relationString[i]);
					Vector ruleVector = new Vector(2);
					ruleVector.addElement(typeString[i]);
					ruleVector.addElement(relationString[i]);
					ruleTableModel.addRow(ruleVector);
				}

			}//next i
			ruleTable.revalidate();
		}
		catch (final Exception ex)
		{
			if(Debug.isOn("delete"))
				ex.printStackTrace();
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					MessageBox.post(parent, ex);
				}
			});
		}

	}
	/**
	 * Collects a node and its loaded descendants depth first in pre-order; a root with children A
	 * (holding B) and C gives root, A, B, C.
	 */
	protected void getAllTreeNodes(TreeNode node, Vector treeNodeList)
	{
		if (node == null) return;
		treeNodeList.addElement(node);
		for (int i=0; i<node.getChildCount(); i++)
			getAllTreeNodes(node.getChildAt(i), treeNodeList);
	}
	/**
	 * Expands from each top-level node so the whole tree is loaded. It runs on the calling
	 * operation's thread and stops early once the stop flag is set.
	 */
	protected void expandAllRecursiveDeleteTree()
	{
		if(Debug.isOn("delete"))
			System.out.println("expandAllRecursiveDeleteTree::begin");
		deleteTree.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		AIFTreeNode root = deleteTree.getRootNode();
		int nodeNumber = root.getChildCount();
		TreePath treePath[] = new TreePath[nodeNumber];
		for (int i=0; i<nodeNumber; i++)
			treePath[i] = ((AIFTreeNode)root.getChildAt(i)).getTreePath();
		deleteTree.expandBelow(treePath);
		deleteTree.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		if(Debug.isOn("delete"))
			System.out.println("expandAllRecursiveDeleteTree::end");
	}

	/**
	 * Returns the related contexts whose relation name appears in the child-property preference
	 * for the component's type. It falls back to the Item or ItemRevision preference when that one
	 * is empty, returns null when there are no related objects or a lookup fails, and returns an
	 * empty array when none match.
	 */
	protected AIFComponentContext[] getChildrenComponents(IMANComponent comp)
	{
		Vector compVec = new Vector();
		AIFComponentContext children[] = null;
		AIFComponentContext allChildren[] = null;
		// get all related children
		try
		{
			allChildren = comp.getRelated();
			if (allChildren == null || allChildren.length == 0)
				return null;
			IMANPreferenceService prefSvc = session.getPreferenceService();
			// For example, a component of type Document reads "Document_DefaultChildProperties"
			// first.
			String childPropertyList[] = prefSvc.getStringArray(IMANPreferenceService.IMAN_preference_all, comp.getType()+"_DefaultChildProperties");
			if (childPropertyList == null || childPropertyList.length == 0)
			{
				String pref = comp instanceof IMANComponentItem ?
					"Item_DefaultChildProperties" : "ItemRevision_DefaultChildProperties";
				childPropertyList = prefSvc.getStringArray(IMANPreferenceService.IMAN_preference_all, pref);
			}
			Vector propertyVector = com.velnerix.util.Utilities.convertArrayToVector(childPropertyList);
			for(int i= 0;i < allChildren.length; i++)
			{
				if (propertyVector.contains(allChildren[i].getContext().toString()))
					compVec.addElement(allChildren[i]);
			}
			children = (AIFComponentContext[]) compVec.toArray(new AIFComponentContext[compVec.size()]);
		}
		catch(IMANException e)
		{
			if(Debug.isOn("delete"))
				e.printStackTrace();
			MessageBox.post(e);
		}
		return children;
	}


    /**
	* Class to handle the item tree
	*/
	protected class RecursiveDeleteTree extends IMANTree
    {
		/** Custom cell renderer */
		MyLocalTreeCheckRenderer render;

		/**
		* To initialize the tree with a title and session
		* @param node The root menu node
		* @param session The given session
		*/
		public RecursiveDeleteTree(Object node, IMANSession session)
		{
			super(node, session);

			// Checkboxes are enabled only for nodes that are not the root, not relation-name
			// nodes, not forms, BOM views, BOM view revisions, items, item revisions or rendering
			// datasets, and not an original selection.
			render = new MyLocalTreeCheckRenderer()
			{
				public boolean getEnabled(Object obj)
				{
					AIFTreeNode tn = (AIFTreeNode) obj;

					if(tn.isRoot())
						return false;

					if(tn.getUserObject() instanceof String)
						return false;

					if(tn.getComponent() == null)
						return false;

					if(tn.getComponent() instanceof IMANComponentForm)
						return false;

					if(tn.getComponent() instanceof IMANComponentBOMView)
						return false;

					if(tn.getComponent() instanceof IMANComponentBOMViewRevision)
						return false;

					if(tn.getComponent() instanceof IMANComponentItemRevision)
						return false;

					if(tn.getComponent() instanceof IMANComponentItem)
						return false;

					if (tn.getComponent() instanceof IMANComponentDataset) {
						if (tn.getContextComponent().getContext().equals(
							"IMAN_Rendering")) {
							return false;
						}
					}
					if (originalCompVector.contains(tn.getComponent())) {
						return false;
					}
					return true;
				}
			};

			setCellRenderer(render);
			// A press toggles the node only when the checkbox is enabled and the press falls
			// inside the checkbox area; checking a node also records its type and relation as a
			// rule.
			addMouseListener(new MouseAdapter()
			{
				public void mousePressed(MouseEvent e)
				{
					int x = e.getX();
					int y = e.getY();

					TreePath tp = getPathForLocation(x, y);
					if (tp == null)
						return;

					final AIFTreeNode tn = (AIFTreeNode) tp.getLastPathComponent();

					final Rectangle pb = getPathBounds(tp);
					if ((pb == null) || (tn == null) ||
						!render.getEnabled(tn))
						return;

					Dimension d = render.getCheckBoxPreferredSize();
					// The hit area is the renderer's checkbox size placed at the node's top-left
					// corner, so clicks on the label do not toggle.
					final Rectangle r = new Rectangle(pb.getLocation(), d);
					if (!r.contains(x, y))
						return;
					Boolean selected = (Boolean) tn.getClientData();
					Boolean toggle = null;
					if ((selected != null) && selected.booleanValue())
					{
						toggle = new Boolean(false);
					}
					else
					{
						toggle = new Boolean(true);
					}
					if (!toggle.equals(selected))
					{
						tn.setClientData(toggle);
						if (toggle.booleanValue())
							updateRuleTable(tn);
						// Only the checkbox rectangle is repainted, later on the Swing thread.
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								repaint(r);
							}
						});
					}
				}
			});
		}

		/**
		* Gets the children to show below the given tree node
		*
		* @param parent The tree node whose children are requested
		*/
		protected Object[] getChildren(AIFTreeNode parent)
		{
			// Supplies children level by level: the root yields the selections, Items and item
			// revisions yield the distinct relation names of their children, and a relation-name
			// node yields the objects related through that name.
			if(parent == null)
				return null;
			else if(parent.isRoot())
				return aifComponentContext;
			else if(parent.getComponent() instanceof IMANComponentItem)
			{
				// Expanding an Item also adds its (type, relation) pair to the rule table and
				// registers the Item with its parent Item, which is null unless the Item hangs
				// under an item revision.
				updateRuleTable(parent);
				if (deleteRoot != null)
				{
					try
					{
						IMANComponentItem parentItem = null;
						if(parent.getComponentParent() instanceof IMANComponentItemRevision)
							parentItem = (
							(IMANComponentItemRevision)parent.getComponentParent()).getItem();
						deleteRoot.deleteItem.add(parentItem, (IMANComponentItem)parent.getComponent());
					}
					catch(IMANException ex)
					{
						MessageBox.post(ex);
					}
				}
				AIFComponentContext aifChildren[] =
					getChildrenComponents((IMANComponent)parent.getComponent());
				Vector aifChildrenVector = new Vector();
				// Only relation names are returned here, and the String branch below reads them
				// back through parent.toString(); for example, children under IMAN_reference twice
				// and IMAN_specification once yield two names.
				if (aifChildren != null && aifChildren.length > 0)
					for (int i = 0; i < aifChildren.length; i++)
						if ((aifChildren[i] instanceof AIFComponentContext) &&
							!aifChildrenVector.contains( aifChildren[i].
							getContext().toString()))
							aifChildrenVector.addElement( aifChildren[i].
								getContext().toString());
				return aifChildrenVector.toArray();
			}
			else if(parent.getComponent() instanceof IMANComponentItemRevision)
			{
				AIFComponentContext aifChildren[] =
					getChildrenComponents((IMANComponent)parent.getComponent());
				Vector aifChildrenVector = new Vector();
				if (aifChildren != null && aifChildren.length > 0)
					for (int i = 0; i < aifChildren.length; i++)
						if ((aifChildren[i] instanceof AIFComponentContext) &&
							!aifChildrenVector.contains( aifChildren[i].
							getContext().toString()))
						{
							// Child Items of a revision are registered under the revision's Item
							// while the names are gathered, before their relation node is opened.
							if ((deleteRoot != null) && (aifChildren[i].getComponent() instanceof IMANComponentItem)) {
								try {
									deleteRoot.deleteItem.add(((IMANComponentItemRevision) parent.
										getComponent()).getItem(),
										(IMANComponentItem) aifChildren[i].getComponent());
								}
								catch (IMANException ex) {
									MessageBox.post(ex);
								}
							}
							aifChildrenVector.addElement( aifChildren[i].
								getContext().toString());
						}
				return aifChildrenVector.toArray();
			}
			else if (parent.getUserObject() instanceof String)
			{
				// The node's label is the relation name gathered by one of the branches above.
				String inputContext = parent.toString();
				// The grandparent node decides how the relation name is resolved; any other
				// component falls through to the inherited lookup.
				if (((AIFTreeNode)parent.getParent()).getComponent() instanceof IMANComponentItem)
				{
					IMANComponentItem parentItem =
						(IMANComponentItem) ((AIFTreeNode)parent.getParent()).getComponent();
					try
					{
						return parentItem.getRelated(inputContext);
					}
					catch (IMANException ex)
					{
						MessageBox.post(ex);
					}
				}
				else if(((AIFTreeNode)parent.getParent()).getComponent() instanceof IMANComponentItemRevision)
				{
					IMANComponentItemRevision parentItemRevision =
						(IMANComponentItemRevision) ((AIFTreeNode)parent.getParent()).getComponent();
					try
					{
						AIFComponentContext children[] = parentItemRevision.getRelated(inputContext);
						if( children != null &&  children.length > 0)
						{
							for(int i=0; i < children.length; i++)
							{
								// A revision related to a revision is shown as its Item: the
								// context is rewritten in place, and the pair of Items is
								// registered with the delete helper.
								if (children[i].getComponent() instanceof IMANComponentItemRevision &&
									children[i].getParentComponent() instanceof IMANComponentItemRevision)
								{
									if (deleteRoot != null)
									{
										try
										{
											IMANComponentItem childItem = ((IMANComponentItemRevision) children[i].getComponent()).getItem();
											IMANComponentItemRevision parentItemRev = (IMANComponentItemRevision)children[0].getParentComponent();
											IMANComponentItem parentItem = ((IMANComponentItemRevision )children[i].getParentComponent()).getItem();
											deleteRoot.deleteItem.add(parentItem,childItem);
											String relation = "revision_list";
											children[i].setComponent((IMANComponent)childItem);
											children[i].setParentComponent(parentItemRev);
											if(Debug.isOn("delete"))
											{
												System.out.println("### adding " + childItem + " to folder...");
											}
										}
										catch(IMANException ex)
										{
											MessageBox.post(ex);
										}
									}
								}
							}
							// Returned even when no entry was rewritten; a null or empty result,
							// or an exception, falls through to the inherited getChildren.
							return children;
						}
					}
					catch (IMANException ex)
					{
						MessageBox.post(ex);
					}
				}
			}
			return super.getChildren(parent);
		}

		/**
		* Loads the children of the node and applies the selection rules to them
		*
		* @param node The AIFTreeNode
		* @param b True/False
		* @return Array of processed load children
		*/
		public synchronized AIFTreeNode[] processLoadChildren(AIFTreeNode node, boolean b)
		{
			// After the inherited load, each new node gets its check state from the current rule
			// table. The tree then repaints at once on the Swing thread, or later from any other
			// thread.
			AIFTreeNode[] nodes = super.processLoadChildren(node, b);
			if(nodes == null || nodes.length == 0)
				return nodes;
			HashMap relationTypeSettingMap = getRelationTypeSettingFromTable();

			AIFTreeNode[] pnodes = new AIFTreeNode[nodes.length];
			for (int i = 0; i < nodes.length; i++) {
				pnodes[i] = setSelected(nodes[i], relationTypeSettingMap);
			}
			Runnable doRepaint =  new Runnable() {
				public void run() {
					repaint();
				}
			};
			if(SwingUtilities.isEventDispatchThread())
					doRepaint.run();
				else
					SwingUtilities.invokeLater(doRepaint);
			return pnodes;

		}
		/**
		 * Stops before the next path once abortRequest is set; paths not ending in an AIFTreeNode
		 * are skipped.
		 */
		public void expandBelow(TreePath[] startPaths)
		{
			if(startPaths == null)
                return;

			for(int j=0; j < startPaths.length; j++)
			{
				if (abortRequest) return;
				Object lastComp = startPaths[j].getLastPathComponent();
				if(lastComp instanceof AIFTreeNode)
				{
					expandLevelNode((AIFTreeNode)lastComp);
				}
			}
		}
		private void expandLevelNode(AIFTreeNode parentNode)
		{
			if (abortRequest) return;
			if (parentNode == null)
				return;

			// Paths for which isReferencedByItself reports true are not descended.
			if (isReferencedByItself(parentNode.getTreePath()))
				return;

			// Nodes whose context is one of the four names in maybeExpandPath are neither loaded
			// nor descended.
			if (!maybeExpandPath(parentNode))
				return;

			if (!parentNode.isLoaded()) {
				// An unloaded node loads through processLoadChildren so the rules are applied. The
				// empty invokeAndWait then blocks until the Swing events queued before it, such as
				// the repaint, have run; a loaded node is only expanded.
				processLoadChildren(parentNode, false);
				try
				{
					SwingUtilities.invokeAndWait(new Runnable()
					{
						public void run()
						{
						}
					});
				}
				catch (Exception ex)
				{
				}
			}
			else
			{
				expandPath(parentNode.getTreePath());
			}
			// Children are then visited depth first, with the flag checked before each one.
			int children = parentNode.getChildCount();
			for (int i = 0; i < children; i++)
			{
				if (abortRequest) return;
				expandLevelNode((AIFTreeNode)parentNode.getChildAt(i));
			}
		}
		// Check the tree node to see if the relation should be expanded automatically
		private boolean maybeExpandPath(AIFTreeNode tn)
		{
			// A relation-name node uses its label as context; other nodes use the context of their
			// component context, with a null context read as "".
			String context = null;
			if(tn.getUserObject() instanceof String)
			{
				context = tn.toString();
			}
			else
			{
				Object ctx = tn.getContextComponent().getContext();
				context = (ctx == null) ? "" : ctx.toString();
			}
			if( context.equals("IMAN_master_form") || context.equals("IMAN_master_form_rev") ||
				context.equals("bom_view_tags") || context.equals("structure_revisions"))
			{
				return false;
			}
			return true;
		}
		/**
		* Inner class representing the cell renderer
		*/
		public class MyLocalTreeCheckRenderer extends IMANTreeCheckRenderer
		{
			/**
			* Returns the cell renderer component
			*/
			public Component getTreeCellRendererComponent(JTree treeIn, Object value, boolean sel,
				boolean expanded, boolean leaf, int row, boolean hasFocus)
			{
				// Returns itself after the inherited setup, so the checkbox look comes from
				// IMANTreeCheckRenderer.
				super.getTreeCellRendererComponent(treeIn, value, sel,
					expanded, leaf, row, hasFocus);
				return this;
			}
		}
	}

	//PRIVATE CLASS
	/**
	*
	* Class to handle the refresh tree button operation
    */
	protected class RefreshTreeOperation extends AbstractAIFOperation
	{
		/**
		* Constructor
        */
		public RefreshTreeOperation(String status)
		{
			super(status);
		}

		/**
		* Fires the operation
		*/
		public void executeOperation()
		{
			// After a full expansion the rules are applied again to every node, so manual checks
			// that no rule supports are cleared and the originals are checked again.
			expandAllRecursiveDeleteTree();
			HashMap relationTypeSettingMap = getRelationTypeSettingFromTable();
			AIFTreeNode branch = deleteTree.getRootNode();
			Vector allNodes = new Vector();
			getAllTreeNodes(branch, allNodes);
			for (int i = 0; i < allNodes.size(); i++) {
				Object element = allNodes.elementAt(i);
				if (element instanceof AIFTreeNode) {
					AIFTreeNode tn = (AIFTreeNode) element;
					tn = setSelected(tn, relationTypeSettingMap);
					// A stop leaves the remaining nodes in their previous state.
					if (abortRequest) return;
				}
			}
			deleteTree.repaint();
		}
    }
	/**
	*
	* Class to handle the OK button operation
	*/
	protected class OkOperation extends AbstractAIFOperation
	{
		/**
		* Constructor
		*/
		public OkOperation(String status)
		{
			super(status);
		}

		/**
		* Fires the operation
		*/
		public void executeOperation()
		{
			// Rules are saved before the selection is gathered. The property change carries null
			// when the expansion was stopped, and the dialog is disposed either way.
			setPreferences();
			firePropertyChange("RecursiveDeleteDialogSelectionChanged", null, getSelectedComponents());
			disposeDialog();
		}
	}
	/**
	*
	* Class to handle the select all button operation
    */
	protected class SelectionAllOperation extends AbstractAIFOperation
	{
		/**
		* Constructor
		*/
		public SelectionAllOperation(String status)
		{
				super(status);
		}

        /**
         * Fires the operation
         */
        public void executeOperation()
        {
			// Checks every non-root IMAN node except item revisions and relation-name nodes,
			// including items and forms whose checkboxes cannot be clicked.
			expandAllRecursiveDeleteTree();
			AIFTreeNode branch = deleteTree.getRootNode();
			Vector allNodes = new Vector();
			getAllTreeNodes(branch, allNodes);
			for (int i = 0; i < allNodes.size(); i++) {
				AIFTreeNode tn = (AIFTreeNode) allNodes.elementAt(i);
				if (!tn.isRoot())
				{
					InterfaceAIFComponent aif = tn.getComponent();
					if ((aif != null) && (aif instanceof IMANComponent))
					{
						if (aif instanceof IMANComponentItemRevision) {
							continue;
						}

						if (tn.getUserObject() instanceof String) {
							continue;
						}
						if(Debug.isOn("delete"))
							System.out.println("SelectAll: select node "+tn.toString());
						tn.setClientData(new Boolean(true));
					}
				}
			}//next i
			deleteTree.repaint();
		}
	}



}
