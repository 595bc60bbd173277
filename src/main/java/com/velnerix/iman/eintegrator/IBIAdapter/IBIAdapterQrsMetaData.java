package com.velnerix.iman.eintegrator.IBIAdapter;

import com.velnerix.iman.kernel.ExternalDsQrsMetaData;
import com.velnerix.iman.kernel.ExternalDsStatement;
import com.velnerix.util.log.Debug;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
* IBIAdapter Query ResultSet Meta Data Implementation class
* 
*/
public class IBIAdapterQrsMetaData
    extends ExternalDsQrsMetaData
{
    /**
     * Stays null when built from a statement, so every accessor returns 0 or null instead of
     * throwing.
     */
    private ResultSetMetaData rsMetaData = null;
    
    public IBIAdapterQrsMetaData(ExternalDsStatement edaStatement)
    {
        super(edaStatement);
    }
    
    /**
     * Wraps driver metadata; IBIAdapterQueryResultSet.getMetaData builds a new one on each call.
     */
    public IBIAdapterQrsMetaData(ResultSetMetaData rsMetaData)
    {
        this.rsMetaData = rsMetaData;
        // The log string, built from toString, is only made when the EINT channel is on.
        if(Debug.isOn("EINT"))
            Debug.println("Constructed "+this);
    }
    
    /**
     * Returns the number of columns in this ResultSet object.
     *
     * @return The number of columns.
     */
    public int getColumnCount()
        throws SQLException
    {
        try {
            int iCount = 0;
            if(rsMetaData != null)
                iCount = rsMetaData.getColumnCount();
            return iCount;
        } catch(java.sql.SQLException ex) {
            // Rethrown unchanged, so driver errors such as an out-of-range column index reach the
            // caller as they are.
            throw ex;
        }
    }
    
    /**
     * Get the designated column's table's name.
     *
     * @param column      The first column is 1, the second is 2...
     *
     * @return table name, or null if there is no metadata
     */
    public String getTableName(int column)
        throws SQLException
    {
        try {
            String tableName = null;
            if(rsMetaData != null)
                tableName = rsMetaData.getTableName(column);
            return tableName;
        } catch(java.sql.SQLException ex) {
            throw ex;
        }
    }
    
    /**
     * Get the designated column's name.
     *
     * @param column      The first column is 1, the second is 2...
     *
     * @return column name
     */
    public String getColumnName(int column)
        throws SQLException
    {
        try {
            String columnName = null;
            if(rsMetaData != null)
                columnName = rsMetaData.getColumnName(column);
            return columnName;
        } catch(java.sql.SQLException ex) {
            throw ex;
        }
    }
    
    /**
     * Get the designated column's SQL Type (as defined in java.sql.Types)
     * @param column      The first column is 1, the second is 2...
     * @return column SQL type
     */
    public int getColumnType(int column)
        throws SQLException
    {
        try {
            // Without metadata this stays 0, which java.sql.Types defines as NULL, so a missing
            // type looks like a NULL column type.
            int type = 0;
            if(rsMetaData != null)
                type = rsMetaData.getColumnType(column);
            return type;
        } catch(java.sql.SQLException ex) {
            throw ex;
        }
    }
    
    /**
     * Get the designated column's size.
     * @param column      The first column is 1, the second is 2...
     * @return column size (in characters)
     */
    public int getColumnSize(int column)
        throws SQLException
    {
        // Reports the driver's display width, not storage precision; 0 when there is no metadata.
        try {
            int size = 0;
            if(rsMetaData != null)
                size = rsMetaData.getColumnDisplaySize(column);
            return size;
        } catch(java.sql.SQLException ex) {
            throw ex;
        }
    }

}
