package com.velnerix.iman.ecmanagement.sorttable;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Table model of a JSortTable: the rows themselves are put in the order of one column.
 * Values that are Comparable of the same class compare by their own order, the others by their
 * text, ignoring case; empty cells come first.
 */
public class DefaultSortTableModel extends DefaultTableModel
{
    private int sortedColumn = -1;
    private boolean ascending = true;

    public DefaultSortTableModel(Object[] columnNames, int rowCount)
    {
        super(columnNames, rowCount);
    }

    public boolean isCellEditable(int row, int column)
    {
        return false;
    }

    public int getSortedColumn()
    {
        return sortedColumn;
    }

    public boolean isSortedAscending()
    {
        return ascending;
    }

    public void sortColumn(final int column, final boolean ascending)
    {
        this.sortedColumn = column;
        this.ascending = ascending;
        Collections.sort(dataVector, new Comparator()
        {
            public int compare(Object a, Object b)
            {
                int c = compareValues(((Vector) a).get(column), ((Vector) b).get(column));
                return ascending ? c : -c;
            }
        });
        fireTableDataChanged();
    }

    static int compareValues(Object a, Object b)
    {
        if (a == null || b == null)
            return (a == null ? 0 : 1) - (b == null ? 0 : 1);
        if (a instanceof Comparable && a.getClass() == b.getClass())
            return ((Comparable) a).compareTo(b);
        return a.toString().compareToIgnoreCase(b.toString());
    }
}
