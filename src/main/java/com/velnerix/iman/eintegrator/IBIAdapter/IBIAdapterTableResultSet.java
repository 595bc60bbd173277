package com.velnerix.iman.eintegrator.IBIAdapter;

import com.velnerix.iman.kernel.ExternalDsMetaData;
import com.velnerix.iman.kernel.ExternalDsTableResultSet;
import com.velnerix.util.log.Debug;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
* IBIAdapter Table ResultSet Implementation class
* 
*/
public class IBIAdapterTableResultSet
    extends ExternalDsTableResultSet
{
    /**
     * Null when built from metadata and table names; getNextRow then returns false and
     * getTableName returns null.
     */
    private ResultSet resultSet = null;
    
    public IBIAdapterTableResultSet(ExternalDsMetaData edaMetaData,
                                    String tableName[])
    {
        super(edaMetaData, tableName);
    }
    
    /**
     * Wraps a driver result set read one row per table; close releases it.
     */
    public IBIAdapterTableResultSet(ResultSet resultSet)
    {
        this.resultSet = resultSet;
        
        if(Debug.isOn("EINT"))
            Debug.println("Constructed "+this);
    }
    
    /**
     * Close this Table ResultSet and release this object's resources
     */
    public void close()
        throws SQLException
    {
        try {
            if(resultSet != null)
                resultSet.close();
        } catch(java.sql.SQLException ex) {
            throw ex;
        }
    }
    
    /**
     * Move to the next table in this ResultSet.
     *
     * @return true if there's a next Table in the ResultSet
     */
    public boolean getNextRow()
        throws SQLException
    {
        boolean hasNextRow = false;
        try {
            // Advances the driver cursor; getTableName reads the row it lands on, so call this
            // first.
            if(resultSet != null)
                hasNextRow = resultSet.next();
            return hasNextRow;
        } catch(java.sql.SQLException ex) {
            throw ex;
        }
    }
    
    /**
     * Get table name
     *
     * @return table name string
     */
    public String getTableName()
        throws SQLException
    {
        // Null when there is no result set or the column holds SQL NULL. The index is fixed, so
        // the wrapped set needs at least three columns or the driver throws.
        String tableName = null;
        try {
            // the table name is held in the third column
            if(resultSet != null)
                tableName = resultSet.getString(3);
            return tableName;
        } catch(java.sql.SQLException ex) {
            throw ex;
        }
    }
    
}
