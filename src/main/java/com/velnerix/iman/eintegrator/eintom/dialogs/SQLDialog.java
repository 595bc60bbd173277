/*
 * A modal dialog for editing an SQL SELECT statement two ways: as text, and as a five-column table
 * of equality joins from its WHERE clause. The two views are kept in step. Text edits go through
 * the document listener to updateJoinTable and extractJoinClauses, which rebuild the table rows.
 * Table edits and the add, remove, up and down buttons go through updateJoinClause and
 * removeInvalidJoinClause, which rewrite the WHERE clause. The flags processingEditing and
 * synchStatementAndJoinTable stop each direction from triggering the other. Table names and their
 * column icons come from the application panel as parallel vectors, and each icon's description is
 * a column name.
 */
package com.velnerix.iman.eintegrator.eintom.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.eintegrator.eintadmin.EintAdminApplication;
import com.velnerix.iman.eintegrator.eintom.eIntegratorApplicationPanel;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Built only after the constructor's connection checks pass. Every listener here runs on the Swing
 * event thread and shares the fields below.
 */
public class SQLDialog extends AbstractAIFDialog {

	private EintAdminApplication app;
	private eIntegratorApplicationPanel appPanel;
	private Registry reg;

	/**
	 * Set from the panel once in createDialog. When false, no tables or saved statement are
	 * loaded, so the join table panel is not shown and validateButtons keeps Save disabled.
	 */
	private boolean mappedDsSelected = false;
	/**
	 * The last stored statement. It is the dialog's initial text, the base that validateButtons
	 * compares against for Save, and the reference select part that compareSelects checks before
	 * saving.
	 */
	private String savedSQL = "";

	private JTextArea textArea;

	private JButton executeButton;
	private JButton updateButton;
	private JButton clearButton;
	private JButton cancelButton;

	// JOIN Clause table
	private DefaultTableModel clauseTableModel;
	private JTable clauseTable;
	private JComboBox leftTableComboBox;
	private JComboBox leftColumnComboBox;
	private JComboBox rightTableComboBox;
	private JComboBox rightColumnComboBox;

	private JButton upButton;
	private JButton downButton;
	private JButton addButton;
	private JButton removeButton;

	/**
	 * Result reported by appPanel.getSelectedTables. Combined with at least two tables, it decides
	 * whether the table-name editors get items and whether Add is enabled.
	 */
	private boolean usable = false;
	/**
	 * Table names. Index i matches index i of tableColumnImageIcons, and lookups by name elsewhere
	 * ignore case.
	 */
	private Vector tables = new Vector();
	/**
	 * A vector of vectors: element i holds the ImageIcon columns of tables.elementAt(i), with each
	 * icon's description as the column name.
	 */
	private Vector tableColumnImageIcons = new Vector();

	/**
	 * Indices into tables for the pair used by new rows and by the column editors. They start at 0
	 * and 1, so they are only valid once at least two tables are loaded.
	 */
	private int leftIndex = 0;
	private int rightIndex = 1;

	/**
	 * Set while synchLeftAndRight writes cells itself, or while updateJoinTable clears the table,
	 * so those cell updates do not re-enter tableChanged and start another synchronisation.
	 */
	private boolean processingEditing = false;

	/**
	 * Raised around every updateJoinClause call, so the text it writes does not reach the document
	 * listener. Without it the table would be rebuilt from that text, losing the selection and any
	 * placeholder rows.
	 */
	private boolean synchStatementAndJoinTable = false;

	public static final String DEBUG_EINT = "eint";

	/**
	 * Five columns: left table, left column, the fixed "=", right table and right column.
	 */
	private static int tableColumnCount = 5;

	/**
	 * Checks the panel's status bits before building anything. If appPanel is null, no check is
	 * made here.
	 */
	public SQLDialog(EintAdminApplication app, Frame owner) throws IMANException {
		super(owner, true);
		this.app = app;
		this.reg = Registry.getRegistry(this);
		appPanel = app.geteIntegratorApplicationPanel();
		if (appPanel != null) {
			// The 2 bit is tested before the 4 bit, so when both are set the no-selection message
			// is thrown.
			int value = appPanel.isSelectedDataSourceConnected();
			if ((value & 2) > 0)
				throw new IMANException(reg.getString("noDataSourceSelection.MSG"));
			else if ((value & 4) > 0)
				throw new IMANException(reg.getString("noDataSourceConnection.MSG"));
		}

		// Reached only when no exception was thrown, so a failed check leaves no half-built
		// dialog.
		createDialog();
	}

	/**
	 * Data must load before constructTablePanel runs, because the combo box editors and the choice
	 * between split pane and plain text panel both read tables.
	 */
	private void createDialog() {

		setTitle(reg.getString("SQL.TITLE", "SQL"));

		// When the mapped data source is not connected, tables stays empty and savedSQL stays "".
		// The dialog then only edits and processes text, after a warning.
		mappedDsSelected = appPanel.isMappedDataSourceConnected();
		if (mappedDsSelected) {
			usable = appPanel.getSelectedTables(tables, tableColumnImageIcons);
			savedSQL = appPanel.getSavedSQL();
		} else {
			String message = reg.getString("mappedDsNeedConnection.MSG",
					"The selected data source is different from the mapped data source of eIntegrator form.\n It will be used for performing SQL.");
			MessageBox tmpMB = new MessageBox(app.getDesktop(), message, reg
					.getString("messageBox.TITLE"), MessageBox.WARNING);
			// Non-modal, so setVisible returns at once and construction of this dialog continues
			// instead of waiting for the warning to close.
			tmpMB.setModal(false);
			tmpMB.setVisible(true);
		}
		
		textArea = new JTextArea(4, 40);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		// Keeps button states current as the user types. Document changes also reach
		// validateButtons through updateJoinTable.
		textArea.addKeyListener(new KeyAdapter() {

			public void keyTyped(KeyEvent e) {
				validateButtons();
			}
		});
		// Set before the document listener is attached. clauseTable does not exist yet, so
		// updateJoinTable cannot run now; it is called explicitly at the end of createDialog.
		textArea.setText(savedSQL);

		// Any insertion or removal, including setText called from clear, rebuilds the join table
		// from the whole text. Writes made by updateJoinClause are skipped through
		// synchStatementAndJoinTable.
		textArea.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				if (!synchStatementAndJoinTable)
					updateJoinTable(textArea.getText());
			}

			public void removeUpdate(DocumentEvent e) {
				if (!synchStatementAndJoinTable)
					updateJoinTable(textArea.getText());
			}

