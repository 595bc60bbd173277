/*
 * Sends cacheTextValues with a list of ids. Each id becomes one array entry in order, the request
 * is converted to a string and sent through the session's service gateway, and the parsed reply
 * goes to the session's response handler before being returned wrapped with the session.
 */
package com.velnerix.iman.kernel.tcservices;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.TcResponseHandler;
import com.velnerix.iman.kernel.icctstubs.TcUtilityBase;
import com.ugsplm.tc.codegen.parser.newreqresp.ArgType;
import com.ugsplm.tc.codegen.parser.newreqresp.ArrayType;
import com.ugsplm.tc.codegen.parser.newreqresp.EntryType;
import com.ugsplm.tc.codegen.parser.newreqresp.ObjectFactory;
import com.ugsplm.tc.codegen.parser.newreqresp.TcRequest;
import com.ugsplm.tc.codegen.parser.newreqresp.TcResponse;

/**
    Class that contains static method that reflect the
    operations supported by the Teamcenter services: TcSystemService
*/
public class TcSystemService
{
  private static ObjectFactory objFactory = new ObjectFactory();

  public static TcResponseHelper cacheTextValues( IMANSession session, String[] ids ) throws Exception
  {
    TcRequest request = objFactory.createTcRequest();
    request.setService( "TcSystemService" );

    // ########### Set request Context ######
    request.setMethod( "cacheTextValues" );
    ArgType arg = null;

    //##### Add arguments to request XML ########
    arg = objFactory.createArgType();
    arg.setName("ids" );
    // An anonymous object with an eval method builds the array inline; ids must be non-null, and
    // an empty array gives an argument with no entries.
    arg.setArray( new Object() 
    {
      ArrayType eval(String[] param) throws Exception
      {
        ArrayType arrayT = objFactory.createArrayType();
        for(int i=0; i<param.length; i++)
        {
          EntryType entry = objFactory.createEntryType();
          // Each entry holds the id text as given, so {"a","b"} gives two entries, "a" then "b".
          entry.setVal( param[i] );
          arrayT.getEntry().add(entry);
        }
        return arrayT;
      }
    }.eval(ids) );
    request.getArg().add(arg);

    // ############# Submit the request ####
    String req_str = TcUtilityBase.ObjectToString(request);
    String resp_str = session.getServiceGateway().invokeMethod("TcSystemService", "cacheTextValues", req_str);
    
    TcResponse response = TcUtilityBase.StringToObject( resp_str );
    TcResponseHandler.instance(session).handleThis(response);

    return new TcResponseHelper(response, session);
  }

}
