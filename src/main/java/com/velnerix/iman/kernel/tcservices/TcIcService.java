/*
 * Wraps one TcIcService operation, listIcesOfIcRev, as a static call. It builds a TcRequest whose
 * single argument "icRev" holds the IC revision's uid, serializes it, and sends it through the
 * session's service gateway. It then parses the reply, lets the session's TcResponseHandler
 * process it, and returns it in a TcResponseHelper.
 */
package com.velnerix.iman.kernel.tcservices;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.TcResponseHandler;
import com.velnerix.iman.kernel.icctstubs.TcUtilityBase;
import com.ugsplm.tc.codegen.parser.newreqresp.ArgType;
import com.ugsplm.tc.codegen.parser.newreqresp.ObjectFactory;
import com.ugsplm.tc.codegen.parser.newreqresp.TcRequest;
import com.ugsplm.tc.codegen.parser.newreqresp.TcResponse;

public class TcIcService{
    private static com.ugsplm.tc.codegen.parser.newreqresp.ObjectFactory 
                            objFactory = new ObjectFactory();            

    
/**
  *<p>
  *Calls listIcesOfIcRev on the server for the given IC revision.
  */
    public static TcResponseHelper listIcesOfIcRev(IMANSession session, 
                                                   IMANComponent icRev) throws Exception{
       
       //build the request
       TcRequest reqObj = objFactory.createTcRequest();
       reqObj.setService("TcIcService");
       reqObj.setMethod("listIcesOfIcRev");
           
       com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg = objFactory.createArgType();
       arg.setName("icRev");
       // A null icRev, or one without a uid, is sent as an empty string instead of failing here.
       arg.setVal((icRev==null || icRev.getUid()==null) ? "" : icRev.getUid());
       reqObj.getArg().add(arg);
       
       String requestString = TcUtilityBase.ObjectToString(reqObj);
       // The service and method names must match the ones set on the request above.
       String jsonResponse = session.getServiceGateway().invokeMethod(
                              "TcIcService", 
                              "listIcesOfIcRev", 
                              requestString);
       TcResponse response = TcUtilityBase.StringToObject(jsonResponse);
       
       TcResponseHandler.instance(session).handleThis(response);
                                                  
       return new TcResponseHelper(response, session);
    }
    
}
