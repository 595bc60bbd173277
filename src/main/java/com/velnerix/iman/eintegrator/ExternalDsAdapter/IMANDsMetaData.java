/*
 * Turns JDBC database metadata into the adapter's result-set wrappers. Each lookup passes its
 * arguments unchanged to DatabaseMetaData and wraps a non-null JDBC result in the matching IMANDs
 * result-set class. Closing the returned wrapper closes the JDBC result set beneath it. When built
 * from an ExternalDsConnection, no JDBC metadata is held, so every lookup returns null instead of
 * throwing.
 */
package com.velnerix.iman.eintegrator.ExternalDsAdapter;

import com.velnerix.iman.kernel.ExternalDsColumnResultSet;
import com.velnerix.iman.kernel.ExternalDsConnection;
import com.velnerix.iman.kernel.ExternalDsIndexResultSet;
import com.velnerix.iman.kernel.ExternalDsMetaData;
import com.velnerix.iman.kernel.ExternalDsTableResultSet;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

public class IMANDsMetaData extends ExternalDsMetaData 
{
	/**
	 * Set only by the DatabaseMetaData constructor; while it is null, every lookup below returns
	 * null.
	 */
	private DatabaseMetaData dbMetaData = null;
	
	public IMANDsMetaData(ExternalDsConnection externaldsconnection)
	{
		super(externaldsconnection);
	}
	
	public IMANDsMetaData(DatabaseMetaData dbMetaData)
	{
		this.dbMetaData = dbMetaData;
	}
	
	public ExternalDsTableResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String types[]) throws SQLException 
	{
		IMANDsTableResultSet resultSet = null;
		ResultSet jdbcResultSet = null;
		try
		{
			if(dbMetaData != null)
			{
				// Under JDBC, a null catalog or pattern means that criterion does not narrow the
				// search, and a null types array matches all table types.
				jdbcResultSet = dbMetaData.getTables(catalog,schemaPattern,tableNamePattern,types);
			}
		}
		catch(SQLException sqlexception)
		{
			throw sqlexception;
		}
		if(jdbcResultSet != null)
			resultSet = new IMANDsTableResultSet(jdbcResultSet);
		return resultSet;
	}
	
	public ExternalDsIndexResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException 
	{
		IMANDsIndexResultSet resultSet = null;
		ResultSet jdbcResultSet = null;
		try
		{
			if(dbMetaData != null)
			{
				// Under JDBC, unique set to true keeps only unique indexes, and approximate set to
				// true lets the driver return cached or estimated values.
				jdbcResultSet = dbMetaData.getIndexInfo(catalog,schema,table,unique,approximate);
			}
		}
		catch(SQLException sqlexception)
		{
			throw sqlexception;
		}
		if(jdbcResultSet != null)
			resultSet = new IMANDsIndexResultSet(jdbcResultSet);
		return resultSet;
	}

	public ExternalDsColumnResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException 
	{
		IMANDsColumnResultSet resultSet = null;
		ResultSet jdbcResultSet = null;
		try
		{
			if(dbMetaData != null)
			{
				jdbcResultSet = dbMetaData.getColumns(catalog,schemaPattern,tableNamePattern,columnNamePattern);
			}
		}
		catch(SQLException sqlexception)
		{
			throw sqlexception;
		}
		if(jdbcResultSet != null)
			resultSet = new IMANDsColumnResultSet(jdbcResultSet);
		return resultSet;
	}
}
