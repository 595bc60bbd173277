package com.velnerix.iman.commands.newproxylink;

import com.velnerix.util.log.Debug;

import java.net.URL;
import java.util.Vector;

import org.apache.soap.Fault;
import org.apache.soap.SOAPException;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.encoding.soapenc.BeanSerializer;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;
import org.apache.soap.transport.http.SOAPHTTPConnection;
import org.apache.soap.util.xml.QName;

/**
 * This class is the main integration class when using the SOAP proxy link.
 * It sends the operation ID and an array of XMLParameterContainers to the
 * processIntegrationMessage() method of the SOAP server at the target URL,
 * and returns the results.
 * <p>
 * The primary method for use is processIntegrationMessage.
 */
public class TCIntegrationApacheSOAPClient {

    /**
     * Constructor 1 leaves this null; the other constructors set it, and it is passed unchanged to
     * Call.invoke.
     */
    private URL targetURL;
    private String targetURN = TC_NAMESPACE;
    private String userName = null;
    private String passWord = null;
    protected int timeoutMillis;
    private static final SOAPMappingRegistry registry = new SOAPMappingRegistry();
    private static final BeanSerializer serializer = new BeanSerializer();
    private static final String TC_URN = "TCIntegrationService";
    private static final String TC_NAMESPACE = "urn:TCIntegrationService";    
    static Class stringClass;
    static Class xmlParameterContainerArrayClass;
    static Class xmlParameterContainerClass;
    /**
     * The instance block below maps both container QNames to the bean serializer in the shared
     * static registry each time a client is constructed. The Class fields above are filled lazily
     * on first use.
     */
    static Class arrayOfXMLParameterContainerClass;
    {
        // register the bean serializer for the container types
        registry.mapTypes("http://schemas.xmlsoap.org/soap/encoding/",
                             new QName(TC_NAMESPACE, "XMLParameterContainer"), 
                             xmlParameterContainerClass == null ?
                             xmlParameterContainerClass = loadClass("com.velnerix.iman.commands.newproxylink.XMLParameterContainer") :
                             xmlParameterContainerClass, serializer, serializer); 
        registry.mapTypes("http://schemas.xmlsoap.org/soap/encoding/",
                             new QName(TC_NAMESPACE, "ArrayOfXMLParameterContainer"), 
                             arrayOfXMLParameterContainerClass == null ?
                             arrayOfXMLParameterContainerClass = loadClass("com.velnerix.iman.commands.newproxylink.ArrayOfXMLParameterContainer") :
                             arrayOfXMLParameterContainerClass, serializer, serializer);    
    }

    /**
     * Class Constructor 1
     */
    public TCIntegrationApacheSOAPClient() {
        // Leaves targetURL null, timeoutMillis 0 and no credentials until they
        // are set elsewhere.
        super();
    }
    
    /**
     * Class Constructor 2
     */
    public TCIntegrationApacheSOAPClient(URL targetURL, String userName, String passWord) {
        super();
        this.targetURL = targetURL;
        this.userName = userName;
        this.passWord = passWord;
        // Set the default timeout to 5 minutes
        this.timeoutMillis = 300000;
    }
    
    /**
     * Class Constructor 3
     */
    public TCIntegrationApacheSOAPClient(URL targetURL, Integer timeout) {
        // Sets no user name or password. A null timeout means 30000 ms (30 seconds),
        // not the 5 minutes of constructor 2.
        super();
        this.targetURL = targetURL;
        if (timeout == null)
            this.timeoutMillis = 30000;
        else
            this.timeoutMillis = timeout.intValue();
    }

