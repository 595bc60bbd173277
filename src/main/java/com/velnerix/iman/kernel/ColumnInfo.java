/*
 * Keeps per-column metadata for a result set: optional table names, column names, type codes and
 * sizes, held in arrays addressed by 1-based column number. The constructor normalizes incoming
 * type codes to java.sql.Types values once, folding the older date, time and timestamp codes into
 * their JDBC forms and turning any unlisted code into -99999. Readers then fetch values by column,
 * and getDataTypeString turns a code back into a readable name for debug output, using a static
 * lookup table filled on first use.
 */
package com.velnerix.iman.kernel;

import com.velnerix.util.log.Debug;

import java.sql.SQLException;
import java.sql.Types;

public class ColumnInfo {
    /**
     * Null when built through the three-argument constructor; getTableName then throws
     * SQLException instead of indexing.
     */
    private String[] tn = null;     // table names
    private String[] cn = null;     // column names
    /**
     * Holds the codes converted by ODBC2JDBCSQLType, never the caller's array.
     */
    private int[] ct = null;        // column types
    private int[] cs = null;        // column sizes
    
    /**
     * Set once getDataTypeString has filled dataTypeString; shared by all instances.
     */
    private static boolean inited = false;
    /**
     * Scratch result shared by all instances. ODBC2JDBCSQLType keeps its result in a local
     * variable of the same name and does not touch this field.
     */
    private static int jdbcDataType = -99999;
    /**
     * Indexes 0 to 27 hold the type names in alphabetical order, and index 28 holds the fallback
     * text for unmapped codes.
     */
    private static String[] dataTypeString = new String[29]; 

    ColumnInfo(String[] tn, String[] cn, int[] ct, int[] cs) throws SQLException {
        this.tn = tn;
        this.cn = cn;
        this.cs = cs;
        // Names, types and sizes must have equal lengths, or construction fails with SQLException;
        // all three arrays are dereferenced, so each must be non-null, while table names are not
        // checked against them.
        if ((this.cn.length != ct.length) ||
            (this.cn.length != this.cs.length) ||
            (ct.length != this.cs.length))
            throw new SQLException("Invalid column data");
       
        // A fresh array keeps the caller's codes untouched; for example, an input of 9 stores
        // Types.DATE (91), and an unlisted code stores -99999.
        this.ct = new int[ct.length];
        for (int i=0; i<ct.length; i++) {
            this.ct[i] = ODBC2JDBCSQLType(ct[i]);
        }   
    }
    
    ColumnInfo(String[] cn, int[] ct, int[] cs) throws SQLException {
        // Passes null table names, so per-column table lookups raise SQLException for objects
        // built this way.
        this(null,cn,ct,cs);
    }
    
    int getColumnCount() throws SQLException {
        // The count comes from the column-name array alone.
        if (cn != null)
            return cn.length;
        else
            throw new SQLException("Invalid column data");
    }
    
    String getTableName(final int col) throws SQLException {
        // col is 1-based, so column 1 reads index 0; an out-of-range col raises
        // ArrayIndexOutOfBoundsException rather than SQLException.
        if (tn != null)
            return tn[col-1];
        else
            throw new SQLException("Invalid table names");    
    }

    String[] getTableNames(final int col) {
        // Returns the whole table-name array, which may be null; col is not read.
        return tn;    
    }

    String getColumnName(final int col) throws SQLException {
        if (cn != null)
            return cn[col-1];
        else
            throw new SQLException("Invalid column names");    
    }
    
    int getColumnType(final int col) throws SQLException {
        if (ct != null) {
            // The name is used only for the trace below, printed when the EINT debug channel is
            // on; the method returns the stored converted code.
            String typeString = getDataTypeString(ct[col-1]);
            if (Debug.isOn("EINT"))
                Debug.println("  colType["+col+"] " + typeString);
            return ct[col-1];
        } else
            throw new SQLException("Invalid column types");
    }

    int getColumnSize(final int col) throws SQLException {
        // Same 1-based indexing as the other column getters.
        if (cs != null)
            return cs[col-1];
        else
            throw new SQLException("Invalid column types");
    }
    
