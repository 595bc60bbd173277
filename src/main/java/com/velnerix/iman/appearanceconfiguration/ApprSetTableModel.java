/*
 * Backs a Swing table in which each row is an end item and BOM view (an EndItemViewData in myData)
 * and each column after the first two is a ContextData carrying a revision rule or configuration
 * context. Cells in those columns show one packed flags byte, produced by ContextData.encodeFlags,
 * and setValueAt unpacks an edited byte back into the row's matching ContextData. A SortModel maps
 * view rows to model rows, and setSortModel must be called before setValueAt or removeRow, which
 * use it without a null check. Every add, remove or cell change sets tableChanged, which drives
 * the parent panel's save button; refresh empties the table and clears that flag again.
 */
package com.velnerix.iman.appearanceconfiguration;

import com.velnerix.iman.kernel.IMANComponentAppearanceConfigContext;
import com.velnerix.iman.kernel.IMANComponentAppearanceRoot;
import com.velnerix.iman.kernel.IMANComponentAppearanceTrackedItemInfo;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.pse.common.InterfaceSortDataModel;
import com.velnerix.iman.pse.common.SortModel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class ApprSetTableModel extends AbstractTableModel
        implements InterfaceSortDataModel {
    /**
     * Row and column counters that the add and remove methods keep in step with myData and
     * columns; getRowCount and getColumnCount report these counters rather than the vector sizes.
     */
    private int ncols = 0;
    private int nrows = 0;
    private ApprSetTable parent = null;
    /**
     * One EndItemViewData per model row, in model order; sorted view positions reach it only
     * through sortModel.
     */
    public Vector myData = new Vector();
    /**
     * One ContextData per model column: columns 0 and 1 come from the constructor's header strings
     * and hold only a header, while later columns hold a rule or a context. Cells find their row
     * entry through ContextData.equals, which matches by rule.
     */
    public Vector columns = new Vector();
    /**
     * Removed columns that had a configuration context and removed rows that had context data are
     * collected here until refresh clears them.
     */
    public Vector deletedColumns = new Vector(1, 1);
    public Vector deletedRows = new Vector(1, 1);

    SortModel sortModel = null;

    /**
     * tableChanged: is the table model changed
     */
    boolean tableChanged = false;

    public ApprSetTableModel() {
    }

    /**
     * the first column (Col 0) Object[] columns, constructor
     */
    public ApprSetTableModel(ApprSetTable table, Object columns[]) {
        // Each header string becomes a header-only ContextData, so the column count comes from the
        // array length and the table starts with no rows.
        parent = table;
        nrows = 0;
        ncols = columns.length;

        for (int i = 0; i < ncols; i++) {
            this.columns.add(new ContextData((String) columns[i]));
        }

    }

    public void setSortModel(SortModel sorter) {
        sortModel = sorter;
    }

    /**
     * The sorter passes model row indices, so this skips the sortModel mapping that getValueAt
     * applies.
     */
    public Object getCompareValueAt(int row, int col) {
        return modelValueAt(row, col);
    }

    /**
     * Column 0 returns the item ID and column 1 the view ID. Any other column looks for the row's
     * ContextData equal to the column's, which means the same rule. A frozen entry shows 8, the
     * byte encodeFlags gives for state 2 with both other flags 0. Otherwise the entry's
     * encodeFlags result is shown. The cell is null when there is no match or no state flag.
     */
    public Object modelValueAt(int row, int col) {
        Object result = null;
        if (myData != null) {
            EndItemViewData tmpData = (EndItemViewData) myData.get(row);

            switch (col) {
                case 0:
                    result = tmpData.itemID;
                    break;
                case 1:
                    result = tmpData.viewID;
                    break;
                default:
                    if (tmpData.contextDatas != null) {
                        int n = tmpData.contextDatas.indexOf(
                                columns.get(col));
                        if (n > -1) {
                            if (((ContextData) tmpData.contextDatas.get(n)).savedAndFrozen) {
                                result = new Byte((byte) 8);
                            } else {
                                result = ((ContextData) tmpData.
                                        contextDatas.get(n)).encodeFlags();
                            }
                        }
                    }
                    break;
            }
        }
        return result;
    }

    public int getColumnCount() {
        return ncols;
    }

    public int getRowCount() {
        return nrows;
    }

    /**
     * Converts the view row to a model row when a sorter is set; without one, view and model rows
     * are the same.
     */
    public Object getValueAt(int irow, int jcol) {
        int row = irow;
        if (sortModel != null) {
            row = sortModel.getModelRow(irow);
        }

        return modelValueAt(row, jcol);
    }

    public void setValueAt(Object value, int irow, int jcol) {
        boolean cellChanged = false;
        // irow is a view row and jcol a model column; column 0 and any out-of-range index are
        // ignored.
        if (myData != null && irow < nrows && jcol > 0 && jcol < ncols) {
            int row = sortModel.getModelRow(irow);
            byte flags = 0;
            //Set state of table field
            if (value != null) {
                // Only the low four bits count. For example, 0x0B gives state 11>>2 = 2,
                // pre-release (11&3)>>1 = 1 and published 11&1 = 1, and encodeFlags turns these
                // back into 8+2+1 = 11. A null value leaves all three at 0 but is handled
                // separately below.
                flags = (byte) (0x0F & ((Byte) value).byteValue());
            }
            byte state = (byte) (flags >> 2);
            byte preReleaseFlag = (byte) ((flags & 0x03) >> 1);
            byte publishFlag = (byte) (flags & 0x01);

            EndItemViewData tmpData = (EndItemViewData) myData.get(row);
            // A row with no context data gets a new one-entry list, copied from the column's
            // context if it has one and otherwise from its rule.
            if (tmpData.contextDatas == null ||
                    tmpData.contextDatas.size() == 0) {
                //Entire row is blank
                //If there is a "flags" value, then add new context data
                if (value != null) {
                    tmpData.contextDatas = new Vector(1, 1);
                    ContextData tmpCol = (ContextData) columns.get(jcol);
                    if (tmpCol.context != null) {
                        tmpData.contextDatas.add(new ContextData(tmpCol.context));
                    } else {
                        tmpData.contextDatas.add(new ContextData(tmpCol.rule));
                    }

                    //set state and flags
                    ((ContextData) tmpData.contextDatas.get(0)).stateFlag = new Byte(state);
                    ((ContextData) tmpData.contextDatas.get(0)).preReleaseFlag = new Byte(
                            preReleaseFlag);
                    ((ContextData) tmpData.contextDatas.get(0)).publishedFlag = new Byte(
                            publishFlag);
                    cellChanged = true;
                }
            } else {
                //Table is defined for row, so add/remove entries
                int n = tmpData.contextDatas.indexOf(columns.get(jcol));
                //If context exists, then update existing record
                if (n > -1) {
                    //If no value, clear the flags of the context data
                    if (value == null) {
                        ((ContextData) tmpData.contextDatas.get(n)).stateFlag = null;
                        ((ContextData) tmpData.contextDatas.get(n)).preReleaseFlag = null;
                        ((ContextData) tmpData.contextDatas.get(n)).publishedFlag = null;
                    } else {
                        //set state and flags
                        ((ContextData) tmpData.contextDatas.get(n)).stateFlag = new Byte(state);
                        ((ContextData) tmpData.contextDatas.get(n)).preReleaseFlag = new Byte(
                                preReleaseFlag);
                        ((ContextData) tmpData.contextDatas.get(n)).publishedFlag = new Byte(
                                publishFlag);
                    }
                    cellChanged = true;
                } else {
                    //Add context data after verifying something defined
                    //If null in the column, but a value entered, add new
                    if (value != null) {
                        // Only a non-null value adds an entry; clearing an empty cell adds
                        // nothing.
                        if (tmpData.contextDatas == null ||
                                tmpData.contextDatas.size() == 0) {
                            tmpData.contextDatas = new Vector(1, 1);
                        }
                        ContextData tmpCol = (ContextData) columns.get(jcol);
                        if (tmpCol.context != null) {
                            tmpData.contextDatas.add(new ContextData(tmpCol.context));
                        } else {
                            tmpData.contextDatas.add(new ContextData(tmpCol.rule));
                        }

                        //set state and flags
                        ( (ContextData) tmpData.contextDatas.get(tmpData.
                                contextDatas.size() - 1)).stateFlag = new Byte(state);
                        ( (ContextData) tmpData.contextDatas.get(tmpData.
                                contextDatas.size() - 1)).preReleaseFlag = new Byte(
                                preReleaseFlag);
                        ( (ContextData) tmpData.contextDatas.get(tmpData.
                                contextDatas.size() - 1)).publishedFlag = new Byte(
                                publishFlag);
                        cellChanged = true;
                    }
                }
            }
            // Only a change made by this call marks the row modified, updates the cell and selects it.
            if (cellChanged) {
                tmpData.modified = true;
                tableChanged = true;
                fireTableCellUpdated(irow, jcol);
                // The selection calls take view indices, so the column is converted only after the
                // model-indexed update has been fired.
                jcol = parent.convertColumnIndexToView(jcol);
                parent.setColumnSelectionInterval(jcol, jcol);
                parent.setRowSelectionInterval(irow, irow);
                if (parent.parentPanel != null) {
                    parent.parentPanel.saveButton.setEnabled(tableChanged);
                }
            }
        }
    }

    /**
     * row is a view index. An out-of-range index posts a warning and changes nothing. A row that
     * had context data is kept in deletedRows before it is dropped from myData.
     */
    public void removeRow(int row) {
        Registry registry = Registry.getRegistry(this);
        if (row < 0 || row >= nrows) {
            MessageBox.post(parent.parent,
                            registry.getString("Appr.InvalidSelection.TEXT"),
                            registry.getString("Appr.InvalidSelection.TITLE"),
                            MessageBox.WARNING);
        } else {
            row = sortModel.getModelRow(row);
            EndItemViewData tmpRow = (EndItemViewData) myData.get(row);
            if (tmpRow.contextDatas != null) {
                deletedRows.add(tmpRow);
            }
            myData.remove(row);
            // Math.max keeps the row count from going below zero.
            nrows = Math.max(0, --nrows);
            tableChanged = true;
            fireTableDataChanged();
        }
    }

    /**
     * varCol is a view index. Removal is refused with a warning if any row still holds flags for
     * that column, and no table event is fired here.
     */
    public void removeColumn(int varCol) {
        Registry registry = Registry.getRegistry(this);
        if (varCol < 0 || varCol >= ncols) {
            MessageBox.post(registry.getString("Appr.InvalidSelection.TEXT"),
                            registry.getString("Appr.InvalidSelection.TITLE"),
                            MessageBox.WARNING);
        } else {
            int modelCol = parent.convertColumnIndexToModel(varCol);
            if (inUse(modelCol)) {
                MessageBox.post(registry.getString("Appr.InvalidRemoveCol.TEXT"),
                                registry.getString(
                        "Appr.InvalidRemoveCol.TITLE"),
                                MessageBox.WARNING);
            } else {
                TableColumnModel tableColumnModel = parent.colModel;
                TableColumn tableColumn = tableColumnModel.getColumn(varCol);
                tableColumnModel.removeColumn(tableColumn);
                //Shift the model indices of the columns after the removed one
                for (Enumeration e = tableColumnModel.getColumns();
                     e.hasMoreElements(); ) {
                    TableColumn aColumn = (TableColumn) e.nextElement();
                    // The removed column is already gone from the column model, so this shifts the
                    // columns after it. For example, after model column 3 is removed, the column
                    // at model index 4 becomes 3, which matches its new position in columns once
                    // removeContextData runs.
                    if (aColumn.getModelIndex() >= modelCol) {
                        aColumn.setModelIndex(aColumn.getModelIndex() - 1);
                    }
                }
                removeContextData(modelCol);
                --ncols;
                tableChanged = true;
            }
        }
    }

    /**
     * Returns true at the first row that has an entry for the column with a non-null state flag;
     * entries whose flags were cleared do not block removal.
     */
    private boolean inUse(int colIndx) {
        Iterator it = myData.iterator();
        EndItemViewData tmpData;
        while (it.hasNext()) {
            tmpData = (EndItemViewData) it.next();
            if (tmpData.contextDatas != null && tmpData.contextDatas.contains(
                    this.columns.get(colIndx))) {
                int n = tmpData.contextDatas.indexOf(this.columns.get(colIndx));
                if ( ( (ContextData) tmpData.contextDatas.get(n)).stateFlag !=
                    null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * add Column in the view
     * @para rule: new column header
     */
    public void addColumn(IMANComponentRevisionRule rule) {
        // A new header is appended only while the counter matches the list. In either case the
        // parent's columns are rebuilt and the table is marked changed.
        if (ncols == columns.size()) {
            columns.add(new ContextData(rule));
            ncols++;
        }
        parent.updateColumns(ncols);
        tableChanged = true;
    }

    /**
     * add Column in the view
     * @para context: context info for new column header
     */
    public void addColumn(IMANComponentAppearanceConfigContext context) {
        if (ncols == columns.size()) {
            columns.add(new ContextData(context));
            ncols++;
        }
        parent.updateColumns(ncols);
        tableChanged = true;
    }

    /**
     * Compares item and view by reference, not equals, and returns the first match or null.
     */
    public EndItemViewData findExisting(IMANComponentItem item,
                                        IMANComponentBOMView view) {
        for (int i = 0; i < myData.size(); i++) {
            if (((EndItemViewData) myData.get(i)).item == item &&
                ((EndItemViewData) myData.get(i)).view == view) {
                return (EndItemViewData) myData.get(i);
            }
        }
        return null;
    }

    /**
     * Add new row
     */
    public void addRow(IMANComponentAppearanceTrackedItemInfo info,
                       IMANComponentAppearanceRoot roots[]) {
        // A null info adds no row and leaves tableChanged unchanged.
        if (info != null) {
            nrows++;
            myData.add(new EndItemViewData(info, roots));
            fireTableDataChanged();
            tableChanged = true;
        }
    }

    /**
     * Add new row
     */
    public void addRow(IMANComponentItem item, IMANComponentBOMView view) {
        nrows++;
        myData.add(new EndItemViewData(item, view));
        tableChanged = true;
        fireTableDataChanged();
    }

    public String getColumnName(int col) {
        // The header is null for a column whose rule was null.
        return ( (ContextData) columns.get(col)).header;
    }

    private void removeContextData(int col) {
        ContextData cData = (ContextData) columns.get(col);
        if (cData.context != null) {
            this.deletedColumns.add(cData);
        }
        this.columns.remove(col);
    }

    /**
     * Always returns false, so no cell is edited in place; the call is used only to update the
     * panel's buttons. The revision delete button is enabled for a column past the first two and
     * the item delete button for a valid row. When either differs from the current selection, a
     * data-changed event is fired. A read-only panel skips all of this.
     */
    public boolean isCellEditable(int row, int col) {
        ApprSetPanel panel = parent.parentPanel;
        if (panel != null) {
            if (panel.getReadOnlyFlag()) {
                //If the panel is read only, just return false
                return false;
            }
            int selCol;
            int selRow;
            boolean refreshTable = false;
            selCol = this.parent.getSelectedColumn();
            selRow = this.parent.getSelectedRow();
            if (col > 1) {
                //columns
                if (selCol != col) {
                    panel.deleteRevButton.setEnabled(true);
                    refreshTable = true;
                }
            } else {
                panel.deleteRevButton.setEnabled(false);
            }
            if (row > -1) {
                if (selRow != row) {
                    panel.deleteItemButton.setEnabled(true);
                    refreshTable = true;
                }
            } else {
                panel.deleteItemButton.setEnabled(false);
            }
            if (refreshTable) {
                fireTableDataChanged();
            }
        }
        return false;
    }

    protected void refresh() {
        //Remove rows and columns
        Iterator rowIt = this.myData.iterator();
        // Rows go from last to first so the remaining indices stay valid. Rows are removed before
        // columns, so inUse finds no rows and every column after the first two can be removed.
        // removeColumn expects a view index, hence the conversion of each model index.
        for (int n = this.nrows - 1; n > -1 && rowIt.hasNext(); n--) {
            this.removeRow(n);
        }
        Iterator colIt = this.columns.iterator();
        for (int n = this.ncols - 1; n > 1 && colIt.hasNext(); n--) {
            this.removeColumn(this.parent.convertColumnIndexToView(n));
        }
        // The deleted lists are emptied and the change flag is reset, so the refreshed table reads
        // as unmodified.
        this.deletedRows.removeAllElements();
        this.deletedRows = new Vector(1, 1);
        this.deletedColumns.removeAllElements();
        this.deletedColumns = new Vector(1, 1);
        tableChanged = false;
    }

    public boolean isTableChanged() {
        return tableChanged;
    }

}
