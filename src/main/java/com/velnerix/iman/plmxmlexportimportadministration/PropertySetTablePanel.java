/*
 * Provides an editable Swing table of clause rows, each split into five cells (class-or-type,
 * primary object, relation type, related property or object, action), with remove, add, up and
 * down buttons beside it. addClauses parses clause strings of the form "a.b:c.d:e" into rows, and
 * getClauses joins rows back into that same form. A table-model listener and a row-selection
 * listener both call validateButtons. The selection listener also stores the selection model that
 * processRemoveRequest and processMoveRequest read. Methods that remove or move rows call
 * stopEditing first so any pending cell edit is committed before row indices shift.
 */
package com.velnerix.iman.plmxmlexportimportadministration;

import com.velnerix.iman.kernel.IMANComponent;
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

public class PropertySetTablePanel extends JPanel
{
    // /////////////////////////////////////////////////////////////////
    // constants and fields
    // /////////////////////////////////////////////////////////////////
    public static final String YES = "Yes";
    /**
     * NO, ONLY_IF and ALWAYS are the three choices offered by setupWriteOnceValueColumn's editor.
     */
    public static final String NO = "No";
    public static final String DEFAULT = "Default";
    public static final String READ_ONLY = "Read Only";
    public static final String WRITEABLE = "Writeable";
    public static final String ONLY_IF = "Only If Null";
    public static final String ALWAYS = "Always";
    public static final String ANY_VALUE = "*";

    /**
     * The two choices of the column-0 editor; addClauses expects one of them as the text before
     * the first dot of a clause.
     */
    public static final String CLASS_TYPE = "CLASS";
    public static final String TYPE_TYPE = "TYPE";

    /**
     * The property and attribute values are the choices of the relation-type column editor and
     * form the token before the second dot of a clause.
     */
    public static final String CLAUSE_PROPERTY_STR = "PROPERTY";
    public static final String CLAUSE_ATTRIBUTE_STR = "ATTRIBUTE";
    public static final String CLAUSE_RELATION_STR = "RELATION";
    public static final String CLAUSE_RELATIONP2S_STR = "RELATIONP2S";
    public static final String CLAUSE_RELATIONS2P_STR = "RELATIONS2P";
    public static final String CLAUSE_REFBY_STR = "REFBY";
    public static final String CLAUSE_OCCTYPE_STR = "OCCTYPE";
    public static final String CLAUSE_CONTENT_STR = "CONTENT";

    public static final String PROCESS_DIRECTIVE = "PROCESS";
    public static final String NOPROCESS_TRAVERSE_DIRECTIVE = "TRAVERSE_NO_PROCESS";
    public static final String PROCESS_AND_TRAVERSE_DIRECTIVE = "TRAVERSE_AND_PROCESS";

    /**
     * Choices of the action column editor; in a clause this is the third colon-separated segment,
     * kept whole.
     */
    public static final String CLAUSE_PROPERTY_RULE_DO_STR = "DO";
    public static final String CLAUSE_PROPERTY_RULE_SKIP_STR = "SKIP";

    /**
     * Assigned from the event source by the row-selection listener, so it stays null until the
     * first selection change.
     */
    private ListSelectionModel rowSelectionModel = null;
    private DefaultTableModel clauseTableModel;
    private JTable clauseTable;
    private JButton removeButton;
    private JButton addButton;

    private IMANComponent selectedType = null;

    /**
     * Resolved for this class; supplies column headings, icons, tooltips and message text, and
     * getClauses looks the headings up again to decide separators.
     */
    private Registry r = Registry.getRegistry(this);
    /**
     * Each of these combo boxes is rebuilt every time its setup method runs, replacing the
     * previous editor for that column.
     */
    private JComboBox classOrTypeComboBox;
    private JComboBox relationTypeComboBox;
    private JComboBox actionTypeComboBox;
    private JComboBox writeOnceComboBox;

    /**
     * Builds the whole table and button panel at once. The type may be null, as with the
     * no-argument constructor.
     */
    public PropertySetTablePanel(IMANComponent selectedType)
    {
        this.selectedType = selectedType;
        initializeTable();
    }

    public PropertySetTablePanel()
    {
        this(null);
    }

