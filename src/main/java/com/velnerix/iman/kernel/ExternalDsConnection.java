package com.velnerix.iman.kernel;

import com.velnerix.util.log.Debug;

import java.sql.SQLException;

/**
 * Provides an interface to the External Data Sources.
 * <P>
 * To get access of External Datasource, use this ExternalDsConnection. This
 * ExternalDsConnection is obtained using the <code>getConnection</code> method
 * of ExternalDsAdapter.
 */
public class ExternalDsConnection 
{

	/**
	 * Constructs a ExternalDsConnection.
	 */
	public ExternalDsConnection()
	{
	}

	/**
	 * Constructs a new ExternalDsConnection associated with the ExternalDsAdapter.
	 * @param adapter ExternalDsAdapter establishes connection with remote datasource requested.
	 */
	public ExternalDsConnection(ExternalDsAdapter adapter,
		String url, String user, String passwd)
	{
		this.adapter = adapter;
		this.url = url;
		this.user = user;
		this.passwd = passwd;
        // es is still null in a new instance, so this only guards a null adapter. An adapter
        // without a session is caught and printed, leaving es null, so getMetaData then reports
        // SQLException.
        if (es == null && this.adapter != null)
        {
            try
            {
                es = this.adapter.getSession().getEintService();
            }
            catch(Exception e)
            {
                Debug.printStackTrace(e);
            }
        }
		if (Debug.isOn("EINT"))
		{
			Debug.println("Constructed ["+this+"]");
		}
	}
	
	/**
	 * Gets the associated ExternalDsAdapter.
	 * @return ExternalDsAdapter
	 */
	public ExternalDsAdapter getAdapter()
	{
		if (Debug.isOn("EINT"))
		{
			Debug.println("Adapter ["+adapter+"] of connection ["+this+"]");
		}
		return adapter;
	}

	/**
	 * Returns the values given to the constructor, in the order url, user, passwd.
	 */
	String[] loginInfo()
	{
		String[] st = new String[3];
		st[0] = url;
		st[1] = user;
		st[2] = passwd;
		return st;
	}

	/**
	 * Closes the current External Datasource connection.
	 */
	public void close() throws SQLException
	{
		try
        {
            // The adapter closes its own most recently opened connection.
            adapter.closeConnection();
        }
        catch(Exception e)
        {
            Debug.printStackTrace(e);
            throw new SQLException(e.getMessage());
        }
		if (Debug.isOn("EINT"))
			Debug.println("Closed ["+this+"]");
	}

	/**
	 * Gets meta-information about the External DS. The result is cached
	 * after the first call.
	 * @return ExternalDsMetaData
	 */
	public ExternalDsMetaData getMetaData() throws SQLException
	{
		try
        {
			// The metadata is cached after the first success. A failure leaves edm null, so the
			// next call tries again.
			if (edm == null)
				edm = es.getMetaData(this);
        }
        catch(Exception e)
        {
            Debug.printStackTrace(e);
			throw new SQLException(e.getMessage());
        } 
		
		if (Debug.isOn("EINT"))
		{
			Debug.println("Metadata ["+edm+"] of connection ["+this+"]");
		}
		return edm;
	}

	/**
	 * Creates a new ExternalDsStatement for this connection.
	 * @return ExternalDsStatement
	 */
	public ExternalDsStatement createStatement() throws SQLException
	{
		// Each call builds a new statement, and only the latest is kept in eds.
		eds = new ExternalDsStatement(this);
		if (Debug.isOn("EINT"))
		{
			Debug.println("ExternalDsStatement ["+eds+"] of connection ["+this+"]");
		}
		return eds;
	}


	private ExternalDsAdapter adapter = null;
	private IMANEintService es = null;
	private ExternalDsStatement eds = null;
	private String user = null;
	private String url = null;
	private String passwd = null;
	private ExternalDsMetaData edm = null;
}
