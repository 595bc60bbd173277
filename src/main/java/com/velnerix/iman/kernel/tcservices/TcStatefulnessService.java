/*
 * Wraps two server statefulness calls, registerState and unregister, and both follow the same
 * path: build a request for the service and method, attach its one named argument as text, convert
 * it to a string, send it through the session's service gateway, parse the reply, pass it to the
 * session's response handler and return it wrapped with the session. Neither method keeps state
 * between calls. TcStatefulnessUtil reads the server registration id from the registerState reply
 * and later passes that id back to unregister.
 */
package com.velnerix.iman.kernel.tcservices;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.TcResponseHandler;
import com.velnerix.iman.kernel.icctstubs.TcUtilityBase;
import com.ugsplm.tc.codegen.parser.newreqresp.ArgType;
import com.ugsplm.tc.codegen.parser.newreqresp.ObjectFactory;
import com.ugsplm.tc.codegen.parser.newreqresp.TcRequest;
import com.ugsplm.tc.codegen.parser.newreqresp.TcResponse;

/**
    Class that contains static method that reflect the
    operations supported by the Teamcenter services: TcStatefulnessService
*/
public class TcStatefulnessService
{
  private static ObjectFactory objFactory = new ObjectFactory();

  public static TcResponseHelper registerState( IMANSession session, String levelStr ) throws Exception
  {
    TcRequest request = objFactory.createTcRequest();
    request.setService( "TcStatefulnessService" );

    // ########### Set request Context ######
    request.setMethod( "registerState" );
    ArgType arg = null;

    //##### Add arguments to request XML ########
    arg = objFactory.createArgType();
    arg.setName( "levelStr" );
    // The level text is sent as given, with no check against the LEVEL_ constants in
    // TcStatefulnessUtil.
    arg.setVal( levelStr );
    request.getArg().add( arg );

    // ############# Submit the request ####
    String req_str = TcUtilityBase.ObjectToString(request);
    String resp_str = session.getServiceGateway().invokeMethod("TcStatefulnessService", "registerState", req_str);
    
    TcResponse response = TcUtilityBase.StringToObject( resp_str );
    TcResponseHandler.instance(session).handleThis(response);

    return new TcResponseHelper(response, session);
  }

  public static TcResponseHelper unregister( IMANSession session, int regId ) throws Exception
  {
    TcRequest request = objFactory.createTcRequest();
    request.setService( "TcStatefulnessService" );

    // ########### Set request Context ######
    request.setMethod( "unregister" );
    ArgType arg = null;

    //##### Add arguments to request XML ########
    arg = objFactory.createArgType();
    arg.setName( "regId" );
    // regId is the server-side id and is sent as its decimal text, so 42 becomes "42".
    arg.setVal( String.valueOf( regId ) );
    request.getArg().add( arg );

    // ############# Submit the request ####
    String req_str = TcUtilityBase.ObjectToString(request);
    String resp_str = session.getServiceGateway().invokeMethod("TcStatefulnessService", "unregister", req_str);
    
    TcResponse response = TcUtilityBase.StringToObject( resp_str );
    TcResponseHandler.instance(session).handleThis(response);

    return new TcResponseHelper(response, session);
  }

}
