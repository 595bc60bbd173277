package com.velnerix.iman.eintegrator.IBIAdapter;

import com.velnerix.iman.kernel.ExternalDsConnection;
import com.velnerix.iman.kernel.ExternalDsQueryResultSet;
import com.velnerix.iman.kernel.ExternalDsStatement;
import com.velnerix.util.log.Debug;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
* IBIAdapter Statement Implementation class
* 
*/
public class IBIAdapterStatement
    extends ExternalDsStatement
{
    /**
     * Null when built from a connection; executeQuery then returns null without running the SQL.
     */
    private Statement edaStatement = null;
   
    public IBIAdapterStatement(ExternalDsConnection edaConnection)
    {
       super(edaConnection);
    }
    
    /**
     * Wraps a driver statement; close closes it.
     */
    public IBIAdapterStatement(Statement edaStatement)
    {
        this.edaStatement = edaStatement;
        if(Debug.isOn("EINT"))
            Debug.println("Constructed "+this);
    }
    
    /**
     * Release this Statement object's resources
     */
    public void close()
        throws SQLException
    {
        // Under JDBC, closing a statement also closes its current result set, so finish reading
        // the query result set first.
        try {
            if(edaStatement != null)
                edaStatement.close();
        } catch(java.sql.SQLException ex) {
            throw ex;
        }
    }
    
    /**
     * Execute a SQL statement that returns a single ExternalDsQueryResultSet
     *
     * @param sql A non-null query string used to retrieve objects
     * @return An ExternalDsQueryResultSet that contains the data
     * produced by the query, or null if there is no statement or no result
     */
    public ExternalDsQueryResultSet executeQuery(String sql)
        throws SQLException
    {
        IBIAdapterQueryResultSet qrs = null;
        ResultSet rs = null;
        try {
            // Under JDBC, a second query on the same statement closes the previous result set, so
            // an earlier IBIAdapterQueryResultSet stops returning rows.
            if(edaStatement != null)
                rs = edaStatement.executeQuery(sql);
        } catch(java.sql.SQLException ex) {
            throw ex;
        }
        // Callers get null, not an empty result set, when no query ran.
        if(rs != null)
            qrs = new IBIAdapterQueryResultSet(rs);
        
        return qrs;
    }

}
