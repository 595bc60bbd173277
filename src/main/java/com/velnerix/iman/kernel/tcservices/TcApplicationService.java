/*
 * Wraps four TcApplicationService server operations as static calls. Each method builds a
 * TcRequest that names the service and method, and attaches its parameters as named string
 * arguments. It then serializes the request with TcUtilityBase, sends it through the session's
 * service gateway, and parses the reply back into a TcResponse. The session's TcResponseHandler
 * processes that response before the method returns it wrapped in a TcResponseHelper. The only
 * shared state is one ObjectFactory, which creates every request part.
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

public class TcApplicationService{
    /**
     * A single factory shared by all methods; it is created once when the class loads and is used
     * only to build request objects.
     */
    private static com.ugsplm.tc.codegen.parser.newreqresp.ObjectFactory 
                            objFactory = new ObjectFactory();            

    
   /**
    *<p>
    *Calls initApplication on the server, passing the given application
    *as the "whichApp" argument.
    */
    public static TcResponseHelper initApplication(IMANSession session, 
                                                   int whichApp) throws Exception{
       
       //build the request
       TcRequest reqObj = objFactory.createTcRequest();
       // The service and method names set here must match the two names passed to invokeMethod
       // below, because both describe the same call.
       reqObj.setService("TcApplicationService");
       reqObj.setMethod("initApplication");
           
       ArgType arg = objFactory.createArgType();
       arg.setName("whichApp");
       // Integer arguments travel as decimal text, so a whichApp of 3 is sent as the value "3".
       arg.setVal(String.valueOf(whichApp));
       reqObj.getArg().add(arg);
       
       // Serialize only after every argument has been added; anything attached after this line
       // would not be part of the request string.
       String requestString = TcUtilityBase.ObjectToString(reqObj);
       String jsonResponse = session.getServiceGateway().invokeMethod(
                              "TcApplicationService", 
                              "initApplication", 
                              requestString);
       // The reply string is turned back into a TcResponse before anything reads it.
       TcResponse response = TcUtilityBase.StringToObject(jsonResponse);
       
       // The handler sees the response before the caller does; if it throws, the exception leaves
       // this method and no helper is returned.
       TcResponseHandler.instance(session).handleThis(response);
                                                  
       // The helper keeps the session so that it can later resolve returned uids into components.
       return new TcResponseHelper(response, session);
    }
    
    
   /**
    *<p>
    *Calls initNavigator on the server.
    */
    public static TcResponseHelper initNavigator(IMANSession session, 
                                                 int i) throws Exception{
       
       //build the request
       TcRequest reqObj = objFactory.createTcRequest();
       reqObj.setService("TcApplicationService");
       reqObj.setMethod("initNavigator");
           
       ArgType arg = objFactory.createArgType();
       arg.setName("i");
       // Uses the same number-to-text conversion as initApplication; a negative i such as -1 is
       // sent as "-1".
       arg.setVal(String.valueOf(i));
       reqObj.getArg().add(arg);
       
       String requestString = TcUtilityBase.ObjectToString(reqObj);
       String jsonResponse = session.getServiceGateway().invokeMethod(
                              "TcApplicationService", 
                              "initNavigator", 
                              requestString);
       TcResponse response = TcUtilityBase.StringToObject(jsonResponse);
       
       TcResponseHandler.instance(session).handleThis(response);
                                                    
       return new TcResponseHelper(response, session);
    }
    
    
   /**
    *<p>
    *Calls initPSE on the server.
    */
    public static TcResponseHelper initPSE(IMANSession session, 
                                           int i) throws Exception{
       
       //build the request
       TcRequest reqObj = objFactory.createTcRequest();
       reqObj.setService("TcApplicationService");
       reqObj.setMethod("initPSE");
           
       ArgType arg = objFactory.createArgType();
       arg.setName("i");
       arg.setVal(String.valueOf(i));
       reqObj.getArg().add(arg);
       
       String requestString = TcUtilityBase.ObjectToString(reqObj);
       String jsonResponse = session.getServiceGateway().invokeMethod(
                              "TcApplicationService", 
                              "initPSE", 
                              requestString);
       TcResponse response = TcUtilityBase.StringToObject(jsonResponse);
       
       TcResponseHandler.instance(session).handleThis(response);
                                                    
       return new TcResponseHelper(response, session);
    }
    
    
   /**
    *<p>
    *Calls cacheTextValues on the server, passing the given ids as an array
    *argument.
    */
    public static TcResponseHelper cacheTextValues(IMANSession session, 
                                                   String[] ids) throws Exception{
       
       //build the request
       TcRequest reqObj = objFactory.createTcRequest();
       reqObj.setService("TcApplicationService");
       reqObj.setMethod("cacheTextValues");
           
       ArgType arg = objFactory.createArgType();
       arg.setName("ids");
       // The array argument is built by an inline anonymous class whose eval method turns each id
       // into one entry, keeping the input order.
       arg.setArray(
    
new Object(){
   ArrayType eval(String[] values) throws Exception{
      
       ArrayType arrayType = objFactory.createArrayType();
       EntryType entry;
       
       // ids must not be null, because values.length is read directly; an empty array yields an
       // array argument with no entries.
       for(int i=0; i < values.length; i++){
      
           entry = objFactory.createEntryType();
           // Each id is stored unchanged as an entry value, and duplicate ids are kept as separate
           // entries.
           entry.setVal(values[i]);
           arrayType.getEntry().add(entry);
       }
       return arrayType;
   }
}.eval(ids));
      reqObj.getArg().add(arg);

            
       String requestString = TcUtilityBase.ObjectToString(reqObj);
       String jsonResponse = session.getServiceGateway().invokeMethod(
                              "TcApplicationService", 
                              "cacheTextValues", 
                              requestString);
       TcResponse response = TcUtilityBase.StringToObject(jsonResponse);
       
       TcResponseHandler.instance(session).handleThis(response);
                                                   
       return new TcResponseHelper(response, session);
    }
    
}
