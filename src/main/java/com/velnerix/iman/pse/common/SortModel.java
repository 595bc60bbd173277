package com.velnerix.iman.pse.common;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Keeps the rows of a table in sorted order without moving the model's data: the table model
 * asks getModelRow for the model row shown at a view row. Rows are compared on the sort
 * criteria (model columns, the first one deciding first), through getCompareValueAt when the
 * model is an InterfaceSortDataModel. A click on a column header sorts on that column, a second
 * click reverses the order. Every change of the model sorts again.
 */
public class SortModel implements TableModelListener
{
    private final Component parent;
    private final JTable table;
    private int[] criteria;
    private boolean ascending = true;
    private int[] viewToModel = new int[0];

    public SortModel(Component parent, JTable table, int sortColumn)
    {
        this(parent, table, new int[] { sortColumn });
    }

    public SortModel(Component parent, JTable table, int[] sortCriteria)
    {
        this.parent = parent;
        this.table = table;
        this.criteria = sortCriteria;
        table.getModel().addTableModelListener(this);
        if (table.getTableHeader() != null)
        {
            table.getTableHeader().addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    int viewColumn = SortModel.this.table.getColumnModel().getColumnIndexAtX(e.getX());
                    if (SwingUtilities.isLeftMouseButton(e) && viewColumn >= 0)
                        sortByColumn(SortModel.this.table.convertColumnIndexToModel(viewColumn));
                }
            });
        }
        sort();
    }

    /** The model row shown at the given view row; rows not sorted yet map to themselves. */
    public int getModelRow(int viewRow)
    {
        int[] map = viewToModel;
        if (viewRow >= 0 && viewRow < map.length)
            return map[viewRow];
        return viewRow;
    }

    public void sortByColumn(int column)
    {
        if (criteria.length > 0 && criteria[0] == column)
            ascending = !ascending;
        else
        {
            criteria = new int[] { column };
            ascending = true;
        }
        if (parent != null)
            parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        sort();
        if (parent != null)
            parent.setCursor(Cursor.getDefaultCursor());
        table.repaint();
    }

    public void tableChanged(TableModelEvent e)
    {
        sort();
    }

    private synchronized void sort()
    {
        final TableModel model = table.getModel();
        int count = model.getRowCount();
        Integer[] rows = new Integer[count];
        for (int i = 0; i < count; i++)
            rows[i] = new Integer(i);
        // the identity map is in place while the values are read through the model
        viewToModel = new int[0];
        Arrays.sort(rows, new Comparator()
        {
            public int compare(Object a, Object b)
            {
                int r1 = ((Integer) a).intValue();
                int r2 = ((Integer) b).intValue();
                for (int i = 0; i < criteria.length; i++)
                {
                    int c = compareValues(valueAt(model, r1, criteria[i]), valueAt(model, r2, criteria[i]));
                    if (c != 0)
                        return ascending ? c : -c;
                }
                return 0;
            }
        });
        int[] map = new int[count];
        for (int i = 0; i < count; i++)
            map[i] = rows[i].intValue();
        viewToModel = map;
    }

    private static Object valueAt(TableModel model, int row, int column)
    {
        if (column < 0 || column >= model.getColumnCount())
            return null;
        if (model instanceof InterfaceSortDataModel)
            return ((InterfaceSortDataModel) model).getCompareValueAt(row, column);
        return model.getValueAt(row, column);
    }

    private static int compareValues(Object a, Object b)
    {
        if (a == null || b == null)
            return (a == null ? 0 : 1) - (b == null ? 0 : 1);
        if (a instanceof Comparable && a.getClass() == b.getClass())
            return ((Comparable) a).compareTo(b);
        return a.toString().compareToIgnoreCase(b.toString());
    }
}
