package com.velnerix.iman.aie;

/**
 * An interface that defines the methods required by the model of a table
 * that uses the table sorter class.
 */

public interface IAIESortableTableModel {
	
    /**
     * Returns the value at the supplied row and column as a String.
     * @param row the row to obtain the value from
     * @param column the column to obtain the value from
     */
    public String getTableValueAt(int row, int column);
    
    /**
     * Returns the row data.
     * @param row the row to obtain the data from
     */
    public Object getRow(int row);
    
    /**
     * Returns the user data object for a row in the model.
     * @param aRow the row to obtain the data from
     */
    public Object getRowUserDataAt(int aRow);
    
    /**
     * Removes all rows from the model.
     */
    public void removeAllRows();
    
    
    /**
     * Inserts a row into the model.
     * @param aRow the data for the row
     * @param auxData the data for the row object
     */
    public void addSortedRow(Object aRow, Object auxData);

}
