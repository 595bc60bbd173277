package com.velnerix.iman.kernel;

import com.velnerix.util.log.Debug;

import java.sql.SQLException;

/**
 * Representation of a database proecdural statements.
 */
public class ExternalDsStatement {
    /**
     * The owning connection object.
     */
    private ExternalDsConnection conn = null;


    /**
     * The query result set object.
     */
    private ExternalDsQueryResultSet edrs = null;

    /**
     * The eint service.
     */
    private IMANEintService es = null;

    /**
     * The actual SQL statement.
     */
    private String sqlStm = null;

    /**
     * Empty constructor.
     */
    public ExternalDsStatement(){}

    /**
     * The main constructor.
     *
     * @param  conn ExternalDsConnection
     */
    public ExternalDsStatement(ExternalDsConnection conn){
        this.conn = conn;

        // A failed lookup is only logged and leaves es null, so a later close() fails with
        // SQLException.
        try{
            //Obtain the Eint service through the adapter's session.
            es = this.conn.getAdapter().getSession().getEintService();

        } catch (Exception exc) {
            Debug.printStackTrace(exc);
        }

        if(Debug.isOn("EINT")){
            Debug.println("Constructed ["+this+"]");

            if(Debug.isOn("traceback"))
                Debug.printStackTrace("Constructor");
        }
    }

    /**
     * Returns the connection for this statement.
     *
     * @return ExternalDsConnection
     */
    public ExternalDsConnection getConnection(){
        return conn;
    }

    /**
     * Returns the current SQL statement.
     *
     * @return String The SQL statement.
     */
    public String getSQLStatement() {
        return sqlStm;
    }

    /**
     * Closes the procedural statement.
     *
     * @throws SQLException The procedural exception.
     */
    public void close()throws SQLException{
        try{
            // The statement is closed through its owning connection.
            es.closeStatement(conn);
        } catch (Exception exc) {
            Debug.printStackTrace(exc);
            throw new SQLException(exc.getMessage());
        }

        if(Debug.isOn("EINT")){
            Debug.println("Closed ["+this+"]");

            if(Debug.isOn("traceback"))
                Debug.printStackTrace("Calling "+this+".close()");
        }
    }

    /**
     * Executes the query.
     *
     * @param  sql The SQL statement.
     * @return ExternalDsQueryResultSet The result set.
     * @throws SQLException The procedural exception.
     */
    public ExternalDsQueryResultSet executeQuery(String sql)throws SQLException{
        // The text is stored before the service call, so getSQLStatement returns it while
        // executeQuery(this) runs, even if that call then fails.
        sqlStm = sql;

        try{
            if(Debug.isOn("EINT")){
                Debug.println(""+this+".executeQuery ["+sql+"]");

                if(Debug.isOn("traceback"))
                    Debug.printStackTrace("Calling "+this+".executeQuery()");
            }

            // The service is looked up again through the connection here rather than taken from
            // es. The returned result set is also kept in edrs.
            edrs = conn.getAdapter().getSession().getEintService().executeQuery(this);
        } catch (Exception exc) {
            Debug.printStackTrace(exc);
            throw new SQLException(exc.getMessage());
        }

        return edrs;
    }
}
