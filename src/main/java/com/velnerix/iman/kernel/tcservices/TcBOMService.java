/*
 * Wraps five TcBOMService operations as static calls that share one request-building pattern. Each
 * method names the service and method on a TcRequest and adds one argument per component, holding
 * that component's uid. It serializes the request, sends it through the session's service gateway,
 * and parses the reply into a TcResponse. The session's TcResponseHandler processes the response,
 * and the method returns it in a TcResponseHelper. listRevisionRules and getBulletinBoardEvents
 * send no arguments, and a single static ObjectFactory creates every request part.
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

public class TcBOMService{
    /**
     * Shared by every method in this class and used only to create new request parts.
     */
    private static com.ugsplm.tc.codegen.parser.newreqresp.ObjectFactory 
                            objFactory = new ObjectFactory();            

    /**
    *<p>
    *Calls openBOMWindow on the server. Each component is passed by uid;
    *a null component or uid is sent as an empty string.
    */
    public static TcResponseHelper openBOMWindow(IMANSession session, 
                                                 IMANComponent item, 
                                                 IMANComponent itemRev, 
                                                 IMANComponent bv, 
                                                 IMANComponent bvr, 
                                                 IMANComponent cfmRule, 
                                                 IMANComponent 
                                                 varRule) throws Exception{
       
       //build the request
       TcRequest reqObj = objFactory.createTcRequest();
       reqObj.setService("TcBOMService");
       reqObj.setMethod("openBOMWindow");
           
       // One ArgType is created per parameter; the variable is reassigned to a fresh instance
       // before each add, so no argument object is reused.
       com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg = objFactory.createArgType();

       // Arguments are added in the parameter order item, itemRev, bv, bvr, cfmRule, varRule, each
       // under its own name, so every call sends six entries.
       arg.setName("item");
       // A null component and a component without a uid are both sent as an empty string, so the
       // server still receives six values when, for example, only item and itemRev are given.
       arg.setVal((item==null || item.getUid()==null) ? "" : item.getUid());
       reqObj.getArg().add(arg);
       
       arg = objFactory.createArgType();
       arg.setName("itemRev");
       arg.setVal((itemRev==null || itemRev.getUid()==null) ? "" : itemRev.getUid());
       reqObj.getArg().add(arg);
       
       arg = objFactory.createArgType();
       arg.setName("bv");
       arg.setVal((bv==null || bv.getUid()==null) ? "" : bv.getUid());
       reqObj.getArg().add(arg);
       
       arg = objFactory.createArgType();
       arg.setName("bvr");
       arg.setVal((bvr==null || bvr.getUid()==null) ? "" : bvr.getUid());
       reqObj.getArg().add(arg);
       
       arg = objFactory.createArgType();
       arg.setName("cfmRule");
       arg.setVal((cfmRule==null || cfmRule.getUid()==null) ? "" : cfmRule.getUid());
       reqObj.getArg().add(arg);
       
       arg = objFactory.createArgType();
       arg.setName("varRule");
       arg.setVal((varRule==null || varRule.getUid()==null) ? "" : varRule.getUid());
       reqObj.getArg().add(arg);
       
       // Serialized only after all six arguments are attached.
       String requestString = TcUtilityBase.ObjectToString(reqObj);
       // The service and method passed here repeat those set on the request and must stay in step
       // with them.
       String jsonResponse = session.getServiceGateway().invokeMethod(
                              "TcBOMService", 
                              "openBOMWindow", 
                              requestString);
       TcResponse response = TcUtilityBase.StringToObject(jsonResponse);
       
       // The session's handler processes the parsed response first; any exception it raises
       // propagates to the caller.
       TcResponseHandler.instance(session).handleThis(response);
                                                    
       // Callers read the uids returned by the server through this helper, which resolves them
       // against the session.
       return new TcResponseHelper(response, session);
    }
    
    
   /**
    *<p>
    *Calls expand on the server for the given BOM line.
    */
    public static TcResponseHelper expand(IMANSession session, 
                                          IMANComponent bomLine) throws Exception{
       
       //build the request
       TcRequest reqObj = objFactory.createTcRequest();
       reqObj.setService("TcBOMService");
       reqObj.setMethod("expand");
           
       com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg = objFactory.createArgType();
       // The argument is named "bomline" in lower case, which differs from the parameter name
       // bomLine; renaming one does not change the other.
       arg.setName("bomline");
       // A null line or a null uid becomes an empty-string value, as in openBOMWindow.
       arg.setVal((bomLine==null || bomLine.getUid()==null) ? "" : bomLine.getUid());
       reqObj.getArg().add(arg);
       
       String requestString = TcUtilityBase.ObjectToString(reqObj);
       String jsonResponse = session.getServiceGateway().invokeMethod(
                              "TcBOMService", 
                              "expand", 
                              requestString);
       TcResponse response = TcUtilityBase.StringToObject(jsonResponse);
       
       TcResponseHandler.instance(session).handleThis(response);
                                                    
       return new TcResponseHelper(response, session);
    }
    
    
   /**
    *<p>
    *Calls listPackedLines on the server for the given BOM line.
    */
    public static TcResponseHelper listPackedLines(IMANSession session, 
                                                   IMANComponent bomLine) throws Exception{
       
       //build the request
       TcRequest reqObj = objFactory.createTcRequest();
       reqObj.setService("TcBOMService");
       reqObj.setMethod("listPackedLines");
           
       com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg = objFactory.createArgType();
       // Sends the same single argument as expand; only the method name differs.
       arg.setName("bomline");
       arg.setVal((bomLine==null || bomLine.getUid()==null) ? "" : bomLine.getUid());
       reqObj.getArg().add(arg);
       
       String requestString = TcUtilityBase.ObjectToString(reqObj);
       String jsonResponse = session.getServiceGateway().invokeMethod(
                              "TcBOMService", 
                              "listPackedLines", 
                              requestString);
       TcResponse response = TcUtilityBase.StringToObject(jsonResponse);
       
       TcResponseHandler.instance(session).handleThis(response);
                                                   
       return new TcResponseHelper(response, session);
    }
    
    
   /**
    *<p>
    *Calls listRevisionRules on the server.
    */
    public static TcResponseHelper listRevisionRules(IMANSession session) throws Exception{
       
       //build the request
       TcRequest reqObj = objFactory.createTcRequest();
       // No arguments are attached, so the request carries only the service and method names.
       reqObj.setService("TcBOMService");
       reqObj.setMethod("listRevisionRules");
           
       String requestString = TcUtilityBase.ObjectToString(reqObj);
       String jsonResponse = session.getServiceGateway().invokeMethod(
                              "TcBOMService", 
                              "listRevisionRules", 
                              requestString);
       TcResponse response = TcUtilityBase.StringToObject(jsonResponse);
       
       TcResponseHandler.instance(session).handleThis(response);
                                                  
       return new TcResponseHelper(response, session);
    }
    
    
   /**
    *<p>
    *Calls getBulletinBoardEvents on the server.
    */
    public static TcResponseHelper getBulletinBoardEvents(IMANSession session) 
                                                               throws Exception{
       
       //build the request
       TcRequest reqObj = objFactory.createTcRequest();
       // Like listRevisionRules, this request has no arguments, so nothing from the caller except
       // the session affects the call.
       reqObj.setService("TcBOMService");
       reqObj.setMethod("getBulletinBoardEvents");
           
       String requestString = TcUtilityBase.ObjectToString(reqObj);
       String jsonResponse = session.getServiceGateway().invokeMethod(
                              "TcBOMService", 
                              "getBulletinBoardEvents", 
                              requestString);
       TcResponse response = TcUtilityBase.StringToObject(jsonResponse);
       
       TcResponseHandler.instance(session).handleThis(response);
                                                   
       return new TcResponseHelper(response, session);
    }
    
}
