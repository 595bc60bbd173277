/*
 * Shows closure rules in an eight-column editable Swing table, with remove, add, up and down
 * buttons stacked to its right. addClauses splits each rule string on ":" and then on the first
 * "." to fill a row, and getClauses rebuilds the strings from the rows. Combo-box editors are
 * placed on columns 0, 2, 4 and 6; column 6 uses a multi-select iComboBox whose choices are joined
 * with "+". validateButtons recomputes the button states after clicks, model changes and selection
 * changes. The remove and move handlers work through rowSelectionModel, which only the table's
 * selection listener assigns.
 */
package com.velnerix.iman.plmxmlexportimportadministration;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.combobox.iComboBox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
* This class is the panel to hold the list of closure rules in the dialog for
* the PLMXML Import and Export Administration application.
* */
public class ClosureRuleTablePanel extends JPanel
{

	// Access variables

	public static final String YES = "Yes";
	public static final String NO = "No";
	public static final String DEFAULT = "Default";
	public static final String READ_ONLY = "Read Only";
	public static final String WRITEABLE = "Writeable";
	public static final String ONLY_IF = "Only If Null";
	public static final String ALWAYS = "Always";
	public static final String ANY_VALUE = "*";

	/**
	 * CLASS_TYPE, TYPE_TYPE and ANY_VALUE are the three choices offered in the primary and
	 * secondary class/type columns.
	 */
	public static final String CLASS_TYPE = "CLASS";
	public static final String TYPE_TYPE = "TYPE";

	/**
	 * Only seven of these clause kinds are offered in the relation-type combo: CLAUSE_RELATION_STR
	 * is defined but not added there.
	 */
	public static final String CLAUSE_PROPERTY_STR =
		"PROPERTY";
	public static final String CLAUSE_ATTRIBUTE_STR =
		"ATTRIBUTE";
	public static final String CLAUSE_RELATION_STR =
		"RELATION";
	public static final String CLAUSE_RELATIONP2S_STR =
		"RELATIONP2S";
	public static final String CLAUSE_RELATIONS2P_STR =
		"RELATIONS2P";
	public static final String CLAUSE_REFBY_STR =
		"REFBY";
	public static final String CLAUSE_OCCTYPE_STR =
		"OCCTYPE";
	public static final String CLAUSE_CONTENT_STR =
		"CONTENT";

	/**
	 * These five values are the action-column choices, and several can be selected together.
	 */
	public static final String CLAUSE_PROPERTY_RULE_SKIP_STR =
		"SKIP";
	public static final String PROCESS_DIRECTIVE = "PROCESS";
	public static final String TRAVERS_DIRECTIVE = "TRAVERS";
	public static final String REFERENCE_DIRECTIVE = "REFERENCE";
	public static final String CLAUSE_CHANGE_CLOSURE_RULES =
		"CHANGE_CLOSURE_RULES";


	// Model Variables

	private ListSelectionModel rowSelectionModel = null;
	/**
	 * Every cell is editable, and rows are always arrays of eight values in header order.
	 */
	private DefaultTableModel clauseTableModel;
	private JTable clauseTable;
	private JButton removeButton;
	private JButton addButton;
	private JButton upButton;
    private JButton downButton;
	/**
	 * Compared by reference in setSelectedType, so an equal but distinct component still counts as
	 * a change.
	 */
	private IMANComponent selectedType = null;

	// Presentation variables

	private Registry r = null;
	/**
	 * Each field holds the box created by the most recent call of its setup method; each call
	 * builds a new one.
	 */
	private JComboBox objectTypeComboBox, relationTypeComboBox;
	private iComboBox actionTypeIComboBox;
	private JComboBox writeOnceComboBox;


	/**
	 * The registry must be loaded before initializeTable, which reads every header, icon and
	 * tooltip from it.
	 */
	public ClosureRuleTablePanel (IMANComponent type)
	{
		r = Registry.getRegistry(this);
		this.selectedType = type;
		initializeTable();
	}

	public ClosureRuleTablePanel ()
	{
		this(null);
	}

