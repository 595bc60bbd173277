/*
 * Presents the option set's filtered value selections as a five-column table with one row per
 * selection, reading the array from the set on each call rather than caching it. The model
 * registers itself as its own listener, so every change event it fires, including the one from
 * setSelectedOptionSet, refreshes each row's how-set state and then the set itself. Sorting is
 * delegated to the option set, while the model remembers the single column and state last sorted
 * so the header can query them.
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication;
import com.velnerix.iman.pse.treetable.table.JamSortable;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

class SelectedOptionSetTableModel extends AbstractTableModel implements TableModelListener, JamSortable {
    //============================
    // Constants
    //============================
    static final int GOI = 0, OPTION = 1, VALUE = 2, HOW_SET = 3, DESCRIPTION = 4;
    /**
     * Must equal the number of column constants above, which run from 0 to 4.
     */
    private static final int COLUMN_COUNT = 5;
    //============================
    // Instance Data
    //============================
    private int sortColumn, sortState;
    private SelectedOptionSet sos;

    //============================
    // Constructor
    //============================
    SelectedOptionSetTableModel(SelectedOptionSet sos) {
        super();
        this.sos = sos;
        // Listening to itself ties every fired change to tableChanged, so row refreshes follow
        // edits and set replacement without outside wiring.
        addTableModelListener(this);
    }

    //============================
    // Method: setSelectedOptionSet
    //============================
    void setSelectedOptionSet(SelectedOptionSet sos) {
        this.sos = sos;
        fireTableDataChanged();
    }

    //============================
    // Method: getRowCount
    //============================
    public int getRowCount() {
        // Rows track the filtered array only; selections that are filtered out cannot be reached
        // by row index.
        return sos.getFilteredValueSelections().length;
    }

    //============================
    // Method: getColumnCount
    //============================
    public int getColumnCount() {
        return COLUMN_COUNT;
    }

    //============================
    // Method: getValueAt
    //============================
    public Object getValueAt(int row, int column) {
        // The row indexes the filtered array, so it is valid only below getRowCount at the time of
        // the call.
        ValueSelection valueSelection = sos.getFilteredValueSelections()[row];
        switch (column) {
            case GOI: {
                return valueSelection.getItemID();
            }
            case OPTION: {
                return valueSelection.getName();
            }
            case VALUE: {
                return valueSelection.getValue();
            }
            case HOW_SET: {
                return valueSelection.getHowSetString();
            }
            case DESCRIPTION: {
                return valueSelection.getDescription();
            }
            // An unknown column index yields a placeholder instead of throwing.
            default:
                return "????";
        }
    }

    //============================
    // Method: getColumnName
    //============================
    public String getColumnName(int column) {
        Registry reg = Registry.getRegistry(this);
        switch (column) {
            case GOI: {
                // The first header names the column a GOI when the current desktop application is
                // the Architecture Modeler, and an item otherwise; the registry is looked up on
                // every call.
                if (sos.getOwningDialog().getApplication().getAIFPortal().getDesktopManager().getCurrentDesktop().getCurrentApplication() instanceof ArchitectureModelerApplication)

                    return reg.getString("sosTable.goiHeader");
                else
                    return reg.getString("sosTable.itemHeader");
            }
            case OPTION: {
                return reg.getString("sosTable.optionHeader");
            }
            case VALUE: {
                return reg.getString("sosTable.valueHeader");
            }
            case HOW_SET: {
                return reg.getString("sosTable.howSetHeader");
            }
            case DESCRIPTION: {
                return reg.getString("sosTable.descriptionHeader");
            }
            default:
                return "????";
        }
    }

    //============================
    // Method: isCellEditable
    //============================
    public boolean isCellEditable(int row, int column) {
        // Only the VALUE cell of a public selection is editable; every other cell, and every cell
        // of a non-public row, is read-only.
        if (!sos.getFilteredValueSelections()[row].isPublic())
            return false;
        return (column == VALUE);
    }

    //============================
    // Method: tableChanged
    //============================
    public void tableChanged(TableModelEvent e) {
        try {
            // Each visible row's how-set text is recomputed before the set refreshes; any
            // exception is posted instead of propagating into the table's event dispatch.
            for (int i = 0; i < getRowCount(); i++)
                sos.getFilteredValueSelections()[i].refreshHowSet();
            sos.refresh();
        } catch (Exception ex) {
            MessageBox.post(ex);
        }
    }

    //============================
    // Method: sort
    //============================
    public void sort(int column, int state) {
        // The set reorders its own data, while the model stores the column and state so the header
        // can read them back.
        sortColumn = column;
        sortState = state;
        sos.sort(column, state);
    }

    //============================
    // Method: getSortingState
    //============================
    public int getSortingState(int column) {
        // Only the last sorted column reports a state: after sort(2, 1), column 2 returns 1 and
        // every other column returns 0.
        return (column == sortColumn ? sortState : 0);
    }
}
