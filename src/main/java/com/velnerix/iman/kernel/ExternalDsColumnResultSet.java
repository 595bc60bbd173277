package com.velnerix.iman.kernel;

import com.velnerix.util.log.Debug;

import java.sql.SQLException;

/**
 * Provides methods access to each column of the table.
 * <P>
 * Overview:
 * ExternalDsColumnResultSet is used to access each column through methods such
 * as Name, Type and Size of the column. Also a method is provided to move the
 * cursor to continue accessing the next column.<P> Proper order must be used
 * while accessing the data. Once it finished with a column data, it may not be
 * possible to retrieve it.<P>
 * For each ExternalDsColumnResultSet, an associated ExternalDsMetaData is provided.
 */
public class ExternalDsColumnResultSet
{
	/**
	 * Constructs a ExternalDsColumnResultSet with no meta data.
	 */
	public ExternalDsColumnResultSet()
	{
	}

	/**
	 * Constructs a new ExternalDsColumnResultSet using again the meta data.
	 * @param edm
	 * @param md the column information
	 */
	public ExternalDsColumnResultSet(ExternalDsMetaData edm, ColumnInfo md)
	{
        // The three arrays are read at the same cursor index, so the types and sizes must be at
        // least as long as the names. A null md leaves zero rows.
        if (md != null)
        {
            columnNames = md.getColumnNames();
            columnTypes = md.getColumnTypes();
            columnSizes = md.getColumnSizes();
            rowCount = columnNames.length;
        }
		this.edm = edm;
		// The cursor starts before the first column. getNextRow must succeed before any getter, or
		// index -1 throws ArrayIndexOutOfBoundsException.
		currentRow = -1;
		if (Debug.isOn("EINT"))
		{
			Debug.println("Constructed ["+this+"] with "+rowCount+" columns");
		}
	}
	
	/**
	 * Gets the associated ExternalDsMetaData.
	 * @return ExternalDsMetaData
	 */
	public ExternalDsMetaData getMetaData()
	{
		return edm;
	}
	
	/**
	 * Closes the ExternalDsColumnResultSet.
	 */
	public void close() throws SQLException
	{
        // After close, getNextRow returns false and the getters throw NullPointerException.
        rowCount = 0;
        currentRow = -1;
        columnNames = null;
        columnTypes = null;
        columnSizes = null;
		if (Debug.isOn("EINT"))
			Debug.println("Closed [" + this + "]");
	}

	/**
	 * Moves the cursor to the next row.
	 * @return boolean False if no more row is available; otherwise true.
	 */
	public boolean getNextRow() throws SQLException
	{
		// With 3 columns this returns true three times (cursor 0, 1, 2) and then false, leaving
		// the cursor on the last column. With 0 columns it returns false at once.
		if (currentRow>=rowCount-1)
			return false;
		currentRow++;
		return true;
	}


	/**
	 * Gets the data column name associated with the current row.
	 * @return String The column name for the data.
	 */
	public String getColumnName() throws SQLException
	{
		
		if (Debug.isOn("EINT"))
		{
			Debug.println("ColumnName[" + currentRow + "] [" + columnNames[currentRow] +"] of [" + this + "]");
		}
		return columnNames[currentRow];
	}

	/**
	 * Gets the data column <CODE>Types</CODE> associated with the current row.
	 * @return int The column <CODE>Types</CODE> for the data.
	 */
	public int getColumnType() throws SQLException
	{

		if (Debug.isOn("EINT"))
		{
			Debug.println("ColumnType[" + currentRow + "] [" + columnTypes[currentRow] +"] of [" + this + "]");
		}
		return columnTypes[currentRow];
	}

	/**
	 * Gets the data column size associated with the current row.
	 * @return int The column size for the data.
	 */
	public int getColumnSize() throws SQLException
	{
		if (Debug.isOn("EINT"))
		{
			Debug.println("ColumnName[" + currentRow + "] [" + columnSizes[currentRow] +"] of [" + this + "]");
		}
		return columnSizes[currentRow];
	}

	private ExternalDsMetaData edm = null;
	private int rowCount = 0; // Number of rows.
	private int currentRow = -1; // Represents current row.
	private String[] columnNames = null;
	private int[] columnTypes = null;
	private int[] columnSizes = null;
}
