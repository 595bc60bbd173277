/*
 * Sorts the rows of a JTable by one column when its header is clicked, and marks the sorted
 * column's header button with an ascending or descending icon. A header click goes to
 * sortOnColumn, which picks the direction and calls sortColumn. sortColumn caches the column's
 * values, orders a permutation array with an exchange sort, then empties the model and refills it
 * in the new order, keeping row selection. The shared fields indexes, sortingColumnData and
 * ascending are rebuilt on every sort and read by compare.
 */
package com.velnerix.iman.aie;

import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Class to Sort table
 */



public class AIETableSorterUtil  {

    private JTable m_table = null;
    /**
     * Permutation built by each sort: indexes[k] is the original model row that ends up at
     * position k.
     */
    private int[] indexes;
    private DefaultTableColumnModel tcm;
    private ImageIcon ascendingIcon;
    private ImageIcon descendingIcon;
    /**
     * Column values cached per sort, indexed by original model row, so comparisons never go back
     * to the model while it is being reordered.
     */
    private Vector sortingColumnData = new Vector();
    private boolean isInteger = false;
    private boolean ascending;
    private IAIESortableTableModel m_sortableTableModel;




    public AIETableSorterUtil(JTable table, IAIESortableTableModel sortableTableModel) {
        m_table = table;
        m_sortableTableModel = sortableTableModel;
        // The cast requires the table to use a DefaultTableColumnModel, or construction fails with
        // a ClassCastException.
        tcm = (DefaultTableColumnModel) m_table.getColumnModel();
        Registry r = Registry.getRegistry(this);
        ascendingIcon = r.getImageIcon("ascending.ICON");
        descendingIcon = r.getImageIcon("descending.ICON");
    }

    /**
     * Gets the table being sorted
     *
     * @return   The OwningTable value
     */
    private JTable getOwningTable() {
        return m_table;
    }


    private IAIESortableTableModel getSortableTableModel() {
        return m_sortableTableModel;
    }




    /**
     * Must copy all rows and user data before removeAllRows, since indexes still refer to the
     * original row positions. Selection is read by original row and reapplied at the row's new
     * position, so a selected row stays selected after it moves.
     */
    public void sortColumn(int col, boolean ascending) {
        int row_p = 0;
        int row_i = 0;
        int m_iColumn = col;
        int m_iCountRows = getOwningTable().getModel().getRowCount();
        this.ascending = ascending;
        reallocateIndexes();
        loadingSortingColumnData(m_iCountRows, m_iColumn);
        n2sort();
        Vector tempRowv = new Vector(m_iCountRows);
        Vector tempUserData = new Vector(m_iCountRows);
        boolean[] selectedValues = new boolean[m_iCountRows];

        IAIESortableTableModel sortableTableModel = getSortableTableModel();

        for (row_p = 0; row_p < m_iCountRows; row_p++) {
            tempRowv.addElement(sortableTableModel.getRow(indexes[row_p]));
            tempUserData.addElement(sortableTableModel.getRowUserDataAt(indexes[row_p]));
            selectedValues[row_p] = getOwningTable().isRowSelected(indexes[row_p]);
        }
        getOwningTable().clearSelection();
        sortableTableModel.removeAllRows();
        for (row_i = 0; row_i < m_iCountRows; row_i++) {
            sortableTableModel.addSortedRow(tempRowv.elementAt(row_i), tempUserData.elementAt(row_i));
            if (selectedValues[row_i]) {
                getOwningTable().getSelectionModel().addSelectionInterval(row_i, row_i);
            }
        }
    }




