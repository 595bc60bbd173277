/*
 * Exposes a JDBC DatabaseMetaData, obtained by IBIAdapterConnection.getMetaData, through the
 * ExternalDsMetaData interface. Each of the three queries passes its arguments straight to the
 * matching JDBC call and wraps the returned cursor in the IBIAdapter result-set class for tables,
 * indexes or columns, whose close releases that cursor. If no DatabaseMetaData was supplied, each
 * query returns null.
 */
package com.velnerix.iman.eintegrator.IBIAdapter;

import com.velnerix.iman.kernel.ExternalDsColumnResultSet;
import com.velnerix.iman.kernel.ExternalDsConnection;
import com.velnerix.iman.kernel.ExternalDsIndexResultSet;
import com.velnerix.iman.kernel.ExternalDsMetaData;
import com.velnerix.iman.kernel.ExternalDsTableResultSet;
import com.velnerix.util.log.Debug;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

public class IBIAdapterMetaData extends ExternalDsMetaData {
    /**
     * Null when built from the parent-connection constructor, which makes every query below return
     * null.
     */
    private DatabaseMetaData dbMetaData = null;
    public IBIAdapterMetaData(ExternalDsConnection parent) {
        super(parent);
    }
    public IBIAdapterMetaData(DatabaseMetaData dmd) {
        dbMetaData = dmd;
        if (Debug.isOn("EINT")) {
            Debug.println("Constructed " + this);
        }
    }
    public ExternalDsTableResultSet getTables(String catalog, String schemaPattern,
        String tableNamePattern, String[] types) throws SQLException {
        ExternalDsTableResultSet result = null;
        ResultSet rslt = null;
        try {
            // Pattern arguments follow JDBC rules, so a null schemaPattern does not narrow the
            // search, while types such as {"TABLE"} limit which kinds of table are listed.
            if (dbMetaData != null)
                rslt = dbMetaData.getTables(catalog, schemaPattern, tableNamePattern, types);
        } catch (SQLException e) {
            throw e;
        }
        if (rslt != null) {
            result = new IBIAdapterTableResultSet(rslt);
        }
        return result;
    }
    public ExternalDsIndexResultSet getIndexInfo(String catalog, String schems,
        String tablename, boolean unique, boolean val) throws SQLException {
        ExternalDsIndexResultSet result = null;
        ResultSet rslt = null;
        try {
            // Per JDBC, unique set to true lists only unique indexes, and val set to true allows
            // approximate statistics.
            if (dbMetaData != null)
                rslt =
                    dbMetaData.getIndexInfo(catalog, schems, tablename, unique, val);
        } catch (SQLException e) {
            throw e;
        }
        if (rslt != null) {
            result = new IBIAdapterIndexResultSet(rslt);
        }
        return result;
    }
    public ExternalDsColumnResultSet getColumns(String catalogname,
        String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
        ExternalDsColumnResultSet result = null;
        ResultSet rslt = null;
        try {
            if (dbMetaData != null)
                rslt =
                    dbMetaData.getColumns(catalogname, schemaPattern, tableNamePattern,
                            columnNamePattern);
        } catch (SQLException e) {
            throw e;
        }
        if (rslt != null) {
            result = new IBIAdapterColumnResultSet(rslt);
        }
        return result;
    }
}
