package com.velnerix.iman.kernel;

import com.velnerix.util.log.Debug;

import java.sql.SQLException;

/**
 * The object representing the results to a tables query executed against
 * a database, either locally or remotely.
 */
public class ExternalDsTableResultSet {
    /**
     * The metadata this result set belongs to.
     */
    private ExternalDsMetaData edm = null;

    /**
     * The amount of rows retrieved in this object.
     */
    private int row = 0;

    /**
     * The current row reference pointer.
     */
    private int currentRow = -1;

    /**
     * The table names.
     */
    private String[] tn = null;

    /**
     * Empty constructor.
     */
    public ExternalDsTableResultSet(){}

    /**
     * Constructor that takes the metadata and the table names.
     *
     * @param  edm ExternalDsmetadata
     * @param  tn The table names.
     */
    public ExternalDsTableResultSet(ExternalDsMetaData edm, String[] tn){
        this.edm = edm;
        this.tn = tn;

        // A null name array leaves row at 0, so getNextRow returns false at once.
        if(this.tn != null)
            row = this.tn.length;

        //Initialized here
        currentRow = -1;

        if(Debug.isOn("EINT"))
            Debug.println("Constructed ["+this+"]");
    }

    /**
     * Returns the metadata for this object.
     *
     * @return ExternalDsMetaData
     */
    public ExternalDsMetaData getMetaData(){
        return edm;
    }

    /**
     * Closes the table result set.
     *
     * @throws SQLException The procedural exception.
     */
    public void close()throws SQLException {
        // After close, getNextRow always returns false.
        row = 0;
        currentRow = -1;
        tn = null;

        if(Debug.isOn("EINT"))
            Debug.println("Closed ["+this+"]");
    }

    /**
     * Checks to see if there is another row in this result set
     * and advances the reference pointer to the next row
     * if one is available.
     *
     * @return boolean The stop condition.
     * @throws SQLException The procedural exception.
     */
    public boolean getNextRow()throws SQLException{
        // With 3 names, currentRow moves through 0, 1 and 2, and the fourth call returns false
        // without moving.
        if(currentRow >= row-1)
            return false;

        currentRow++;
        return true;
    }

    /**
     * Returns the table name for the current row.
     *
     * @return String The table name.
     * @throws SQLException The procedural exception.
     */
    public String getTableName()throws SQLException {
        if(Debug.isOn("EINT"))
            Debug.println("tableName["+currentRow+"] ["+tn[currentRow]+
                          "]");

        // Called before the first getNextRow, the index is -1. After close the array is null. Both
        // fail with an unchecked exception, not SQLException.
        return tn[currentRow];
    }
}
