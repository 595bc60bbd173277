package com.velnerix.iman.kernel;

import com.velnerix.util.log.Debug;

import java.sql.SQLException;

/**
 * Provides meta information for a QRS column. Some methods will throw a
 * SQLException if a driver does not support a meta data method.
 *
 */
public class ExternalDsQrsMetaData 
{

	/**
	 * Constructs a new ExternalDsQrsMetaData with no statement.
	 */
	public ExternalDsQrsMetaData()
	{
	}

	/**
	 * Constructs a new ExternalDsQrsMetaData based on QRS meta-data.
	 */
	public ExternalDsQrsMetaData(ExternalDsStatement s)
	{
		this.stm = s;
        try
        {
            // Any null along this chain is caught and printed, leaving es null, so getQrsMetaData
            // then reports SQLException.
            es = this.stm.getConnection().getAdapter().getSession().getEintService();
        }
        catch(Exception e)
        {
            Debug.printStackTrace(e);
        }
		if (Debug.isOn("EINT"))
		{
			Debug.println("Constructed ["+this+"]");
		}
	}

	/**
	 * Loads the column info once and caches it. A failure leaves md null, so the next call
	 * retries.
	 */
	ColumnInfo getQrsMetaData()	throws SQLException
	{
		try
		{
			if (md == null)
				md = es.getQrsMetaData(stm);
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
			throw new SQLException(e.getMessage());
		}
		return md;
	}
	

	/**
	 * Gets the number of columns in the QRS.
	 * @return The total number of columns in associated QRS.
	 */
	public int getColumnCount() throws SQLException
	{
		// The metadata is loaded on first use. If loading throws, its SQLException propagates
		// before md is read.
		if (md == null)
			getQrsMetaData();
		int columnCount = 0;
		try
		{
			// If the service returned null, this throws and is reported as SQLException.
			columnCount = md.getColumnCount();
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
			throw new SQLException(e.getMessage());
		}
		if (Debug.isOn("EINT"))
		{
			Debug.println("ExternalDsQrsMetaData columnCount "+columnCount);
		}
		return columnCount;
	}

	/**
	 * Gets the name of the table of the listed column.
	 * @param columnNum Position of the column.
	 * @return String containing the table name of the given column of
	 * the QRS.
	 */
	public String getTableName(int columnNum) throws SQLException
	{
		if (md == null)
			getQrsMetaData();
		String table = null;
		try
		{
			// columnNum is passed as given. Whether positions start at 0 or 1 is decided by
			// ColumnInfo.
			table = md.getTableName(columnNum);
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
			throw new SQLException(e.getMessage());
		}
		if (Debug.isOn("EINT"))
		{
			Debug.println("ExternalDsQrsMetaData tableName ["+table+"] for column "+columnNum);
		}
		return table;
	}

	/**
	 * Gets the name of the listed column.
	 * @param columnNum Position of the column.
	 * @return String containing the name of the given column of
	 * corresponding row of the QRS.
	 */
	public String getColumnName(int columnNum) throws SQLException
	{
		if (md == null)
			getQrsMetaData();
		String column = null;
		try
		{
			column = md.getColumnName(columnNum);
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
			throw new SQLException(e.getMessage());
		}
		if (Debug.isOn("EINT"))
		{
			Debug.println("ExternalDsQrsMetaData columnName ["+column+"] for column "+columnNum);
		}
		return column;
	}

	/**
	 * Gets the data type of the listed column.
	 * @param columnNum Position of the column.
	 * @return int Defining the column data type.
	 */
	public int getColumnType(int columnNum) throws SQLException
	{
		if (md == null)
			getQrsMetaData();
		int columnType = 0;
		try
		{
			columnType = md.getColumnType(columnNum);
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
			throw new SQLException(e.getMessage());
		}
		if (Debug.isOn("EINT"))
		{
			Debug.println("ExternalDsQrsMetaData columnType ["+columnType+"] for column "+columnNum);
		}
		return columnType;
	}

	/**
	 * Gets the size of the listed column.
	 * @param columnNum Position of the column.
	 * @return int Defining the size of the column.
	 */
	public int getColumnSize(int columnNum) throws SQLException
	{
		if (md == null)
			getQrsMetaData();
		int columnSize = 0;
		try
		{
			columnSize = md.getColumnSize(columnNum);
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
			throw new SQLException(e.getMessage());
		}
		if (Debug.isOn("EINT"))
		{
			Debug.println("ExternalDsQrsMetaData columnSize ["+columnSize+"] for column "+columnNum);
		}
		return columnSize;
	}

	private ExternalDsStatement stm = null;
	private IMANEintService es = null;
	private ColumnInfo md = null;
}
