/*
 * Wraps two server lookups that each take a list of strings, one by type names and one by uids.
 * Both follow one path: the strings become the entries of a single array argument in their given
 * order, and the request is converted to a string and sent through the session's service gateway.
 * The reply is then parsed back, passed to the session's response handler and returned wrapped
 * with the session. The class keeps no state besides the shared object factory.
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
    operations supported by the Teamcenter services: TcTypeService
*/
public class TcTypeService
{
  private static ObjectFactory objFactory = new ObjectFactory();

  public static TcResponseHelper initTypeByNames( IMANSession session, String[] typeNames ) throws Exception
  {
    TcRequest request = objFactory.createTcRequest();
    request.setService( "TcTypeService" );

    // ########### Set request Context ######
    request.setMethod( "initTypeByNames" );
    ArgType arg = null;

    //##### Add arguments to request XML ########
    arg = objFactory.createArgType();
    arg.setName("typeNames" );
    // The array is built by an anonymous object's eval method; typeNames must not be null, and an
    // empty array sends an argument with no entries.
    arg.setArray( new Object() 
    {
      ArrayType eval(String[] param) throws Exception
      {
        ArrayType arrayT = objFactory.createArrayType();
        for(int i=0; i<param.length; i++)
        {
          EntryType entry = objFactory.createEntryType();
          // Names are sent as given, one entry per element, so {"Item","Folder"} gives two entries
          // in that order.
          entry.setVal( param[i] );
          arrayT.getEntry().add(entry);
        }
        return arrayT;
      }
    }.eval(typeNames) );
    request.getArg().add(arg);

    // ############# Submit the request ####
    String req_str = TcUtilityBase.ObjectToString(request);
    String resp_str = session.getServiceGateway().invokeMethod("TcTypeService", "initTypeByNames", req_str);
    
    TcResponse response = TcUtilityBase.StringToObject( resp_str );
    TcResponseHandler.instance(session).handleThis(response);

    return new TcResponseHelper(response, session);
  }

  public static TcResponseHelper initTypeByUids( IMANSession session, String[] uids ) throws Exception
  {
    TcRequest request = objFactory.createTcRequest();
    request.setService( "TcTypeService" );

    // ########### Set request Context ######
    request.setMethod( "initTypeByUids" );
    ArgType arg = null;

    //##### Add arguments to request XML ########
    arg = objFactory.createArgType();
    arg.setName("uids" );
    // Same array building as in initTypeByNames, here filled with uids; uids must not be null.
    arg.setArray( new Object() 
    {
      ArrayType eval(String[] param) throws Exception
      {
        ArrayType arrayT = objFactory.createArrayType();
        for(int i=0; i<param.length; i++)
        {
          EntryType entry = objFactory.createEntryType();
          entry.setVal( param[i] );
          arrayT.getEntry().add(entry);
        }
        return arrayT;
      }
    }.eval(uids) );
    request.getArg().add(arg);

    // ############# Submit the request ####
    String req_str = TcUtilityBase.ObjectToString(request);
    // The gateway is given the service and method names again, alongside the request text that
    // already carries them.
    String resp_str = session.getServiceGateway().invokeMethod("TcTypeService", "initTypeByUids", req_str);
    
    TcResponse response = TcUtilityBase.StringToObject( resp_str );
    TcResponseHandler.instance(session).handleThis(response);

    return new TcResponseHelper(response, session);
  }

}
