package com.velnerix.iman.plmxmlexportimportadministration;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANPIEService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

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

@SuppressWarnings("serial")
public class FilterRuleTablePanel extends JPanel
{
    public static final String YES                      = "Yes";
    public static final String NO                       = "No";
    public static final String DEFAULT                  = "Default";
    public static final String READ_ONLY                = "Read Only";
    public static final String WRITEABLE                = "Writeable";
    /**
     * ONLY_IF, ALWAYS and NO are the choices of the write-once combo box built in
     * setupWriteOnceValueColumn.
     */
    public static final String ONLY_IF                  = "Only If Null";
    public static final String ALWAYS                   = "Always";
    public static final String ANY_VALUE                = "*";
    /**
     * CLASS_TYPE, TYPE_TYPE and ANY_VALUE are the three choices offered by the column 0 editor.
     */
    public static final String CLASS_TYPE               = "CLASS";
    public static final String TYPE_TYPE                = "TYPE";
    public static final String CLAUSE_PROPERTY_STR      = "PROPERTY";
    public static final String CLAUSE_ATTRIBUTE_STR     = "ATTRIBUTE";
    public static final String CLAUSE_RELATION_STR      = "RELATION";
    public static final String CLAUSE_RELATIONP2S_STR   = "RELATIONP2S";
    public static final String CLAUSE_RELATIONS2P_STR   = "RELATIONS2P";
    public static final String CLAUSE_REFBY_STR         = "REFBY";
    public static final String CLAUSE_OCCTYPE_STR       = "OCCTYPE";
    public static final String CLAUSE_CONTENT_STR       = "CONTENT";  
    public static final String PROCESS_DIRECTIVE        = "PROCESS";
    public static final String NOPROCESS_TRAVERSE_DIRECTIVE = "TRAVERSE_NO_PROCESS";
    public static final String PROCESS_AND_TRAVERSE_DIRECTIVE = "TRAVERSE_AND_PROCESS";
    public static final String CLAUSE_PROPERTY_RULE_DO_STR     = "DO";
    public static final String CLAUSE_PROPERTY_RULE_SKIP_STR   = "SKIP";

    /**
     * Holds the selection model last reported by the table's selection listener; it stays null
     * until the first selection event, and processRemoveRequest reads it.
     */
    private ListSelectionModel rowSelectionModel = null;
    /**
     * Rows hold three cells; getClauses casts every cell to String.
     */
    protected DefaultTableModel clauseTableModel;
    private JTable clauseTable;
    private JButton removeButton;
    private JButton addButton;

    /**
     * Resolved per instance; it supplies column titles, tooltips, icons and messages, and
     * getClauses compares column titles against its strings.
     */
    protected Registry r = Registry.getRegistry(this);

    // Table combo boxes
    protected JComboBox classOrTypeComboBox;
    protected JComboBox relationTypeComboBox;
    protected JComboBox actionTypeComboBox;
    protected JComboBox writeOnceComboBox;
    /**
     * Used only by setupFilterNameColumn to reach the PIE service.
     */
    private IMANSession session;

    /**
     * Creates a FilterRuleTablePanel.
     */
    public FilterRuleTablePanel(IMANComponent component, IMANSession session)
    {
        // Must be assigned before initializeTable, because setupFilterNameColumn inside it calls
        // session.getPIEService().
        this.session = session;
        initializeTable();
    }

    /**
     * Creates a FilterRuleTablePanel.
     */
    public FilterRuleTablePanel(IMANSession session)
    {
        // The cast selects the two-argument constructor; its component argument is not stored.
        this((IMANComponent) null, session);
    }

