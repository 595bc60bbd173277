/*
 * Adapts the cursor from DatabaseMetaData.getIndexInfo, wrapped by
 * IBIAdapterMetaData.getIndexInfo, to ExternalDsIndexResultSet: getNextRow advances one row and
 * getIndexColumnName reads that row's indexed column. Built through the emdmd/colnames
 * constructor, it holds no cursor and every call returns false or null.
 */
package com.velnerix.iman.eintegrator.IBIAdapter;

import com.velnerix.iman.kernel.ExternalDsIndexResultSet;
import com.velnerix.iman.kernel.ExternalDsMetaData;
import com.velnerix.util.log.Debug;

import java.sql.ResultSet;
import java.sql.SQLException;

public class IBIAdapterIndexResultSet extends ExternalDsIndexResultSet
{
   private ResultSet resultSet = null;

   public IBIAdapterIndexResultSet(ExternalDsMetaData emdmd,String[] colnames)
   {
      super(emdmd,colnames);
   }

   public IBIAdapterIndexResultSet(ResultSet _resultSet)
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

   public String getIndexColumnName()
      throws SQLException
   {
      String result = null;
      try
      {
        // Read by label rather than position; each getIndexInfo row describes one column of one
        // index, so a two-column index yields two rows.
        if (resultSet!=null)
            result = resultSet.getString("COLUMN_NAME");
      }
      catch (SQLException e)
      {
        throw e;
      }
      return result;
   }
}
