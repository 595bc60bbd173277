/*
 * Wraps the result set from a JDBC table lookup so callers can walk the matched tables one row at
 * a time and read each table's name. Call getNextRow first, and read only while it returns true.
 * Objects built from metadata and a type list hold no result set, so rows never come and names
 * read null.
 */
package com.velnerix.iman.eintegrator.ExternalDsAdapter;

import com.velnerix.iman.kernel.ExternalDsMetaData;
import com.velnerix.iman.kernel.ExternalDsTableResultSet;

import java.sql.ResultSet;
import java.sql.SQLException;

public class IMANDsTableResultSet extends ExternalDsTableResultSet 
{
	private ResultSet resultSet = null;
	
	public IMANDsTableResultSet(ExternalDsMetaData metaData, String types[])
	{
		super(metaData,types);
	}
	
	public IMANDsTableResultSet(ResultSet resultSet)
	{
		this.resultSet = resultSet;
	}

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

	public boolean getNextRow() throws SQLException 
	{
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
	* return table name
	* @return table name
	*/
	public String getTableName() throws SQLException 
	{
		String tblName = null;
		try
		{
			if(resultSet != null)
			{
				// Column 3 is TABLE_NAME in the JDBC getTables layout.
				tblName = resultSet.getString(3);
			}
		}
		catch(SQLException sqlexception)
		{
			throw sqlexception;
		}
		return tblName;
	}
}
