package com.velnerix.iman.eintegrator.ExternalDsAdapter;

import com.velnerix.iman.kernel.ExternalDsConnection;
import com.velnerix.iman.kernel.ExternalDsQueryResultSet;
import com.velnerix.iman.kernel.ExternalDsStatement;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/*
* IMANDsStatement class helps creating SQL statement for querying data source
*/
public class IMANDsStatement extends ExternalDsStatement 
{
	/**
	 * Null when built from a connection; then executeQuery returns null and close does nothing.
	 */
	private Statement aStatement = null;
	
	public IMANDsStatement(ExternalDsConnection connection)
	{
		super(connection);
	}
	
	public IMANDsStatement(Statement aStatement)
	{
		this.aStatement = aStatement;
	}
	
	/**
	* Close the statement
	* @exception SQLException if the statement can not be closed
	*/
	public void close() throws SQLException 
	{
		try
		{
			if(aStatement != null)
			{
				aStatement.close();
			}
		}
		catch(SQLException sqlexception)
		{
			throw sqlexception;
		}
	}

	/**
	* Execute a query and return a ExternalDsQueryResultSet for the query results
	* @return <b>ExternalDsQueryResultSet object</b> reference to <b>IMANDsQueryResultSet</b> object
	*/
	public ExternalDsQueryResultSet executeQuery(String query) throws SQLException 
	{
		IMANDsQueryResultSet resultSet = null;
		ResultSet jdbcResultSet = null;
		try
		{
			if(aStatement != null)
			{
				// Per JDBC, running another query on the same statement closes the result set
				// returned earlier, so read one result fully before issuing the next.
				jdbcResultSet = aStatement.executeQuery(query);
			}
		}
		catch(SQLException sqlexception)
		{
			throw sqlexception;
		}
		if(jdbcResultSet != null)
			resultSet = new IMANDsQueryResultSet(jdbcResultSet);
		return resultSet;
	}
}