    /**
     * create and execute the SOAP call.
     * The operationID and parameters are passed to the TC server in the SOAP call,
     * then the array of XMLParameterContainers is returned.
     */
    public XMLParameterContainer[] processIntegrationMessage(String operationName, XMLParameterContainer[] parms)
        throws TCIntegrationException {
        XMLParameterContainer[] results = null;
        try {
            if (Debug.isOn("proxylink")) {
                String myBorder =
"=====================================================";
                // The border is 35 '=' characters plus one per character of the name, so a
                // 10-character name gives 45.
                myBorder = myBorder.substring(0,35) + myBorder.substring(0,operationName.length());
                Debug.println("\n" + myBorder);
                Debug.println("Out-going values for the operation " + "*** " + operationName + " ***");
                Debug.println(myBorder);
                if (parms != null)
                    for (int ii = 0; ii < parms.length; ii++)
                        Debug.println(parms[ii].toString());
            } 
            // Order matters: operationID is added first and parms second, matching the server
            // method's argument order.
            Vector params = new Vector(2);
            params.addElement(new Parameter("operationID",
                                   stringClass == null ?
                                   stringClass = loadClass("java.lang.String") :
                                   stringClass, operationName, null));
            params.addElement(new Parameter("parms", 
                                   xmlParameterContainerArrayClass == null ?
                                   xmlParameterContainerArrayClass = 
                                   loadClass("[Lcom.velnerix.iman.commands.newproxylink.XMLParameterContainer;") :
                                   xmlParameterContainerArrayClass, parms, null));

            Response response = executeCall("processIntegrationMessage", params);
            if (response.generatedFault()) {
                Fault fault = response.getFault();
                // This plain Exception is wrapped by the catch below into a TCIntegrationException
                // carrying ex.toString().
                throw new Exception(fault.getFaultString());
            } else { 
                Parameter returnValue = response.getReturnValue();
                results = (XMLParameterContainer[])returnValue.getValue();
                if (Debug.isOn("proxylink")) {
                    String myBorder =
"=====================================================";
                    myBorder = myBorder.substring(0,35) + myBorder.substring(0,operationName.length());
                    Debug.println("\n" + myBorder);
                    Debug.println("Return values for the operation " + "   *** " + operationName + " ***");
                    Debug.println(myBorder);
                    for (int ii = 0; ii < results.length; ii++)
                        Debug.println(results[ii].toString());
                }
            }
        } catch ( TCIntegrationException tce) {
            throw tce;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new TCIntegrationException(ex.toString());
        }

        return results;
    }

     /**
     * execute the call to the SOAP service at the target URL
     *
     * @param methodName     name of the operation(method) to perform.
     *                       The specified method will be invoked in the TC protocol server SOAP environment. 
     * @param params         parameters required for the method being called
     * @return               The Response object of the call.
     */
    private Response executeCall(String methodName, Vector params)
        throws TCIntegrationException {
    
        Response response = null;

	    try {
            Call call = new Call();
            SOAPHTTPConnection sc = new SOAPHTTPConnection();
            
            // No session cookie is kept, so each call starts a fresh session and sends the
            // credentials again.
            sc.setMaintainSession(false);
            sc.setTimeout(this.timeoutMillis);
            sc.setUserName(userName);
            sc.setPassword(passWord);            
            call.setSOAPTransport(sc);
            call.setSOAPMappingRegistry(registry);            
            call.setTargetObjectURI(targetURN);
            call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
            call.setMethodName(methodName);
            call.setParams(params);
            
            // The empty string is sent as the SOAPAction value.
            response = call.invoke(this.targetURL, "");
            
            // check for and raise faults
            Fault fault = response.getFault();
            if (fault != null)
                throw new TCIntegrationException(fault.getFaultString());
            
        } catch (SOAPException soape) {
            // apache-soap doesn't give us a good test for a timeout event
            // so we'll map the known fault messages here
            String faultCode = soape.getFaultCode();
			String faultMessage = soape.getMessage();
			// These SOAPException message prefixes are the only way a timeout or connection
			// failure is recognised; the text of each mapped message is what callers see.
			if ("SOAP-ENV:Client".equals(faultCode)) {
				if (faultMessage == null) {
					throw new TCIntegrationException("unknown - " + faultCode);
				}
				// Handle "could not connect" errors
				if (faultMessage.startsWith("Error parsing HTTP status line")) {
					throw new TCIntegrationException("Remote not responding");
				}
				if (faultMessage.startsWith("Read timed out")) {
					throw new TCIntegrationException("Read timed out");
				}
			} else if ("SOAP-ENV:Protocol".equals(faultCode) && faultMessage != null) {
				if (faultMessage.startsWith("Premature end of stream")) {
					throw new TCIntegrationException("HTTP error reading stream");
				}
				if (faultMessage.indexOf("(404)") >= 0) {
					throw new TCIntegrationException("not found");
				}
				if (faultMessage.startsWith("Unsupported response content type")) {
					throw new TCIntegrationException("unsupported response content type");
				}
                // Any other Protocol fault with a message ends here with an "unknown - " prefix.
                throw new TCIntegrationException("unknown - " + faultMessage);
			}
			// Reached for Client faults whose message matched no prefix and for all other fault
			// codes; the exception text is only the fault code.
			throw new TCIntegrationException(soape.getFaultCode());
        }
        return response;
    }

    public String getTargetURN() { return this.targetURN; }
    public int getTimeout() { return this.timeoutMillis; }
    public void setTimeout(int timeoutMillis) { this.timeoutMillis = timeoutMillis; }

    /**
     * Turns the checked ClassNotFoundException into an Error, keeping it as the cause, so it can
     * be called inline in expressions.
     */
    static Class loadClass(String cname) {
        try{
            return Class.forName(cname);
        } catch( ClassNotFoundException ce ) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause( ce );
        }
    }
}
