package com.velnerix.iman.eintegrator.ExternalDsAdapter;

import com.velnerix.iman.kernel.ColumnInfo;
import com.velnerix.iman.kernel.ExternalDsColumnResultSet;
import com.velnerix.iman.kernel.ExternalDsMetaData;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads rows produced by DatabaseMetaData.getColumns; the getters below depend on that call's
 * fixed column positions.
 */
public class IMANDsColumnResultSet extends ExternalDsColumnResultSet 
{
	private ResultSet resultSet = null;
	
	/**
	 * Built this way, no JDBC result set is held, so getNextRow returns false, getColumnName
	 * returns null and the numeric getters return 0.
	 */
	public IMANDsColumnResultSet(ExternalDsMetaData metaData, ColumnInfo cm)
	{
		super(metaData,cm);
	}
	
	public IMANDsColumnResultSet(ResultSet resultSet)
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
	* return column name for the current row
	* @return column Name
	*/
	public String getColumnName() throws SQLException 
	{
		String colName = null;
		try
		{
			if(resultSet != null)
			{
				// Position 4 of a getColumns row is COLUMN_NAME.
				colName = resultSet.getString(4);
			}
		}
		catch(SQLException sqlexception)
		{
			throw sqlexception;
		}
		return colName;
	}

	/**
	* Return column data type as specified in <b>java.sql.Types</b>.<br>
	* @return column data type
	* @exception SQLException if the column type can not be read
	* @see java.sql.Types
	*/
	public int getColumnType() throws SQLException 
	{
		int colType = 0;
		try
		{
			if(resultSet != null)
			{
				// Position 5 is DATA_TYPE, a java.sql.Types constant.
				colType = resultSet.getInt(5);
			}
		}
		catch(SQLException sqlexception)
		{
			throw sqlexception;
		}
		return colType;
	}

	/**
	* Return maximum column length
	* @return column length
	*/
	public int getColumnSize() throws SQLException 
	{
		int colSize = 0;
		try
		{
			if(resultSet != null)
			{
				// Position 7 is COLUMN_SIZE.
				colSize = resultSet.getInt(7);
			}
		}
		catch(SQLException sqlexception)
		{
			throw sqlexception;
		}
		return colSize;
	}
}
