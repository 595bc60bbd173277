/*
 * Sends a single setUseCondensedXml call to the server: it builds a request naming the service and
 * method, adds the flag as one named argument, converts the request to a string, sends it through
 * the session's service gateway, parses the reply string back into a response, hands that to the
 * session's response handler and returns it wrapped with the session.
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
    operations supported by the Teamcenter services: TcServicesService
*/
public class TcServicesService
{
  /**
   * One factory shared by every call in the class, used to create the request and argument
   * objects.
   */
  private static ObjectFactory objFactory = new ObjectFactory();

  public static TcResponseHelper setUseCondensedXml( IMANSession session, boolean useCondensedXml ) throws Exception
  {
    TcRequest request = objFactory.createTcRequest();
    request.setService( "TcServicesService" );

    // ########### Set request Context ######
    request.setMethod( "setUseCondensedXml" );
    ArgType arg = null;

    //##### Add arguments to request XML ########
    arg = objFactory.createArgType();
    arg.setName( "useCondensedXml" );
    // The boolean travels as the text "true" or "false".
    arg.setVal( String.valueOf( useCondensedXml ) );
    request.getArg().add( arg );

    // ############# Submit the request ####
    String req_str = TcUtilityBase.ObjectToString(request);
    String resp_str = session.getServiceGateway().invokeMethod("TcServicesService", "setUseCondensedXml", req_str);
    
    TcResponse response = TcUtilityBase.StringToObject( resp_str );
    TcResponseHandler.instance(session).handleThis(response);

    return new TcResponseHelper(response, session);
  }

}
