package com.velnerix.iman.common.findwithproperties;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.common.AIFIdentifier;
import com.velnerix.aif.common.AIFTableLine;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.common.FindingList;
import com.velnerix.aif.common.QueryCondition;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
*	FindWithPropertiesPanel demonstrates a panel to find multiple
*	conditions in your application. In order to use the panel, the owner
*	of the panel must to implement the <CODE>InterfaceFindWithProperties</CODE>
*	interface
*/

public class FindWithPropertiesPanel extends JPanel
{
	/** The found interface */
	protected InterfaceFindWithProperties findComponent;

	/** The searchable properties */	
	protected AIFIdentifier [] identifiers;
	
	/** The properties choice component */	
	protected JComboBox combPropertyEditor;

	/** The searched result of current condition */	
	protected FindingList foundList = null;
	
	/** The list of all searched components */
	private FindingList findingList = null;

	/** The show of searching result */	
	protected JLabel messageText;
	
	/** The registry handle for this class. */
	private Registry reg = null;
	
	/** The current AIF session */
	protected AbstractAIFSession session = null;
	
	/** The table model object. */
	private DefaultTableModel clauseTableModel;
	
	/** The drawing table. */
	private JTable clauseTable;

	private JButton upButton, downButton, addButton, removeButton, clearButton,
					allButton,previousButton, nextButton, executeButton;
	
