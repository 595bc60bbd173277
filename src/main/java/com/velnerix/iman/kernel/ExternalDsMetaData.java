package com.velnerix.iman.kernel;

import com.velnerix.util.log.Debug;

import java.sql.SQLException;

/**
 * Provides information about the external data source as a whole.
 * <p>
 * Some of these methods return lists of information in result sets.
 * If a given form of metadata is not available, these methods throw a
 * SQLException.
 */
public class ExternalDsMetaData 
{

	/**
	 * Constructs a ExternalDsMetaData with no connection yet.
	 */
	public ExternalDsMetaData()
	{
	}
	
	/**
	 * Constructs a new ExternalDsMetaData.
	 * @param conn ExternalDsConnection
	 */
	public ExternalDsMetaData(ExternalDsConnection conn)
	{
		this.conn = conn;
        try
        {
		    // A null conn or a broken chain is only printed, leaving es null. Every query method
		    // then fails with SQLException.
		    es = this.conn.getAdapter().getSession().getEintService();
        }
        catch(Exception e)
        {
            Debug.printStackTrace(e);
            initError = e;
        }
		if (Debug.isOn("EINT"))
		{
			Debug.println("Constructed ["+this+"]");
		}
	}
	
	/**
	 * Gets the associated ExternalDsConnection.
	 * @return ExternalDsConnection
	 */
	public ExternalDsConnection getConnection()
	{
		return conn;
	}

	/**
	 * Gets a list of table names available in the identified catalog. 
	 * @param catalog A catalog name
	 * @param schemaPattern A schema name pattern
	 * @param tableNamePattern A table name pattern
	 * @param types A list of table types to include
	 * @return ExternalDsTableResultSet each row is a table description
	 */
	public ExternalDsTableResultSet getTables(
		String catalog,
		String schemaPattern,
		String tableNamePattern,
		String[] types)
	throws SQLException
	{
		ExternalDsTableResultSet tableRS = null;

		try
		{
			// The arguments go to the service unchanged. Any failure comes back as SQLException
			// carrying its cause.
			tableRS = es.getTables(
					this,catalog,
					schemaPattern,
					tableNamePattern,
					types);
		}
		catch (Exception e)
		{
			throw toSQLException(e);
		}
		return tableRS;
	}

	/**
	 * To retrieve a description of the given table's indices.
	 * @param catalog a catalog name
	 * @param schema a schema name
	 * @param table a table name
	 * @param unique whether only unique indices are requested
	 * @param approximate whether approximate results are allowed
	 * @return ExternalDsIndexResultSet each row is an index column
	 */
	public ExternalDsIndexResultSet getIndexInfo(String catalog,String schema, String table,
		boolean unique, boolean approximate)
	throws SQLException
	{
		ExternalDsIndexResultSet indexRS = null;

		try
		{
			indexRS = es.getIndexInfo(this,catalog,schema,table,unique,approximate);
		}
		catch (Exception e)
		{
			throw toSQLException(e);
		}
		return indexRS;
	}
	
	/**
	 * Get a description of table columns available in the specified catalog.
	 * Each row gives the name, type and size of a column.
	 * @param catalog a catalog name
	 * @param schemaPattern a schema name pattern
	 * @param tableNamePattern a table name pattern
	 * @param columnNamePattern a column name pattern
	 * @return ExternalDsColumnResultSet each row is a column description
	 */
	public ExternalDsColumnResultSet getColumns(String catalog,
		String schemaPattern, String tableNamePattern,
		String columnNamePattern)
		throws SQLException
	{
		try
		{
			// Unlike tables and indices, the column result set is also kept in edcr and replaced
			// on each call.
			edcr = es.getColumns(this,catalog,schemaPattern,tableNamePattern,columnNamePattern);
		}
		catch (Exception e)
		{
			throw toSQLException(e);
		}
		return edcr;
	}

	private SQLException toSQLException(Exception e)
	{
		if (es == null && initError != null)
		{
			return new SQLException(String.valueOf(initError), initError);
		}
		return new SQLException(e.getMessage(), e);
	}

	private ExternalDsConnection conn = null;
	private ExternalDsColumnResultSet edcr = null;
	private IMANEintService es = null;
	private Exception initError = null;

}
