/*
 * Stand-in for the vendor's EDA data driver, which no registry serves. The EDA data server is not
 * here: the data source named by SERVER is handed on to the PostgreSQL database of that name (the
 * same place the ODBC bridge stand-in uses, see sun.jdbc.odbc.JdbcOdbcDriver), with UID and PWD as
 * its user and password.
 */
package ibi.jlink;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import sun.jdbc.odbc.JdbcOdbcDriver;

public class EdaDriver {

    public Connection connect(String url, Properties info) throws EdaException {
        String server = info.getProperty("SERVER");
        try {
            return DriverManager.getConnection(JdbcOdbcDriver.localUrl(server),
                    info.getProperty("UID"), info.getProperty("PWD"));
        } catch (SQLException e) {
            EdaException eda = new EdaException("the data source " + server + " (" + url + ") is not available");
            eda.setNextException(e);
            throw eda;
        }
    }
}
