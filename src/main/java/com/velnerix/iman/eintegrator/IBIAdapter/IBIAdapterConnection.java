/*
 * Wraps a live JDBC connection, opened by IBIAdapter.getConnection through the EDA driver, so the
 * external data-source framework can close it, browse its schema through IBIAdapterMetaData and
 * run queries through IBIAdapterStatement. Only the one-argument constructor stores a connection,
 * and each SQLException from the driver is rethrown unchanged.
 */
package com.velnerix.iman.eintegrator.IBIAdapter;

import com.velnerix.iman.kernel.ExternalDsAdapter;
import com.velnerix.iman.kernel.ExternalDsConnection;
import com.velnerix.iman.kernel.ExternalDsMetaData;
import com.velnerix.iman.kernel.ExternalDsStatement;
import com.velnerix.util.log.Debug;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;

public class IBIAdapterConnection extends ExternalDsConnection
{
   /**
    * Shared by close, getMetaData and createStatement; it stays null when the four-argument
    * constructor is used.
    */
   private Connection edaConnection = null;

   public IBIAdapterConnection(ExternalDsAdapter parent,
                               String source,
                               String name,
                               String password)
   {
      super(parent,source,name,password);
   }

   public IBIAdapterConnection(Connection _edaConnection)
   {
       edaConnection = _edaConnection;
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
       if (edaConnection != null)
          edaConnection.close();
      }
      catch (SQLException e)
      {
        throw e;
      }
   }

   public ExternalDsMetaData getMetaData()
      throws SQLException
   {
      ExternalDsMetaData result = null;
      DatabaseMetaData metaData = null;

      try
      {
       if (edaConnection != null)
          metaData = edaConnection.getMetaData();
      }
      catch (SQLException e)
      {
        throw e;
      }
      // A null metadata object, whether from a missing connection or from the driver, yields a
      // null result rather than an empty wrapper.
      if (metaData != null)
      {
         result = new IBIAdapterMetaData(metaData);
      }
      return result;
   }

   public ExternalDsStatement createStatement()
      throws SQLException
   {
      ExternalDsStatement result = null;
      Statement stmt = null;
      try
      {
        stmt = edaConnection.createStatement();
      }
      catch (SQLException e)
      {
        throw e;
      }
      // The statement is handed to IBIAdapterStatement only when the driver returned one.
      if (stmt != null)
      {
         result = new IBIAdapterStatement(stmt);
      }
      return result;
   }

}
