/*
 * Adapts a JDBC column-description cursor, produced by DatabaseMetaData.getColumns and wrapped by
 * IBIAdapterMetaData.getColumns, to the ExternalDsColumnResultSet interface. Callers advance with
 * getNextRow, then read the current row's name, type and size from fixed positions of that cursor;
 * close releases it.
 */
package com.velnerix.iman.eintegrator.IBIAdapter;

import com.velnerix.iman.kernel.ColumnInfo;
import com.velnerix.iman.kernel.ExternalDsColumnResultSet;
import com.velnerix.iman.kernel.ExternalDsMetaData;
import com.velnerix.util.log.Debug;

import java.sql.ResultSet;
import java.sql.SQLException;

public class IBIAdapterColumnResultSet extends ExternalDsColumnResultSet
{
   /**
    * Null when built through the parent/ColumnInfo constructor; every accessor then returns its
    * default (false, null or 0) without touching a cursor.
    */
   private ResultSet resultSet = null;

   public IBIAdapterColumnResultSet(ExternalDsMetaData parent,
                                      ColumnInfo ci)
   {
      super(parent,ci);
   }

   public IBIAdapterColumnResultSet(ResultSet _resultSet)
   {
       resultSet = _resultSet;
       if (Debug.isOn("EINT"))
       {
           Debug.println("Constructed " + this);
       }
   }

   public void close()
      throws SQLException
   {
      try
      {
        if (resultSet!=null)
            resultSet.close();
      }
      catch (SQLException e)
      {
        throw e;
      }
   }

   public boolean getNextRow()
      throws SQLException
   {
      boolean result = false;
      try
      {
        if (resultSet!=null)
            result = resultSet.next();
      }
      catch (SQLException e)
      {
        throw e;
      }
      return result;
   }

   public String getColumnName()
      throws SQLException
   {
      String result = null;
      try
      {
        // Position 4 of a getColumns row is COLUMN_NAME; like the other getters this reads the row
        // getNextRow last moved to, so it must follow a getNextRow that returned true.
        if (resultSet!=null)
            result = resultSet.getString(4);
      }
      catch (SQLException e)
      {
        throw e;
      }
      return result;
   }

   public int getColumnType()
      throws SQLException
   {
      int result = 0;
      try
      {
        // Position 5 is DATA_TYPE, a java.sql.Types code such as 12 for VARCHAR.
        if (resultSet!=null)
            result = resultSet.getInt(5);
      }
      catch (SQLException e)
      {
        throw e;
      }
      return result;
   }

   public int getColumnSize()
      throws SQLException
   {
      int result = 0;
      try
      {
        // Position 7 is COLUMN_SIZE, for example 30 for a VARCHAR(30) column.
        if (resultSet!=null)
            result = resultSet.getInt(7);
      }
      catch (SQLException e)
      {
        throw e;
      }
      return result;
   }
}
