package com.velnerix.iman.types;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDatasetDefinition;
import com.velnerix.iman.kernel.IMANComponentTool;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * A Dialog class for defining the tool invocation parameters to be used when 
 * user executes an dataset operation.
 */

public class DatasetParameterDialog extends AbstractAIFDialog
{
	//Tree
	private IMANTree tree;
	
	//{Operation combo box
	private JComboBox operationComboBox;
	
	//Reference list table
	private JTable refTable;
	
	//Parameter list table
	private JTable paramTable;
	
	//Create button
	private JButton createButton;
	
	//Modify button
	private JButton modifyButton;
	
	//Delete button
	private JButton deleteButton;
	
	//Add parameter button;
	private JButton addParamButton;
	
	//Remove parameter button;
	private JButton removeParamButton;
	
	//Up parameter button;
	private JButton upParamButton;
	
	//Down parameter button;
	private JButton downParamButton;
	
	//Operation set for tool 
	private int [] opSets = {3, 4, 2, 9, 12};
	
	//DatasetDefinition
	private IMANComponentDatasetDefinition dsDefinition = null;
	
	//Read only flag
	private boolean readOnlyFlag = false;
	
	//Parent frame
	private Frame parentFrame = null;

	//Internationalisation
	private Registry r;

	private static final int MOVE_UP = -1;
	private static final int MOVE_DOWN = 1;

	private static final String [] PARAM_LIST = {"$ACTION", "$GROUP", "$OBJECT",
												 "$OBJECT_TAG", "$USER"};

	/**
	 * Default constructor for DatasetParameterDialog.
	 * @param frame The parent frame.
	 * @param dsDefinition The DatasetDefinition object for the DatasetDefinition
	 *						contains the selected tool.
	 * @param readOnly If true, dialog is in read only mode.
	 */
	public DatasetParameterDialog(Frame frame, IMANComponentDatasetDefinition dsDefinition,
									boolean readOnly)
	{
		// The dialog is modal.
		super(frame, true);
		this.dsDefinition = dsDefinition;
		parentFrame = frame;
		readOnlyFlag = readOnly;
		// The registry is obtained before iniDialog, which reads all labels and icons from it.
		r = Registry.getRegistry(this);
		iniDialog();
	}