    private void initializeTable()
    {
        // getClauses compares column names against these same registry keys, so a heading change
        // here must stay in step with it.
        String columnHeadings[] = {r.getString("primaryObjectClassType"),
                r.getString("primaryObject"), r.getString("RelationType"), r.getString("relatedPropOrObject"),
                r.getString("propActionType") };

        // Fix blank strings to be single spaces
        for (int i = 0; i < columnHeadings.length; i++)
            if (columnHeadings[i] == null || columnHeadings[i].length() <= 0)
                columnHeadings[i] = " ";

        // Overrides the model so every cell accepts edits, including the free-text columns 1 and
        // 3.
        clauseTableModel = new DefaultTableModel(columnHeadings, 0)
        {
            public boolean isCellEditable(int row, int column)
            {
                return true;
            }
        };
        clauseTable = new JTable(clauseTableModel);
        clauseTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        clauseTable.setPreferredScrollableViewportSize(new Dimension(500, 150));
        clauseTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        JScrollPane clauseTablePane = new JScrollPane(clauseTable);
        // Sizes are set before the editors are attached; this only touches minimum widths.
        initColumnSizes(clauseTable);

        // Any row insert, delete or cell update re-evaluates whether the remove button may be
        // enabled.
        clauseTableModel.addTableModelListener(new TableModelListener()
        {
            public void tableChanged(TableModelEvent e)
            {
                validateButtons();
            }
        });

        // Setup the columns
        for (int i = 0; i < columnHeadings.length; i++)
        {
            // Columns 1 and 3 fall to the default case and keep the table's plain text editor.
            switch (i)
            {
                case 0:
                {
                    setupClassOrTypeTableColumn(clauseTable.getColumnModel().getColumn(i));
                    break;
                }
                case 2:
                {
                    setupRelationTypeValueColumn(clauseTable.getColumnModel().getColumn(i));
                    break;
                }
                case 4:
                {
                    setupActionTypeValueColumn(clauseTable.getColumnModel().getColumn(i));
                    break;
                }
                default:
                    break;
            }
        }

        // The listener also caches the selection model in the field that the remove and move
        // handlers rely on.
        ListSelectionModel rowSM = clauseTable.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                rowSelectionModel = (ListSelectionModel) e.getSource();
                validateButtons();
            }
        });

        // Starts disabled because no row is selected yet; validateButtons turns it on once a
        // selection exists.
        removeButton = new JButton(r.getImageIcon("removeButton.ICON"));
        removeButton.setMargin(new Insets(0, 0, 0, 0));
        removeButton.setFocusPainted(false);
        removeButton.setToolTipText(r.getString("removeButton.TIP"));
        removeButton.setEnabled(false);
        removeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                processRemoveRequest();
            }
        });

        addButton = new JButton(r.getImageIcon("addButton.ICON"));
        addButton.setMargin(new Insets(0, 0, 0, 0));
        addButton.setFocusPainted(false);
        addButton.setToolTipText(r.getString("addButton.TIP"));
        addButton.setEnabled(true);
        addButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                processAddRequest();
            }
        });

        // Up and down share processMoveRequest, passing -1 and +1 as the direction.
        JButton upButton = new JButton(r.getImageIcon("upButton.ICON"));
        upButton.setMargin(new Insets(0, 0, 0, 0));
        upButton.setFocusPainted(false);
        upButton.setToolTipText(r.getString("upButton.TIP"));
        upButton.setEnabled(true);
        upButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                processMoveRequest(-1);
            }
        });

        JButton downButton = new JButton(r.getImageIcon("downButton.ICON"));
        downButton.setMargin(new Insets(0, 0, 0, 0));
        downButton.setFocusPainted(false);
        downButton.setToolTipText(r.getString("downButton.TIP"));
        downButton.setEnabled(true);
        downButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                processMoveRequest(1);
            }
        });

        JPanel buttonPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
        buttonPanel.add("top", removeButton);
        buttonPanel.add("top", addButton);
        buttonPanel.add("top", upButton);
        buttonPanel.add("top", downButton);

        setLayout(new BorderLayout());

        // The table fills the centre and the button column sits on the right edge.
        add(clauseTablePane, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.EAST);

    } // end of initializeTable

    /**
     * The remove button is enabled only when at least one row is selected in a non-empty table.
     * validate and repaint follow so the new button state shows at once.
     */
    public void validateButtons()
    {

        if (clauseTable != null && clauseTable.getSelectedRowCount() > 0 && clauseTable.getRowCount() > 0)
            removeButton.setEnabled(true);
        else
            removeButton.setEnabled(false);

        validate();
        repaint();

    } // end of validateButtons

    /**
     * Gives column 0 a drop-down editor limited to CLASS and TYPE, and a plain renderer carrying a
     * tooltip.
     */
    public void setupClassOrTypeTableColumn(TableColumn column)
    {
        // Set up the combo box editor for the cells.
        classOrTypeComboBox = new JComboBox();
        classOrTypeComboBox.addItem(CLASS_TYPE);
        classOrTypeComboBox.addItem(TYPE_TYPE);

        column.setCellEditor(new DefaultCellEditor(classOrTypeComboBox));

        // Set up tool tips for the cells.
        DefaultTableCellRenderer periodRenderer = new DefaultTableCellRenderer();
        periodRenderer.setToolTipText(r.getString("combo.TIP"));
        column.setCellRenderer(periodRenderer);

        // Set up tool tip for the column header.
        TableCellRenderer headerRenderer = column.getHeaderRenderer();
        // The instanceof test also rejects a null header renderer, so the header tip is set only
        // when the column has its own DefaultTableCellRenderer header.
        if (headerRenderer instanceof DefaultTableCellRenderer)
            ((DefaultTableCellRenderer) headerRenderer).setToolTipText(r.getString("choice.TIP"));

    } // end of setupClassOrTypeTableColumn

    /**
     * Same pattern as column 0, but offering the property and attribute relation values.
     */
    public void setupRelationTypeValueColumn(TableColumn column)
    {
        // Set up the combo box editor for the cells.
        relationTypeComboBox = new JComboBox();
        relationTypeComboBox.addItem(CLAUSE_PROPERTY_STR);
        relationTypeComboBox.addItem(CLAUSE_ATTRIBUTE_STR);

        column.setCellEditor(new DefaultCellEditor(relationTypeComboBox));

        // Set up tool tips for the cells.
        DefaultTableCellRenderer periodRenderer = new DefaultTableCellRenderer();
        periodRenderer.setToolTipText(r.getString("combo.TIP"));
        column.setCellRenderer(periodRenderer);

        // Set up tool tip for the column header.
        TableCellRenderer headerRenderer = column.getHeaderRenderer();
        if (headerRenderer instanceof DefaultTableCellRenderer)
            ((DefaultTableCellRenderer) headerRenderer).setToolTipText(r.getString("choice.TIP"));

    } // end of setupRelationTypeValueColumn

    /**
     * Same pattern, offering DO and SKIP for the action column.
     */
    public void setupActionTypeValueColumn(TableColumn column)
    {
        // Set up the combo box editor for the cells.
        actionTypeComboBox = new JComboBox();
        actionTypeComboBox.addItem(CLAUSE_PROPERTY_RULE_DO_STR);
        actionTypeComboBox.addItem(CLAUSE_PROPERTY_RULE_SKIP_STR);

        column.setCellEditor(new DefaultCellEditor(actionTypeComboBox));

        // Set up tool tips for the cells.
        DefaultTableCellRenderer periodRenderer = new DefaultTableCellRenderer();
        periodRenderer.setToolTipText(r.getString("combo.TIP"));
        column.setCellRenderer(periodRenderer);

        // Set up tool tip for the column header.
        TableCellRenderer headerRenderer = column.getHeaderRenderer();
        if (headerRenderer instanceof DefaultTableCellRenderer)
            ((DefaultTableCellRenderer) headerRenderer).setToolTipText(r.getString("choice.TIP"));

    } // end of setupActionTypeValueColumn

    /**
     * Same pattern with three write-once choices, for whichever column the caller passes in.
     */
    public void setupWriteOnceValueColumn(TableColumn column)
    {
        // Set up the combo box editor for the cells.
        writeOnceComboBox = new JComboBox();
        writeOnceComboBox.addItem(ONLY_IF);
        writeOnceComboBox.addItem(ALWAYS);
        writeOnceComboBox.addItem(NO);

        column.setCellEditor(new DefaultCellEditor(writeOnceComboBox));

        // Set up tool tips for the cells.
        DefaultTableCellRenderer periodRenderer = new DefaultTableCellRenderer();
        periodRenderer.setToolTipText(r.getString("combo.TIP"));
        column.setCellRenderer(periodRenderer);

        // Set up tool tip for the column header.
        TableCellRenderer headerRenderer = column.getHeaderRenderer();
        if (headerRenderer instanceof DefaultTableCellRenderer)
            ((DefaultTableCellRenderer) headerRenderer).setToolTipText(r.getString("choice.TIP"));

    } // end of setupWriteOnceValueColumn

    /**
     * Removes every selected row, including non-contiguous selections, then moves the selection to
     * a nearby row. It reads the cached rowSelectionModel field.
     */
    public void processRemoveRequest()
    {
        int selectionIndex0;
        int selectionIndex1;

        if (rowSelectionModel.isSelectionEmpty())
        {
            String message = r.getString("nothingSelected.MESSAGE");
            String type = r.getString("nothingSelected.MESSAGE.TITLE");

            MessageBox msgBox = new MessageBox(message, "", type, MessageBox.INFORMATION, false);
            msgBox.setVisible(true);
        }
        else
        {
            // Only the bounds of the selection are read here; each index between them is checked
            // again below, since multiple-interval selection can leave gaps.
            selectionIndex0 = rowSelectionModel.getMinSelectionIndex();
            selectionIndex1 = rowSelectionModel.getMaxSelectionIndex();

            // Commits an in-progress edit before removal, so the edited value is not written to a
            // row index that no longer exists.
            stopEditing();

            // Now remove all the selected rows from the table.
            for (int i = selectionIndex1; i >= selectionIndex0; i--)
            {
                // Walks from the highest index down, so removing a row never shifts the lower
                // indices still waiting to be checked.
                if (rowSelectionModel.isSelectedIndex(i))
                    clauseTableModel.removeRow(i);
            }

            {
                // Attempt to select the row at the lowest removed index, but if it is equal to or
                // greater than the
                // number of rows currently in the table, set the selection to
                // the row just above it
                // in the existing range.

                // Calculate the highest row number.
                int r = selectionIndex0;
                // This local r shadows the registry field for the rest of the block. Example: with
                // 5 rows and rows 3 and 4 removed, rowCount is 3 and r starts at 3, so it drops to
                // 2 and the last row is selected. If every row was removed, r is -1 and nothing is
                // selected.
                int rowCount = clauseTableModel.getRowCount();
                if (r >= rowCount)
                    r--;

                // Select the appropriate row in the table.
                if (r >= 0 && r < rowCount)
                {
                    // Set the selection.
                    rowSelectionModel.setSelectionInterval(r, r);

                    // Scroll so that the newly selected row is visible
                    clauseTable.scrollRectToVisible(clauseTable.getCellRect(r, 0, true));
                } // end of if r>=0 && r<rowCount
            }
        }

        validateButtons();

    } // end of processRemoveRequest

    /**
     * Appends one blank row of empty strings; the cells are then filled through the editors.
     */
    public void processAddRequest()
    {
        String row[] = { "", "", "", "", "", "" };
        clauseTableModel.addRow(row);
    } // end of processAddRequest

    /**
     * Shifts each selected row one place up (-1) or down (+1). A row moves only if it is not at
     * the edge and its target row is not itself selected, so a block pressed against an edge keeps
     * its shape.
     */
    public void processMoveRequest(int directionFactor)
    {
        int selectionIndex0;
        int selectionIndex1;

        // Unlike the remove handler, this one also guards against the selection model not having
        // been cached yet.
        if (rowSelectionModel == null || rowSelectionModel.isSelectionEmpty())
        {
            String message = r.getString("nothingSelected.MESSAGE");
            String type = r.getString("nothingSelected.MESSAGE.TITLE");

            MessageBox msgBox = new MessageBox(message, "", type, MessageBox.INFORMATION, false);
            msgBox.setVisible(true);
        }
        else
        {
            selectionIndex0 = rowSelectionModel.getMinSelectionIndex();
            selectionIndex1 = rowSelectionModel.getMaxSelectionIndex();

            int rowCount = clauseTableModel.getRowCount();

            stopEditing();

            // Moving up scans upward from the lowest index so a contiguous block moves as a unit.
            // Example: rows 1 and 2 selected. Row 1 moves to 0, leaving 1 free, then row 2 moves
            // to 1, giving a selection of 0 and 1. If rows 0 and 1 are selected, row 0 fails i > 0
            // and row 1's target is selected, so nothing moves.
            if (directionFactor == -1)
            {
                for (int i = selectionIndex0; i <= selectionIndex1; i++)
                {
                    int newRowIndex = i + directionFactor;
                    if (rowSelectionModel.isSelectedIndex(i) && i > 0
                        && !rowSelectionModel.isSelectedIndex(newRowIndex))
                    {
                        // Move the row up by one.
                        clauseTableModel.moveRow(i, i, newRowIndex);
                        // The selection is moved along with the row so later loop iterations see
                        // the updated selection state.
                        rowSelectionModel.removeSelectionInterval(i, i);
                        rowSelectionModel.addSelectionInterval(newRowIndex, newRowIndex);
                        clauseTable.scrollRectToVisible(clauseTable.getCellRect(newRowIndex, 0, true));
                    }
                }
            }
            else
            {
                // Moving down scans from the highest index for the same reason: the leading row
                // clears the way for the one behind it.
                for (int i = selectionIndex1; i >= selectionIndex0; i--)
                {
                    int newRowIndex = i + directionFactor;
                    if (rowSelectionModel.isSelectedIndex(i) && i < rowCount - 1
                        && !rowSelectionModel.isSelectedIndex(newRowIndex))
                    {
                        // Move the row down by one.
                        clauseTableModel.moveRow(i, i, newRowIndex);
                        rowSelectionModel.removeSelectionInterval(i, i);
                        rowSelectionModel.addSelectionInterval(newRowIndex, newRowIndex);
                        clauseTable.scrollRectToVisible(clauseTable.getCellRect(newRowIndex, 0, true));
                    }
                }
            }
        }
    } // end of processMoveRequest

    public void enableAddButton(boolean enable)
    {
        addButton.setEnabled(enable);

    } // end of enableAddButton

    /**
     * Empties the table, switches to the new type and leaves the add button disabled until the
     * caller calls enableAddButton(true).
     */
    public void clearTable(IMANComponent type)
    {
        // Remove all existing rows
        removeAllClauses();

        validate();
        repaint();

        // Update the table for the new type.
        setSelectedType(type);
        addButton.setEnabled(false);
    } // end of clearTable

    /**
     * Each clause is split on colons. The first two segments are each split at their first dot.
     * Example: "CLASS.Item:PROPERTY.name:DO" becomes the row CLASS, Item, PROPERTY, name, DO.
     */
    public void addClauses(String clauses[])
    {
        try
        {
            for (int i = 0; i < clauses.length; i++)
            {
                String segs[] = clauses[i].split(":");

                // Clauses with fewer than three segments are skipped silently, and any segments
                // after the third are ignored.
                if (segs.length > 2)
                {
                    String segment1 = segs[0];
                    String segment2 = segs[1];
                    String segment3 = segs[2];

                    // If a segment has no dot, indexOf returns -1 and substring throws. The catch
                    // below then posts the error and abandons the remaining clauses, while rows
                    // already added stay in the table.
                    int index = segment1.indexOf(".");
                    int length = segment1.length();
                    String val = segment1.substring(0, index);
                    String val1 = segment1.substring(index + 1, length);

                    int index1 = segment2.indexOf(".");
                    int length1 = segment2.length();
                    String val2 = segment2.substring(0, index1);
                    String val3 = segment2.substring(index1 + 1, length1);

                    String row[] = { val, val1, val2, val3, segment3 };
                    clauseTableModel.addRow(row);
                } // end of if
            } // end of for( int i=0; i<clauses,length; i++ )
        } // end of try
        catch (Exception ex)
        {
            MessageBox.post(ex);
        } // end of catch

    } // end of addClauses

    /**
     * Returns one string per row, in table order. An empty table gives an empty array, not null.
     */
    public String[] getClauses()
    {
        String clauses[] = null;

        // Fill in the clauses
        int nbrRows = clauseTableModel.getRowCount();
        int nbrColumns = clauseTableModel.getColumnCount();
        clauses = new String[nbrRows];

        // end the editting of a cell if necessary
        TableCellEditor tce = clauseTable.getCellEditor();
        // Commits a pending edit first so the value being typed is included in the output.
        if (tce != null)
            tce.stopCellEditing();

        // Build each clause from the row's cell values.
        try
        {
            for (int row = 0; row < nbrRows; row++)
            {
                StringBuffer parms = new StringBuffer();
                for (int column = 0; column < nbrColumns; column++)
                {
                    String colName = clauseTableModel.getColumnName(column);
                    // Cells are cast to String, which holds for values from addClauses, the blank
                    // added rows and the combo editors.
                    parms.append((String) clauseTableModel.getValueAt(row, column));

                    // Separators are chosen by column heading. A dot follows columns 0 and 2 and a
                    // colon follows columns 1 and 3, which rebuilds the "a.b:c.d:e" form that
                    // addClauses parses.
                    if (colName.equals(r.getString("primaryObjectClassType"))
                            || colName.equals(r.getString("RelationType")))
                        parms.append(".");
                    else if (colName.equals(r.getString("primaryObject"))
                            || colName.equals(r.getString("relatedPropOrObject")))
                        parms.append(":");
                }
                clauses[row] = parms.toString();

            } // end of for( int row=0; row of nbrRows; row++ )
        } // end of try
        catch (Exception ex)
        {
            MessageBox.post(ex);
        } // end of catch

        return clauses;
    } // end of getClauses

    /**
     * This local selection model is fetched from the table, not from the cached field. Clearing it
     * first stops selection indices from pointing at rows being deleted.
     */
    public void removeAllClauses()
    {
        // Now remove all the rows from the table.
        int rowCount = clauseTableModel.getRowCount();
        ListSelectionModel rowSelectionModel = clauseTable.getSelectionModel();
        if (rowSelectionModel != null && !rowSelectionModel.isSelectionEmpty())
            rowSelectionModel.clearSelection();

        if (rowCount > 0)
            stopEditing();

        // Rows are deleted from the last to the first, so each index is still valid when it is
        // removed.
        for (int i = rowCount - 1; i >= 0; i--)
        {
            clauseTableModel.removeRow(i);
        }
    } // end of removeAllClauses

    public JTable getClauseTable()
    {
        return clauseTable;

    } // end of getClauseTable

    /**
     * Sets minimum widths for the first three columns only: column 0 gets 6 and columns 1 and 2
     * get 3. Columns 3 and 4 keep the JTable defaults.
     */
    private void initColumnSizes(JTable table)
    {
        TableColumn column = null;
        int nbrColumns = 3;

        for (int i = 0; i < nbrColumns; i++)
        {
            column = table.getColumnModel().getColumn(i);
            if (i == 0)
                column.setMinWidth(6);
            else if (i == 7)
                column.setMinWidth(6);
            else
                column.setMinWidth(3);
        }
    }

    /**
     * Uses reference comparison, so passing the same object does nothing. A different object,
     * including null, rebuilds the column-0 editor and removes every row.
     */
    public void setSelectedType(IMANComponent selectedType)
    {
        if (selectedType != this.selectedType)
        {
            this.selectedType = selectedType;

            setupClassOrTypeTableColumn(clauseTable.getColumnModel().getColumn(0));

            removeAllClauses();
        } // end of if( selectedType != this.selectedType )

    } // end of setSelectedType

    /**
     * Inserts a row just after the first selected row, or at the end when nothing is selected,
     * then selects the new row.
     */
    public void insertClause(Object[] values)
    {
        int row = clauseTable.getSelectedRow();

        // If nothing is selected, add the row to the end of the table
        // and set the selection on the added row.
        if (row == -1)
        {
            // The caller's array is changed here: inserting into an empty table blanks its first
            // value before the row is added.
            int rowCount = clauseTable.getRowCount();

            // If the user is inserting the first row, clear the
            // first column's value.
            if (rowCount <= 0)
                values[0] = "";

            clauseTableModel.insertRow(rowCount, values);
            clauseTable.getSelectionModel().setSelectionInterval(rowCount, rowCount);
        }

        else
        {
            ListSelectionModel lsm = clauseTable.getSelectionModel();

            // getSelectedRow returns the lowest selected index, so with several rows selected the
            // new row goes right after the topmost one.
            clauseTableModel.insertRow(row + 1, values);
            lsm.setSelectionInterval(row + 1, row + 1);

            clauseTable.scrollRectToVisible(clauseTable.getCellRect(row + 1, 0, true));

        } // end of else

        // Updates the remove button, since the selection has just changed.
        validateButtons();

    } // end of insertClause

    /**
     * Shared by the remove, move and clear paths. A rejected edit (stopCellEditing returning
     * false) leaves the editor open, because the result is ignored.
     */
    public void stopEditing()
    {
        // end the editting of a cell if necessary
        TableCellEditor tce = clauseTable.getCellEditor();
        if (tce != null)
            tce.stopCellEditing();

    } // end of stopEditing

} // end of class PropertySetTablePanel
