/*
 * Exposes JDBC ResultSetMetaData through the adapter's query-metadata type: column count, plus
 * each column's table name, column name, SQL type and display width. Column indexes are 1-based as
 * in JDBC, so a three-column query is read with indexes 1 to 3. Without wrapped metadata, counts
 * and types read 0 and names read null.
 */
package com.velnerix.iman.eintegrator.ExternalDsAdapter;

import com.velnerix.iman.kernel.ExternalDsQrsMetaData;
import com.velnerix.iman.kernel.ExternalDsStatement;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class IMANDsQrsMetaData extends ExternalDsQrsMetaData 
{
	private ResultSetMetaData rsMetaData = null;
	
	public IMANDsQrsMetaData(ExternalDsStatement statement)
	{
		super(statement);
	}
	
	public IMANDsQrsMetaData(ResultSetMetaData rsMetaData)
	{
		this.rsMetaData = rsMetaData;
	}
	
	public int getColumnCount() throws SQLException 
	{
		int count = 0;
		try
		{
			if(rsMetaData != null)
			{
				count = rsMetaData.getColumnCount();
			}
		}
		catch(SQLException sqlexception)
		{
			throw sqlexception;
		}
		return count;
	}

	public String getTableName(int index) throws SQLException 
	{
		String tableName = null;
		try
		{
			if(rsMetaData != null)
			{
				tableName = rsMetaData.getTableName(index);
			}
		}
		catch(SQLException sqlexception)
		{
			throw sqlexception;
		}
		return tableName;
	}

	public String getColumnName(int index) throws SQLException 
	{
		String columnName = null;
		try
		{
			if(rsMetaData != null)
			{
				columnName = rsMetaData.getColumnName(index);
			}
		}
		catch(SQLException sqlexception)
		{
			throw sqlexception;
		}
		return columnName;
	}

	public int getColumnType(int index) throws SQLException 
	{
		int colType = 0;
		try
		{
			if(rsMetaData != null)
			{
				// The value is a java.sql.Types constant, for example Types.VARCHAR for a
				// variable-length character column.
				colType = rsMetaData.getColumnType(index);
			}
		}
		catch(SQLException sqlexception)
		{
			throw sqlexception;
		}
		return colType;
	}

	/**
	* Get the designated column's normal maximum <b>width in characters</b>.<br>
	* @param index - column index
	* @return Column size
	*/
	public int getColumnSize(int index) throws SQLException 
	{
		int size = 0;
		try
		{
			if(rsMetaData != null)
			{
				// Reports the display width in characters, not the number of bytes the column
				// stores.
				size = rsMetaData.getColumnDisplaySize(index);
			}
		}
		catch(SQLException sqlexception)
		{
			throw sqlexception;
		}
		return size;
	}
}
