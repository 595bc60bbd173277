package com.velnerix.iman.kernel;

import com.velnerix.util.log.Debug;

import java.sql.SQLException;

/**
 * Provides methods access to each index column of the table.
 * <p>
 * Overview:
 * <p>
 * ExternalDsIndexResultSet is used to access each index column through a
 * method such as index column name. Also a method is provided to move the
 * cursor to continue accessing the next column.<P> Proper order must be
 * used while accessing the data. Once it finished with a column data, it may
 * not be possible to retrieve it.<P>
 * For each ExternalDsIndexResultSet, an associated ExternalDsMetaData is
 * provided.
 */
public class ExternalDsIndexResultSet
{
	/**
	 * Constructs a ExternalDsIndexResultSet with no meta data.
	 */
	public ExternalDsIndexResultSet()
	{
	}

	/**
	 * Constructs a new ExternalDsIndexResultSet using again the meta data.
	 * @param edm
	 * @param columnNames the index column names
	 */
	public ExternalDsIndexResultSet(ExternalDsMetaData edm, String[] columnNames)
	{
        this.edm = edm;
        this.columnNames = columnNames;
        // A null array gives zero rows, so getNextRow returns false at once.
        if (this.columnNames != null)
        {
            row = this.columnNames.length;
        }
		// The cursor starts before the first column. getIndexColumnName needs a successful
		// getNextRow first, or index -1 throws.
		currentRow = -1;
		if (Debug.isOn("EINT"))
		{
			Debug.println("Constructed ["+this+"]");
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
	 * Closes the ExternalDsIndexResultSet.
	 */
	public void close() throws SQLException
	{
        // After close, getNextRow returns false and getIndexColumnName throws
        // NullPointerException.
        row = 0;
        currentRow = -1;
        columnNames = null;
		if (Debug.isOn("EINT"))
			Debug.println("Closed [" + this + "]");
	}

	/**
	 * Moves the cursor to the next row.
	 * @return boolean False if no more row is available; otherwise true.
	 */
	public boolean getNextRow() throws SQLException
	{
		// With two names this returns true, true, then false, and the cursor stays at 1.
		if (currentRow>=row-1)
		{
			if (Debug.isOn("EINT"))
			{
				Debug.println("No more data ["+this+"]");
			}
			return false;
		}
		currentRow++;
		if (Debug.isOn("EINT"))
		{
			Debug.println("Getting row "+currentRow+" data ["+this+"]");
		}
		return true;
	}

	/**
	 * Gets the index column name associated with the current row.
	 * @return String The column name for the data.
	 */
	public String getIndexColumnName() throws SQLException
	{
		
		if (Debug.isOn("EINT"))
		{
			Debug.println("IndexColumnName[" + currentRow + "] [" + columnNames[currentRow] +"]");
		}
		return columnNames[currentRow];
	}

	private ExternalDsMetaData edm = null;
	private int row = 0; // Number of rows.
	private int currentRow = -1; // Represents current row.
	private String[] columnNames = null;
}
