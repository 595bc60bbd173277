package com.velnerix.iman.querybuilder;

import com.velnerix.iman.kernel.IMANComponentListOfValues;

import javax.swing.JTable;

/**
 * Supplies the list of values for one table cell, chosen per table, row and column.
 */
public interface TableCellEditorLovFetcherInterface {
    /**
     * 
     * @param table identifies the specific table whose LOV is needed
     * @param row the cell row
     * @param column the cell column
     * @return an appropriate LOV, or null if none exists
     */
    IMANComponentListOfValues getLOV(JTable table, int row, int column);
}