    String[] getColumnNames() {
        // These array getters return the internal arrays, so a caller's changes show up in this
        // object.
        return cn;
    }
    
    int[] getColumnTypes() {
        return ct;
    }
    
    int[] getColumnSizes() {
        return cs;
    }
    
    private static int ODBC2JDBCSQLType (final int type) {
        // A local result, separate from the static field of the same name; it starts at -99999, so
        // any code without a case returns that value.
        int jdbcDataType = -99999;
        // Each listed JDBC code maps to itself, so the switch acts as a whitelist; only the three
        // older codes change value.
        switch (type) {
            case Types.BIT: 
                jdbcDataType = Types.BIT;
                break;
            case Types.TINYINT:
                jdbcDataType = Types.TINYINT;
                break;
            case Types.BIGINT:        
                jdbcDataType = Types.BIGINT;
                break; 
            case Types.LONGVARBINARY:
                jdbcDataType = Types.LONGVARBINARY;
                break;
            case Types.BINARY:                                 
                jdbcDataType = Types.BINARY;
                break;       
            case Types.VARBINARY:   
                jdbcDataType = Types.VARBINARY;
                break;
            case Types.NULL:
                jdbcDataType = Types.NULL;
                break;
            case Types.CHAR:        
                jdbcDataType = Types.CHAR;
                break;
            case Types.VARCHAR:     
                jdbcDataType = Types.VARCHAR;
                break;
            case Types.LONGVARCHAR: 
                jdbcDataType = Types.LONGVARCHAR;
                break;
            case Types.NUMERIC: 
                jdbcDataType = Types.NUMERIC;
                break;
            case Types.DECIMAL:     
                jdbcDataType = Types.DECIMAL;
                break;
            case Types.INTEGER:     
                jdbcDataType = Types.INTEGER;
                break;
            case Types.SMALLINT:    
                jdbcDataType = Types.SMALLINT;
                break;
            case Types.FLOAT:    
                jdbcDataType = Types.FLOAT;
                break;
            case Types.REAL:     
                jdbcDataType = Types.REAL;
                break;  
            case Types.DOUBLE:   
                jdbcDataType = Types.DOUBLE;
                break;
            case Types.DATE: 
            // Example: both 9 and Types.DATE (91) yield 91.
            case 9:   // ODBC 2.x date code
                jdbcDataType = Types.DATE;
                break;
            case Types.TIME: 
            case 10:  // ODBC 2.x time code
                jdbcDataType = Types.TIME;
                break;    
            case Types.TIMESTAMP:
            case 11:  // ODBC 2.x timestamp code
                jdbcDataType = Types.TIMESTAMP;
                break;
            case Types.OTHER:
                jdbcDataType = Types.OTHER;
                break;
            case Types.JAVA_OBJECT:
                jdbcDataType = Types.JAVA_OBJECT;
                break;
            case Types.DISTINCT:
                jdbcDataType = Types.DISTINCT;
                break;
            case Types.STRUCT:
                jdbcDataType = Types.STRUCT;
                break;
            case Types.ARRAY:
                jdbcDataType = Types.ARRAY;
                break;
            case Types.BLOB:
                jdbcDataType = Types.BLOB;
                break;
            case Types.CLOB:
                jdbcDataType = Types.CLOB;
                break;
            case Types.REF:
                jdbcDataType = Types.REF;
                break;
        }
        return jdbcDataType;    
    }
    