    /**
     * Toggles direction: a header button already showing the ascending icon sorts descending; any
     * other header, including a first click, sorts ascending.
     */
    public void sortOnColumn(int iColNo) {
        int i = iColNo;
        boolean sortAsc = true;
        // validate row count and column index
        if (getOwningTable().getRowCount() < 0) {
            return;
        }
        if (i > getOwningTable().getColumnCount()) {
            return;
        }
        if (i >= 0) {
            Object value = null;
            try {
                value = tcm.getColumn(i).getHeaderValue();
            } catch (Exception e) {
            }
            if ((value != null) &&
                    (value instanceof JButton) &&
                    ((JButton) value).getIcon() == ascendingIcon) {
                sortAsc = false;
            }

            // The view column index is converted to the model index because the user may have
            // reordered columns, while the clicked view index i is still used to choose which
            // header gets the icon.
            sortColumn(getOwningTable().convertColumnIndexToModel(i), sortAsc);
            int nCols = getOwningTable().getColumnCount();
            for (int col = 0; col < nCols; col++) {
                // set default header if not a button  header
                try {
                    value = tcm.getColumn(col).getHeaderValue();
                    // Any header that is not yet a button is replaced by one, so after the first
                    // sort every header can show or clear an icon.
                    if (!(value instanceof JButton)) {
                        setColumnHeaderRenderer(tcm.getColumn(col));
                    }
                    value = tcm.getColumn(col).getHeaderValue();
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
                if ((value != null) && (value instanceof JButton)) {
                    JButton button = (JButton) value;
                    if (col == i) {
                        button.setIcon(sortAsc ? ascendingIcon : descendingIcon);
                    } else {
                        button.setIcon(null);
                    }
                }

            }
            getOwningTable().getTableHeader().revalidate();
            getOwningTable().getTableHeader().repaint();
        }
    }




    /**
     * Exchange sort: each position i is compared with every later position and swapped when out of
     * order. Example, ascending values b, a, c for rows 0, 1, 2: indexes [0,1,2] becomes [1,0,2]
     * after swapping positions 0 and 1, and the remaining comparisons return -1.
     */
    private void n2sort() {
        int m_iCountRows = getOwningTable().getModel().getRowCount();
        for (int i = 0; i < m_iCountRows; i++) {
            for (int j = i + 1; j < m_iCountRows; j++) {
                // Testing for exactly 1 works because compareRowsByColumn reduces every result to
                // -1, 0 or 1 before compare flips the sign.
                if (compare(indexes[i], indexes[j]) == 1) {
                    swap(i, j);
                }
            }
        }
    }


    private void reallocateIndexes() {
        int m_iCountRows = getOwningTable().getModel().getRowCount();
        indexes = new int[m_iCountRows];
        for (int i = 0; i < m_iCountRows; i++) {
            indexes[i] = i;
        }
    }


    public void swap(int a, int b) {
        int t = indexes[a];
        indexes[a] = indexes[b];
        indexes[b] = t;
    }




    private void loadingSortingColumnData(int iCountRows, int iColumn) {
        sortingColumnData.removeAllElements();
        isInteger = false;
        IAIESortableTableModel sortableTableModel = getSortableTableModel();
        for (int loop = 0; loop < iCountRows; loop++) {
            sortingColumnData.add(sortableTableModel.getTableValueAt(loop, iColumn));
        }
    }



    private int compare(int row1, int row2) {
        int result = compareRowsByColumn(row1, row2);
        if (result != 0) {
            // Descending order only negates the result, so null values, which sort first
            // ascending, move to the end.
            return ascending ? result : -result;
        }
        return 0;
    }


    private int compareRowsByColumn(int row1, int row2) {

        Object firstValue = sortingColumnData.elementAt(row1);
        Object secondValue = sortingColumnData.elementAt(row2);

        if (firstValue == null && secondValue == null) {
            return 0;
        } else if (firstValue == null) {
            return -1;
        } else if (secondValue == null) {
            return 1;
        }

        if (!isInteger) {
            // Values must be Strings, or the cast throws; the comparison is lexical, so "10" sorts
            // before "9".
            String firstString = (String) firstValue;
            String secondString = (String) secondValue;
            int result = firstString.compareTo(secondString);

            if (result < 0) {
                result = -1;
            } else if (result > 0) {
                result = 1;
            }
            return result;
        } else {
            // Numeric branch parses both values, so "9" sorts before "10"; a value that is not an
            // integer throws NumberFormatException.
            int firstNumber = Integer.parseInt((String) firstValue);
            int secondNumber = Integer.parseInt((String) secondValue);
            int result;
            if (firstNumber < secondNumber) {
                result = -1;
            } else if (firstNumber > secondNumber) {
                result = 1;
            } else {
                result = 0;

            }
            return result;
        }
    }



    public void addMouseListenerToTableHeader(JTable table) {

        MouseAdapter listMouseListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent event) {
                int col = -1;
                int clickedCount = event.getClickCount();
                col = getOwningTable().columnAtPoint(event.getPoint());
		int mods = event.getModifiers();
		// 0x10 is the AWT BUTTON1_MASK, so only a plain single left click on a column sorts;
		// clicks with shift, ctrl or other buttons, double clicks and clicks outside any column
		// are ignored.
		if ((mods == 0x00000010) && (clickedCount == 1) && (col != -1)) {
		    sortOnColumn(col);
		}
            }
        };
        table.getTableHeader().addMouseListener(listMouseListener);
    }


    /**
     * Replaces the column header with a button so it can show the sort icon
     *
     * @param column  The column whose header is replaced
     */
    public void setColumnHeaderRenderer(TableColumn column) {

        // The renderer draws the header value itself, so it relies on each header value being a
        // component, which the button set below provides.
        TableCellRenderer headerRenderer = new TableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value,
                                boolean isSelected, boolean hasFocus, int row, int column) {
                    return (JComponent) value;
                }
            };

        // The button keeps the old header's text; placing the text left puts the sort icon on its
        // right.
        JButton btn = new javax.swing.JButton(column.getHeaderValue().toString());
        btn.setMargin(new Insets(0, 0, 0, 0));
        btn.setHorizontalTextPosition(SwingConstants.LEFT);
        column.setHeaderRenderer(headerRenderer);
        column.setHeaderValue(btn);
    }


}
