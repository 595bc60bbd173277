/*
 * Sorts the table's rows when a column header is left-clicked. The header listener maps the
 * clicked screen position to a model column and asks the DefaultSortTableModel to reorder its
 * rows.
 */
package com.velnerix.iman.ecmanagement.sorttable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Read-only table whose rows sort on the column whose header is clicked; a second click on the
 * same header reverses the order.
 */
public class JSortTable extends JTable
{
    public JSortTable(Object[] columnNames, int rowCount)
    {
        super(new DefaultSortTableModel(columnNames, rowCount));
        getTableHeader().addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                if (!SwingUtilities.isLeftMouseButton(e))
                    return;
                int viewColumn = getColumnModel().getColumnIndexAtX(e.getX());
                // A click beyond the last column gives -1.
                if (viewColumn < 0)
                    return;
                // Header columns can be dragged into a new order, so the view index is mapped to
                // the model index that the model sorts on.
                int column = convertColumnIndexToModel(viewColumn);
                DefaultSortTableModel model = (DefaultSortTableModel) getModel();
                // Sorts ascending unless this column is already sorted ascending; for example, a
                // second click on column 2 passes false.
                model.sortColumn(column, model.getSortedColumn() != column || !model.isSortedAscending());
            }
        });
    }

    public void addRow(Object[] rowData)
    {
        ((DefaultSortTableModel) getModel()).addRow(rowData);
    }
}