    public static String getDataTypeString(final int jdbcDataType) {
        // Filled lazily on the first call; after that, every call reuses the table.
        if (inited == false) {
            dataTypeString[0] = "java.sql.Types.ARRAY";
            dataTypeString[1] = "java.sql.Types.BIGINT";
            dataTypeString[2] = "java.sql.Types.BINARY";
            dataTypeString[3] = "java.sql.Types.BIT";
            dataTypeString[4] = "java.sql.Types.BLOB";
            dataTypeString[5] = "java.sql.Types.CHAR";
            dataTypeString[6] = "java.sql.Types.CLOB";
            dataTypeString[7] = "java.sql.Types.DATE";
            dataTypeString[8] = "java.sql.Types.DECIMAL";         
            dataTypeString[9] = "java.sql.Types.DISTINCT";   
            dataTypeString[10] = "java.sql.Types.DOUBLE"; 
            dataTypeString[11] = "java.sql.Types.FLOAT";  
            dataTypeString[12] = "java.sql.Types.INTEGER";
            dataTypeString[13] = "java.sql.Types.JAVA_OBJECT";  
            dataTypeString[14] = "java.sql.Types.LONGVARBINARY";
            dataTypeString[15] = "java.sql.Types.LONGVARCHAR";   
            dataTypeString[16] = "java.sql.Types.NULL";
            dataTypeString[17] = "java.sql.Types.NUMERIC ";       
            dataTypeString[18] = "java.sql.Types.OTHER";  
            dataTypeString[19] = "java.sql.Types.REAL";   
            dataTypeString[20] = "java.sql.Types.REF";    
            dataTypeString[21] = "java.sql.Types.SMALLINT";      
            dataTypeString[22] = "java.sql.Types.STRUCT"; 
            dataTypeString[23] = "java.sql.Types.TIME";   
            dataTypeString[24] = "java.sql.Types.TIMESTAMP";
            dataTypeString[25] = "java.sql.Types.TINYINT";
            dataTypeString[26] = "java.sql.Types.VARBINARY";
            dataTypeString[27] = "java.sql.Types.VARCHAR";
            dataTypeString[28] = "Unsupported data types";
            inited = true;
        }
        String typeString = null;
        // Each case picks the entry at the matching alphabetical index, and any other code,
        // including -99999 from ODBC2JDBCSQLType, takes the default at index 28; for example,
        // Types.VARCHAR (12) returns index 27.
        switch (jdbcDataType) {
            case Types.ARRAY: 
                typeString = dataTypeString[0];
                break;
             case Types.BIGINT: 
                typeString = dataTypeString[1];
                break;
             case Types.BINARY: 
                typeString = dataTypeString[2];
                break;
             case Types.BIT: 
                typeString = dataTypeString[3];
                break;
             case Types.BLOB: 
                typeString = dataTypeString[4];
                break;
             case Types.CHAR: 
                typeString = dataTypeString[5];
                break;
             case Types.CLOB: 
                typeString = dataTypeString[6];
                break;
             case Types.DATE: 
                typeString = dataTypeString[7];
                break;
             case Types.DECIMAL: 
                typeString = dataTypeString[8]; 
                break;
             case Types.DISTINCT: 
                typeString = dataTypeString[9]; 
                break;
             case Types.DOUBLE: 
                typeString = dataTypeString[10]; 
                break;  
             case Types.FLOAT: 
                typeString = dataTypeString[11];
                break;  
             case Types.INTEGER: 
                typeString = dataTypeString[12];
                break;  
             case Types.JAVA_OBJECT: 
                typeString = dataTypeString[13];
                break;  
             case Types.LONGVARBINARY: 
                typeString = dataTypeString[14];
                break;  
             case Types.LONGVARCHAR: 
                typeString = dataTypeString[15];
                break;  
             case Types.NULL: 
                typeString = dataTypeString[16];
                break; 
             case Types.NUMERIC: 
                typeString = dataTypeString[17];
                break;  
             case Types.OTHER: 
                typeString = dataTypeString[18];
                break; 
             case Types.REAL: 
                typeString = dataTypeString[19];
                break; 
             case Types.REF: 
                typeString = dataTypeString[20];
                break; 
             case Types.SMALLINT: 
                typeString = dataTypeString[21];
                break; 
             case Types.STRUCT: 
                typeString = dataTypeString[22];
                break; 
             case Types.TIME: 
                typeString = dataTypeString[23];
                break; 
             case Types.TIMESTAMP: 
                typeString = dataTypeString[24];
                break; 
            case Types.TINYINT: 
                typeString = dataTypeString[25];
                break; 
            case Types.VARBINARY: 
                typeString = dataTypeString[26];
                break; 
            case Types.VARCHAR: 
                typeString = dataTypeString[27];
                break; 
            default:
                typeString = dataTypeString[28];          
        }                  
        return typeString;
    } 
}
