package com.velnerix.iman.pse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velnerix.iman.pse.common.InterfaceSortDataModel;
import com.velnerix.iman.pse.common.SortModel;
import com.velnerix.iman.pse.treetable.JTreeTableHeader;
import com.velnerix.iman.pse.treetable.SortOrderEvent;
import com.velnerix.iman.pse.treetable.SortOrderListener;
import com.velnerix.iman.pse.treetable.SortingTableColumnModel;
import com.velnerix.iman.pse.treetable.TreeTableNode;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import org.junit.Test;

/**
 * Sorting the rows of the structure tables: a click on a column header of a BOM tree table
 * tells the tree model the column and direction; the dialogs' tables show their rows through
 * the sort model.
 */
public class StructureSortTest
{
    private static void click(JTableHeader header, int x)
    {
        header.setSize(200, 20);
        long now = System.currentTimeMillis();
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, now, MouseEvent.BUTTON1_DOWN_MASK, x, 5, 1, false, MouseEvent.BUTTON1));
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_RELEASED, now, 0, x, 5, 1, false, MouseEvent.BUTTON1));
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, now, 0, x, 5, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void headerClickSortsTheTreeOnTheModelColumnAndReverses()
    {
        SortingTableColumnModel columns = new SortingTableColumnModel();
        for (int i = 0; i < 2; i++) {
            TableColumn c = new TableColumn(i, 100);
            columns.addColumn(c);
        }
        columns.moveColumn(0, 1); // the view shows model column 1 first
        final List events = new ArrayList();
        columns.addSortOrderListener(new SortOrderListener() {
            public void sortOrderChanged(SortOrderEvent e)
            {
                events.add(e.getColumn() + (e.isAscending() ? "+" : "-"));
            }
        });
        JTreeTableHeader header = new JTreeTableHeader(columns);

        click(header, 50);   // first view column: model column 1
        click(header, 50);
        click(header, 150);  // the other column starts ascending again
        assertEquals("[1+, 1-, 0+]", events.toString());

        header.setSortOrder(-1, false);
        assertEquals(-1, columns.getSortColumn());
    }

    /** A table model that reads its rows through the sort model, as the dialogs' models do. */
    private static class Model extends DefaultTableModel implements InterfaceSortDataModel
    {
        SortModel sortModel;

        Model()
        {
            super(new Object[] { "name", "count" }, 0);
        }

        public void setSortModel(SortModel sortModel)
        {
            this.sortModel = sortModel;
        }

        public Object getCompareValueAt(int row, int column)
        {
            return super.getValueAt(row, column);
        }

        public Object getValueAt(int row, int column)
        {
            return super.getValueAt(sortModel.getModelRow(row), column);
        }
    }

    @Test
    public void dialogRowsShowInTheOrderOfTheSortColumn()
    {
        Model model = new Model();
        JTable table = new JTable(model);
        model.setSortModel(new SortModel(table, table, 1));
        model.addRow(new Object[] { "b", Integer.valueOf(10) });
        model.addRow(new Object[] { "a", Integer.valueOf(9) });
        model.addRow(new Object[] { "c", null });
        // numbers compare as numbers, an empty cell first
        assertEquals("c", table.getValueAt(0, 0));
        assertEquals("a", table.getValueAt(1, 0));
        assertEquals("b", table.getValueAt(2, 0));

        click(table.getTableHeader(), 100); // the same column again: reversed
        assertEquals("b", table.getValueAt(0, 0));
        click(table.getTableHeader(), 30);  // by name
        assertEquals("a", table.getValueAt(0, 0));
        model.addRow(new Object[] { "0", Integer.valueOf(1) });
        assertEquals("0", table.getValueAt(0, 0));
        assertTrue(model.getRowCount() == 4);
    }

    /** A tree's lines by a column holding numbers and text: the numbers in their order, the text after them. */
    @Test
    public void treeLinesSortNumbersBeforeText()
    {
        TreeTableNode parent = new TreeTableNode();
        for (String value : new String[] { "10", "1a", "9" }) {
            parent.add(new TreeTableNode() {
                public String getProperty(String propertyName)
                {
                    return value;
                }
            });
        }
        assertEquals("[2, 0, 1]", Arrays.toString(parent.getSortOrder("seq", true)));
        assertEquals("[1, 0, 2]", Arrays.toString(parent.getSortOrder("seq", false)));
    }
}
