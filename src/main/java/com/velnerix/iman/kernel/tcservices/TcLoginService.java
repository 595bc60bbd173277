/*
 * Wraps five TcLoginService operations as static calls: authenticate, login, logout, heartbeat and
 * getServerInfo. Each builds a TcRequest with the service and method names, adds its parameters as
 * named string arguments, and serializes the request. It then sends it through the session's
 * service gateway, parses the reply into a TcResponse, lets the session's TcResponseHandler
 * process it, and returns it in a TcResponseHelper. Unlike the component-based services, string
 * parameters are set directly, with no substitution for null. heartbeat and getServerInfo carry no
 * arguments.
 */
package com.velnerix.iman.kernel.tcservices;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.TcResponseHandler;
import com.velnerix.iman.kernel.icctstubs.TcUtilityBase;
import com.ugsplm.tc.codegen.parser.newreqresp.ArgType;
import com.ugsplm.tc.codegen.parser.newreqresp.ObjectFactory;
import com.ugsplm.tc.codegen.parser.newreqresp.TcRequest;
import com.ugsplm.tc.codegen.parser.newreqresp.TcResponse;

public class TcLoginService{
    /**
     * Creates every request part for the methods below.
     */
    private static com.ugsplm.tc.codegen.parser.newreqresp.ObjectFactory 
                            objFactory = new ObjectFactory();            

    
   /**
    *<p>
    *Allows the client to authenticate with the server. 
    */
    public static TcResponseHelper authenticate(IMANSession session, 
                                                String user, 
                                                String password, 
                                                String group, 
                                                String role) throws Exception{
       
       //build the request
       TcRequest reqObj = objFactory.createTcRequest();
       reqObj.setService("TcLoginService");
       reqObj.setMethod("authenticate");
           
       // Arguments are added in the order user, password, group, role, each under its own name.
       ArgType arg = objFactory.createArgType();
       arg.setName("user");
       // Values are set exactly as given; a null user or an empty group is not replaced before
       // serialization.
       arg.setVal(user);
       reqObj.getArg().add(arg);
       arg = objFactory.createArgType();
       arg.setName("password");
       // The password becomes one named argument in the serialized request string, like any other
       // value.
       arg.setVal(password);
       reqObj.getArg().add(arg);
       arg = objFactory.createArgType();
       arg.setName("group");
       arg.setVal(group);
       reqObj.getArg().add(arg);
       arg = objFactory.createArgType();
       arg.setName("role");
       arg.setVal(role);
       reqObj.getArg().add(arg);
       
       // All four credentials must be attached before this point to be included.
       String requestString = TcUtilityBase.ObjectToString(reqObj);
       String jsonResponse = session.getServiceGateway().invokeMethod(
                              "TcLoginService", 
                              "authenticate", 
                              requestString);
       TcResponse response = TcUtilityBase.StringToObject(jsonResponse);
       
       // The response handler runs before the helper is built, so whatever it does with the reply
       // is finished before authenticate returns.
       TcResponseHandler.instance(session).handleThis(response);
                                                  
       return new TcResponseHelper(response, session);
    }
    
   /**
    *<p>
    *Allows the client to login to the server. 
    */
    public static TcResponseHelper login(IMANSession session, 
                                         String user, 
                                         String password, 
                                         String group, 
                                         String role, 
                                         int autoLoginAllowed) throws Exception{
       
       //build the request
       TcRequest reqObj = objFactory.createTcRequest();
       reqObj.setService("TcLoginService");
       reqObj.setMethod("login");
           
       // Sends the same four credential arguments as authenticate, followed by a fifth,
       // autoLoginAllowed.
       ArgType arg = objFactory.createArgType();
       arg.setName("user");
       arg.setVal(user);
       reqObj.getArg().add(arg);
       arg = objFactory.createArgType();
       arg.setName("password");
       arg.setVal(password);
       reqObj.getArg().add(arg);
       arg = objFactory.createArgType();
       arg.setName("group");
       arg.setVal(group);
       reqObj.getArg().add(arg);
       arg = objFactory.createArgType();
       arg.setName("role");
       arg.setVal(role);
       reqObj.getArg().add(arg);
       arg = objFactory.createArgType();
       arg.setName("autoLoginAllowed");
       // The flag travels as decimal text, so 1 becomes "1" and 0 becomes "0"; any int value is
       // accepted here.
       arg.setVal(String.valueOf(autoLoginAllowed));
       reqObj.getArg().add(arg);
       
       String requestString = TcUtilityBase.ObjectToString(reqObj);
       String jsonResponse = session.getServiceGateway().invokeMethod(
                              "TcLoginService", 
                              "login", 
                              requestString);
       TcResponse response = TcUtilityBase.StringToObject(jsonResponse);
       
       TcResponseHandler.instance(session).handleThis(response);
                                                  
       return new TcResponseHelper(response, session);
    }
    
   /**
    *<p>
    *Allows the client to disconnect from the server. 
    */
    public static TcResponseHelper logout(IMANSession session, 
                                          int i) throws Exception{
       
       //build the request
       TcRequest reqObj = objFactory.createTcRequest();
       reqObj.setService("TcLoginService");
       reqObj.setMethod("logout");
           
       ArgType arg = objFactory.createArgType();
       arg.setName("i");
       // The single int argument is named "i" and is sent as text, for example 2 as "2".
       arg.setVal(String.valueOf(i));
       reqObj.getArg().add(arg);
       
       String requestString = TcUtilityBase.ObjectToString(reqObj);
       String jsonResponse = session.getServiceGateway().invokeMethod(
                              "TcLoginService", 
                              "logout", 
                              requestString);
       TcResponse response = TcUtilityBase.StringToObject(jsonResponse);
       
       TcResponseHandler.instance(session).handleThis(response);
                                                 
       return new TcResponseHelper(response, session);
    }
    
   /**
    *<p>
    *Sends a heartbeat request to the server. 
    */
    public static TcResponseHelper heartbeat(IMANSession session) throws Exception{
       
       //build the request
       TcRequest reqObj = objFactory.createTcRequest();
       // Takes no arguments; the request carries only the service and method names.
       reqObj.setService("TcLoginService");
       reqObj.setMethod("heartbeat");
           
       String requestString = TcUtilityBase.ObjectToString(reqObj);
       String jsonResponse = session.getServiceGateway().invokeMethod(
                              "TcLoginService", 
                              "heartbeat", 
                              requestString);
       TcResponse response = TcUtilityBase.StringToObject(jsonResponse);
       
       TcResponseHandler.instance(session).handleThis(response);
                                                     
       return new TcResponseHelper(response, session);
    }
    
   /**
    *<p>
    *Returns information about the server. 
    */
    public static TcResponseHelper getServerInfo(IMANSession session) throws Exception{
       
       //build the request
       TcRequest reqObj = objFactory.createTcRequest();
       reqObj.setService("TcLoginService");
       // Also takes no arguments; callers read its result through getResponse on the returned
       // helper.
       reqObj.setMethod("getServerInfo");
           
       String requestString = TcUtilityBase.ObjectToString(reqObj);
       String jsonResponse = session.getServiceGateway().invokeMethod(
                              "TcLoginService", 
                              "getServerInfo", 
                              requestString);
       TcResponse response = TcUtilityBase.StringToObject(jsonResponse);
       TcResponseHandler.instance(session).handleThis(response);
                                                  
       return new TcResponseHelper(response, session);
    }
    
}
