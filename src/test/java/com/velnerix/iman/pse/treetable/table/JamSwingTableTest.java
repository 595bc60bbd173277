package com.velnerix.iman.pse.treetable.table;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * The tree table test frame's table: a column fitted, as a sort or a double-click on its header fits it.
 */
public class JamSwingTableTest
{
    @Test
    public void aFittedColumnIsAsWideForFiftyRowsAsForOne()
    {
        assertEquals(fitted(1), fitted(50));
    }

    /** The width the Last Name column takes, fitted over that many rows of one long name. */
    private static int fitted(int rows)
    {
        JamSwingBasicTableModel model = new JamSwingBasicTableModel(new String[] { "Last Name" });
        for (int i = 0; i < rows; i++) {
            model.appendTableNode(new JamSwingDefaultTableNode(new ArrayList<Object>(Arrays.asList("Simpson-Bouvier-Flanders"))));
        }
        JamSwingTable table = new JamSwingTable(model);
        table.resizeColumnToFit(0);
        return table.getColumnModel().getColumn(0).getPreferredWidth();
    }
}
