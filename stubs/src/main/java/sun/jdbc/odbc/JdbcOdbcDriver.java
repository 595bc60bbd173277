/*
 * Stand-in for the JDBC-ODBC bridge, which the JDK no longer ships and no registry serves. There
 * is no ODBC here: a "jdbc:odbc:NAME" data source is handed on to the PostgreSQL database of that
 * name, opened through the PostgreSQL JDBC driver at the URL prefix of the system property
 * velnerix.eint.db (by default jdbc:postgresql://localhost:5432/, so NAME is a database there).
 */
package sun.jdbc.odbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class JdbcOdbcDriver implements Driver {

    private static final String PREFIX = "jdbc:odbc:";

    static {
        try {
            DriverManager.registerDriver(new JdbcOdbcDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** The JDBC URL of the local database that stands for the data source NAME. */
    public static String localUrl(String name) {
        String prefix = System.getProperty("velnerix.eint.db");
        return (prefix == null ? "jdbc:postgresql://localhost:5432/" : prefix) + name;
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url))
            return null;
        return DriverManager.getConnection(localUrl(url.substring(PREFIX.length())), info);
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