    /**
     * Initialize the table and controls
     */
    private void initializeTable()
    {

        // getClauses later matches these same registry strings to decide which separator follows
        // each cell.
        String[] columnNames = new String[]
        { r.getString("ObjectClassType"), r.getString("Object"), r.getString("FilterRuleName") };

        for (int col = 0; col < columnNames.length; col++)
        {
            // A null or empty title becomes a single space. Such a title then no longer equals its
            // registry string, so getClauses gives that column the treatment of the last column,
            // with no separator.
            if ((columnNames[col] == null) || columnNames[col].length() <= 0)
            {
                columnNames[col] = " ";
            }
        }

        // Every cell is editable, including column 1, which keeps the default text editor.
        clauseTableModel = new DefaultTableModel(columnNames, 0)
        {
            public boolean isCellEditable(int row, int col)
            {
                return true;
            }
        };

        clauseTable = new JTable(clauseTableModel);
        // Multiple-interval selection allows gaps between the lowest and highest selected rows,
        // which processRemoveRequest handles row by row.
        clauseTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        clauseTable.setPreferredScrollableViewportSize(new Dimension(500, 150));
        // Columns keep their own widths instead of stretching to fit, so a wide table scrolls
        // horizontally inside the scroll pane.
        clauseTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        JScrollPane scrollPane = new JScrollPane(clauseTable);

        initColumnSizes(clauseTable);

        // Any row insertion, removal or cell change runs validateButtons again, so the remove
        // button's state matches the table.
        clauseTableModel.addTableModelListener(new TableModelListener()
        {
            public void tableChanged(TableModelEvent e)
            {
                validateButtons();
            }
        });

        // set up combo boxes

        for (int col = 0; col < columnNames.length; col++)
        {
            // Only columns 0 and 2 get combo-box editors; column 1 is free text.
            if (col == 0)
            {
                setupClassOrTypeTableColumn(clauseTable.getColumnModel().getColumn(col));
            }
            else if (col == 2)
            {
                setupFilterNameColumn(clauseTable.getColumnModel().getColumn(col));
            }
        }

        clauseTable.getSelectionModel().addListSelectionListener(
            new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e)
                {
                    // Stores the source so that processRemoveRequest can query the minimum,
                    // maximum and individual selected indices.
                    rowSelectionModel = (ListSelectionModel) e.getSource();
                    validateButtons();
                }
            });

        // Starts disabled because a new table has no rows and no selection.
        removeButton = new JButton(r.getImageIcon("removeButton.ICON"));
        removeButton.setMargin(new Insets(0, 0, 0, 0));
        removeButton.setFocusPainted(false);
        removeButton.setToolTipText(r.getString("removeButton.TIP"));
        removeButton.setEnabled(false);
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                processRemoveRequest();
            }
        });

        addButton = new JButton(r.getImageIcon("addButton.ICON"));
        addButton.setMargin(new Insets(0, 0, 0, 0));
        addButton.setFocusPainted(false);
        addButton.setToolTipText(r.getString("addButton.TIP"));
        addButton.setEnabled(true);
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                processAddRequest();
            }
        });

        JButton upButton = new JButton(r.getImageIcon("upButton.ICON"));
        upButton.setMargin(new Insets(0, 0, 0, 0));
        upButton.setFocusPainted(false);
        upButton.setToolTipText(r.getString("upButton.TIP"));
        upButton.setEnabled(true);
        upButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
            }
        });

        JButton downButton = new JButton(r.getImageIcon("downButton.ICON"));
        downButton.setMargin(new Insets(0, 0, 0, 0));
        downButton.setFocusPainted(false);
        downButton.setToolTipText(r.getString("downButton.TIP"));
        downButton.setEnabled(true);
        downButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
            }
        });

        // The buttons stack down the right-hand side in this order.
        JPanel buttonPane = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
        buttonPane.add("top", removeButton);
        buttonPane.add("top", addButton);
        buttonPane.add("top", upButton);
        buttonPane.add("top", downButton);

        this.setLayout(new BorderLayout());
        this.add(scrollPane, BorderLayout.CENTER);
        this.add(buttonPane, BorderLayout.EAST);

    }

    /**
     * Validates buttons.
     */
    public void validateButtons()
    {
        // The remove button is enabled only when at least one row exists and at least one row is
        // selected.
        if (clauseTable != null && clauseTable.getSelectedRowCount() > 0 && clauseTable.getRowCount() > 0)
        {
            removeButton.setEnabled(true);
        }
        else
        {
            removeButton.setEnabled(false);
        }
        // validate and repaint refresh the panel after the enabled state changes.
        validate();
        repaint();
    }

    /**
     * This method is called to set up the Class or Type column of the given table.
     * 
     * @param TableColumn
     *            columnComponent - This is the table column component that needs a combo box.
     */
    public void setupClassOrTypeTableColumn(TableColumn columnComponent)
    {

        // A new combo box is created on each call and replaces the one in the field.
        classOrTypeComboBox = new JComboBox();
        classOrTypeComboBox.addItem(CLASS_TYPE);
        classOrTypeComboBox.addItem(TYPE_TYPE);
        classOrTypeComboBox.addItem(ANY_VALUE);

        // The combo-box editor writes the chosen item into the cell, so an edited column 0 holds
        // "CLASS", "TYPE" or "*"; getClauses uppercases it anyway.
        columnComponent.setCellEditor(new DefaultCellEditor(classOrTypeComboBox));

        // Set up tool tips.
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setToolTipText(r.getString("combo.TIP"));
        columnComponent.setCellRenderer(renderer);
        // A column's header renderer is null unless one was set explicitly, and in that case the
        // instanceof test fails and no header tooltip is set.
        TableCellRenderer headerRenderer = columnComponent.getHeaderRenderer();
        if (headerRenderer instanceof DefaultTableCellRenderer)
        {
            ((DefaultTableCellRenderer) headerRenderer).setToolTipText(r.getString("choice.TIP"));
        }

    }

    /**
     * This method is called to set up the Filter Name column of the given table.
     * 
     * @param TableColumn
     *            columnComponent - This is the table column component that needs a combo box of
     *            the filter handler names.
     */
    public void setupFilterNameColumn(TableColumn columnComponent)
    {

        JComboBox filterNameComboBox = new JComboBox();
        IMANPIEService pieService = null;
        String filterList[] = null;

        // If the service call fails, the error is shown and the method returns before any editor
        // is set, so column 2 keeps the default text editor.
        try
        {
            pieService = session.getPIEService();
            filterList = pieService.getFilterHandlerNames();
        }
        catch (Exception ex)
        {
            MessageBox.post(ex);
            return;
        }
        // Each handler name becomes a choice, in the order the service returned them.
        for (int i = 0; i < filterList.length; i++)
        {
            filterNameComboBox.addItem(filterList[i]);            
        }
        columnComponent.setCellEditor(new DefaultCellEditor(filterNameComboBox));

        // Set up tool tips.
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setToolTipText(r.getString("combo.TIP"));
        columnComponent.setCellRenderer(renderer);
        TableCellRenderer headerRenderer = columnComponent.getHeaderRenderer();
        if (headerRenderer instanceof DefaultTableCellRenderer)
        {
            ((DefaultTableCellRenderer) headerRenderer).setToolTipText(r.getString("choice.TIP"));
        }

    }

    /**
     * This method is called to set up the Write Once Value column of the given table.
     * 
     * @param TableColumn
     *            columnComponent - This is the table column component that needs a combo box.
     */
    public void setupWriteOnceValueColumn(TableColumn columnComponent)
    {

        // Follows the same pattern as column 0, but with the write-once choices.
        writeOnceComboBox = new JComboBox();
        writeOnceComboBox.addItem(ONLY_IF);
        writeOnceComboBox.addItem(ALWAYS);
        writeOnceComboBox.addItem(NO);

        columnComponent.setCellEditor(new DefaultCellEditor(writeOnceComboBox));

        // Set up tool tips.
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setToolTipText(r.getString("combo.TIP"));
        columnComponent.setCellRenderer(renderer);
        TableCellRenderer headerRenderer = columnComponent.getHeaderRenderer();
        if (headerRenderer instanceof DefaultTableCellRenderer)
        {
            ((DefaultTableCellRenderer) headerRenderer).setToolTipText(r.getString("choice.TIP"));
        }

    }

    /**
     * Process remove request.
     */
    public void processRemoveRequest()
    {
        // Check for selection and alert the user if needed.
        if (rowSelectionModel.isSelectionEmpty())
        {
            String msg = r.getString("nothingSelected.MESSAGE");
            String title = r.getString("nothingSelected.MESSAGE.TITLE");
            MessageBox mb = new MessageBox(msg, "", title, MessageBox.INFORMATION, false);
            mb.setVisible(true);
            validateButtons();
            return;
        }

        // The bounds of the selection; rows between them may or may not be selected.
        int minSelected = rowSelectionModel.getMinSelectionIndex();
        int maxSelected = rowSelectionModel.getMaxSelectionIndex();

        // Ends any open edit first, so the editor does not write its value into a row that has
        // moved or been removed.
        stopEditing();

        // Works from the highest index down, so removing a row never shifts the rows still to be
        // checked. For example, with rows 1 and 3 selected, row 3 goes first and row 1 keeps index
        // 1.
        for (int rw = maxSelected; rw >= minSelected; rw--)
        {
            if (rowSelectionModel.isSelectedIndex(rw))
            {
                clauseTableModel.removeRow(rw);
            }
        }
        // Now set a new selection inteval if available.
        int nextRowToSelect = minSelected;
        int rowCount = clauseTableModel.getRowCount();
        if (nextRowToSelect >= rowCount)
        {
            nextRowToSelect--;
        }
        if (nextRowToSelect >= 0 && nextRowToSelect < rowCount)
        {
            rowSelectionModel.setSelectionInterval(nextRowToSelect, nextRowToSelect);
            clauseTable.scrollRectToVisible(clauseTable.getCellRect(nextRowToSelect, 0, true));
        }
        // Whether we selected a new row or not, buttons need to change.
        validateButtons();
    }

    /**
     * Process add request.
     */
    public void processAddRequest()
    {
        // The new row has three empty cells; getClauses turns it into ".:" until it is edited.
        String row[] = new String[3];
        row[0] = "";
        row[1] = "";
        row[2] = "";

        clauseTableModel.addRow(row);
    }

    /**
     * Enable/Disable the add button.
     */
    public void enableAddButton(boolean value)
    {
        addButton.setEnabled(value);
    }

    /**
     * Clear the table.
     */
    public void clearTable(IMANComponent component)
    {
        // Empties the table, then seeds the default clause and disables the add button.
        removeAllClauses();
        this.validate();
        this.repaint();
        setDefaultClause();
        addButton.setEnabled(false);
    }

    /**
     * This method is called to populate/show the table with the clause table data being passed to
     * it.
     * 
     * @param strClauses
     *            -The clause table data that needs to be displayed in the table.
     */
    public void addClauses(String strClauses[])
    {
        String Clauses[] = null;

        try
        {
            // Example: "ITEM.name:h1" splits into "ITEM.name" and "h1", then at the first "." into
            // "ITEM" and "name". Entries without a ":" are skipped, and any text after a second
            // ":" is dropped. A left part with no "." gives an indexOf of -1, and substring then
            // throws.
            for (int col = 0; col < strClauses.length; col++)
            {
                String[] clause = strClauses[col].split(":");
                if (clause.length > 1)
                {
                    String left = clause[0];
                    String right = clause[1];

                    int posPeriod = left.indexOf(".");

                    int len = left.length();

                    // A one-character left part is skipped without adding a row.
                    if (len > 1)
                    {
                        String type = left.substring(0, posPeriod);
                        String prop = left.substring(posPeriod + 1, len);

                        Clauses = new String[]
                            { type, prop, right };
                        clauseTableModel.addRow(Clauses);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // The exception ends the loop; rows added before the failing entry remain, and later
            // entries are not added.
            MessageBox.post(e);
        }

    }

    /**
     * This method will return the Clauses table data to the caller.
     * 
     * @return String[] - One clause string per table row.
     */
    public String[] getClauses()
    {
        // Commits an in-progress edit so that the model holds the value the user typed.
        stopEditing();

        int rowCount = clauseTableModel.getRowCount();
        int colCount = clauseTableModel.getColumnCount();

        String[] clauseArray = new String[rowCount];
        String classOrType, objectOrProperty;

        TableCellEditor tce = clauseTable.getCellEditor();
        if (tce != null)
        {
            tce.stopCellEditing();
        }

        try
        {

            // Example row {"item", "name", "h1"} gives "ITEM.name:h1": column 0 is uppercased and
            // followed by ".", column 1 by ":", and column 2 is appended as is.
            for (int row = 0; row < rowCount; row++)
            {
                StringBuffer clause = new StringBuffer();
                for (int col = 0; col < colCount; col++)
                {
                    classOrType = clauseTableModel.getColumnName(col);
                    String strObjOrProp = (String) clauseTableModel.getValueAt(row, col);

                    if (classOrType.equals(r.getString("ObjectClassType")))
                    {
                        clause.append(strObjOrProp.toUpperCase());
                        clause.append(".");
                    }
                    else if (classOrType.equals(r.getString("Object")))
                    {
                        clause.append(strObjOrProp);
                        clause.append(":");
                    }
                    else
                    {
                        clause.append(strObjOrProp);
                    }
                }

                clauseArray[row] = clause.toString();
            }
        }
        catch (Exception e)
        {
            // On an exception, for example a null cell reaching toUpperCase, the error is shown
            // and the array is returned with the rows not yet built left null.
            MessageBox.post(e);
        }

        return clauseArray;
    }

    /**
     * This method will remove all the rows from the table if any.
     */
    public void removeAllClauses()
    {
        int rowCount = clauseTableModel.getRowCount();

        ListSelectionModel selectionModel = clauseTable.getSelectionModel();

        // The selection is cleared before the rows are removed, so selection listeners see an
        // empty selection rather than indices into removed rows.
        if ((selectionModel != null) && (selectionModel.isSelectionEmpty() == false))
        {
            selectionModel.clearSelection();
        }

        if (rowCount > 0)
        {
            stopEditing();
        }

        // Removes rows from last to first, so each removal leaves the remaining lower indices
        // unchanged.
        for (int row = rowCount - 1; row >= 0; row--)
        {
            clauseTableModel.removeRow(row);
        }
    }

    /**
     * This method will return the reference to the clause table.
     * 
     * @return clauseTable - The clause table.
     */
    public JTable getClauseTable()
    {
        return clauseTable;
    }

    /*
     * Following private methods are helper methods used by the public methods of this class
     */

    private void initColumnSizes(JTable table)
    {
        // The count of 3 matches the three columns: column 0 gets a minimum width of 10 and the
        // others get 6.
        for (int i = 0; i < 3; i++)
        {
            TableColumn column = table.getColumnModel().getColumn(i);

            if (i == 0)
            {
                column.setMinWidth(10);
            }
            else if (i == 7)
            {
                column.setMinWidth(6);
            }
            else
            // default setup.
            {
                column.setMinWidth(6);
            }
        }
    }
    
    /**
     * Replaces all rows with a single row of "default" cells by running that clause string through
     * addClauses.
     */
    public void setDefaultClause()
    {
        // Set default clause
        String defaultClause[] = { "default.default:default"};
        removeAllClauses();
        addClauses(defaultClause);
    }
    
    public void insertClause(Object[] clauseData)
    {
        // getSelectedRow returns the first selected row, or -1 when nothing is selected.
        int selectedRowIndex = clauseTable.getSelectedRow();
        if (selectedRowIndex == -1)
        {
            int rowCount = clauseTable.getRowCount();
            if (rowCount <= 0)
            {
                // The first clause gets an empty first column
                clauseData[0] = "";
            }
            // With no selection, the row is appended at the end and then selected.
            clauseTableModel.insertRow(rowCount, clauseData);
            clauseTable.getSelectionModel().setSelectionInterval(rowCount, rowCount);
        }
        else
        {
            ListSelectionModel selectionModel = clauseTable.getSelectionModel();
            // With a selection, the row goes directly below the first selected row, which is then
            // replaced as the selection and scrolled into view.
            clauseTableModel.insertRow(selectedRowIndex+1, clauseData);
            selectionModel.setSelectionInterval(selectedRowIndex+1, selectedRowIndex+1);
            int nextRowToSelect = selectedRowIndex+1;
            clauseTable.scrollRectToVisible(clauseTable.getCellRect(nextRowToSelect, 0, true));
        }
        validateButtons();
    }

	/**
	 * Commits any cell edit still open into the model; callers use it before reading or removing
	 * rows.
	 */
	public void stopEditing()
    {
		TableCellEditor tce = clauseTable.getCellEditor();
		if (tce != null)
		{
			tce.stopCellEditing();
		}
    }

}
