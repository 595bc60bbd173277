package com.velnerix.iman.eintegrator.IBIAdapter;

import com.velnerix.iman.kernel.ExternalDsQrsMetaData;
import com.velnerix.iman.kernel.ExternalDsQueryResultSet;
import com.velnerix.iman.kernel.ExternalDsStatement;
import com.velnerix.util.log.Debug;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;

/**
* IBIAdapter Query ResultSet Implementation class
* 
*/
public class IBIAdapterQueryResultSet
    extends ExternalDsQueryResultSet
{
    /**
     * Null when built from a statement; getNextRow then reports no rows and every getter returns
     * its default.
     */
    private ResultSet resultSet = null;
    
    public IBIAdapterQueryResultSet(ExternalDsStatement edaStatement)
    {
       super(edaStatement);
    }
    
    /**
     * Takes over the driver result set; close releases it.
     */
    public IBIAdapterQueryResultSet(ResultSet resultSet)
    {
        this.resultSet = resultSet;
        if(Debug.isOn("EINT"))
            Debug.println("Constructed "+this);
    }
    
    /**
     * Close this Query ResultSet and release this object's resources
     */
    public void close()
        throws SQLException
    {
        // The field is not cleared, so a second close reaches the driver again.
        try {
            if(resultSet != null)
                resultSet.close();
        } catch(java.sql.SQLException ex) {
            throw ex;
        }
    }
    
    /**
     * Get next row after current cursor position
     *
     * @return true if there's a next row in the ResultSet
     */
    public boolean getNextRow()
        throws SQLException
    {
        boolean hasNextRow = false;
        try {
            // Moves the driver cursor; the column getters read the row it lands on, so call this
            // before the first read.
            if(resultSet != null)
                hasNextRow = resultSet.next();
            return hasNextRow;
        } catch(java.sql.SQLException ex) {
            throw ex;
        }
    }
    
    /**
     * Get column data as String
     * @param column      The first column is 1, the second is 2...
     * @return column data as String
     */
    public String getColumnDataAsString(int column)
        throws SQLException
    {
        String columnData = null;
        try {
            if(resultSet != null)
                columnData = resultSet.getString(column);
            return columnData;
        } catch(java.sql.SQLException ex) {
            throw ex;
        }
    }
    
    /**
     * Get column data as boolean
     * @param column      The first column is 1, the second is 2...
     * @return column data as boolean
     */
    public boolean getColumnDataAsBoolean(int column)
        throws SQLException
    {
        // For primitive getters JDBC gives false or 0 for SQL NULL, the same as the no-result-set
        // default. Read the column as a String, which gives null, to tell a real zero from a
        // missing value.
        boolean columnData = false;
        try {
            if(resultSet != null)
                columnData = resultSet.getBoolean(column);
            return columnData;
        } catch(java.sql.SQLException ex) {
            throw ex;
        }
    }
    
    /**
     * Get column data as byte
     * @param column      The first column is 1, the second is 2...
     * @return column data as byte
     */
    public byte getColumnDataAsByte(int column)
        throws SQLException
    {
        byte columnData = 0;
        try {
            if(resultSet != null)
                columnData = resultSet.getByte(column);
            return columnData;
        } catch(java.sql.SQLException ex) {
            throw ex;
        }
    }
    
    /**
     * Get column data as Date
     * @param column      The first column is 1, the second is 2...
     * @return column data as Date
     */
    public Date getColumnDataAsDate(int column)
        throws SQLException
    {
        // Object getters give null both for SQL NULL and when there is no result set.
        Date columnData = null;
        try {
            if(resultSet != null)
                columnData = resultSet.getDate(column);
            return columnData;
        } catch(java.sql.SQLException ex) {
            throw ex;
        }
    }
    
    /**
     * Get column data as double
     * @param column      The first column is 1, the second is 2...
     * @return column data as double
     */
    public double getColumnDataAsDouble(int column)
        throws SQLException
    {
        double columnData = 0;
        try {
            if(resultSet != null)
                columnData = resultSet.getDouble(column);
            return columnData;
        } catch(java.sql.SQLException ex) {
            throw ex;
        }
    }
    
    /**
     * Get column data as float
     * @param column      The first column is 1, the second is 2...
     * @return column data as float
     */
    public float getColumnDataAsFloat(int column)
        throws SQLException
    {
        float columnData = 0;
        try {
            if(resultSet != null)
                columnData = resultSet.getFloat(column);
            return columnData;
        } catch(java.sql.SQLException ex) {
            throw ex;
        }
    }
    
    /**
     * Get column data as int
     * @param column      The first column is 1, the second is 2...
     * @return column data as int
     */
    public int getColumnDataAsInt(int column)
        throws SQLException
    {
        int columnData = 0;
        try {
            if(resultSet != null)
                columnData = resultSet.getInt(column);
            return columnData;
        } catch(java.sql.SQLException ex) {
            throw ex;
        }
    }
    
    /**
     * Get column data as long
     * @param column      The first column is 1, the second is 2...
     * @return column data as long
     */
    public long getColumnDataAsLong(int column)
        throws SQLException
    {
        long columnData = 0;
        try {
            if(resultSet != null)
                columnData = resultSet.getLong(column);
            return columnData;
        } catch(java.sql.SQLException ex) {
            throw ex;
        }
    }
    
    /**
     * Get column data as short
     * @param column      The first column is 1, the second is 2...
     * @return column data as short
     */
    public short getColumnDataAsShort(int column)
        throws SQLException
    {
        short columnData = 0;
        try {
            if(resultSet != null)
                columnData = resultSet.getShort(column);
            return columnData;
        } catch(java.sql.SQLException ex) {
            throw ex;
        }
    }
    
    /**
     * Get column data as Time
     * @param column      The first column is 1, the second is 2...
     * @return column data as Time
     */
    public Time getColumnDataAsTime(int column)
        throws SQLException
    {
        Time columnData = null;
        try {
            if(resultSet != null)
                columnData = resultSet.getTime(column);
            return columnData;
        } catch(java.sql.SQLException ex) {
            throw ex;
        }
    }
    
    /**
     * Get Query ResultSet MetaData
     *
     * @return The metadata
     */
    public ExternalDsQrsMetaData getMetaData()
        throws SQLException
    {
        // A new wrapper is built on every call, so callers should not compare results by identity.
        IBIAdapterQrsMetaData qrsMetaData = null;
        ResultSetMetaData rsMetaData = null;
        try {
            if(resultSet != null)
                rsMetaData = resultSet.getMetaData();
        } catch(java.sql.SQLException ex) {
            throw ex;
        }
        
        // Null when there is no result set or the driver gives no metadata; callers must check
        // before use.
        if(rsMetaData != null)
            qrsMetaData = new IBIAdapterQrsMetaData(rsMetaData);
        
        return qrsMetaData;
    }
}
