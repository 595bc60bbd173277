package com.velnerix.iman.eintegrator.ExternalDsAdapter;

import com.velnerix.iman.kernel.ExternalDsAdapter;
import com.velnerix.iman.kernel.ExternalDsConnection;
import com.velnerix.iman.kernel.ExternalDsMetaData;
import com.velnerix.iman.kernel.ExternalDsStatement;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
        IMANDsConnection class allows you to create connections to an external database.
*/

public class IMANDsConnection extends ExternalDsConnection 
{
	/**
	 * Null when built through the adapter constructor; then close does nothing, and getMetaData
	 * and createStatement return null.
	 */
	private Connection jdbcConnection = null;

	public IMANDsConnection(ExternalDsAdapter externaldsadapter, String dataSourceName, String userName, String passwd)
	{
		super(externaldsadapter,dataSourceName,userName,passwd);
	}

	public IMANDsConnection(Connection jdbcConnection)
	{
		this.jdbcConnection = jdbcConnection;
	}

	/**
	* Close the connection to the external data source
	*/
	public void close() throws SQLException 
	{
		try
		{
			if(jdbcConnection != null)
			{
				jdbcConnection.close();
			}
		}
		catch(SQLException sqlexception)
		{
			throw sqlexception;
		}
	}

	/**
	* Returns the ExternalDsMetaData class associated with the connection
	* @exception SQLException if it fails to retrieve the database meta data
	*/
	public ExternalDsMetaData getMetaData() throws SQLException 
	{
		IMANDsMetaData imanMetaData = null;
		DatabaseMetaData jdbcMetaData = null;
		try
		{
			if(jdbcConnection != null)
			{
				// The wrapper is created only when the JDBC connection yields metadata; otherwise
				// null is returned.
				jdbcMetaData = jdbcConnection.getMetaData();
			}
		}
		catch(SQLException sqlexception)
		{
			throw sqlexception;
		}
		if(jdbcMetaData != null)
			imanMetaData = new IMANDsMetaData(jdbcMetaData);
		return imanMetaData;
	}

	/**
	* Create an <b>IMANDsStatement</b> object for sending SQL statements to the DBMS
	* @exception SQLException if it can not create an IMANDsStatement object
	*/
	public ExternalDsStatement createStatement() throws SQLException 
	{
		IMANDsStatement imanStatement = null;
		Statement jdbcStatement = null;
		try
		{
			if(jdbcConnection != null)
			{
				// Each call opens a new JDBC statement, which the caller releases through
				// IMANDsStatement.close.
				jdbcStatement = jdbcConnection.createStatement();
			}
		}
		catch(SQLException sqlexception)
		{
			throw sqlexception;
		}
		if(jdbcStatement != null)
			imanStatement = new IMANDsStatement(jdbcStatement);
		return imanStatement;
	}
}
