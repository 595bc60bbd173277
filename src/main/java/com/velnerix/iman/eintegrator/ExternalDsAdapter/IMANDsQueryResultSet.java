package com.velnerix.iman.eintegrator.ExternalDsAdapter;

import com.velnerix.iman.kernel.ExternalDsQrsMetaData;
import com.velnerix.iman.kernel.ExternalDsQueryResultSet;
import com.velnerix.iman.kernel.ExternalDsStatement;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;

/**
        The data of a query result is obtained through IMANDsQueryResultSet object by referencing a table column by column index.
*/

public class IMANDsQueryResultSet extends ExternalDsQueryResultSet 
{
	/**
	 * Null when built from a statement; then getNextRow is false and every getter returns null,
	 * false or 0.
	 */
	private ResultSet resultSet = null;
	
	public IMANDsQueryResultSet(ExternalDsStatement externaldsstatement)
	{
		super(externaldsstatement);
	}
	
	public IMANDsQueryResultSet(ResultSet resultSet)
	{
		this.resultSet = resultSet;
	}
	
	/**
	* Close the result set
	* @exception SQLException Failed to close the result set
	*/
	public void close() throws SQLException 
	{
		try
		{
			if(resultSet != null)
			{
				resultSet.close();
			}
		}
		catch(SQLException sqlexception)
		{
			throw sqlexception;
		}
	}

	/**
	* Moves to the next row of the result.<br>
	* @return true if there is a next row, false otherwise
	*/
	public boolean getNextRow() throws SQLException 
	{
		// A fresh JDBC result set sits before its first row, so this must return true once before
		// any getter is used.
		boolean rtn = false;
		try 
		{
			if(resultSet != null)
			{
				rtn = resultSet.next();
			}
		}
		catch(SQLException sqlexception)
		{
			throw sqlexception;
		}
		return rtn;
	}

	/**
	* returns data for a specified column in the current row as a String
	* @param columnIndex Column index number
	* @return Data in Column as a String value
	* @exception SQLException Can not access the data base to get the data as String
	*/
	public String getColumnDataAsString(int columnIndex) throws SQLException 
	{
		String rtn = null;
		try
		{
			if(resultSet != null)
			{
				// Column indexes start at 1.
				rtn = resultSet.getString(columnIndex);
			}
		}
		catch(SQLException sqlexception)
		{
			throw sqlexception;
		}
		return rtn;
	}

	/**
	* returns data for a specified column in the current row as a boolean
	* @param columnIndex Column index number
	* @return Data in Column as a boolean value
	* @exception SQLException Can not access the data base to get the data as boolean
	*/
	public boolean getColumnDataAsBoolean(int columnIndex) throws SQLException 
	{
		boolean boolValue = false;
		try
		{
			if(resultSet != null)
			{
				// For SQL NULL, JDBC returns false here and 0 from the numeric getters below. Such
				// values cannot be told apart from stored ones, because wasNull is not reachable
				// through this class.
				boolValue = resultSet.getBoolean(columnIndex);
			}
		}
		catch(SQLException sqlexception)
		{
			throw sqlexception;
		}
		return boolValue;
	}

	public byte getColumnDataAsByte(int columnIndex) throws SQLException 
	{
		byte value = 0;
		try
		{
			if(resultSet != null)
			{
				value = resultSet.getByte(columnIndex);
			}
		}
		catch(SQLException sqlexception)
		{
			throw sqlexception;
		}
		return value;
	}

	public Date getColumnDataAsDate(int columnIndex) throws SQLException 
	{
		Date value = null;
		try
		{
			if(resultSet != null)
			{
				// The Date and Time getters return null for SQL NULL.
				value = resultSet.getDate(columnIndex);
			}
		}
		catch(SQLException sqlexception)
		{
			throw sqlexception;
		}
		return value;
	}

	public double getColumnDataAsDouble(int columnIndex) throws SQLException 
	{
		double value = 0;
		try
		{
			if(resultSet != null)
			{
				value = resultSet.getDouble(columnIndex);
			}
		}
		catch(SQLException sqlexception)
		{
			throw sqlexception;
		}
		return value;
	}

	public float getColumnDataAsFloat(int columnIndex) throws SQLException 
	{
		float value = 0;
		try
		{
			if(resultSet != null)
			{
				value = resultSet.getFloat(columnIndex);
			}
		}
		catch(SQLException sqlexception)
		{
			throw sqlexception;
		}
		return value;
	}

	public int getColumnDataAsInt(int columnIndex) throws SQLException 
	{
		int value = 0;
		try
		{
			if(resultSet != null)
			{
				value = resultSet.getInt(columnIndex);
			}
		}
		catch(SQLException sqlexception)
		{
			throw sqlexception;
		}
		return value;
	}

	public long getColumnDataAsLong(int columnIndex) throws SQLException 
	{
		long value = 0;
		try
		{
			if(resultSet != null)
			{
				value = resultSet.getLong(columnIndex);
			}
		}
		catch(SQLException sqlexception)
		{
			throw sqlexception;
		}
		return value;
	}

	public short getColumnDataAsShort(int columnIndex) throws SQLException 
	{
		short value = 0;
		try
		{
			if(resultSet != null)
			{
				value = resultSet.getShort(columnIndex);
			}
		}
		catch(SQLException sqlexception)
		{
			throw sqlexception;
		}
		return value;
	}

	public Time getColumnDataAsTime(int columnIndex) throws SQLException 
	{
		Time value = null;
		try
		{
			if(resultSet != null)
			{
				value = resultSet.getTime(columnIndex);
			}
		}
		catch(SQLException sqlexception)
		{
			throw sqlexception;
		}
		return value;
	}

	public ExternalDsQrsMetaData getMetaData() throws SQLException 
	{
		IMANDsQrsMetaData exMetaData = null;
		ResultSetMetaData rsMetaData = null;
		try
		{
			if(resultSet != null)
			{
				// The metadata describes the columns of this query result; null is returned when
				// no result set is held.
				rsMetaData = resultSet.getMetaData();
			}
		}
		catch(SQLException sqlexception)
		{
			throw sqlexception;
		}
		if(rsMetaData != null)
			exMetaData = new IMANDsQrsMetaData(rsMetaData);
		return exMetaData;
	}
}