	/**
	 * Initilise Dialog
	 */	
	private void iniDialog()
	{
		//{{Creating Layout
		JPanel mainPanel = new JPanel(new VerticalLayout(5,2,2,2,2));
		getContentPane().add(mainPanel);
		//}}

		//{{Title of the dialog
		setTitle(r.getString("parameterDialog.TITLE"));
		//}}


		//{{Initialize Labeled divider that holds left and right hand
		//side components
		SplitPane splitPane = new SplitPane(SplitPane.HORIZONTAL);
		splitPane.setDividerSize(2);
		splitPane.setDividerLocation(0.3);
		//}}

		//{{Fill out the left-hand split pane.
		JPanel treePanel = new JPanel(new VerticalLayout());
		treePanel.setMinimumSize(new Dimension(0,0));
		
		// Create new tree with the root text from the registry
		IMANTreeNode rootNode = new IMANTreeNode
								(r.getString("parameterTreeRootText"));
	
		//The hierarchical tree is created here by implementing the getChildren() method
		tree = new IMANTree(rootNode,
							dsDefinition.getSession(), false,false,false) {
			// The root's children are the definition's tools. A tool's children are its defined
			// operations. Any other node returns null and has no children.
			protected Object[] getChildren(AIFTreeNode node) {
				if (node.isRoot()) {
					return loadOperationTree();
				}
				InterfaceAIFComponent comp = node.getComponent();
				if (comp instanceof IMANComponentTool) {
					AIFComponentContext [] contexts = getToolOperations
													((IMANComponentTool) comp);
					// If no candidate is defined, an empty array is returned rather than null.
					if (contexts != null && contexts.length > 0) {
						Vector contextVec = new Vector();
						for (int i = 0; i < contexts.length; i++) {
							InterfaceAIFComponent c = 
											contexts[i].getComponent();
							if (c instanceof IMANComponentDatasetOperation) {
								if (((IMANComponentDatasetOperation) c).
									isOperationDefined())
									contextVec.addElement(contexts[i]);
							}
							else
								contextVec.addElement(contexts[i]);
						}
						AIFComponentContext [] vecArray = new AIFComponentContext
							[contextVec.size()];
						contextVec.copyInto(vecArray);
						return vecArray;
					}
				}
				return null;
			}
		};
		//}}
		

		//Update the panels and buttons when the tree selection changes
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e)
			{
				AIFComponentContext [] selectedContexts = 
										tree.getSelectedContexts();
				// With single selection set below, more than one selected context is not expected,
				// but any count other than one clears the tables and disables the edit buttons.
				if (selectedContexts == null || selectedContexts.length != 1) {
					//Selected more than one nodes or none are selected
					loadReferenceList(null);
					loadParameterList(null);
					operationComboBox.setSelectedIndex(0);
					createButton.setEnabled(false);
					modifyButton.setEnabled(false);
					deleteButton.setEnabled(false);
					addParamButton.setEnabled(false);
				}
				else {
					IMANComponent comp = (IMANComponent)
						 			  selectedContexts[0].getComponent();
					if (comp == null) {
						//Node without a component
						loadReferenceList(null);
						loadParameterList(null);
						operationComboBox.setSelectedIndex(0);
						createButton.setEnabled(false);
						modifyButton.setEnabled(false);
						deleteButton.setEnabled(false);
						addParamButton.setEnabled(false);
					}
					else if (comp instanceof IMANComponentDatasetOperation) {
						loadReferenceList((IMANComponentDatasetOperation) comp);
						loadParameterList((IMANComponentDatasetOperation) comp);
						// Matching the combo box to the operation depends on the operation's
						// toString equalling one of the combo box labels.
						operationComboBox.setSelectedItem(comp.toString());
						if (! readOnlyFlag) {
							modifyButton.setEnabled(true);
							deleteButton.setEnabled(true);
							addParamButton.setEnabled(true);
						}
						createButton.setEnabled(false);
					}
					else if (comp instanceof IMANComponentTool) {
						loadReferenceList(null);
						loadParameterList(null);
						if (! readOnlyFlag) {
							createButton.setEnabled(true);
							addParamButton.setEnabled(true);
						}
						modifyButton.setEnabled(false);
						deleteButton.setEnabled(false);
					}
				}
				// The parameter table was reloaded above, so the remove, up and down buttons are
				// rechecked against its new selection.
				validateParamButton();
			}
		});
		//}}

		
		//{{Allow only single selection in the tree
		DefaultTreeSelectionModel selectionModel = new 
			DefaultTreeSelectionModel();
		selectionModel.setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setSelectionModel(selectionModel);
		treePanel.add("unbound.bind", new JScrollPane(tree));
		//}}



		//{{Fill out the right-hand split pane.
		JPanel operationPanel = new JPanel(new VerticalLayout(5,2,2,5,5));

		operationPanel.setMinimumSize(new Dimension(0,0));

		//Create reference list 
		JPanel lovPanel = new JPanel(new HorizontalLayout());
		lovPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), 
										    r.getString("refList.LABEL")));
		
		//{{Create the JTable for display the reference names for the dataset definition
		//Create header
		Vector colHeaders = new Vector();
		colHeaders.addElement(r.getString("refTableSelectHeader")); 
		colHeaders.addElement(r.getString("refTableRefNameHeader")); 
		colHeaders.addElement(r.getString("refTableExportHeader"));
		//Define three columns, and the column 1 is not editable.
		refTable = new JTable( new DefaultTableModel(colHeaders, 0)) {
			public boolean isCellEditable(int row, int col) {
				if (readOnlyFlag)
					return false;
				else if(col == 1)
					return false;
				else if (col == 0) //Select is always editable
					return true;
				else {
					// Export can be edited only while Select in the same row is checked.
					boolean b = false;
					Object v = getValueAt(row, 0);
					if (v != null && ((Boolean) v).booleanValue()) 
						b = true;
					return b;
				}
			}
			/**
 		     * JTable uses this method to determine the default renderer/
 		     * editor for each cell.  The class of the cell value is returned.
		     */
 		    public Class getColumnClass(int column) {
 		        // The column class is read from row 0, so the Boolean Select and Export columns
 		        // get check box editors and the name column gets text.
 		        return getValueAt(0, column).getClass();
		    }
		};
		
		refTable.getTableHeader().setReorderingAllowed(false);
		JScrollPane refScrollPane = new JScrollPane(refTable);
		refScrollPane.setPreferredSize(new Dimension(300, 150));
		lovPanel.add("unbound.bind.left.top", refScrollPane);
		//}}


		//Create parameter list
		JPanel paramPanel = new JPanel(new HorizontalLayout());
		paramPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), 
					    					  r.getString("paramList.LABEL")));
		
		//{{Create Parameter list table
		//{{Create the column header
		Vector paramHeaders = new Vector();
		paramHeaders.addElement(r.getString("paramTableParameterHeader")); 
		//}}
		
		//Define one column.
		paramTable = new JTable( new DefaultTableModel(paramHeaders, 0)) {
			public boolean isCellEditable(int row, int col) {
				if (readOnlyFlag)
					return false;
				else
					return true;
			}
		};
		
		//Set the combo box as cell editor
		paramTable.getTableHeader().setReorderingAllowed(false);
		TableColumn firstColumn = paramTable.getColumnModel().getColumn(0);
		String [] allParams = getAllParameterList();
		JComboBox paramCombo = new JComboBox(allParams);
		paramCombo.setMaximumRowCount(5);
		// The combo box is editable, so a parameter may be any typed text, not only a listed name.
		// Editing starts only on a double click.
		paramCombo.setEditable(true);
		DefaultCellEditor paramComboEditor = new DefaultCellEditor(paramCombo);
		paramComboEditor.setClickCountToStart(2);
		firstColumn.setCellEditor(paramComboEditor);
		JScrollPane paramScrollPane = new JScrollPane(paramTable);
		paramScrollPane.setPreferredSize(new Dimension(300, 80));
		
		//Listener for parameter selection change
		paramTable.getSelectionModel().
		addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent lse) {
				validateParamButton();
			}
		});
		//}}

		
		JPanel paramButtonPanel = new JPanel(new VerticalLayout());
		//{{Create the add button
		addParamButton = new JButton(r.getImageIcon("addButton.ICON"));
		addParamButton.setEnabled(false);
		addParamButton.setFocusPainted(false);
		addParamButton.setMargin(new Insets(0, 0, 0, 0));
		addParamButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The row count before the add is the index of the new row, which is then selected
				// and scrolled into view.
				int selectIndex = paramTable.getRowCount();
				//{{Add one row with a default parameter.
				String [] addVector = {"$PARAM"};
				((DefaultTableModel)paramTable.getModel()).addRow(addVector);
				paramTable.setRowSelectionInterval(selectIndex, selectIndex);
				Rectangle rec = paramTable.getCellRect(selectIndex, 0, true);
				paramTable.scrollRectToVisible(rec);
			}
		});
		//}}

		
		//{{Create the remove button
		removeParamButton = new JButton(r.getImageIcon("removeButton.ICON"));
		removeParamButton.setEnabled(false);
		removeParamButton.setFocusPainted(false);
		removeParamButton.setMargin(new Insets(0, 0, 0, 0));
		removeParamButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int [] selectIndex = paramTable.getSelectedRows();
				if (selectIndex == null || selectIndex.length == 0)
					return;
				//Remove from the largest row index
				Arrays.sort(selectIndex);
				DefaultTableModel model = (DefaultTableModel)paramTable.getModel();
				for (int i = selectIndex.length - 1; i >= 0; i --)
					model.removeRow(selectIndex[i]);
					
				paramTable.clearSelection();
				validateParamButton();
			}
		});
		//}}


		//{{Create up button
		upParamButton = new JButton(r.getImageIcon("moveUpButton.ICON"));
		upParamButton.setMargin(new Insets(0, 0, 0, 0));
		upParamButton.setFocusPainted(false);
		upParamButton.setEnabled(false);
		upParamButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int [] selectIndex = paramTable.getSelectedRows();
				move(selectIndex, MOVE_UP);
			}
		});
		//}}


		//{{Create down button
		downParamButton = new JButton(r.getImageIcon("moveDownButton.ICON"));
		downParamButton.setMargin(new Insets(0, 0, 0, 0));
		downParamButton.setFocusPainted(false);
		downParamButton.setEnabled(false);
		downParamButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int [] selectIndex = paramTable.getSelectedRows();
				move(selectIndex, MOVE_DOWN);
			}
		});
		//}}
		
		
		//{{Add the add, remove, up, down button into paramButtonPanel
		paramButtonPanel.add("top.nobind.center.center", addParamButton);
		paramButtonPanel.add("top.nobind.center.center", removeParamButton);
		paramButtonPanel.add("top.nobind.center.center", upParamButton);
		paramButtonPanel.add("top.nobind.center.center", downParamButton);
		//}}

		//{{Add the paramScrollPane and paramButtonPanel into paramPanel
		paramPanel.add("unbound.bind.left.top", paramScrollPane);
		paramPanel.add("right.nobind.left.top", paramButtonPanel);
		//}}
		
		//}}

		
		//{{Create the Button panel
		JPanel buttonPanel = new JPanel(new ButtonLayout());

		//Create Button
		createButton=new JButton(r.getString("createType"));
		createButton.setEnabled(false);
		createButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				createOperation();
			}
		});

		//Modify Button
		modifyButton=new JButton(r.getString("modifyType"));
		modifyButton.setEnabled(false);
		modifyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				modifyOperation();
			}
		});

		//Delete Button
		deleteButton = new JButton(r.getString("deleteType"));
		deleteButton.setEnabled(false);
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				deleteOperation();
			}
		});

		//Add buttons to the panel
		buttonPanel.add(createButton);
		buttonPanel.add(modifyButton);
		buttonPanel.add(deleteButton);
		//}}


		//{{Create the operation combo box.
		JPanel operPanel = new JPanel(new PropertyLayout());
		// The five items must keep the same order and labels as opSets and as the codes in
		// getOpeationCode: open→3, openUsing→4, print→2, printUsing→9, send→12.
		operationComboBox = new JComboBox();
		//Operations
		operationComboBox.addItem(r.getString("open")); 
		operationComboBox.addItem(r.getString("openUsing")); 
		operationComboBox.addItem(r.getString("print")); 
		operationComboBox.addItem(r.getString("printUsing")); 
		operationComboBox.addItem(r.getString("send")); 
		operationComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e)
			{
				// The item listener also runs when the tree listener sets the combo box, and it
				// runs on both the deselect and the select event of one change.
				IMANTreeNode node = (IMANTreeNode) 
									tree.getLastSelectedPathComponent();
				//If root node is selected, ignore.
				if (node == null)
					return;
				if (node.isRoot())
					return;
				IMANTreeNode parentNode = null;
				TreePath currentPath = tree.getSelectionPath();
				// Level 1 is a tool node and level 2 is an operation node. The tool is expanded so
				// its operation children are present for the search below.
				if (node.getLevel() == 1) {
					//Tool is selected
					tree.expandPath(currentPath);
					parentNode = node;
				}
				else {
					//Operation is selected
					parentNode = (IMANTreeNode) node.getParent();
				}
					
				String operatonText = (String) operationComboBox.getSelectedItem();
					
				int childCount = parentNode.getChildCount();
				boolean found = false;
				for (int i = 0; i < childCount; i ++) {
					IMANTreeNode childNode = (IMANTreeNode) parentNode.getChildAt(i);
					// When the chosen operation already exists under the tool, that node is
					// selected, which reloads the tables through the tree listener. Otherwise only
					// Create is enabled.
					if (childNode.toString().equals(operatonText)) {
						TreePath pp = parentNode.getTreePath();
						tree.setSelectionPath(pp.pathByAddingChild(childNode));
						found = true;
						break;
					}
				}
					
				if (found)
					createButton.setEnabled(false);
				else
					createButton.setEnabled(true);
			}
		});
		//}}
		
		//{{Add the operation combo box and its label into
		//operation panel.
		operPanel.add("1.1.right.top.preferred.preferred", 
					  new JLabel(r.getString("operation.LABEL")));
		operPanel.add("1.2.left.top.preferred.preferred", operationComboBox);
		operationPanel.add("top.nobind.left.top", operPanel);
		//}}
		

		//{{Add lovPanel(reference names), paramPanel(parameters)
		//and buttons into operationPanel
		operationPanel.add("top.nobind.left.top",lovPanel);
		operationPanel.add("top.nobind.left.top",paramPanel);
		operationPanel.add("bottom.nobind.center.center", buttonPanel);
		operationPanel.add("bottom.bind", new Separator());
		//}}
		//}}


		//Gather the controls for the left-hand side of the dialog,
		//and add them to the split pane.
		splitPane.setLeftComponent(treePanel);

		//Gather the controls for the right-hand side of the dialog,
		//and add them to the split pane.
		splitPane.setRightComponent(operationPanel);

		//Create the panel for the command buttons and gather them.
		JPanel cmdBtnPanel = new JPanel(new ButtonLayout());
		JButton close = new JButton(r.getString("close"));
		close.setMnemonic(r.getString("close.MNEMONIC").charAt(0));
		close.addActionListener(new IC_DisposeActionListener());
		cmdBtnPanel.add(close);
		
		//{{Add Dialog title into the mainPanel
		if (dsDefinition != null) {
			JLabel titleLabel = new JLabel(dsDefinition.toString(), 
										   r.getImageIcon("parameterButton.ICON"),
										   SwingConstants.CENTER);
		
			mainPanel.add("top.nobind.left.top", titleLabel);
		}
		else
			mainPanel.add("top.nobind.left.top", 
						  new JLabel(r.getImageIcon("parameterButton.ICON")));
				
		mainPanel.add("top", new Separator());
		//}}
				
		//{{Add splitPane, cmdBtnPanel and separator components into mainPanel
		mainPanel.add("unbound.bind.left.top", splitPane);
		mainPanel.add("bottom.nobind.center.center", cmdBtnPanel);
		mainPanel.add("bottom", new Separator());
		//}}

		//Size and center the dialog.
		pack();
		centerToScreen(1.1, 1.0);

		//If the dialog is opened in the read only mode, hide all
		//modification buttons.
		if (readOnlyFlag) {
			// In read-only mode the editing buttons are hidden and the combo box is disabled. The
			// tables are already non-editable through isCellEditable.
			createButton.setVisible(false);
			modifyButton.setVisible(false);
			deleteButton.setVisible(false);
			addParamButton.setVisible(false);
			removeParamButton.setVisible(false);
			upParamButton.setVisible(false);
			downParamButton.setVisible(false);
			operationComboBox.setEnabled(false);
		}
		else {
			createButton.setVisible(true);
			modifyButton.setVisible(true);
			deleteButton.setVisible(true);
			addParamButton.setVisible(true);
			removeParamButton.setVisible(true);
			upParamButton.setVisible(true);
			downParamButton.setVisible(true);
			operationComboBox.setEnabled(true);
		}
			
		//{{Load all references
		loadAllReferences();
		//}}
	}


	/**
	 * Get all parameters. 
	 */	
	private String [] getAllParameterList()
	{
		String [] refNames = null;
		try {
			refNames = dsDefinition.getNamedReferences();
		}
		catch (IMANException e) {
			// A failed lookup falls back to the fixed list without a message.
			refNames = null;
		}
		if (refNames != null && refNames.length > 0) {
			// Reference names come first with a "$" prefix, followed by the fixed names.
			// References {"A","B"} give {"$A","$B","$ACTION",...,"$USER"}, 7 entries.
			String [] retStr = new String [PARAM_LIST.length + refNames.length];
			int k = 0;
			for (int i = 0; i < refNames.length; i ++)
				retStr[k++] = new StringBuffer().append("$").
							append(refNames[i]).toString();
			for (int i = 0; i < PARAM_LIST.length; i ++)
				retStr[k++] = PARAM_LIST[i];
			return retStr;
		}
		else {
			return PARAM_LIST;
		}
	}


	/**
	 * Loads the tree with operations.
	 * @return Array of IMANComponentTool objects currently defined in
	 *			dataset definition.
	 */
	private IMANComponent [] loadOperationTree()
	{
		if (dsDefinition == null)
			return null;

		IMANComponent [] tools = null;
		try {
			tools = dsDefinition.getTools();
			if (tools == null || tools.length == 0)
				return null;
			else
				return tools;
		}
		catch (IMANException e) {
			MessageBox.post(parentFrame, e);
			return null;
		}
	}
	 	

	/**
	 * Load all reference names into the reference list.
	 */
	private void loadAllReferences()
	{
		if (dsDefinition == null)
			return;
		String [] refNames = null;
		try {
			refNames = dsDefinition.getNamedReferences();
		}
		catch (IMANException e) {
			MessageBox.post(parentFrame, e);
			return;
		}
		if (refNames == null || refNames.length == 0)
			return;
		// The reference table rows are filled once, in the order of getNamedReferences. Later
		// loads only set the check boxes of these rows.
		DefaultTableModel model = (DefaultTableModel) refTable.getModel();
		//{{Add the references into the table.
		for (int i = 0; i < refNames.length; i ++) {
			//Add one row
			model.addRow(new Object [] { Boolean.FALSE,
										 refNames[i],
										 Boolean.FALSE});
		}
		//}}
	}


	/**
	 * Load the reference list with the reference defined for the current
	 * selected operation.
	 * @param operation The IMANComponentDatasetOperation object for the currently
	 *				selected tree node of the right-hand side tree.
	 */
	private void loadReferenceList(IMANComponentDatasetOperation operation)
	{
		DefaultTableModel model = (DefaultTableModel) refTable.getModel();
		int refCount = model.getRowCount();
		// With no definition there are no rows, so nothing is cleared.
		if (dsDefinition == null)
			return;

		// A null operation clears both check columns in every row but leaves the names in place.
		if (operation == null) {
			for (int i = 0; i < refCount; i ++) {
				model.setValueAt(Boolean.FALSE, i, 0);
				model.setValueAt(Boolean.FALSE, i, 2);
			}
			return;
		}

		//Load the selections defined for the operation
		IMANComponentDatasetOperation currentOperation = operation;	
		for (int i = 0; i < refCount; i ++) {
			String refName = (String) model.getValueAt(i, 1);
			if (currentOperation.isReferenced(refName)) {
				model.setValueAt(Boolean.TRUE, i, 0);
				// Export is shown only for referenced names and is cleared otherwise.
				if (currentOperation.isExported(refName))
					model.setValueAt(Boolean.TRUE, i, 2);
				else
					model.setValueAt(Boolean.FALSE, i, 2);
			}
			else {
				model.setValueAt(Boolean.FALSE, i, 0);
				model.setValueAt(Boolean.FALSE, i, 2);
			}
		}

		refTable.validate();
		refTable.repaint();
	}


	/**
	 * Load the parameter list with the parameters defined for the current
	 * selected operation.
	 * @param operation The IMANComponentDatasetOperation object for the currently
	 *				selected tree node of the right-hand side tree.
	 */	
	private void loadParameterList(IMANComponentDatasetOperation operation)
	{
		DefaultTableModel model = (DefaultTableModel) paramTable.getModel();
		int paramCount = model.getRowCount();
		// Rows are removed from the end so the remaining indexes stay valid during the loop.
		for (int i = paramCount - 1; i >= 0; i --) 
			model.removeRow(i);

		if (operation == null)
			return;

		String [] params = operation.getParameters();
		if (params != null) {
			for (int i = 0, n = params.length; i < n; i ++) {
				// Null entries in the stored parameters are skipped.
				String [] addVector = 
					(params[i] == null) ? null : new String [] {params[i]};
				if (addVector != null)
					model.addRow(addVector);
			}
		}
			
		paramTable.validate();
		paramTable.repaint();
	}


	/**
	 * Get operations available for a tool. 
	 * @param tool The IMANComponentTool object for which the operation needs to be returned
	 */	
	private AIFComponentContext [] getToolOperations(IMANComponentTool tool)
	{
		//Operations are defined for all tools
		int count = opSets.length;
		// One candidate operation is built for every code in opSets. getChildren later keeps only
		// those whose isOperationDefined is true.
		AIFComponentContext [] contexts = new AIFComponentContext[count];
		for (int i = 0; i < count; i ++) {
			IMANComponentDatasetOperation op = new 
				IMANComponentDatasetOperation
				(opSets[i], tool, dsDefinition);
			contexts[i] = new AIFComponentContext(tool, op, null);
		}
		return contexts;
	}


	/**
	 * Get Operation for selected operation. 
	 */	
	private IMANComponentDatasetOperation getSelectedOperation() 
	{
		AIFComponentContext [] selectedContexts = tree.getSelectedContexts();
		if (selectedContexts == null || selectedContexts.length != 1)
			return null;
		IMANComponent comp = (IMANComponent) selectedContexts[0].getComponent();
		if (comp == null || ! (comp instanceof IMANComponentDatasetOperation))
			return null;
		return (IMANComponentDatasetOperation) comp;
	}	


	/**
	 * Get tool for selected operations. 
	 */	
	private IMANComponentTool getSelectedTool()
	{
		AIFComponentContext [] selectedContexts = tree.getSelectedContexts();
		if (selectedContexts == null || selectedContexts.length != 1)
			return null;
		IMANComponent comp = (IMANComponent) selectedContexts[0].getComponent();
		if (comp == null) {
			return null;
		}
		else if ( comp instanceof IMANComponentTool) {
			return (IMANComponentTool) comp;
		}
		else if (comp instanceof IMANComponentDatasetOperation) {
			return (((IMANComponentDatasetOperation) comp).getTool());
		}
		else 
			return null;
	}	


	/**
	 * Get the currently defined parameter for the selected operations.
	 */
	private String [] getCurrentParameterList()
	{
		// Returns null rather than an empty array when the table has no rows. That null is passed
		// on to the operation calls.
		if (paramTable.isEditing())
			paramTable.getCellEditor().stopCellEditing();
		int paramCount = paramTable.getRowCount();
		if (paramCount <= 0)
			return null;
		String [] params = new String [paramCount];
		for (int i = 0; i < paramCount; i ++)
			params[i] = (String) paramTable.getValueAt(i, 0);
		return params;
	}



	/**
	 * Get the operation code for the operation selected in the combo box.
	 * @return The operation code, or 0 if none matches.
	 */
	private int getOpeationCode()
	{
		// The codes here must match opSets and the order of the combo box items. Text with no
		// match yields 0, and createOperation stops on 0.
		String operatonText = (String) operationComboBox.getSelectedItem();
		if (operatonText.equals(r.getString("open")))
			return 3;
		else if (operatonText.equals(r.getString("openUsing")))
			return 4;
		else if (operatonText.equals(r.getString("print")))
			return 2;
		else if (operatonText.equals(r.getString("printUsing")))
			return 9;
		else if (operatonText.equals(r.getString("send")))
			return 12;
		return 0;
	}
			

	/**
	 * Check the enability of the remove, up and down parameter buttons. 
	 */	
	private void validateParamButton()
	{
		int [] selectIndex = paramTable.getSelectedRows();
		if (selectIndex == null || selectIndex.length == 0) {
			removeParamButton.setEnabled(false);
			upParamButton.setEnabled(false);
			downParamButton.setEnabled(false);
		}
		else {
			int maxIndex = paramTable.getSelectionModel().getMaxSelectionIndex();
			int minIndex = paramTable.getSelectionModel().getMinSelectionIndex();
			removeParamButton.setEnabled(true);
			// Up needs a free row above the topmost selected row, and Down one below the lowest.
			// With 4 rows and rows 1–3 selected, Up is enabled and Down is not.
			if (minIndex > 0)
				upParamButton.setEnabled(true);
			else
				upParamButton.setEnabled(false);
			if (maxIndex < paramTable.getRowCount() - 1)
				downParamButton.setEnabled(true);
			else
				downParamButton.setEnabled(false);
		}
	}	


	/**
	 * Move the selected parameters via move up or move down. 
	 * @param selectIndex int array of the selected index.
	 * @param moveType Movement type, move up or down.
	 */	
	private void move(int [] selectIndex, int moveType)
	{
		if (selectIndex == null || selectIndex.length == 0)
			return;
		// Sorting lets each direction walk the rows in an order where a moved row never jumps over
		// another selected row still waiting to move.
		Arrays.sort(selectIndex);
		DefaultTableModel model	= (DefaultTableModel) paramTable.getModel();
		int count = selectIndex.length;
		int rowCount = model.getRowCount();
		int [] selectedRow = new int[count];
		if (moveType == MOVE_UP) 
			for (int i = 0; i < count; i ++) {
				// Moving up walks from the lowest index. Rows 2 and 3 go 2→1 first, then 3→2, so
				// the block keeps its order.
				int targetRow = selectIndex[i] - 1;
				// A row already at the edge stays put. The buttons are disabled in that case, so
				// this branch only keeps selectedRow in range.
				if (targetRow >= 0) {
					model.moveRow(selectIndex[i], selectIndex[i], targetRow);
					selectedRow[i] = targetRow;
				}
				else
					selectedRow[i] = 0;
		}
		else {
			// Moving down walks from the highest index so each row steps into space already
			// vacated. Rows 2 and 3 of 5 rows go 3→4 first, then 2→3.
			for (int i = count - 1; i >= 0; i --) {
				int targetRow = selectIndex[i] + 1;
				if (targetRow < rowCount) {
					model.moveRow(selectIndex[i], selectIndex[i],
								  targetRow);
					selectedRow[i] = targetRow;
				}
				else
					selectedRow[i] = rowCount - 1;
			}
		}
		
		// The selection is rebuilt row by row from the new positions, so the moved block stays
		// selected for the next click.
		paramTable.clearSelection();
		for (int i = 0; i < count; i ++) {
			paramTable.addRowSelectionInterval(selectedRow[i],
											   selectedRow[i]);
		}
		validateParamButton();
	}


	/**
	 * Create new operation.  
	 */	
	private void createOperation()
	{
		TreePath selectedPath = tree.getSelectionPath();
		tree.expandPath(selectedPath);
		IMANTreeNode selectedNode = (IMANTreeNode)
									tree.getLastSelectedPathComponent();

		//No action if root is selected
		if (selectedNode.isRoot())
			return;
		IMANTreeNode toolNode = null;
		// When an operation node is selected, the new operation goes under its parent tool.
		if (selectedNode.getLevel() == 2)
			toolNode = (IMANTreeNode) selectedNode.getParent();
		else
			toolNode = selectedNode;
		
		//Check already added operations
		Enumeration existaryOpeartins = toolNode.children();
		Vector existingOperations = new Vector();
		if (existaryOpeartins != null)
			while (existaryOpeartins.hasMoreElements())
				existingOperations.addElement(existaryOpeartins.nextElement().
											  toString());
		// Duplicates are detected by comparing existing child node labels with the combo box text.
		if (existingOperations.contains(
						(String) operationComboBox.getSelectedItem())) {
			MessageBox.post(parentFrame, r.getString("operationAlreadyAdded.MESSAGE"),
							r.getString("operationAdd.TITLE"),
							MessageBox.INFORMATION);
			return;
		}
						
		//Get selected tool
		IMANComponentTool selectedTool = getSelectedTool();
		if (selectedTool == null)
			return;

		
		//{{Create the new node and add it into the tree.
		//Get operation type
		int operation = getOpeationCode();
		if (operation == 0)
			return;
		
		//Get parameter list
		String [] params = getCurrentParameterList();

		//Set the selected reference.
		boolean addedAtLeastOneReference = false;
		int refCount = refTable.getRowCount();
		try {
			// Every checked row makes its own addToolOperationRef call with the same parameter
			// list and operation code.
			for (int i = 0; i < refCount; i ++) {
				if (((Boolean) refTable.getValueAt(i, 0)).
					booleanValue()) {
					// The flag is set before the call, so a failed call still counts as a selected
					// reference for the check below.
					addedAtLeastOneReference = true;
					String refName = (String)
						refTable.getValueAt(i, 1);
					int isExported = ((Boolean) 
							refTable.getValueAt(i, 2)).
                            				booleanValue() ? 1 : 0;
					dsDefinition.addToolOperationRef
                          			(selectedTool,
                            		operation,
                            		refName,
                            		params,
                                    isExported);
				}
			}
		}
		catch (IMANException e) {
			MessageBox.post(parentFrame, e);
			return;
		}
		// A tree node is added only when at least one reference row was checked. It is appended
		// after the tool's existing children.
		if (! addedAtLeastOneReference) {
			MessageBox.post(parentFrame, r.getString("noRefSelect.MESSAGE"),
							r.getString("operationAdd.TITLE"),
							MessageBox.INFORMATION);
		}
		else {
			IMANComponentDatasetOperation operationObj = 
						new IMANComponentDatasetOperation
									(operation, selectedTool, dsDefinition);
			AIFComponentContext context = new AIFComponentContext
				(selectedTool, operationObj, null);
			IMANTreeNode operationNode = new IMANTreeNode(context);
			int chileCount = toolNode.getChildCount();
			((DefaultTreeModel) tree.getModel()).insertNodeInto
				(operationNode, toolNode, chileCount);
		}
	}
	
		
	/**
	 * Modify operation.  
	 */	
	private void modifyOperation()
	{
		IMANComponentDatasetOperation operation = getSelectedOperation();
		if (operation == null)
			return;
		String [] params = getCurrentParameterList();
		//Check if the parameters have been changed
		if (operation.isParameterChanged(params)) {
			// Changed parameters are replaced wholesale: each old one is removed, with failures
			// ignored, and then the whole current list is added.
			String [] oldParams = operation.getParameters();
			if (oldParams != null && oldParams.length > 0) {
				//{{Remove old parameters
				try {
					for (int i = 0; i < oldParams.length; i ++) 
						operation.removeToolOperationParam(oldParams[i]);
				}
				catch (Exception e) {}
			}
			operation.addToolOperationParam(params);
		}

		//Get the selected references
		int refCount = refTable.getRowCount();
		//Update databse with modified reference selection
		try {
		    for (int i = 0; i < refCount; i ++)  {
				boolean isReferenced = ((Boolean)
						refTable.getValueAt(i, 0)).booleanValue();
				boolean isExported = ((Boolean) 
						refTable.getValueAt(i, 2)).
						booleanValue();
				String refName = (String)
						refTable.getValueAt(i, 1);
				// Unchecked rows are removed from the operation, so the stored references end up
				// matching the table.
				if (isReferenced) 
					operation.setToolOperationRef(refName, 
						getCurrentParameterList(), isExported);
				else 
					operation.removeToolOperationRef(refName);
			}
		}
		catch (Exception e) {
            MessageBox.post(parentFrame, e);
        }
	}	


	/**
	 * Delete operation.  
	 */	
	private void deleteOperation()
	{
		//{{Remove the selected node from database and tree
		IMANComponentDatasetOperation operation = getSelectedOperation();

		// Only an operation node can be deleted, and tool or root selections do nothing.
		if (operation == null)
			return;
		//Remove all the references
		try {
		    // Every reference name in the table is removed, whether or not its row is checked.
		    int refCount = refTable.getRowCount();		
			for (int i = 0; i < refCount; i ++) 
				operation.removeToolOperationRef(
					(String) refTable.getValueAt(i, 1));
			//Remove all parameters
			int paramCount = paramTable.getRowCount();
			for (int i = 0; i < paramCount; i ++) 
				operation.removeToolOperationParam
							((String) paramTable.getValueAt(i, 0));
		}
		catch (Exception e) {
            MessageBox.post(parentFrame, e);
       	}

		//Remove the tree node
		IMANTreeNode selectedNode = (IMANTreeNode)
									tree.getLastSelectedPathComponent();
		// The tree node is removed even if removing references or parameters failed above.
		if (selectedNode != null) {
			if (selectedNode.getLevel() == 2) {
				//Operation is deleted
				IMANTreeNode toolNode = (IMANTreeNode) selectedNode.getParent();
				TreePath newPath = toolNode.getTreePath();
				((DefaultTreeModel) tree.getModel()).removeNodeFromParent
																(selectedNode);
				// Selecting the tool afterwards fires the tree listener, which clears the tables
				// and enables Create again.
				tree.setSelectionPath(newPath);
			}
		}
	}
}