	/**
	*	Constructor of the panel
	*
	*	@param	component	- the components which implements InterfaceFindWithProperties
	*/
	public FindWithPropertiesPanel (InterfaceFindWithProperties component)
	{
		super();
		reg = Registry.getRegistry(this);
		String [] columnNames = new String[] {
			reg.getString ("tableHeaderLogicOp", " "),
			reg.getString ("tableHeaderProperty", " "),
			reg.getString ("tableHeaderRelationOp", " "),
			reg.getString ("tableHeaderValue", " ")
		};
		// Blank or missing header texts from the registry are replaced with a single space.
		for (int i = 0; i < columnNames.length; i ++) {
			if (columnNames[i] == null || columnNames[i].length() <= 0) {
				columnNames[i] = " ";
			}
		}
		
		// The table model and the table
		clauseTableModel = new DefaultTableModel (columnNames, 0) {
			/**
			*	Overrides <code>isCellEditable</code> in
			*   <code>DefaultTableModel</code>. The logic operator of
			*   the first row cannot be edited.
			*/
			public boolean isCellEditable (int row, int column) {
				// Every cell is editable except the logic operator of row 0, which has no
				// preceding clause to combine with.
				return ( column != 0 || ( column == 0 && row != 0 ));
			}
		};
		clauseTable = new JTable(clauseTableModel);
		clauseTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		clauseTable.setPreferredScrollableViewportSize(new Dimension(350, 150));
		JScrollPane scrollPane = new JScrollPane(clauseTable);
		clauseTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			/**
			*	Called when the selection in the table changes.
			*/
			public void valueChanged (ListSelectionEvent e) {
				// Buttons depend on the selection, so they are revalidated on every change.
				validateButtons (false);
			}
		});

		// First column
		setColumnEditor (clauseTable.getColumnModel().getColumn(0), new Object[] {"AND", "OR"}, reg.getString("logicOpColumn.TIP"));
		
		// Set property component
		setInterfaceComponent (component);
		//Retrieve the combo box object to use it in future.
		combPropertyEditor = (JComboBox)((DefaultCellEditor)clauseTable.getColumnModel().getColumn(1).getCellEditor()).getComponent();

		// Third column
		Object [] relation = new Object [] {"=", "==", "!=", ">", ">=", "<", "<="};
		setColumnEditor (clauseTable.getColumnModel().getColumn(2), relation, reg.getString("relationOpColumn.TIP"));
		
		// Fourth column
		JTextField textField = new JTextField();
		DefaultCellEditor editor4Column = new DefaultCellEditor(textField);
		textField.addKeyListener(new KeyAdapter() {
			/**
			*	Invoked when a key is typed. This event occurs when a key
			*	press is followed by a key release.
			*/
			public void keyTyped (KeyEvent e) {
			}
			/**
			*	Invoked when a key has been pressed.
			*/
			public void keyPressed (KeyEvent e) {
				int keyPressed = e.getKeyCode();
				// In the value editor, the down arrow adds a new clause and Enter runs the search.
				if (keyPressed == KeyEvent.VK_DOWN) {
					addButton.doClick();
				}
				else if (keyPressed == KeyEvent.VK_ENTER) {
					executeButton.doClick();
				}
			}
			/**
			*	Invoked when a key has been released.
			*/
			public void keyReleased (KeyEvent e) {
			}
		});
		// Value cells start editing on a double click, matching the combo box columns.
		editor4Column.setClickCountToStart(2);
		TableColumn column = clauseTable.getColumnModel().getColumn(3);
		column.setCellEditor(editor4Column);
  		DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer();
   		dtcr.setToolTipText(reg.getString("valueColumn.TIP"));
   		column.setCellRenderer(dtcr);
 
		// Set column width
		clauseTable.getColumnModel().getColumn(0).setPreferredWidth(25);
		clauseTable.getColumnModel().getColumn(1).setPreferredWidth(120);
		clauseTable.getColumnModel().getColumn(2).setPreferredWidth(25);
		clauseTable.getColumnModel().getColumn(3).setPreferredWidth(100);

		//	Column arrangement cannot be changed
		clauseTable.getTableHeader().setReorderingAllowed(false);

		// Other buttons
		upButton = createButton (reg.getImageIcon("upButton.ICON"), reg.getString("upButton.TIP"));
		upButton.addActionListener(new ActionListener() {
			/**
			*	Invoked when an action occurs.
			*/
			public void actionPerformed (ActionEvent e) {
				processMoveRequest (-1);
			}
		});

		downButton = createButton (reg.getImageIcon("downButton.ICON"), reg.getString("downButton.TIP"));
		downButton.addActionListener(new ActionListener() {
			/**
			*	Invoked when an action occurs.
			*/
			public void actionPerformed (ActionEvent e) {
				processMoveRequest (1);
			}
		});
		
		removeButton = createButton (reg.getImageIcon("removeButton.ICON"), reg.getString("removeButton.TIP"));
		removeButton.addActionListener(new ActionListener() {
			/**
			*	Invoked when an action occurs.
			*/
			public void actionPerformed (ActionEvent e) {
				processRemoveRequest();
			}
		});
		
		clearButton = createButton (reg.getImageIcon("clearButton.ICON"), reg.getString("clearButton.TIP"));
		clearButton.addActionListener(new ActionListener() {
			/**
			*	Invoked when an action occurs.
			*/
			public void actionPerformed (ActionEvent e) {
				removeAllClauses();
				setMessageText (false);
			}
		});
		
		addButton = createButton (reg.getImageIcon("addButton.ICON"), reg.getString("addButton.TIP"));
		addButton.addActionListener(new ActionListener() {
			/**
			*	Invoked when an action occurs.
			*/
			public void actionPerformed (ActionEvent e) {
				addClauses();
			}
		});
		
		JPanel controlPanel = new JPanel(new VerticalLayout(2, 2, 2, 22, 2));
		controlPanel.add ("top", addButton);
		controlPanel.add ("top", removeButton);
		controlPanel.add ("top", clearButton);
		controlPanel.add ("bottom", downButton);
		controlPanel.add ("bottom", upButton);
		
		allButton = createButton (reg.getImageIcon("allButton.ICON"), reg.getString("allButton.TIP"));
		allButton.addActionListener(new ActionListener() {
			/**
			*	Invoked when an action occurs.
			*/
			public void actionPerformed (ActionEvent e) {
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				// With no matches, the displayed components are left unchanged.
				if (foundList != null && !foundList.isEmpty()) {
					findComponent.setSearchedComponents (foundList.toArray());
				}
				setMessageText (true);
				setCursor(Cursor.getDefaultCursor());
			}
		});
		
		previousButton = createButton (reg.getImageIcon("previousButton.ICON"), reg.getString("previousButton.TIP"));
		previousButton.addActionListener(new ActionListener() {
			/**
			*	Invoked when an action occurs.
			*/
			public void actionPerformed(ActionEvent e) {
				if (foundList != null && !foundList.isEmpty()) {
					findComponent.setSearchedComponents (new Object [] {foundList.previous()});
				}
				setMessageText (false);
			}
		});
		
		nextButton = createButton (reg.getImageIcon("nextButton.ICON"), reg.getString("nextButton.TIP"));
		nextButton.addActionListener(new ActionListener() {
			/**
			*	Invoked when an action occurs.
			*/
			public void actionPerformed(ActionEvent e) {
				if (foundList != null && !foundList.isEmpty()) {
					findComponent.setSearchedComponents (new Object [] {foundList.next()});
				}
				setMessageText (false);
			}
		});
		
		executeButton = createButton (reg.getImageIcon("executeButton.ICON"), reg.getString("executeButton.TIP"));
		executeButton.setText (reg.getString("find"));
		// Execute stays disabled until the first clause is added at the end of the constructor.
		executeButton.setEnabled(false);
		executeButton.addActionListener(new ActionListener() {
			/**
			*	Invoked when an action occurs.
			*/
			public void actionPerformed (ActionEvent e) {
				processSearching();
			}
		});
				
		messageText = new JLabel (reg.getString("findWithPropertyDefaultMessage"));
		messageText.setBorder(BorderFactory.createLoweredBevelBorder());
		
		JPanel infoPanel = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));
		infoPanel.add ("right.nobind.center.bottom", executeButton);
		infoPanel.add ("right.nobind.center.bottom", new JLabel("      "));
		infoPanel.add ("right.nobind.center.bottom", allButton);		
		infoPanel.add ("right.nobind.center.bottom", nextButton);
		infoPanel.add ("right.nobind.center.bottom", previousButton);
		infoPanel.add ("unbound", messageText);

		JPanel captionPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
		captionPanel.add ("top.nobind.left", new JLabel(reg.getImageIcon("executeButton.ICON")));
		captionPanel.add ("top", new Separator());
		
		// locate the component in the panel
		setLayout(new BorderLayout());
		add (captionPanel, BorderLayout.NORTH);
		add (scrollPane, BorderLayout.CENTER);
		add (controlPanel, BorderLayout.EAST);
		add (infoPanel, BorderLayout.SOUTH);

		// Add the first condition
		addClauses();
	
		// This runs after the first clause exists, so execute and clear become enabled.
		validateButtons (false);
	}

	/**
	*	Sets the interface component to this panel
	*	Override this method if you need your application implement the interface
	*
	*	@param	component	The interface object to be set.
	*/
	protected void setInterfaceComponent (InterfaceFindWithProperties component) {
		findComponent = component;
		// A null component leaves identifiers null, so the property column gets an empty combo
		// box.
		identifiers = findComponent == null ? null : findComponent.getSearchableProperties();
		setColumnEditor (clauseTable.getColumnModel().getColumn(1), identifiers, reg.getString("propertyColumn.TIP"));

		// Reset the finding list
		findingList = null;
		// Clearing both lists makes the next search fetch the searchable components from the new
		// interface.
		foundList = null;

		validate();
	}

	/**
	*	Removes all conditions in the panel
	*/
	public void removeAllClauses() {
		stopEditing();
		// Rows are removed from the end, so indices not yet visited stay valid.
		for (int index = clauseTableModel.getRowCount() - 1; index >= 0; index --) {
			clauseTableModel.removeRow(index);
		}
		validateButtons(false);
	}

	/**
	*	Gets all raw query conditions as an array
	*
	*	@return	The raw query conditions requested
	*/
	public QueryCondition [] getQueryConditions() {
		// This returns null rather than an empty array when the table has no rows.
		QueryCondition [] queries = null;
		int count = clauseTableModel.getRowCount();
		if (count > 0) {
			queries = new QueryCondition [count];
			for (int i = 0; i < count; i ++) {
				String logicOp = (String)clauseTableModel.getValueAt (i, 0);
				if (logicOp != "AND" && logicOp != "OR") {
					logicOp = "AND";
				}
				Object value = clauseTableModel.getValueAt (i, 1);
				String property = "";
				if (value instanceof AIFIdentifier) {
					property = (String)((AIFIdentifier)value).getColumnId();
				}
				else if (value != null) {
					property = value.toString();
				}

				// Relation
				String relation = (String)clauseTableModel.getValueAt (i, 2);
				
				// Value
				String valueText = (String)clauseTableModel.getValueAt (i, 3);

				// Retrieve the property type
				int propType = getPropertyType (property);
				// propType is -1 when no searchable component defines the property.
				queries [i] = new QueryCondition (logicOp, property, relation, valueText, propType);
			}
		}
		
		return queries;
	}

	/**
	*	Validates the state of all buttons
	*/
	public void validateButtons (boolean invalidateAll) {
		// Selected conditions
		int selectedCount = clauseTable.getSelectedRowCount();
		// When invalidateAll is true every button is disabled. Searching uses this while a query
		// runs.
		boolean isEnabled = (invalidateAll == false && selectedCount > 0) ? true : false;
		removeButton.setEnabled(isEnabled);
		// Up is disabled when the selection touches the first row, and down when it touches the
		// last row.
		upButton.setEnabled(isEnabled && (clauseTable.getSelectionModel().getMinSelectionIndex() > 0));
		downButton.setEnabled(isEnabled && (clauseTable.getSelectionModel().getMaxSelectionIndex() < clauseTable.getRowCount() - 1));
		
		// Next button
		isEnabled = (invalidateAll == false && foundList != null && foundList.hasNext()) ? true : false;
		nextButton.setEnabled(isEnabled);
		
		// Previous button
		isEnabled = (invalidateAll == false && foundList != null && foundList.hasPrevious()) ? true : false;
		previousButton.setEnabled(isEnabled);
		
		// All button
		isEnabled = (invalidateAll == false && foundList != null && !foundList.isEmpty()) ? true : false;
		allButton.setEnabled(isEnabled);
		
		// All conditions
		isEnabled = (invalidateAll == false && clauseTable.getRowCount() > 0) ? true : false;
		executeButton.setEnabled(isEnabled);
		
		// Clear button
		clearButton.setEnabled(isEnabled);

		this.validate();
		this.repaint();
	}

	/** Sets properties searchable.
	*
	*	Retrieves the properties from findComponent and refreshes the property choices.
	*/
	public void setSearchProperties() {
		// findComponent must be set before this is called.
		identifiers = findComponent.getSearchableProperties();
		stopEditing();
		if (identifiers != null) {
			int size = identifiers.length;
			//Remove all items previously and add the new items.
			combPropertyEditor.removeAllItems();
			for (int i = 0; i < size; i ++) {
				combPropertyEditor.addItem(identifiers [i]);
			}
			//For update the component.
			combPropertyEditor.revalidate();
			validateCurrentCondition();
		}
	}
	
	/**
	*	Checks whether properties used in current conditions are matched.
	*	If not, removes the unmatched ones.
	*/
	private void validateCurrentCondition() {
		// Rows are walked from the bottom up, so a removal does not shift the rows still to be
		// checked. A row whose property is null, or no longer among the identifiers, is removed.
		for (int row = clauseTableModel.getRowCount() - 1; row >= 0; row --) {
			clauseTable.clearSelection();
			Object value = clauseTableModel.getValueAt (row, 1);
			String identifier = "";
			if (value instanceof AIFIdentifier) {
				identifier = (String)((AIFIdentifier)value).getColumnId();
			}
			else {
				identifier = value == null ? null : value.toString();
			}
			
			if (identifiers != null) {
				boolean found = false;
				for (int i = 0; identifier != null && found == false && i < identifiers.length; i ++) {
					if (identifier.equals(identifiers [i].getColumnId())) {
						found = true;
					}
				}
				
				// Remove this
				if (found == false) {
					clauseTable.getSelectionModel().setSelectionInterval (row, row);
					// Setting the selection fires the selection listener, which enables the remove
					// button. doClick then removes only this row because the selection was cleared
					// first.
					removeButton.doClick();
				}
			}
		}
		// The table always keeps at least one clause after property choices change.
		if (clauseTableModel.getRowCount() <= 0) {
			addClauses();
		}
	}
	
	/**
	*	Processes searching according to queries specified
	*/
	public void processSearching() {
		final String searchingMessage = reg.getString ("searchingStatus.MSG");
		// Buttons stay disabled from here until searchingComponent updates them.
		validateButtons (true);
		messageText.setText (searchingMessage);
		if (session != null) {
			// With a session, the search runs as a queued AIF operation. Without one, it runs on a
			// new thread.
			session.queueOperation (new AbstractAIFOperation(searchingMessage) {
				/**
				*	Executes the operation.
				*/
				public void executeOperation () throws Exception {
					searchingComponent();
				}
			});
		}
		else { // In a batch environment
			// Runnable that implements the batch process in a thread 
			Runnable runnable = new Runnable() {
				/**
				*	Runnable method of the thread, initiates searching directly.
				*/
				public void run() {
					searchingComponent();
				}
			};
			// Run it
			new Thread(runnable).start();
		}
	}
	
	/**
	*	Sets the cell editor to a column
	*
	*	@param	column		- the column
	*	@param	choice		- choice to be set in the cell editor
	*	@param	tipText		- tooltip text in the table cell
	*/
	private void setColumnEditor (TableColumn column, Object [] choice, String tipText) {
		JComboBox comb = null;
		if (choice != null) {
			comb = new JComboBox(choice);
		}
		else {
			comb = new JComboBox();
		}
		// The drop-down shows at most six entries before scrolling.
		comb.setMaximumRowCount (6);
		DefaultCellEditor editor = new DefaultCellEditor (comb);
		editor.setClickCountToStart (2);
		column.setCellEditor (editor);
 		DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer();
 		dtcr.setToolTipText (tipText);
 		column.setCellRenderer (dtcr);
		
 		//It changes tooltip message for current column's header
 		TableCellRenderer tcr = column.getHeaderRenderer();
 		// The header tooltip is changed only when the column has its own DefaultTableCellRenderer
 		// as header renderer.
 		if (tcr instanceof DefaultTableCellRenderer) {
 			((DefaultTableCellRenderer)tcr).setToolTipText (reg.getString("choice.TIP"));
 		}
	}

	/**
	*	Processes move requirement
	*
	*	@param	direction	- -1 moves up, otherwise move down
	*/
	private void processMoveRequest (int direction) {
		ListSelectionModel listSelectionModel = clauseTable.getSelectionModel();
		if (listSelectionModel.isSelectionEmpty() == false) {
			int rowCount = clauseTableModel.getRowCount();
			int [] selectedRows = clauseTable.getSelectedRows();
			int countSelected = selectedRows.length;
			if (countSelected <= 0) {
				return;
			}
			
			// Get selection range
			Vector from = new Vector ();
			// Selected rows are grouped into contiguous blocks, with from[k] and to[k] as the
			// first and last row of block k. Selected rows {1, 2, 5, 6, 7} give from = {1, 5} and
			// to = {2, 7}.
			from.add (new Integer (selectedRows [0]));
			Vector to = new Vector ();
			for (int i = 1; i < countSelected; i ++) {
				if (selectedRows [i] - 1 != selectedRows [i - 1]) {
					from.add (new Integer (selectedRows [i]));
					to.add (new Integer (selectedRows [i - 1]));
				}
			}
			to.add (new Integer(selectedRows [countSelected - 1]));
			countSelected = from.size();
			
			//	Process
			if (direction == -1) { // Move up
				// Blocks are handled top to bottom. A block already at row 0 is skipped and stays
				// selected, while the other blocks still move.
				for (int i = 0; i < countSelected; i ++) {
					int first = ((Integer)from.elementAt(i)).intValue();
					int last = ((Integer)to.elementAt(i)).intValue();
					int oldFirst = first - 1;
					if (oldFirst >= 0) {
						// Move one row up and adjust the selection
						listSelectionModel.removeSelectionInterval (first,last);
						// Each row of the block goes up one place in turn, so the row above ends
						// up just below the block. For example, block 2..3 becomes 1..2, and the
						// old row 1 moves to 3.
						for (int j = first; j <= last; j ++) {
							clauseTableModel.moveRow (j, j, j - 1);
						}
						listSelectionModel.addSelectionInterval (oldFirst, last - 1);
						clauseTable.scrollRectToVisible (clauseTable.getCellRect (oldFirst, 0, true));
					}
				}
			}
			else {  // Move down
				// Blocks are handled bottom to top, and rows within a block from last to first, so
				// each row swaps only with the row below it. A block that ends on the last row is
				// skipped.
				for (int i = countSelected - 1; i >= 0; i --) {
					int first = ((Integer)from.elementAt(i)).intValue();
					int last = ((Integer)to.elementAt(i)).intValue();
					int oldFirst = first + 1;
					// rowCount was read before the moves. Moves never change the row count, so it
					// stays valid.
					if (last + 1 < rowCount) {
						// Move one row down and adjust the selection
						listSelectionModel.removeSelectionInterval (first,last);
						for (int j = last; j >= first; j --) {
							clauseTableModel.moveRow (j, j, j + 1);
						}
						listSelectionModel.addSelectionInterval (oldFirst, last + 1);
						clauseTable.scrollRectToVisible (clauseTable.getCellRect (last + 1, 0, true));
					}
				}
			}

			stopEditing();
			// After a move, a different row may be first. This gives the new first row a blank
			// operator and restores AND on the row that left the top.
			validateFirstColumn();
			validateButtons(false);
		}
	}

	/**
	*	Removes selected records
	*/
	private void processRemoveRequest () {
		ListSelectionModel listSelectionModel = clauseTable.getSelectionModel();
		if (listSelectionModel.isSelectionEmpty() == false) {
			stopEditing();
			int minIndex = listSelectionModel.getMinSelectionIndex();
			int maxIndex = listSelectionModel.getMaxSelectionIndex();
			// Rows are removed from the highest selected index down, so indices of rows not yet
			// visited stay valid. isSelectedIndex skips gaps in a split selection.
			for (int i = maxIndex; i >= minIndex; i --) {
				if (listSelectionModel.isSelectedIndex(i)) {
					clauseTableModel.removeRow(i);
				}
			}

			// Select the next one
			int selectIndex = maxIndex;
			int rowCount = clauseTableModel.getRowCount();
			if (selectIndex >= rowCount) {
				selectIndex = rowCount - 1;
			}
			if (selectIndex >= 0 && selectIndex < rowCount) {
				listSelectionModel.setSelectionInterval (selectIndex, selectIndex);
				clauseTable.scrollRectToVisible (clauseTable.getCellRect (selectIndex, 0, true));
			}
			validateFirstColumn();
			validateButtons(false);
		}
	}

	/**
	*	Adds a new set of conditions
	*/
	private void addClauses () {
		Object [] newRowData = new Object[4];
		// The first row gets a blank operator because it has nothing before it. Later rows default
		// to AND.
		newRowData [0] = (clauseTableModel.getRowCount() == 0) ? "" : "AND";
		// With no identifiers, the property cell starts as null.
		newRowData [1] = (identifiers == null) ? null : identifiers [0];
		newRowData [2] = "=";
		newRowData [3] = "";
		clauseTableModel.addRow(newRowData);
		int lastIndex = clauseTable.getRowCount() - 1;
		clauseTable.getSelectionModel().setSelectionInterval(lastIndex, lastIndex);
		clauseTable.scrollRectToVisible (clauseTable.getCellRect (lastIndex, 0, true));

		// Any pending edit is committed before the new row's value cell is opened for editing.
		stopEditing();
		//Enters edit mode and moves the focus to the new node.
		clauseTable.editCellAt(lastIndex, 3);
		// Column 3 shares one text field editor, so focusing it puts the caret in the new row.
		JTextField tf = (JTextField)((DefaultCellEditor)clauseTable.getColumnModel().getColumn(3).getCellEditor()).getComponent();
		tf.requestFocus();

		validateButtons(false);
	}

	/**
	*	Creates a button
	*
	*	@param	icon		The icon to be set to the button
	*	@param	tipText		The caption text for the button
	*
	*	@return	The button created
	*/
	private JButton createButton (ImageIcon icon, String tipText) {
		JButton btn = new JButton(icon);
		// Icon buttons have no margin and no focus outline.
		btn.setMargin (new Insets(0, 0, 0, 0));
		btn.setFocusPainted (false);
		btn.setEnabled (true);
		btn.setToolTipText (tipText);
		return btn;
	}

	/**
	*	Sets search result text in the caption
	*
	*	@param	countOnly	- only show count info if true, otherwise, show current counter with total count
	*/
	private void setMessageText (boolean countOnly) {
		// set message in label
		String result = "";
		if (foundList != null && !foundList.isEmpty()) {
			// The list index is zero-based and is -1 before the first step, so the shown position
			// is made one-based and clamped to 1..size. An index of -1 shows 1, and index 4 of 5
			// shows "5/5 found".
			int index = foundList.getCurrentIndex() + 1;
			if (index > foundList.size()) {
				index = foundList.size();
			}
			else if (index <= 0) {
				index = 1;
			}

			result = foundList.size () + " " + reg.getString ("found");
			// countOnly gives "N found". Otherwise the current position is prepended, as in "3/N
			// found".
			if (countOnly != true) {
				result = index + "/" + result;
			}
		}
		else {
			result = reg.getString ("findWithPropertyDefaultMessage");
		}

		messageText.setText (result);
		validateButtons (false);

		messageText.validate();
		messageText.repaint();
	}

	/**
	*	Validates the contents of the first column
	*/
	private void validateFirstColumn () {
		int count = clauseTableModel.getRowCount();
		for (int i = 0; i < count; i ++) {
			if (i == 0) {
				// The first row's operator is always blank. Other rows get AND unless they already
				// hold AND or OR.
				clauseTableModel.setValueAt ("", i, 0);
			}
			else {
				Object item = clauseTableModel.getValueAt (i, 0);
				if (item != "AND" && item != "OR") {
					clauseTableModel.setValueAt ("AND", i, 0);
				}
			}
		}
	}
	
	/**
	*	Stops all editing in the table
	*/
	private void stopEditing() {
		// All four columns were given an editor in the constructor, so each getCellEditor here is
		// set.
		for (int i = 0; i < 4; i ++) {
			clauseTable.getColumnModel().getColumn(i).getCellEditor().stopCellEditing();
		}
		clauseTable.editingStopped(null);
		clauseTable.revalidate();
	}

	/**
	*	Gets AIF session.
	*	If no session exists, then a session is retrieved from the finding components.
	*
	*	@return	The session of AIF.
	*/
	private AbstractAIFSession getSession() {
		//If no session exists then tries to get from components.
		if (session == null && findingList != null && !findingList.isEmpty()) {
			// The session is taken from the first element only.
			Object component = findingList.elementAt(0);
			InterfaceAIFComponent retrieved = null;
			if (component instanceof InterfaceAIFComponent) {
				retrieved = (InterfaceAIFComponent)component;
			}
			else if (component instanceof AIFTreeNode) {
				retrieved = ((AIFTreeNode)component).getComponent();
			}
			else if (component instanceof AIFTableLine) {
				retrieved = ((AIFTableLine)component).getComponent();
			}
			else if (component instanceof AIFComponentContext) {
				retrieved = ((AIFComponentContext)component).getComponent();
			}
			
			if (retrieved != null) {
				session = retrieved.getSession();
			}
		}
		
		return session;
	}
	
	/**
	* Searches components which match the conditions.
	*/
	private void searchingComponent () {
		validateButtons (true);
		stopEditing();

		QueryCondition [] queries = getQueryConditions();
		if (queries == null || queries.length <= 0) {
			return;
		}

		// The searchable components are fetched again when nothing is cached or when the cached
		// list has already been searched. A list fetched by getPropertyType during this same call
		// is not yet searched, so it is reused.
		if (findingList == null || findingList.isListSearched()) {
			findingList = findComponent.getSearchableComponents();
		}
		if (session == null) {
			session = getSession();
		}

		if (findingList != null) {
			findingList.setCurrentIndex(-1);
		}

		// Retrieve queries
		if (findingList != null && !findingList.isEmpty()) {
			int countSearched = findingList.size();
			int countQueries = queries.length;
			boolean ok = true;
			foundList = new FindingList();
			for (int i = 0; i < countSearched; i ++) {
				// Each item starts as a match. Every condition receives the running result in row
				// order, and its return value becomes the new result.
				ok = true;
				Object item = findingList.elementAt(i);
				
				for (int j = 0; j < countQueries; j ++) {
					ok = queries [j].checkQuery (ok, item);
				}
				if (ok) {
					foundList.add (item);
				}
			}

			// Marking the list as searched makes the next search fetch the components again.
			findingList.setSearchStatus(true);
			foundList.setCurrentIndex(-1);

			// Update buttons and message
			validateButtons (false);

			// Check if no record found, reload the BOM and search again
			if (foundList.isEmpty()) {
				// When nothing matched, the previously shown result is cleared.
				findComponent.setSearchedComponents (null);
				setMessageText (false);
				AbstractAIFOperation operation = session == null ? null : session.getCurrentOperation();
				AIFDesktop desktop = null;
				if (operation != null) {
					desktop = operation.getCurrentDesktop();
				}
				
				// Confirm for reloading and re-search the BOM
				if (findComponent instanceof BOMTreeTable) {
					BOMLineNode root = ((BOMTreeTable)findComponent).getRootBOMLineNode();
					if (root != null && anyUnloadedChildren (root)) {
						String message = reg.getString ("findInBOM.MSG");
						// Children are loaded and the search is queued again only on return value
						// 2. The return skips the clearing below because the new search does its
						// own.
						if (ConfirmationDialog.post (desktop,
							reg.getString ("findInBOM.TITLE"),
							message, false) == ConfirmationDialog.YES) {
							loadAllChildren (root);
							processSearching();
							return;
						}
					}
				}
				
				// This is reached when the component is not a BOM tree, the BOM is fully loaded,
				// or reloading was declined.
				findComponent.setSearchedComponents (null);
				setMessageText (false);
			}
			else {
				// Found and show the results
				nextButton.doClick();
			}
		}
		else {
			setMessageText (false);
		}
	}

	/**
	* Loads all children from current node.
	*/
	private void loadAllChildren (BOMLineNode root) {
		// Indicates a leaf
		if (root.isLeaf()) {
			// Leaves end the recursion. Every non-leaf descendant is visited depth first.
			return;
		}

		Iterator iter = root.allChildrenIterator(false);
		while (iter.hasNext()) {
			loadAllChildren ((BOMLineNode)iter.next());
		}
	}

	/**
	* Checks if any unloaded children
	*/
	private boolean anyUnloadedChildren (BOMLineNode node) {
		// Indicates a leaf
		if (node.isLeaf()) {
			return false;
		}
		
		// Branch is not expanded yet
		if (node.areChildrenLoaded() == false) {
			// An unloaded branch counts as unloaded without looking further down.
			return true;
		}

		Iterator iter = node.allChildrenIterator(false);
		while (iter.hasNext()) {
			if (anyUnloadedChildren ((BOMLineNode)iter.next())) {
				return true;
			}
		}
		
		// finally
		if (node.isLeaf() == false) {
			return node.areChildrenLoaded() == false;
		}
		else {
			return false;
		}
	}

	/**
	*	Gets the IMANComponent behind an object
	*/
	private IMANComponent getIMANComponent (Object item) {
		if (item == null) {
			return null;
		}
		
		InterfaceAIFComponent component = null;
		if (item instanceof AIFTreeNode) {
			component = ((AIFTreeNode)item).getComponent();
		}
		else if (item instanceof AIFTableLine) {
			component = ((AIFTableLine)item).getComponent();
		}
		else if (item instanceof AIFComponentContext) {
			component = ((AIFComponentContext)item).getComponent();
		}
		else if (item instanceof InterfaceAIFComponent) {
			component = (InterfaceAIFComponent)item;
		}
		
		// Objects that do not resolve to an IMANComponent give null.
		if (component instanceof IMANComponent) {
			return (IMANComponent)component;
		}
		
		return null;
	}

	/**
	*	Gets the property type for a specified property name
	*/
	private int getPropertyType (String propName) {
		// -1 is returned when no component defines the property, when there is no list, or when
		// any exception occurs.
		int result = -1;		// Unknown
		try {
			// Retrieve the list and check its items
			if (findingList == null) {
				// The searchable list may be fetched here, before searching starts.
				// searchingComponent then reuses it.
				findingList = findComponent.getSearchableComponents();
			}

			if (findingList == null) {
				return result;
			}
			
			int countSearched = findingList.size();
			for (int i = 0; i < countSearched; i ++) {
				// The type comes from the first component whose type defines the property.
				IMANComponent component = getIMANComponent (findingList.elementAt(i));
				if (component != null) {
					IMANComponentType componentType = component.getTypeComponent();
					if (componentType != null) {
						IMANPropertyDescriptor pd = componentType.getPropertyDescriptor (propName);
						if (pd != null) {
							return pd.getType();
						}
					}
				}
			}
		}
		catch (Exception e) {
		}
		return result;
	}
}