   /**
    * Builds the clause table.
	*/
	private void initializeTable()
	{
		// This order fixes the column indices used below (0 and 2 class/type, 4 relation type, 6
		// action) and the separators chosen in getClauses.
		String[] columnNames =
			{
				r.getString("primaryObjectClassType"),
				r.getString("primaryObject"),
				r.getString("secondaryObjectClassType"),
				r.getString("secondaryObject"),
				r.getString("RelationType"),
				r.getString("relatedPropOrObject"),
				r.getString("actionType"),
				r.getString("conditionalClause")
			};

			// Replace missing column headers with a blank name.
		    for(int i=0; i < columnNames.length; i ++)
		            if(columnNames[i] == null || columnNames[i].length() <= 0)
		                columnNames[i] = " ";

		// Create the table model
		clauseTableModel =
			new DefaultTableModel(columnNames, 0)
			{
				/**
				* Return true so all cells in the table can be edited.
				*/
				public boolean isCellEditable(int row, int column)
				{
					return true;
				}
			};


		// Create the table
		clauseTable = new JTable(clauseTableModel);
		clauseTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		clauseTable.setPreferredScrollableViewportSize(new Dimension(500, 150));
		// With auto-resize off, the scroll pane shows a horizontal bar when the columns are wider
		// than the 500-pixel viewport.
		clauseTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		JScrollPane scrollPane = new JScrollPane(clauseTable);

		initColumnSizes(clauseTable);

		// Listen for mouse clicks in the table so the remove button can be enabled.
		clauseTable.addMouseListener(new MouseAdapter()
		{
				public void mouseClicked(MouseEvent e)
				{
					validateButtons();
				}
		}
		);

		// Adding or removing rows fires this listener, so the button states follow the row count.
		clauseTableModel.addTableModelListener(new TableModelListener()
		{
			public void tableChanged(TableModelEvent e)
			{
				validateButtons();
			}
		}
		);


		// The header array order picks the editors here: indices 1, 3, 5 and 7 keep the table's
		// default text editor.
		for (int i = 0; i < columnNames.length; i++)
		{
			if(i == 0 || i == 2) // Type Columns
			{
				setupClassOrTypeTableColumn(clauseTable.getColumnModel().getColumn(i));
			}
			else if (i == 4)
			{
				setupRelationTypeValueColumn(clauseTable.getColumnModel().getColumn(i));
			}
			else if(i == 6) // Action Types column
			{
				setupActionTypeValueColumn(clauseTable.getColumnModel().getColumn(i));
			}
		}

		clauseTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					// This is the only place rowSelectionModel is set, so it stays null until the
					// first selection event.
					rowSelectionModel = (ListSelectionModel)e.getSource();
					validateButtons();
				}
			}
		);

		// Build button panel and add to the panel

		removeButton = new JButton(r.getImageIcon("removeButton.ICON"));
		removeButton.setMargin(new Insets(0, 0, 0, 0));
		removeButton.setFocusPainted(false);
		removeButton.setToolTipText(r.getString("removeButton.TIP"));
		// Remove starts disabled, while up and down start enabled until validateButtons first
		// runs.
		removeButton.setEnabled(false);
		removeButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					processRemoveRequest();
				}
			}
		);


		addButton = new JButton(r.getImageIcon("addButton.ICON"));
		addButton.setMargin(new Insets(0, 0, 0, 0));
		addButton.setFocusPainted(false);
		addButton.setToolTipText(r.getString("addButton.TIP"));
		addButton.setEnabled(true);
		addButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					processAddRequest();
				}
			}
		);

		upButton = new JButton(r.getImageIcon("upButton.ICON"));
		upButton.setMargin(new Insets(0, 0, 0, 0));
		upButton.setFocusPainted(false);
		upButton.setToolTipText(r.getString("upButton.TIP"));
		upButton.setEnabled(true);
		upButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					processMoveRequest(-1);
				}
			}
		);

		downButton = new JButton(r.getImageIcon("downButton.ICON"));
		downButton.setMargin(new Insets(0, 0, 0, 0));
		downButton.setFocusPainted(false);
		downButton.setToolTipText(r.getString("downButton.TIP"));
		downButton.setEnabled(true);
		downButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
	 			{
	 				processMoveRequest(1);
	         }
	      }
		);

		// Each button is added with the "top" constraint, so they stack from the top of the east
		// edge.
		JPanel buttonPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));

		buttonPanel.add("top", removeButton);
		buttonPanel.add("top", addButton);
		buttonPanel.add("top", upButton);
		buttonPanel.add("top", downButton);

		this.setLayout(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.EAST);

	}

   /**
    * Enables and disables the remove, up and down buttons.
	*/
	public void validateButtons()
	{
		// Up, down and remove are enabled only when at least one row is selected; the add button
		// is never changed here.
		if (clauseTable != null
			 && clauseTable.getSelectedRowCount() > 0
			 && clauseTable.getRowCount() > 0 )
		{
			upButton.setEnabled(true);
			downButton.setEnabled(true);
			removeButton.setEnabled(true);
		}
		else
		{
			upButton.setEnabled(false);
			downButton.setEnabled(false);
			removeButton.setEnabled(false);
		}

		validate();
		repaint();
	}


   /**
    * Adds the combo box for Primary/Secondary Class/Type
	*/

	public void setupClassOrTypeTableColumn(TableColumn typeTableColumn)
	{
		//Set up the editor for the type cells.
		objectTypeComboBox = new JComboBox();
		objectTypeComboBox.addItem(CLASS_TYPE);
		objectTypeComboBox.addItem(TYPE_TYPE);
		objectTypeComboBox.addItem(ANY_VALUE);
		typeTableColumn.setCellEditor(new DefaultCellEditor(objectTypeComboBox));

		//Set up tool tips for the type cells.
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setToolTipText(r.getString("combo.TIP"));
		typeTableColumn.setCellRenderer(renderer);

		// Columns created by JTable have no header renderer of their own, so this tooltip is
		// applied only when one was set on the column earlier.
		TableCellRenderer headerRenderer = typeTableColumn.getHeaderRenderer();
		if (headerRenderer instanceof DefaultTableCellRenderer)
			((DefaultTableCellRenderer)headerRenderer).setToolTipText
											(r.getString("choice.TIP"));
	}


   /**
    * Adds the combo box for RelationType.
	*/

	public void setupRelationTypeValueColumn(TableColumn relationTypeValueColumn)
	{
		//Set up the editor for the relation type cells.
		relationTypeComboBox = new JComboBox();
		relationTypeComboBox.addItem(CLAUSE_PROPERTY_STR);
		relationTypeComboBox.addItem(CLAUSE_ATTRIBUTE_STR);
		relationTypeComboBox.addItem(CLAUSE_RELATIONP2S_STR);
		relationTypeComboBox.addItem(CLAUSE_RELATIONS2P_STR);
		relationTypeComboBox.addItem(CLAUSE_REFBY_STR);
		relationTypeComboBox.addItem(CLAUSE_OCCTYPE_STR);
		relationTypeComboBox.addItem(CLAUSE_CONTENT_STR);
		relationTypeValueColumn.setCellEditor(new DefaultCellEditor(relationTypeComboBox));

		//Set up tool tips for the relation type cells.
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setToolTipText(r.getString("combo.TIP"));
		relationTypeValueColumn.setCellRenderer(renderer);

		TableCellRenderer headerRenderer = relationTypeValueColumn.getHeaderRenderer();
		if (headerRenderer instanceof DefaultTableCellRenderer)
			((DefaultTableCellRenderer)headerRenderer).setToolTipText
											(r.getString("choice.TIP"));
	}

   /**
    * Adds the combo box to the Action Types column.
	*/
	public void setupActionTypeValueColumn(TableColumn actionTypesValueColumn)
	{
		//Set up the editor for the actiontype column.
		actionTypeIComboBox = new iComboBox();
		actionTypeIComboBox.addItem(CLAUSE_PROPERTY_RULE_SKIP_STR);
		actionTypeIComboBox.addItem(PROCESS_DIRECTIVE);
		actionTypeIComboBox.addItem(TRAVERS_DIRECTIVE);
		actionTypeIComboBox.addItem(REFERENCE_DIRECTIVE);
		actionTypeIComboBox.addItem(CLAUSE_CHANGE_CLOSURE_RULES);
		// Multiple selection lets a cell hold several actions, which the cell editor joins with
		// the same "+" delimiter.
		actionTypeIComboBox.setMultipleSelect(true);
		actionTypeIComboBox.setMultipleDelimeter("+");
		actionTypeIComboBox.setVisible(true);
		actionTypesValueColumn.setCellEditor(new iComboBoxDefaultCellEditor(actionTypeIComboBox));

		//Set up tool tips for the actiontype column.
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setToolTipText(r.getString("icombo.TIP"));
		actionTypesValueColumn.setCellRenderer(renderer);

		TableCellRenderer headerRenderer = actionTypesValueColumn.getHeaderRenderer();
		if (headerRenderer instanceof DefaultTableCellRenderer)
			((DefaultTableCellRenderer)headerRenderer).setToolTipText
											(r.getString("choice.TIP"));
	}

   /**
    * Adds the combo box to the write-once column.
	*/
	public void setupWriteOnceValueColumn(TableColumn writeOnceValueColumn)
	{
		//Set up the editor for the write-once column.
		writeOnceComboBox = new JComboBox();
		// Write-once choices: only if the target is empty, always, or never.
		writeOnceComboBox.addItem(ONLY_IF);
		writeOnceComboBox.addItem(ALWAYS);
		writeOnceComboBox.addItem(NO);
		writeOnceValueColumn.setCellEditor(new DefaultCellEditor(writeOnceComboBox));

		//Set up tool tips for the write-once column.
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setToolTipText(r.getString("combo.TIP"));
		writeOnceValueColumn.setCellRenderer(renderer);

		TableCellRenderer headerRenderer = writeOnceValueColumn.getHeaderRenderer();
		if (headerRenderer instanceof DefaultTableCellRenderer)
			((DefaultTableCellRenderer)headerRenderer).setToolTipText
											(r.getString("choice.TIP"));
	}

   /**
    * Handles remove option.
	*/
	public void processRemoveRequest()
	{
		//Check first to see if we have something selected

		if (rowSelectionModel.isSelectionEmpty() == true)
		{
			String message = r.getString("nothingSelected.MESSAGE");
			String title = r.getString("nothingSelected.MESSAGE.TITLE");
			new MessageBox(message, "", title, MessageBox.INFORMATION, false).setVisible(true);

		} else
		{
			int firstSelectedIndex =
					rowSelectionModel.getMinSelectionIndex();
			int lastSelectedIndex =
					rowSelectionModel.getMaxSelectionIndex();

			// Editing is stopped first so a pending edit is committed before rows shift under the
			// editor.
			stopEditing();

			// Rows are removed from the highest index down, so each removal leaves the lower
			// indices still to be checked unchanged.
			for (int i = lastSelectedIndex; i >= firstSelectedIndex; i--)
			{
				if (rowSelectionModel.isSelectedIndex(i))
						clauseTableModel.removeRow(i);
			}

//	            Set up to reselect the row now at the lowest removed index, or if no more rows
//              to the end of the rows

			int rowToSelect = firstSelectedIndex;
			// For example, with rows 0 to 4 and rows 3 and 4 removed, three rows remain, so
			// rowToSelect drops from 3 to 2, the new last row.
			int rowCount =
				clauseTableModel.getRowCount();

			if (rowToSelect >= rowCount)
			{
				rowToSelect--;
			}

			// If the table is now empty, rowToSelect is -1 or 0 with a count of 0, and nothing is
			// selected.
			if (rowToSelect >= 0 && rowToSelect < rowCount)
			{
				rowSelectionModel.setSelectionInterval(rowToSelect, rowToSelect);
				clauseTable.scrollRectToVisible(clauseTable.getCellRect(rowToSelect, 0, true));
			}
		}

		validateButtons();
	}

   /**
    * Handles add option.
	*/
	public void processAddRequest()
	{
		// Eight empty strings, one per column; addRow notifies the model listener, which runs
		// validateButtons.
		String [] newRow = {"", "", "", "", "", "", "", ""};
		clauseTableModel.addRow(newRow);
	}

   /**
    * Handles move options.
	*/
	public void processMoveRequest(int moveDir)
	{
		// A row is moved only if it is selected, is not already at the edge, and its target row is
		// not selected, so a selected block moves as a unit or not at all.
		if (rowSelectionModel == null || rowSelectionModel.isSelectionEmpty() == true)
		{
			String message = r.getString("nothingSelected.MESSAGE");
			String title = r.getString("nothingSelected.MESSAGE.TITLE");
			new MessageBox(message, "", title, MessageBox.INFORMATION, false).setVisible(true);

		} else
		{
			int firstSelectedIndex =
					rowSelectionModel.getMinSelectionIndex();
			int lastSelectedIndex =
					rowSelectionModel.getMaxSelectionIndex();

			int tableRowCount = clauseTableModel.getRowCount();
			stopEditing();
			int movedIndex;
			if (moveDir == -1)
			{
				// Moving up runs from low to high index. With rows 2 and 3 selected, row 2 moves
				// to 1 and frees slot 2, so row 3 can then move to 2; rows 0 and 1 selected stay
				// put.
				for (int i = firstSelectedIndex; i <= lastSelectedIndex; i++)
				{
					movedIndex = i + moveDir;
					if (rowSelectionModel.isSelectedIndex(i) && i > 0
						&& !rowSelectionModel.isSelectedIndex(movedIndex))
					{
						clauseTableModel.moveRow(i, i, movedIndex);
						rowSelectionModel.removeSelectionInterval(i, i);
						rowSelectionModel.addSelectionInterval(movedIndex, movedIndex);
						clauseTable.scrollRectToVisible(clauseTable.getCellRect(movedIndex, 0, true));
					}
				}
			} else
			{
				// Moving down runs from high to low index for the same reason, letting the lowest
				// selected row follow the ones below it.
				for (int i = lastSelectedIndex; i >= firstSelectedIndex; i--)
				{
					movedIndex = i + moveDir;
					if (rowSelectionModel.isSelectedIndex(i) && i < tableRowCount - 1
						&& !rowSelectionModel.isSelectedIndex(movedIndex))
					{
						clauseTableModel.moveRow(i, i, movedIndex);
						rowSelectionModel.removeSelectionInterval(i, i);
						rowSelectionModel.addSelectionInterval(movedIndex, movedIndex);
						clauseTable.scrollRectToVisible(clauseTable.getCellRect(movedIndex, 0, true));
					}
				}
			}
		}
	}

   /**
    * Enables or disables the add button.
	*/
	public void enableAddButton(boolean enable)
	{
		addButton.setEnabled(enable);
	}

   /**
    * Clears the table.
	*/
	public void clearTable(IMANComponent selectedType)
	{
		// setSelectedType may clear the rows a second time and rebuild column 0; add stays
		// disabled until enableAddButton turns it back on.
		removeAllClauses();
		this.validate();
		this.repaint();
		setSelectedType(selectedType);
		addButton.setEnabled(false);
	}

   /**
    * Adds the closure rules to the table in turn.
    * @param rules List of closure rules.
	*/
	public void addClauses(String[] rules)
	{
		try
		{
			for (int i = 0; i < rules.length; i++)
			{
				// A rule has the form "CLASS.A:TYPE.B:PROPERTY.p:SKIP:cond". split drops trailing
				// empty parts, so "...:SKIP:" yields four fields and an empty eighth cell.
				String[] fields = rules[i].split(":");
				String primaryField = fields[0];
				String secondaryField = fields[1];
				String relationField = fields[2];
				String actionTypeString = "";
				String writeOnceString = "";

				if(fields.length > 3)
				{
					actionTypeString = fields[3];
				}

				// The eighth cell is filled only when there are exactly five fields; with six or
				// more, only the action field is used.
				if(fields.length == 5)
				{
					writeOnceString = fields[4];
				}

				// Only the first dot splits a field, so "CLASS.a.b" gives "CLASS" and "a.b". A
				// field without a dot makes substring throw, which ends the loop and keeps the
				// rows already added.
				int firstIndexOfDot = primaryField.indexOf(".");
				int lengthOfField = primaryField.length();
				String primaryClassName = primaryField.substring(0, firstIndexOfDot);
				String primaryObjectName = primaryField.substring(firstIndexOfDot + 1, lengthOfField);

				int secondIndexOfDot = secondaryField.indexOf(".");
				int secondLengthOfField = secondaryField.length();

				String secondaryClassName = secondaryField.substring(0, secondIndexOfDot);
				String secondaryObjectName = secondaryField.substring(secondIndexOfDot + 1, secondLengthOfField);

				int thirdIndexOfDot = relationField.indexOf(".");
				int thirdLengthOfField = relationField.length();

				String relationTypeName = relationField.substring(0, thirdIndexOfDot);
				String relatedPropName = relationField.substring(thirdIndexOfDot + 1, thirdLengthOfField);

				String [] newRow = {primaryClassName, primaryObjectName, secondaryClassName, secondaryObjectName,
											relationTypeName, relatedPropName, actionTypeString, writeOnceString};
				clauseTableModel.addRow(newRow);
			}
		} catch (Exception e)
		{
			MessageBox.post(e);
		}
	}

   /**
    * Gets the contents of the table.
    * @return A String array of closure rules.
	*/
	public String[] getClauses()
	{
		int rows = clauseTableModel.getRowCount();
		int columns = clauseTableModel.getColumnCount();
		String columnName;
		String[] rules = new String[rows];
		// Editing is stopped so a value still in an editor reaches the model before the rows are
		// read.
		stopEditing();
		try
		{
			for (int i = 0; i < rows; i++)
			{
				StringBuffer rule = new StringBuffer();
				for (int j = 0; j < columns; j++)
				{
					columnName = clauseTableModel.getColumnName(j);
					// Each cell is cast to String, so a row inserted with non-String values
					// throws. The remaining entries of rules then stay null.
					rule.append((String)clauseTableModel.getValueAt(i, j));
					// Separators are chosen by comparing each header with the registry strings
					// used to build it. The row {CLASS, A, TYPE, B, PROPERTY, p, SKIP, ""} gives
					// "CLASS.A:TYPE.B:PROPERTY.p:SKIP:", which addClauses reads back the same way.
					if (columnName.equals(r.getString("primaryObjectClassType")) ||
						columnName.equals(r.getString("secondaryObjectClassType")) ||
						columnName.equals(r.getString("RelationType")))
					{
						rule.append(".");
					} else
						if (columnName.equals(r.getString("primaryObject")) ||
							 columnName.equals(r.getString("secondaryObject")) ||
							 columnName.equals(r.getString("relatedPropOrObject")) ||
							 columnName.equals(r.getString("actionType")))
							{
								rule.append(":");
							}
				}
				rules[i] = rule.toString();
			}
		} catch (Exception e)
		{
			MessageBox.post(e);
		}
		return rules;
	}

   /**
    * Removes all clauses in the table.
	*/
	public void removeAllClauses()
	{
		int rows = clauseTableModel.getRowCount();
		ListSelectionModel clauseTableSelectionModel = clauseTable.getSelectionModel();
		if (clauseTableSelectionModel != null)
		{
			// The selection is cleared before the rows go, so selection listeners do not see
			// indices of deleted rows.
			if (!clauseTableSelectionModel.isSelectionEmpty())
				clauseTableSelectionModel.clearSelection();
		}

		if (rows > 0) stopEditing();

		// Removing from the last row keeps each remaining index valid.
		for (int i = rows - 1; i >= 0; i--)
		{
			clauseTableModel.removeRow(i);
		}
	}

   /**
    * Gets the table containing the closure rules.
    * @return JTable
	*/
	public JTable getClauseTable()
	{
		return clauseTable;
	}

   /**
    * Initializes column sizes for clause table.
    * @param table clause table
	*/
	private void initColumnSizes(JTable table)
	{
		TableModel model = null;
		TableColumn column = null;

		for (int i = 0; i < table.getColumnCount(); i++)
		{
			column = table.getColumnModel().getColumn(i);
			// Columns 0 and 7 get a minimum width of 6 pixels, all others 3.
			if (i == 0)
				column.setMinWidth(6);
			else if (i == 7)       // for the last colum
				column.setMinWidth(6);
			else
				column.setMinWidth(3);
		}
	}

	public void setSelectedType(IMANComponent type)
	{
		// A different type rebuilds the editor of column 0 only and drops every row; passing the
		// current type does nothing.
		if(type != this.selectedType)
		{
			this.selectedType = type;
			setupClassOrTypeTableColumn(clauseTable.getColumnModel().getColumn(0));
			removeAllClauses();
		}

	}

	public void insertClause(Object [] clauseArray)
	{
		// getSelectedRow gives the lowest selected index, so with rows 2 and 5 selected, the
		// clause is inserted at row 3.
		int row = clauseTable.getSelectedRow();
		if(row == -1)
		{
			int rowCount = clauseTable.getRowCount();
			if(rowCount <= 0)
				clauseArray [0] = "";
			clauseTableModel.insertRow(rowCount, clauseArray);
			clauseTable.getSelectionModel().setSelectionInterval(rowCount, rowCount);
		}	else
		{
			ListSelectionModel selectionModel = clauseTable.getSelectionModel();
			row ++;
			clauseTableModel.insertRow(row, clauseArray);
			selectionModel.setSelectionInterval(row, row);
			clauseTable.scrollRectToVisible(clauseTable.getCellRect(row, 0, true));
		}
		validateButtons();
	}

	public void stopEditing()
	{
		// Committing the active editor's value into the model is done before any code that reads
		// or restructures rows.
		TableCellEditor editor = clauseTable.getCellEditor();
		if(editor != null)
		{
			editor.stopCellEditing();
		}
	}

	/**
	 * Lets the multi-select iComboBox act as a table cell editor, reporting its selections as one
	 * "+"-joined string.
	 */
	protected class iComboBoxDefaultCellEditor extends DefaultCellEditor
	{

		protected iComboBoxDefaultCellEditor(final iComboBox eComponent)
		{
			// DefaultCellEditor is given a JComboBox, one of the component types its constructors
			// accept; editorComponent and delegate are then overwritten so the table edits with
			// the iComboBox.
			super(new JComboBox());
			editorComponent = eComponent;
			// This Swing client property marks the combo as a table cell editor for the look and
			// feel.
			eComponent.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
			delegate = new DefaultCellEditor.EditorDelegate()
			{
				public void setValue(Object value)
				{
					eComponent.setSelectedItem(value);
				}

				public Object getCellEditorValue()
				{
					// The selected items are joined with "+", the delimiter getClauses passes on
					// and the combo box is set to use.
					return Utilities.getStringForArray(
							eComponent.getSelectedItems(), "+");
				}

				public boolean shouldSelectCell(EventObject anEvent)
				{
					// A drag returns false so dragging across the cell does not change the row
					// selection.
					if(anEvent instanceof MouseEvent)
					{
						MouseEvent e = (MouseEvent) anEvent;
						return e.getID() != MouseEvent.MOUSE_DRAGGED;
					}
					return true;
				}
				private boolean stopListenerAdded = false;
				public boolean stopCellEditing()
				{
					// On the first stop while the box is enabled, a listener is added so later
					// selections in the box end editing too. The flag keeps it to one such
					// listener.
					if(eComponent.isEnabled() && !stopListenerAdded)
					{
						stopListenerAdded = true;
						eComponent.addActionListener(new ActionListener()
						{
							public void actionPerformed(ActionEvent e)
							{
								fireEditingStopped();
							}
						});
					}
					return super.stopCellEditing();
				}
			};
			// The delegate is an ActionListener whose actionPerformed stops cell editing, so
			// choosing an item commits the value.
			eComponent.addActionListener(delegate);
		}

		protected void fireEditingStopped()
		{
			// Lets the listener added in stopCellEditing notify the table that editing has ended.
			super.fireEditingStopped();
		}

		public Object getCellEditorValue()
		{
			// Returns the delegate's joined string rather than the value of the JComboBox passed
			// to the superclass.
			return delegate.getCellEditorValue();
		}
	}
}