			// Only attribute changes arrive here, and a plain JTextArea has none that matter to
			// the join table.
			public void changedUpdate(DocumentEvent e) {

			}
		});

		JScrollPane scrollPane = new JScrollPane(textArea);

		JPanel northPanel = new JPanel(new BorderLayout());
		String title = reg.getString("SQLTextArea.TITLE", "SQL Statement");
		northPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), title));
		northPanel.add(scrollPane, BorderLayout.CENTER);

		JPanel centerPanel = constructTablePanel();
		centerPanel.setPreferredSize(new Dimension(450, 200));

		SplitPane splitPane = new SplitPane(SplitPane.VERTICAL);
		splitPane.setTopComponent(northPanel);
		splitPane.setBottomComponent(centerPanel);
		splitPane.setDividerSize(2);
		splitPane.setDividerLocation(0.35);

		executeButton = createButton(reg.getString("processButton.TITLE", "Process"), reg
				.getImageIcon("processButton.ICON"), reg.getString("processButton.TIP"));
		executeButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Sends the current text as it is, whether or not it has been saved.
				appPanel.processSQL(textArea.getText());
			}
		});

		updateButton = createButton(reg.getString("saveButton.TITLE", "Save"), reg
				.getImageIcon("saveButton.ICON"), reg.getString("saveButton.TIP"));
		updateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				String sql = textArea.getText();
				// Saving is allowed only when compareSelects finds the part before WHERE
				// equivalent to the saved statement, so only the join conditions may change. For
				// example, with "SELECT a.x FROM a WHERE ..." saved, "select a.x from a WHERE b.y
				// = a.y" may be saved.
				if (checkCanBeSaved(sql)) {
					appPanel.saveSQL(sql);
					// Later validateButtons calls compare against this new value, so Save stays
					// disabled until the text differs again.
					savedSQL = sql;
				} else {
					String message = reg.getString("unableToSaveSQL.MSG");
					String title = reg.getString("messageBox.TITLE");
					MessageBox.post(app.getDesktop(), message, title, MessageBox.WARNING);
				}
			}
		});

		clearButton = createButton(reg.getString("clearSQLButton.TITLE", "Clear"), reg
				.getImageIcon("clearButton.ICON"), reg.getString("clearSQLButton.TIP"));
		clearButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				clear();
			}
		});

		cancelButton = createButton(reg.getString("cancelButton.TITLE", "Cancel"), reg.getImageIcon("cancelButton.ICON"),
				reg.getString("cancelButton.TIP"));
		cancelButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setVisible(false);
				// Closing through Cancel hides the dialog, and also disposes it only when the
				// close operation says so.
				if (getDefaultCloseOperation() == WindowConstants.DISPOSE_ON_CLOSE) {
					dispose();
				}
			}
		});

		// bottom panel
		JPanel bottomPanel = new JPanel(new ButtonLayout());
		bottomPanel.add("horizonal.left", executeButton);
		bottomPanel.add("horizonal.left", updateButton);
		bottomPanel.add("horizonal.center", clearButton);
		bottomPanel.add("horizonal.right", cancelButton);

		Container cp = getContentPane();
		cp.setLayout(new VerticalLayout(4, 4, 4, 4, 1));
		cp.add("top.bind", new Separator());
		// The join table is offered only with at least two tables to join. Otherwise only the text
		// panel is shown, although the table still exists and is still filled by updateJoinTable.
		if (tables.size() >= 2)
			cp.add("unbound.bind", splitPane);
		else
			cp.add("unbound.bind", northPanel);
		cp.add("bottom.bind", bottomPanel);
		cp.add("bottom.bind", new Separator());

		// clauseTable now exists, so the initial statement can be parsed into rows.
		updateJoinTable(savedSQL);

		validateButtons();

	}

	/**
	 * Builds the join table with combo box editors on columns 0, 1, 3 and 4, and the add, remove,
	 * up and down buttons. These buttons change rows first and then rewrite the text.
	 */
	private JPanel constructTablePanel() {
		String headers[] = new String[5];

		headers[0] = reg.getString("tableHeaderLeftTable", "Left Table");
		headers[1] = reg.getString("tableHeaderLeftColumn", "Left Column");
		headers[2] = reg.getString("tableHeaderEqual", "=");
		headers[3] = reg.getString("tableHeaderRightTable", "Right Table");
		headers[4] = reg.getString("tableHeaderRightColumn", "Right Column");

		// Column 2 always holds "=" and can never be edited, so its cell never starts a
		// synchronisation.
		clauseTableModel = new DefaultTableModel(headers, 0) {

			public boolean isCellEditable(int row, int column) {
				return column != 2;
			}
		};

		// A single column-name editor serves every row, so its items must match the table named in
		// the row being edited. If the name is not among tables, loadColumnEditor leaves the
		// previous items.
		clauseTable = new JTable(clauseTableModel) {

			// The shared column editor is refilled with the columns of the edited row's table.
			public Component prepareEditor(TableCellEditor editor, int row, int column) {
				if (column == 1)
					loadColumnEditor(leftColumnComboBox, getValueAt(row, 0));
				else if (column == 4)
					loadColumnEditor(rightColumnComboBox, getValueAt(row, 3));
				return super.prepareEditor(editor, row, column);
			}
		};
		clauseTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		clauseTable.setPreferredScrollableViewportSize(new Dimension(300, 150));
		JScrollPane scrollPane = new JScrollPane(clauseTable);

		clauseTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				validateButtons();
			}
		});

		clauseTableModel.addTableModelListener(new TableModelListener() {

			public void tableChanged(TableModelEvent e) {
				// Only a single-row UPDATE of a table-name or column-name cell starts synchronisation; row
				// inserts and removals report another type or all columns and are ignored.
				if (processingEditing)
					return;

					int column = e.getColumn();
					int firstRow = e.getFirstRow();
					int lastRow = e.getLastRow();
					// Don't allow multiple row editing
					if (e.getType() != TableModelEvent.UPDATE || firstRow != lastRow) {
						return;
					}

					// Table-name changes lead to column reselection in synchLeftAndRight.
					// Column-name changes only rewrite the SQL text.
					if (column == 0 || column == 1 || column == 3 || column == 4) {
						synchLeftAndRight(firstRow, column);
					}
			}
		});
	
		Object[] tmpObjects = null;
		int size = tables.size();

		// Without at least two usable tables, the editors are built from null and so start empty.
		if (usable && size >= 2) {
			tmpObjects = new Object[tables.size()];
			tables.toArray(tmpObjects);
		}
		leftTableComboBox = setColumnEditor(clauseTable.getColumnModel().getColumn(0),
				tmpObjects, reg.getString("table.TIP"));
		// Preselecting indices 0 and 1 puts different tables on the two sides.
		if (usable && size >= 2)
			leftTableComboBox.setSelectedIndex(leftIndex);

		rightTableComboBox = setColumnEditor(clauseTable.getColumnModel().getColumn(3),
				tmpObjects, reg.getString("table.TIP"));
		if (usable && size >= 2)
			rightTableComboBox.setSelectedIndex(rightIndex);

		tmpObjects = null;
		if (usable && size >= 2) {
			// The column editors start with the columns of the two preselected tables.
			// prepareEditor refills them per row later.
			Vector vecImageIcons = (Vector) tableColumnImageIcons.elementAt(leftIndex);
			tmpObjects = new Object[vecImageIcons.size()];
			tmpObjects = vecImageIcons.toArray(tmpObjects);
		}
		leftColumnComboBox = setColumnEditor(clauseTable.getColumnModel().getColumn(1),
				tmpObjects, reg.getString("tableColumn.TIP"));

		tmpObjects = null;
		if (usable && size >= 2) {
			Vector vecImageIcons = (Vector) tableColumnImageIcons.elementAt(rightIndex);
			tmpObjects = new Object[vecImageIcons.size()];
			tmpObjects = vecImageIcons.toArray(tmpObjects);
		}
		rightColumnComboBox = setColumnEditor(clauseTable.getColumnModel().getColumn(4),
				tmpObjects, reg.getString("tableColumn.TIP"));

		clauseTable.getColumnModel().getColumn(0).setPreferredWidth(150);
		clauseTable.getColumnModel().getColumn(1).setPreferredWidth(200);
		clauseTable.getColumnModel().getColumn(2).setPreferredWidth(20);
		clauseTable.getColumnModel().getColumn(3).setPreferredWidth(150);
		clauseTable.getColumnModel().getColumn(4).setPreferredWidth(200);

		// disable the column reordering capability
		clauseTable.getTableHeader().setReorderingAllowed(false);

		// fit the width
		initColumnSizes(clauseTable);



		upButton = createButton(null, reg.getImageIcon("upButton.ICON"), reg
				.getString("upButton.TIP"));
		upButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				processMoveRequest(true);
				// The flag keeps the rewritten text from rebuilding the table, which would clear
				// the selection that was just moved.
				synchStatementAndJoinTable = true;
				updateJoinClause();
				synchStatementAndJoinTable = false;
				validateButtons();
			}
		});

		downButton = createButton(null, reg.getImageIcon("downButton.ICON"), reg
				.getString("downButton.TIP"));
		downButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				processMoveRequest(false);
				synchStatementAndJoinTable = true;
				updateJoinClause();
				synchStatementAndJoinTable = false;
				validateButtons();
			}
		});

		removeButton = createButton(null, reg.getImageIcon("removeButton.ICON"), reg
				.getString("removeButton.TIP"));
		removeButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				processRemoveRequest();
				synchStatementAndJoinTable = true;
				updateJoinClause();
				synchStatementAndJoinTable = false;
				validateButtons();
			}
		});

		addButton = createButton(null, reg.getImageIcon("addButton.ICON"), reg
				.getString("addButton.TIP"));
		addButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				// Commits an open cell edit first, so findMatchedColumnsByName in insertClause
				// sees the final row values.
				stopEditing();
				insertClause();
				synchStatementAndJoinTable = true;
				updateJoinClause();
				synchStatementAndJoinTable = false;
				validateButtons();
			}
		});


		JPanel buttonPanel = new JPanel(new VerticalLayout(2, 2, 2, 22, 2));
		buttonPanel.add("top", addButton);
		buttonPanel.add("top", removeButton);
		buttonPanel.add("bottom", downButton);
		buttonPanel.add("bottom", upButton);

		JPanel centerPanel = new JPanel(new BorderLayout());

		String title = reg.getString("joinClauseTable.TITLE", "Join Clause Table");
		centerPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), title));
		centerPanel.add(scrollPane, BorderLayout.CENTER);
		centerPanel.add(buttonPanel, BorderLayout.EAST);
		return centerPanel;
	}

	/**
	 * Called after a cell changed: for a table name in column 0 or 3, reloads the column editors
	 * for the new table and picks a column for the row; then rewrites the SQL text.
	 */
	private void synchLeftAndRight(int row, int column) {
		
		// Only table-name edits reselect columns. For column-name edits, only the SQL rewrite at
		// the end of this method runs.
		if (column == 0 || column == 3) {
			
			// The setValueAt calls below fire table events of their own. The flag makes
			// tableChanged ignore them instead of recursing into this method.
			processingEditing = true;
			
			String newLeftTableName = (String) clauseTableModel.getValueAt(row, 0);
			String newRightTableName = (String) clauseTableModel.getValueAt(row, 3);
			
			// Find the first column name that is same in both table object
			// to set as the selected item
			ImageIcon newLeftTableSelectedIcon = null;
			ImageIcon newRightTableSelectedIcon = null;
			
			boolean needUpdateLeftTable = false;
			boolean needUpdateRightTable = false;

			// The same table on both sides is replaced by a different table on the side that was
			// not edited. Example with tables [A, B, C]: setting column 0 to C while column 3 is C
			// gives leftTmpIndex 2 and rightTmpIndex 0, so the right side becomes A. Setting
			// column 3 to C while column 0 is C makes the left side A. The comparison here is
			// case-sensitive.
			if(newLeftTableName.equals(newRightTableName))
			{
				needUpdateLeftTable = true;
				needUpdateRightTable = true;
				int leftTmpIndex = -1;
				int rightTmpIndex = -1;
				
					// leftTmpIndex ends at the edited name's index. rightTmpIndex ends at the
					// first index holding another name. The loop stops once both are found.
					for(int i = 0; i < tables.size(); i++)
					{
						if(!newLeftTableName.equals((String) tables.elementAt(i)))
						{
							if(rightTmpIndex < 0)
							rightTmpIndex = i;
						}
						else
							leftTmpIndex = i;
		
						if(leftTmpIndex >= 0 && rightTmpIndex >= 0)
							break;
					}
					
					// With fewer than two distinct names, both indices stay as they were. Both
					// column editors are still refilled and set to their first column.
					if(leftTmpIndex >= 0 && rightTmpIndex >= 0)
					{
						// we will not sync the left and right table as the user's original
						// selection, but we will select another table as the right table
						if(column == 0)
						{
							leftIndex = leftTmpIndex;
							rightIndex = rightTmpIndex;
						
							rightTableComboBox.setSelectedIndex(rightIndex);
							rightTableComboBox.revalidate();
							Object newSelectedItem = rightTableComboBox.getSelectedItem();
							clauseTable.setValueAt(newSelectedItem, row, 3);
						}
						else
						{
							leftIndex = rightTmpIndex;
							rightIndex = leftTmpIndex;
							
							leftTableComboBox.setSelectedIndex(leftIndex);
							leftTableComboBox.revalidate();
							Object newSelectedItem = leftTableComboBox.getSelectedItem();
							clauseTable.setValueAt(newSelectedItem, row, 0);
						}
						
						// Passing the edited row excludes it from the already-joined check, so the
						// row can keep a column pair that it alone uses.
						Object[] objs = findMatchedColumnsByName(row);
						newLeftTableSelectedIcon = (ImageIcon) objs[0];
						newRightTableSelectedIcon = (ImageIcon) objs[1];
					}
			}
			else if(column == 0)
			{
				// The edited combo box still holds the chosen table, so its index stays aligned
				// with tables.
				leftIndex =leftTableComboBox.getSelectedIndex();
				needUpdateLeftTable = true;
				ImageIcon previousRightTableSelectedIcon = (ImageIcon) clauseTableModel.getValueAt(row, 4);
				String tmpRightColName = previousRightTableSelectedIcon.getDescription();
				// Tries to keep the join meaningful by picking the left column with the same name,
				// ignoring case, as the current right column. Null falls back to the first column
				// below.
				newLeftTableSelectedIcon = findImageIcon(newLeftTableName, tmpRightColName, false);
			}

			else
			{
				rightIndex =rightTableComboBox.getSelectedIndex();
				needUpdateRightTable = true;
				ImageIcon previousLeftTableSelectedIcon = (ImageIcon) clauseTableModel.getValueAt(row, 1);
				String tmpLeftColName = previousLeftTableSelectedIcon.getDescription();
				newRightTableSelectedIcon = findImageIcon(newRightTableName, tmpLeftColName, false);
			}
			
			// The shared editor is refilled with the new table's columns, and the chosen item is
			// written back into the row's column cell.
			if(needUpdateLeftTable)
			{
					leftColumnComboBox.removeAllItems();
					Vector tmpVec = (Vector)tableColumnImageIcons.elementAt(leftIndex);
					for(int k = 0; k < tmpVec.size(); k++) {
						leftColumnComboBox.addItem(tmpVec.elementAt(k));
					}
					// The icon comes from the same column vector that was just added, so
					// setSelectedItem finds it among the items.
					if(newLeftTableSelectedIcon != null)
						leftColumnComboBox.setSelectedItem(newLeftTableSelectedIcon);
					else
						leftColumnComboBox.setSelectedIndex(0);
					leftColumnComboBox.revalidate();
					leftColumnComboBox.repaint();

					Object newSelectedItem = leftColumnComboBox.getSelectedItem();
					clauseTable.setValueAt(newSelectedItem, row, 1);
			}
			
			if(needUpdateRightTable)
			{
					rightColumnComboBox.removeAllItems();
					Vector tmpVec = (Vector)tableColumnImageIcons.elementAt(rightIndex);
					for(int k = 0; k < tmpVec.size(); k++)
					{
						rightColumnComboBox.addItem(tmpVec.elementAt(k));
					}
					
					if(newRightTableSelectedIcon != null)
						rightColumnComboBox.setSelectedItem(newRightTableSelectedIcon);
					else
						rightColumnComboBox.setSelectedIndex(0);
					rightColumnComboBox.validate();
					rightColumnComboBox.repaint();

					Object newSelectedItem = rightColumnComboBox.getSelectedItem();
					clauseTable.setValueAt(newSelectedItem, row, 4);
			}
			
			processingEditing = false;
		}

		
		// Runs for every handled column: the WHERE clause is rebuilt from the table without the
		// text change rebuilding the table.
		synchStatementAndJoinTable = true;		
		updateJoinClause();
		synchStatementAndJoinTable = false;
		validateButtons();
	
	}

	/**
	 * Matches the table name ignoring case and uses only the first match. With no match, the combo
	 * box keeps whatever it held before.
	 */
	private void loadColumnEditor(JComboBox comboBox, Object tableName) {
		for (int i = 0; i < tables.size(); i++) {
			if (((String) tables.elementAt(i)).equalsIgnoreCase((String) tableName)) {
				Vector tmpVec = (Vector) tableColumnImageIcons.elementAt(i);
				comboBox.removeAllItems();
				for (int k = 0; k < tmpVec.size(); k++)
					comboBox.addItem(tmpVec.elementAt(k));
				return;
			}
		}
	}

	/**
	 * Column 2 only needs room for "=", so it just gets a small minimum width. The other columns
	 * are fitted by TableColumn.sizeWidthToFit.
	 */
	private void initColumnSizes(JTable clauseTable) {
		TableColumn column = null;

		for (int i = 0; i < tableColumnCount; i++) {
			column = clauseTable.getColumnModel().getColumn(i);
			if (i == 2)
				column.setMinWidth(2);
			else {
				column.sizeWidthToFit();
			}
		}
	}

	/**
	 * Empties the table as the text is being reparsed. Callers that must not trigger
	 * synchronisation set processingEditing around it.
	 */
	private void removeAllClauses() {

		int n = clauseTableModel.getRowCount();
		ListSelectionModel lsm = clauseTable.getSelectionModel();

		// Clearing the selection first keeps the selection model from pointing at rows about to
		// vanish.
		if (lsm != null && !lsm.isSelectionEmpty())
			lsm.clearSelection();

		// Stopping the editor commits its value before the rows go, instead of it landing on a
		// removed index.
		if (n > 0)
			stopEditing();

		// Removing from the last row down keeps the remaining indices valid. Each removal fires a
		// DELETE event, which tableChanged ignores.
		for (int i = n - 1; i >= 0; i--)
			clauseTableModel.removeRow(i);

		validateButtons();
	}

	/**
	 * Button rules: Add needs usable and at least two tables. Remove needs a selection. Up needs a
	 * selection that does not start at row 0. Down needs one that does not end at the last row.
	 * Process needs non-empty text.
	 */
	private void validateButtons() {
		boolean selections = clauseTable.getSelectedRowCount() > 0;

		addButton.setEnabled(usable && tables != null && tables.size() >= 2);
		removeButton.setEnabled(selections);
		// With rows 0 and 3 selected, the minimum index is 0, so Up is disabled even though row 3
		// could move.
		upButton.setEnabled(selections && clauseTable.getSelectionModel().getMinSelectionIndex() > 0);
		downButton.setEnabled(selections
				&& clauseTable.getSelectionModel().getMaxSelectionIndex() < clauseTable
						.getRowCount() - 1);
		
		// Text of only spaces still counts as non-empty and enables Process.
		String value = textArea.getText();
		if (value == null || value.equals("")) {
			executeButton.setEnabled(false);
		} else {
			executeButton.setEnabled(true);
		}
		
		// The comparison ignores case, so changing only letter case, such as "select * from t" to
		// "SELECT * FROM T", leaves Save disabled.
		if (mappedDsSelected && savedSQL != null
				&& !savedSQL.equalsIgnoreCase(value)) {
			// save button will be enabled only when the text is different
			// from the old saved SQL statement
			updateButton.setEnabled(true);
		} else {
			updateButton.setEnabled(false);
		}
		
		validate();
		repaint();
	}

	/**
	 * Returns the combo box, so callers can later refill it for the row being edited. Items are
	 * rendered as icon plus description, and editing starts on a single click.
	 */
	private JComboBox setColumnEditor(TableColumn column, Object[] objs, String tooltip) {
		TableCellRenderer headerRenderer = null;

		final JComboBox comboBox;
		if (objs != null)
			comboBox = new JComboBox(objs);
		else
			comboBox = new JComboBox();
		comboBox.setMaximumRowCount(10);
		comboBox.setRenderer(new AttrComboBoxRenderer());
		DefaultCellEditor editor = new DefaultCellEditor(comboBox);

		// One click opens the drop-down, instead of the default that needs more clicks for combo
		// box editors.
		editor.setClickCountToStart(1);
		
		column.setCellEditor(editor);
		AttrComboBoxTableCellRenderer tcr = new AttrComboBoxTableCellRenderer();
		tcr.setToolTipText(tooltip);
		column.setCellRenderer(tcr);
		// The tip applies only when the column has its own DefaultTableCellRenderer header
		// renderer. A column without one keeps the table header's default.
		headerRenderer = column.getHeaderRenderer();
		if (headerRenderer instanceof DefaultTableCellRenderer)
			((DefaultTableCellRenderer) headerRenderer).setToolTipText(reg.getString("choice.TIP"));

		return comboBox;
	}


	/**
	 * Splits the selected rows into contiguous runs and shifts each run one step. Example with six
	 * rows and rows 1, 2 and 5 selected: the runs are [1..2] and [5..5]. Moving down leaves [5] in
	 * place, because 5 + 1 is not below 6, and moves [1..2] to [2..3]. Moving up moves [1..2] to
	 * [0..1] and [5] to 4.
	 */
	private void processMoveRequest(boolean upOrDown) {
		ListSelectionModel lsm = clauseTable.getSelectionModel();
		if (lsm.isSelectionEmpty()) {
			return;
		}

		int n = clauseTableModel.getRowCount();
		int indices[] = clauseTable.getSelectedRows();
		int numIndices = indices.length;

		if (numIndices <= 0)
			return;

		stopEditing();

		// Movement is based on interval selections and what
		// interval they are connected

		Vector startArr = new Vector();
		startArr.add(new Integer(indices[0]));
		Vector endArr = new Vector();

		// A gap between neighbouring selected indices ends one run and starts the next. endArr
		// gets the last index of the finished run.
		for (int i = 1; i < numIndices; i++) {
			if (indices[i] - 1 != indices[i - 1]) {
				startArr.add(new Integer(indices[i]));
				endArr.add(new Integer(indices[i - 1]));
			}
		}

		endArr.add(new Integer(indices[numIndices - 1]));
		int numInts = startArr.size();

		// Upward runs are handled top to bottom, and the rows inside a run from its top. Each row
		// then swaps with a neighbour that has already been moved or that is not selected.
		if (upOrDown) {
			for (int i = 0; i < numInts; i++) {
				// move upwards

				int positionInArray = ((Integer) startArr.elementAt(i)).intValue();
				int lastInArray = ((Integer) endArr.elementAt(i)).intValue();
				int check = positionInArray - 1;
				if (check >= 0) {
					// move up each component in this interval and select
					// interval again
					lsm.removeSelectionInterval(positionInArray, lastInArray);
					for (int j = positionInArray; j <= lastInArray; j++)
						clauseTableModel.moveRow(j, j, j - 1);
					lsm.addSelectionInterval(check, lastInArray - 1);
					clauseTable.scrollRectToVisible(clauseTable.getCellRect(check, 0, true));

				}
			}

		} else {
			// move downwards
			for (int i = numInts - 1; i >= 0; i--) {
				int check;
				int positionInArray = ((Integer) startArr.elementAt(i)).intValue();
				int lastInArray = ((Integer) endArr.elementAt(i)).intValue();
				check = positionInArray + 1;
				// Downward runs are handled bottom to top, and rows from the run's bottom, so a
				// lower run moves out of the way first. A run already touching the last row stays
				// put.
				if (lastInArray + 1 < n) {
					// move down each component in this interval and select
					// interval again
					lsm.removeSelectionInterval(positionInArray, lastInArray);
					for (int j = lastInArray; j >= positionInArray; j--) {
						clauseTableModel.moveRow(j, j, j + 1);
					}
					lsm.addSelectionInterval(check, lastInArray + 1);
					clauseTable.scrollRectToVisible(clauseTable.getCellRect(lastInArray + 1, 0,
							true));
				}
			}
		}

		validateButtons();
	}

	/**
	 * Removes every selected row between the lowest and highest selected index, bottom first so
	 * earlier indices do not shift. It then selects the row now at the old highest index, or the
	 * new last row. Example: with five rows and rows 3 and 4 selected, three rows remain and row 2
	 * is selected. An emptied table selects nothing.
	 */
	private void processRemoveRequest() {
		ListSelectionModel lsm = clauseTable.getSelectionModel();

		if (lsm.isSelectionEmpty()) {
			return;
		}

		stopEditing();

		// Walk the list from bottom to top. If we found a selected entry,
		// remove it.
		int first = lsm.getMinSelectionIndex();
		int last = lsm.getMaxSelectionIndex();
		// Rows inside the range that are not selected, as with rows 1 and 3 selected but not 2,
		// are kept.
		for (int i = last; i >= first; i--) {
			if (lsm.isSelectedIndex(i)) {
				clauseTableModel.removeRow(i);
			}

		}

		int index = last;

		// Set the selection back to something reasonable
		// Old index is good unless item was at bottom

		int size = clauseTableModel.getRowCount();
		if (index >= size) {
			index = size - 1;
		}

		if (index < 0 || index >= size) {
			// nothing left to select
		} else {
			// select whatever is at that index
			lsm.setSelectionInterval(index, index);
			clauseTable.scrollRectToVisible(clauseTable.getCellRect(index, 0, true));
		}

		validateButtons();
	}

	/**
	 * Appends a row joining the first column of the leftIndex table to the first column of the
	 * rightIndex table, without looking for matching names.
	 */
	protected void addClause() {
		Object[] newRowData = new Object[tableColumnCount];
		newRowData[0] = tables.elementAt(leftIndex);

		Vector vecImageIcons = (Vector) tableColumnImageIcons.elementAt(leftIndex);
		newRowData[1] = vecImageIcons.elementAt(0);
		newRowData[2] = "=";
		newRowData[3] = tables.elementAt(rightIndex);
		vecImageIcons = (Vector) tableColumnImageIcons.elementAt(rightIndex);
		newRowData[4] = vecImageIcons.elementAt(0);
		clauseTableModel.addRow(newRowData);
	}

	/**
	 * Builds a row for the current leftIndex and rightIndex tables, with a column pair from
	 * findMatchedColumnsByName. Passing -1 means no existing row is excluded from the
	 * already-joined check.
	 */
	private void insertClause() {
		int selectedRow = clauseTable.getSelectedRow();
		int insertIndex = 0;
		Object[] newRowData = new Object[tableColumnCount];
		newRowData[0] = tables.elementAt(leftIndex);
		Object[] objs = findMatchedColumnsByName(-1);
		newRowData[1] = objs[0];
		newRowData[2] = "=";
		newRowData[3] = tables.elementAt(rightIndex);
		newRowData[4] = objs[1];
		// With no selection, the row goes to the end. Otherwise it goes just below the first
		// selected row, then becomes the only selection, which also updates the buttons through
		// the selection listener.
		if (selectedRow == -1) {
			insertIndex = clauseTable.getRowCount();
			clauseTableModel.insertRow(insertIndex, newRowData);
		} else {
			insertIndex = selectedRow + 1;
			clauseTableModel.insertRow(insertIndex, newRowData);
		}
		clauseTable.getSelectionModel().setSelectionInterval(insertIndex, insertIndex);
		clauseTable.scrollRectToVisible(clauseTable.getCellRect(insertIndex, 0, true));
	}

	/**
	 * Looks for a column name present in both the leftIndex and rightIndex tables that no other
	 * row already joins between those tables. Otherwise it returns each table's first column.
	 * Example: left columns [ID, NAME] and right [ID, OWNER] sort to [ID, ID, NAME, OWNER]. The
	 * adjacent ID pair gives both ID icons, unless some row already joins ID to ID between the two
	 * tables.
	 */
	private Object[] findMatchedColumnsByName(int skipRow) {
		String tableName1 = (String) tables.elementAt(leftIndex);
		Vector vecOfImageIcon1 = (Vector) tableColumnImageIcons.elementAt(leftIndex);
		ImageIcon leftSelectionIcon = (ImageIcon) vecOfImageIcon1.elementAt(0);

		String tableName2 = (String) tables.elementAt(rightIndex);
		Vector vecOfImageIcon2 = (Vector) tableColumnImageIcons.elementAt(rightIndex);
		ImageIcon rightSelectionIcon = (ImageIcon) vecOfImageIcon2.elementAt(0);

		int numOfColumns1 = vecOfImageIcon1.size();
		int numOfColumns2 = vecOfImageIcon2.size();

		// Merge the two arrays
		ImageIcon[] mergedImageIcons = (ImageIcon[]) vecOfImageIcon1
				.toArray(new ImageIcon[numOfColumns1 + numOfColumns2]);

		// Vector.toArray filled the front of the larger array with the first table's icons. This
		// loop appends the second table's icons after them.
		int tmpIndex = numOfColumns1;
		for (int i = 0; i < numOfColumns2; i++) {
			mergedImageIcons[tmpIndex] = (ImageIcon) vecOfImageIcon2.elementAt(i);
			tmpIndex++;
		}

		// Sort the merged array by its description
		Arrays.sort(mergedImageIcons, new Comparator() {
			public int compare(Object first, Object second) {
				ImageIcon imageIcon1 = (ImageIcon) first;
				ImageIcon imageIcon2 = (ImageIcon) second;
				return imageIcon1.getDescription().compareTo(imageIcon2.getDescription());
			}
		});

		int numOfRows = clauseTableModel.getRowCount();

		// find two columns with same name from two different tables
		String colDescription = mergedImageIcons[0].getDescription();
		// After sorting, equal names sit next to each other, so comparing each name with its
		// predecessor finds every shared name in ascending order.
		for (int i = 1; i < numOfColumns1 + numOfColumns2; i++) {
			String colDescription2 = mergedImageIcons[i].getDescription();
			if (colDescription2.equals(colDescription)) {
				int j = 0;
				for (j = 0; j < numOfRows; j++) {
					// skipRow lets the row being edited count as unused, so its own current pair
					// does not block itself.
					if (j == skipRow)
						continue;
					if ((((String) clauseTableModel.getValueAt(j, 0)).equals(tableName1) || ((String) clauseTableModel
							.getValueAt(j, 0)).equals(tableName2))
							&& ((ImageIcon) clauseTableModel.getValueAt(j, 1)).getDescription()
									.equals(colDescription)
							&& (((String) clauseTableModel.getValueAt(j, 3)).equals(tableName1) || ((String) clauseTableModel
									.getValueAt(j, 3)).equals(tableName2))
							&& ((ImageIcon) clauseTableModel.getValueAt(j, 4)).getDescription()
									.equals(colDescription))
						break;
				}

				// A free name must still exist in both tables. The two matching icons may both
				// come from one table, so findImageIcon checks each table separately.
				if (j >= numOfRows) {
					// colDescription not used, so find the images for tableName1 and tableName2
					ImageIcon tmpImageIcon1 = (findImageIcon(tableName1, colDescription, false));
					ImageIcon tmpImageIcon2 = (findImageIcon(tableName2, colDescription, false));
					if (tmpImageIcon1 != null && tmpImageIcon2 != null) {
						leftSelectionIcon = tmpImageIcon1;
						rightSelectionIcon = tmpImageIcon2;
						break;
					}
				}
			}

			colDescription = colDescription2;
		}

		Object[] objs = {leftSelectionIcon, rightSelectionIcon};
		return objs;
	}

	/**
	 * Searches by table name and column description, both ignoring case. With needDummy it returns
	 * the Question.ICON image with an empty description instead of null, so rows parsed from text
	 * that names unknown columns still get an icon cell.
	 */
	private ImageIcon findImageIcon(String tableName, String description, boolean needDummy) {
		for (int i = 0; i < tables.size(); i++) {
			String tblname = (String) tables.elementAt(i);
			if (tblname.equalsIgnoreCase(tableName)) {
				Vector vec = (Vector) tableColumnImageIcons.elementAt(i);
				for (int j = 0; j < vec.size(); j++) {
					ImageIcon img = (ImageIcon) vec.elementAt(j);
					if (img.getDescription().equalsIgnoreCase(description))
						return img;
				}
			}
		}

		// Only updateJoinTable asks for the placeholder. Column selection passes false and tests
		// for null.
		if (needDummy) {
			ImageIcon imageIcon = reg.getImageIcon("Question.ICON");
			imageIcon.setDescription("");
			return imageIcon;
		}

		return null;
	}

	/**
	 * Replaces all rows with the join conditions found in the text. Example: "a.id = b.aid"
	 * becomes the row [a, icon of id, "=", b, icon of aid], with the table names kept as written
	 * in the text.
	 */
	private void updateJoinTable(String sql) {
		// An open cell editor is stopped here while the text area notifies its listeners; its
		// cell update must not rewrite the text.
		processingEditing = true;
		removeAllClauses();
		processingEditing = false;
		// Parallel vectors of "table.column" operands: element i of each forms one condition.
		Vector vecTableNameAttrs = new Vector();
		Vector vecTableNameAttrs2 = new Vector();

		extractJoinClauses(sql, vecTableNameAttrs, vecTableNameAttrs2);

		int size = vecTableNameAttrs.size();

		if (size > 0) {
			for (int i = 0; i < size; i++) {
				String tmpInStr = (String) vecTableNameAttrs.elementAt(i);
				String tmpInStr2 = (String) vecTableNameAttrs2.elementAt(i);
				// extractJoinClauses only accepts operands with a dot after the first character,
				// so both substrings below are valid. The split is at the first dot.
				int dotIndex = tmpInStr.indexOf(".");
				int dotIndex2 = tmpInStr2.indexOf(".");

				Object[] objs = new Object[tableColumnCount];

				ImageIcon imageIcon = null;

				String tableName1 = tmpInStr.substring(0, dotIndex);

				imageIcon = findImageIcon(tableName1, tmpInStr.substring(dotIndex + 1), true);
				objs[0] = tableName1;
				objs[1] = imageIcon;

				objs[2] = "=";

				String tableName2 = tmpInStr2.substring(0, dotIndex2);

				imageIcon = findImageIcon(tableName2, tmpInStr2.substring(dotIndex2 + 1), true);
				objs[3] = tableName2;
				objs[4] = imageIcon;

				clauseTableModel.addRow(objs);
			}
		}

		validateButtons();
	}

	/**
	 * Zero margins and no focus painting keep the icon-only table buttons compact. A null title
	 * gives an icon-only button.
	 */
	private JButton createButton(String title, ImageIcon icon, String tip) {
		JButton button = new JButton(title, icon);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setFocusPainted(false);
		button.setEnabled(true);
		button.setToolTipText(tip);
		return button;
	}

	/**
	 * Committing an open edit fires a cell update, which tableChanged handles unless
	 * processingEditing is set.
	 */
	private void stopEditing() {
		TableCellEditor editor = clauseTable.getCellEditor();
		if (editor != null)
			editor.stopCellEditing();
	}

	/**
	 * Emptying the text also reaches updateJoinTable through the document listener. The table is
	 * then emptied directly as well.
	 */
	private void clear() {
		textArea.setText("");
		removeAllClauses();
	}

	/**
	 * Converts each row into "table.column" strings. The column names are the icon descriptions,
	 * and the results go into two parallel vectors.
	 */
	private void getJoinTableClause(Vector vecTmpLeft, Vector vecTmpRight) {
		int n = clauseTableModel.getRowCount();
		if (n == 0)
			return;

		for (int i = 0; i < n; i++) {
			String tableName1 = (String) clauseTableModel.getValueAt(i, 0);
			String colName1 = ((ImageIcon) clauseTableModel.getValueAt(i, 1)).getDescription();
			String tableName2 = (String) clauseTableModel.getValueAt(i, 3);
			String colName2 = ((ImageIcon) clauseTableModel.getValueAt(i, 4)).getDescription();

			vecTmpLeft.addElement(tableName1 + "." + colName1);
			vecTmpRight.addElement(tableName2 + "." + colName2);
		}
	}

	/**
	 * Collects every "X.Y = Z.W" triple after the first WHERE into two parallel vectors. Tokens
	 * are split on whitespace, so operands and "=" must be separated by spaces: "a.id=b.id" is one
	 * token and is not found. Example: "SELECT a.x FROM a, b WHERE a.id = b.aid AND b.k = 1" gives
	 * left [a.id] and right [b.aid]; "b.k = 1" is skipped because 1 has no dot.
	 */
	public static void extractJoinClauses(String sql, Vector vecAllLeft, Vector vecAllRight) {
		String sqlTmp = sql.toUpperCase();
		int index = -1;
		// The match ignores case but must sit after the first character, so text that starts with
		// WHERE yields nothing.
		if ((index = sqlTmp.indexOf("WHERE")) > 0) {
			if (sqlTmp.length() > index + 6) {
				// Skips WHERE and the following character, and reads from the original text so the
				// operand case is kept.
				String strJoinClause = sql.substring(index + 6);
				StringTokenizer st = new StringTokenizer(strJoinClause);
				String aword = null;
				Vector names = new Vector();

				while (st.hasMoreTokens()) {
					aword = st.nextToken();
					int length = names.size();
					// Only a token with a dot after its first character, preceded by exactly "="
					// and by another dotted token, completes a condition.
					if (length >= 2 && aword.indexOf(".") > 0) {
						String possibleEqual = (String) names.elementAt(length - 1);
						String possibleLeft = (String) names.elementAt(length - 2);
						if (possibleEqual.equals("=") && possibleLeft.indexOf(".") > 0) {
							vecAllLeft.addElement(possibleLeft);
							vecAllRight.addElement(aword);
						}
					}
					names.addElement(aword);
				}
			}
		}
	}

	/**
	 * Keeps conditions that still match a table row in either orientation, ignoring case, and
	 * keeps all non-join text; other conditions are dropped together with a preceding AND or OR,
	 * or with a following one when none precedes.
	 * Matched pairs are removed from the vectors, so what is left there are rows not yet in the
	 * text.
	 */
	private String removeInvalidJoinClause(String strJoinClause, Vector vecAllLeft,
			Vector vecAllRight) {
		// The same token scan as extractJoinClauses, but dropped tokens leave names instead of
		// being collected.
		StringTokenizer st = new StringTokenizer(strJoinClause);
		String aword = null;

		Vector names = new Vector();
		boolean dropNextLogicOpr = false;

		while (st.hasMoreTokens()) {
			aword = st.nextToken();
			// Set when a dropped condition had no AND or OR before it, as at the start of the
			// clause. Example: if "a.id = b.id AND c.x = d.y" has only the second pair as a row,
			// the first pair and this AND go, leaving "c.x = d.y".
			if (dropNextLogicOpr) {
				dropNextLogicOpr = false;
				if (aword.equalsIgnoreCase("AND") || aword.equalsIgnoreCase("OR"))
					continue;
			}
			int length = names.size();
			// names holds the kept tokens, so its last two entries are the candidate "=" and left
			// operand.
			if (length >= 2 && aword.indexOf(".") > 0) {
				String possibleEqual = (String) names.elementAt(length - 1);
				String possibleLeft = (String) names.elementAt(length - 2);
				if (possibleEqual.equals("=") && possibleLeft.indexOf(".") > 0) {
					int pos = -1;
					int size = vecAllLeft.size();
					for (int i = 0; i < size; i++) {
						String leftTmp = (String) vecAllLeft.elementAt(i);
						String rightTmp = (String) vecAllRight.elementAt(i);
						if (possibleLeft.equalsIgnoreCase(leftTmp)
								&& aword.equalsIgnoreCase(rightTmp)
								|| possibleLeft.equalsIgnoreCase(rightTmp)
								&& aword.equalsIgnoreCase(leftTmp)) {
							pos = i;
							break;
						}
					}

					// Consuming the matched pair means a repeated identical condition in the text
					// finds no row the second time and is dropped. Each row keeps at most one
					// condition.
					if (pos >= 0) {
						vecAllLeft.remove(pos);
						vecAllRight.remove(pos);
						names.addElement(aword);
						continue;
					} else {
						// Removes the "=" and then the left operand. The current right operand is
						// never added.
						names.removeElementAt(length - 1);
						names.removeElementAt(length - 2);
						dropNextLogicOpr = true;
						// An AND or OR just before the dropped condition goes with it, so the next
						// connector is kept.
						if (length - 3 >= 0) {
							String possibleLogicOpr = (String) names.elementAt(length - 3);
							if (possibleLogicOpr.equalsIgnoreCase("AND")
									|| possibleLogicOpr.equalsIgnoreCase("OR")) {
								names.removeElementAt(length - 3);
								dropNextLogicOpr = false;
							}
						}

						continue;
					}

				}

			}

			names.addElement(aword);
		}

		// Rejoins the kept tokens with single spaces, so line breaks and extra spaces in the
		// original clause are not kept.
		int size = names.size();
		if (size > 0) {
			String newSql = "";
			int i = 0;
			boolean firstPositionUsed = true;
			while (true) {
				if (i < size) {
					String word = (String) names.elementAt(i);
					String nextWord = word;

					if (i + 1 < size) {
						nextWord = (String) names.elementAt(i + 1);
					}

					// An empty "( )" pair is left behind when a join expression
					// has been removed, so skip over the redundant brackets.
					if (word.equals("(") && nextWord.equals(")")) {
						// If last elt, this will terminate the while loop
						i = i + 2;
						continue;
					}

					if (firstPositionUsed) {
						newSql += word;
						firstPositionUsed = false;
					} else
						newSql += (" " + word);

					i++;
				} else {
					break;
				}
			}

			return newSql;
		} else
			return "";

	}

	/**
	 * Rewrites the text from the table. It keeps everything before the first WHERE, keeps the
	 * non-join text and the conditions still backed by a row, then appends the remaining rows
	 * joined by AND. Example: "SELECT * FROM a, b" with row a.id = b.aid becomes "SELECT * FROM a,
	 * b WHERE  a.id = b.aid".
	 */
	private void updateJoinClause() {
		Vector vecTmp1 = new Vector();
		Vector vecTmp2 = new Vector();
		getJoinTableClause(vecTmp1, vecTmp2);

		String sql = textArea.getText();
		String select = sql;
		String add = "";

		// The same WHERE rule as extractJoinClauses, so the conditions read from the text and
		// those filtered here are the same ones.
		int index = sql.toUpperCase().indexOf("WHERE");
		if (index > 0 && sql.length() > index + 6) {
			select = sql.substring(0, index);
			String strJoinClause = sql.substring(index + 6);
			add = removeInvalidJoinClause(strJoinClause, vecTmp1, vecTmp2);
		}

		// After removeInvalidJoinClause, only rows not yet in the text are left in vecTmp1 and
		// vecTmp2.
		int k = vecTmp1.size();
		if (k > 0) {
			boolean addAnd = false;
			if (add.length() > 0)
				addAnd = true;

			for (int i = 0; i < k; i++) {
				String left = (String) vecTmp1.elementAt(i);
				String right = (String) vecTmp2.elementAt(i);
				if (i > 0 || addAnd)
					add += " AND ";
				add += (" " + left + " = " + right);
			}
		}

		// With no rows and no other conditions, WHERE is left out entirely.
		if (add.length() > 0)
			textArea.setText(select + " WHERE " + add);
		else
			textArea.setText(select);

	}

	/**
	 * Reads the select list and FROM part up to WHERE. If the first attribute is written
	 * "table.attr", every attribute is split at its dot into a table and an attribute. Otherwise
	 * each attribute is paired with the first word after FROM, and parsing stops there. Example:
	 * "SELECT a.x, b.y FROM a, b" gives attrs [x, y] and tables [a, b]; "SELECT x, y FROM t" gives
	 * [x, y] and [t, t].
	 */
	public static void extractAttrsAndTables(String sql, Vector vecAttrs, Vector vecTableNames) {
		StringTokenizer st = new StringTokenizer(sql);
		String aword = null;

		boolean tableAttrStyle = false;
		boolean isAttrs = true;

		while (st.hasMoreTokens()) {
			aword = st.nextToken();
			if (aword.equalsIgnoreCase("SELECT"))
				continue;

			if (aword.equalsIgnoreCase("WHERE"))
				break;

			if (aword.equalsIgnoreCase("FROM")) {
				isAttrs = false;
				continue;
			}

			// Commas become spaces and are trimmed off, so "a.x," yields "a.x" and a lone ","
			// token is skipped.
			aword = aword.replace(',', ' ');
			aword = aword.trim();
			if (aword.length() > 0) {
				if (isAttrs) {
					// Only the first attribute decides the style for the whole list.
					if (vecAttrs.size() == 0) {
						if (aword.indexOf(".") > 0) {
							tableAttrStyle = true;
						}
					}

					if (tableAttrStyle) {
						int pos = aword.indexOf(".");
						vecTableNames.addElement(aword.substring(0, pos));
						vecAttrs.addElement(aword.substring(pos + 1));
					} else
						vecAttrs.addElement(aword);
				} else if (!isAttrs && !tableAttrStyle) {
					// all attributes belong to the first table after FROM
					int size = vecAttrs.size();
					for (int i = 0; i < size; i++) {
						vecTableNames.addElement(aword);
					}

					break;
				}
			}
		}

		// Logs the parse result only when the "eint" debug channel is on.
		if (Debug.isOn(DEBUG_EINT)) {
			Debug.println("Parsed [" + sql + "]");
			int i = 0;
			Debug.println("" + vecAttrs.size() + "  Attrs, " + vecTableNames.size() + " Tables");
			for (i = 0; i < vecAttrs.size(); i++) {
				Debug.println(" Attrs[" + i + "] " + vecAttrs.elementAt(i));
			}

			for (i = 0; i < vecTableNames.size(); i++) {
				Debug.println(" Tables[" + i + "] " + vecTableNames.elementAt(i));
			}
		}
	}

	/**
	 * Returns false only when no saved statement exists. Otherwise the select parts decide.
	 */
	private boolean checkCanBeSaved(String curSQL) {
		if (savedSQL != null) {
			return (compareSelects(savedSQL, curSQL));
		}

		return false;
	}

	/**
	 * True when the parts before WHERE are equal ignoring case, or when they have the same number
	 * of attributes and tables and every one from firstSelect appears in secondSelect in any order; repeat counts
	 * are not compared.
	 */
	public static boolean compareSelects(String firstSelect, String secondSelect) {
		int index = -1;
		String sql1 = firstSelect;
		String sql2 = secondSelect;

		// compare the part from select to where clauses
		if ((index = firstSelect.toUpperCase().indexOf("WHERE")) > 0) {
			// index - 1 also drops the character just before WHERE, normally a space.
			sql1 = firstSelect.substring(0, index - 1);
		}

		if ((index = secondSelect.toUpperCase().indexOf("WHERE")) > 0)
			sql2 = secondSelect.substring(0, index - 1);

		if (sql2.equalsIgnoreCase(sql1))
			return true;

		// otherwise compare the attributes and tables regardless of their order,
		// e.g. "select table1.attr1, table1.attr2, table2.attr1 from ..."

		Vector vecTmp1 = new Vector();
		Vector vecTmp2 = new Vector();
		Vector vecTmp3 = new Vector();
		Vector vecTmp4 = new Vector();

		extractAttrsAndTables(sql1, vecTmp1, vecTmp2);
		extractAttrsAndTables(sql2, vecTmp3, vecTmp4);

		int size1 = vecTmp1.size();
		int size2 = vecTmp2.size();

		// The count check comes first. Each loop then only checks that every name from firstSelect
		// has some match in secondSelect, ignoring case. Example: "SELECT a.x, b.y FROM a, b" and
		// "SELECT b.y, a.x FROM b, a" compare equal.
		if (size1 == vecTmp3.size() && size2 == vecTmp4.size()) {
			int i, j;
			for (i = 0; i < size2; i++) {
				String tableName1 = (String) vecTmp2.elementAt(i);

				for (j = 0; j < size2; j++) {
					if (((String) vecTmp4.elementAt(j)).equalsIgnoreCase(tableName1))
						break;
				}

				if (j >= size2)
					return false;
			}

			for (i = 0; i < size1; i++) {
				String attrName1 = (String) vecTmp1.elementAt(i);

				for (j = 0; j < size1; j++) {
					if (((String) vecTmp3.elementAt(j)).equalsIgnoreCase(attrName1))
						break;
				}

				if (j >= size1)
					return false;
			}

			return true;
		}

		return false;
	}

	/**
	 * List renderer for the combo box drop-downs. An ImageIcon item shows its icon and
	 * description, and a String item shows its text. One label is reused for every item.
	 */
	private class AttrComboBoxRenderer extends JLabel implements ListCellRenderer {

		public AttrComboBoxRenderer() {
			setOpaque(true);
		}

		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {

			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			if (value instanceof ImageIcon) {
				ImageIcon theIcon = (ImageIcon) value;
				this.setText(theIcon.getDescription());
				this.setIcon(theIcon);

			} else if (value instanceof String) {
				this.setText((String) value);
			}

			return this;
		}

	}

	/**
	 * Cell renderer for the four combo box columns, using the same rules as the drop-down
	 * renderer. Column 2 keeps the table's default renderer.
	 */
	private class AttrComboBoxTableCellRenderer extends JLabel implements TableCellRenderer {

		public AttrComboBoxTableCellRenderer() {
			super();
			setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {

			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}

			if (value instanceof ImageIcon) {
				ImageIcon theIcon = (ImageIcon) value;
				this.setText(theIcon.getDescription());
				this.setIcon(theIcon);

			} else if (value instanceof String) {
				this.setText((String) value);
			}

			return this;
		}
	}
}
