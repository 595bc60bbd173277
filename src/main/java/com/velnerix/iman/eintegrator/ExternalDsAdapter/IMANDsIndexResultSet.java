/*
 * Wraps a JDBC index-info result set so callers can step through its rows and read the column each
 * row indexes. Call getNextRow first, and read only while it returns true. Objects built from
 * metadata and a column list hold no result set, so rows never come and names read null.
 */
package com.velnerix.iman.eintegrator.ExternalDsAdapter;

import com.velnerix.iman.kernel.ExternalDsIndexResultSet;
import com.velnerix.iman.kernel.ExternalDsMetaData;

import java.sql.ResultSet;
import java.sql.SQLException;

public class IMANDsIndexResultSet extends ExternalDsIndexResultSet 
{
	private ResultSet resultSet = null;
	
	public IMANDsIndexResultSet(ExternalDsMetaData metaData, String[] indexCol)
	{
		super(metaData,indexCol);
	}
	
	public IMANDsIndexResultSet(ResultSet resultSet)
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

	public String getIndexColumnName() throws SQLException 
	{
		String indexName = null;
		try
		{
			if(resultSet != null)
			{
				// Read by label rather than position; in the JDBC getIndexInfo layout this is
				// column 9, and it is null on rows of type tableIndexStatistic.
				indexName = resultSet.getString("COLUMN_NAME");
			}
		}
		catch(SQLException sqlexception)
		{
			throw sqlexception;
		}
		return indexName;
	}
}
