/*
 * Wraps a gateway web service as a server connection. The constructor stores the endpoint URL and
 * a name. connect runs init, which builds either a POST stub or an Axis locator stub, both sharing
 * one HttpState. login and invokeMethod then call that stub, so connect must come first.
 * invokeMethod retries once on a null reply. When the server demands authentication, it logs in
 * again with the credentials of the session given to setSession, first refreshing them from an SSO
 * app token if their SSO flag is set, and then repeats the call.
 */
package com.velnerix.iman.kernel;

import com.edsplm.tc.sso.SSOAppToken;
import com.edsplm.tc.sso.SSOAuthorizationException;
import com.edsplm.tc.sso.SSOConfigurationException;
import com.edsplm.tc.sso.SSOException;
import com.edsplm.tc.sso.SSOLoginFailureException;
import com.edsplm.tc.sso.app.client.SSOClient;
import com.edsplm.tc.sso.app.client.SSOLoginCancelledException;
import com.edsplm.tc.sso.app.client.SSOSession;
import com.teamcenter.presentation.gateway.axisexceptions.AuthRemoteException;
import com.teamcenter.presentation.gateway.axisexceptions.ReauthRemoteException;
import com.teamcenter.presentation.gateway.axisexceptions.ServerRemoteException;
import com.teamcenter.presentation.gateway.service.GatewayService;
import com.teamcenter.presentation.gateway.service.GatewayServiceServiceLocator;
import com.velnerix.aif.HeadCheck;
import com.velnerix.iman.kernel.servicegateway.GatewayServicePostStub;
import com.velnerix.iman.kernel.servicegateway.TcServiceGateway;
import com.velnerix.iman.kernel.servicegateway.TcWebServiceGateway;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.rmi.dgc.VMID;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Stub;
import org.apache.commons.httpclient.HttpState;
import org.omg.CORBA.ORB;

public class TcServiceGatewayWebServiceConnection
                implements InterfaceServerConnection, TcWebServiceGateway  {

   /**
    * Cookie and session state, created anew by each init and handed to whichever stub init builds,
    * so the stub keeps one HTTP session across calls.
    */
   public HttpState httpState = null;

   /**
    * Endpoint URL given to the constructor; init parses it for the stub and getHost returns it
    * unchanged.
    */
   private String URL_IDENTIFIER = null;
   
   /**
    * Registry key for the SSO login URL; updateCredentials does nothing when the key maps to null
    * or an empty string.
    */
   protected final String TC_SSO_LOGIN_URL       = "TC_SSO_LOGIN_URL";
   /**
    * Passed as the argument of getSSOSession in updateCredentials.
    */
   protected final boolean TC_SSO_SESSION_FLAG   = true;
   /**
    * Registry key for the SSO application id; TC_DEFAULT_SSO_APP_ID is used when the key is
    * absent.
    */
   protected final String TC_SSO_APP_ID          = "TC_SSO_APP_ID";
   
   // Default value
   protected static final String TC_DEFAULT_SSO_APP_ID = "TCEngineering";
   
   /**
    * Supplies the failure messages for init and updateCredentials and the SSO settings.
    */
   private Registry registry;

   //storing the connection information
   private String SERVICE_GATEWAY = null;

   /**
    * Source of credentials for the re-login in invokeMethod. It must be set through setSession
    * before an authentication failure, since that path reads it without a null check.
    */
   private IMANSession session;

   /**
    * Remote stub built by init; login and invokeMethod dereference it, so both fail if connect has
    * not run.
    */
   private GatewayService iGatewayService;
   
   /**
    * Built on first request by getGatewayService and reused afterwards.
    */
   private TcServiceGateway gatewayService;
    
   /**
    * One identifier per connection object; its string form goes to the server with each login.
    */
   private final Object vmid = new VMID();
   
   public TcServiceGatewayWebServiceConnection(String URL, String SERVICE_GATEWAY) {
   	
   	this.URL_IDENTIFIER = URL;
      this.SERVICE_GATEWAY = SERVICE_GATEWAY;
      
      registry = Registry.getRegistry(this);
   }

   public final void setSession(final IMANSession session) {
        this.session = session;
    }


   /**
    * Reads gzip ("true" by default) and the binding ("POSTService" by default) from the registry.
    * Any binding other than exactly "POSTService" selects the Axis locator stub, which receives
    * gzip as the raw string. The POST stub gets gzip through its own init as a boolean, so a value
    * like "TRUE" counts as off there. A bad URL or a locator failure becomes an IMANException
    * carrying a registry message.
    */
   private final void init() throws IMANException {
   	try {
   		Registry registry = Registry.getRegistry(this);
   		String useGzip = registry.getString("HTTP_SERVER_USE_GZIP", "true");
   		String serviceBinding = 
      		registry.getString("HTTP_SERVER_SERVICE_BINDING", "POSTService");
      	
      	httpState = new HttpState();
      	httpState.setCookiePolicy(0);

      	URL tempURL = new URL(URL_IDENTIFIER);
      	if (serviceBinding.equals("POSTService"))
      	{
      		iGatewayService = new GatewayServicePostStub(tempURL);
      		((GatewayServicePostStub) iGatewayService).init(httpState, useGzip.equals("true"));
      	}
      	else
      	{
      	    iGatewayService = new GatewayServiceServiceLocator().getPLMGatewayService(tempURL);
      	    ((Stub) iGatewayService).setTimeout(0);
      	    ((Stub) iGatewayService)._setProperty(javax.xml.rpc.Stub.SESSION_MAINTAIN_PROPERTY, Boolean.TRUE);
      	    ((Stub) iGatewayService)._setProperty("http.state", httpState);
      	    ((Stub) iGatewayService)._setProperty("use.gzip", useGzip);
      		}
       	
       } catch (ServiceException jre) {
          throw new IMANException(registry.getString("serviceInitFailure"));
       } catch (MalformedURLException e) {
          throw new IMANException(registry.getString("badUri")); 
       }
   }

   /**
    * Returns true whenever init completes; failures surface only as exceptions.
    */
   public final boolean connect() throws Exception {
   	init();
      return true;
   }

   /**
    * Sends the connection's VMID string along with the user data. Every remote failure is rethrown
    * as an IMANException that keeps only the message, so callers cannot tell the kinds apart.
    */
   public final boolean login( final String username, final String password, final String group, final String role, final boolean useSSO)
      throws IMANException {
      try { 
              
          return iGatewayService.login( username, password, group, role, vmid.toString(), useSSO);
      } catch (AuthRemoteException e) {
      	  throw new IMANException(e.getMessage()); 
      } catch (ServerRemoteException e) {
      	throw new IMANException(e.getMessage());
      } catch (RemoteException e) {
      	throw new IMANException(e.getMessage()); 
      }
   }

   /**
    * Has no body; recovery after an authentication failure happens inside invokeMethod instead.
    */
   public final void reconnect() throws Exception {
   }

   public final String getName(){
      return SERVICE_GATEWAY;
   }

   public final String getHost() {
      return URL_IDENTIFIER;
   }

   /**
    * Returns null; this connection talks through the web service stub, not an ORB.
    */
   public final ORB getORB() {
      return null;
   }

    public final Object getVMID() {
        return vmid;
    }

   public final TcServiceGateway getGatewayService() {
   	// Creates the wrapper on the first call and returns the same instance on later calls.
   	if (gatewayService != null)  			return gatewayService;
   	    
   	  	  	gatewayService = new TcServiceGateway(this);
   	  	
   	  	  	return gatewayService;
   	  }

   public final String invokeMethod(final String targetObject, final String method, final String inXML)
      throws Exception {
       String outXML = null;
       try {
          outXML = iGatewayService.invokeMethod(targetObject, method, inXML);

   //no result came back, try the call once more
          if(outXML == null)  
             outXML = iGatewayService.invokeMethod(targetObject, method, inXML);

       } catch (AuthRemoteException e) {
          // Refreshes SSO credentials if flagged, logs in again and repeats the whole call through
          // invokeMethod. Any exception in this block, including one from login, leaves as an
          // IMANException holding only the message.
          try {
             IMANCredentials credentials = session.getCredentials();
             
             // Check to see if we have to refresh credentials needed by the SSO session
             if( credentials.getSSOFlag() ) {
            	 // Must run before login, because it may replace the user name and password with
            	 // the SSO app user id and session key.
            	 updateCredentials(credentials);
             }
             login(
                credentials.getUserName(),
                credentials.getPassword(),
                credentials.getGroupName(),
                credentials.getRoleName(),
                credentials.getSSOFlag()
             );
             outXML = invokeMethod(targetObject, method, inXML);
          } catch (Exception ex) {
             throw new IMANException(ex.getMessage());
          }
       } catch (ReauthRemoteException e) {
             // Same recovery as for AuthRemoteException, but outside a try, so an IMANException
             // from login or any exception from the repeated call propagates unchanged.
             IMANCredentials credentials = session.getCredentials();
             
             // Check to see if we have to refresh credentials needed by the SSO session
             if( credentials.getSSOFlag() ) {
            	 
            	 updateCredentials(credentials);
             }
             
             login(
             	credentials.getUserName(),
             	credentials.getPassword(),
             	credentials.getGroupName(),
             	credentials.getRoleName(),
             	credentials.getSSOFlag()
             );
             outXML = invokeMethod(targetObject, method, inXML);

       } catch (ServerRemoteException e) {
          throw new IMANException(e.getMessage()); 
       } catch (RemoteException e) {
          throw new IMANException(e.getMessage()); 
       }

       // Null only when both attempts returned null.
       return outXML;
   }

   public final String toString() {
      return getName();
   }
   
   /**
    * Replaces the user name and password of the given credentials with
    * the values of a fresh SSO app token.
    */
   private void updateCredentials(IMANCredentials credentials) {
	      
	   // Without a configured login URL, the credentials stay as they are.
	   String ssoLoginUrl = registry.getString(TC_SSO_LOGIN_URL, null);	   
	   if(ssoLoginUrl != null && ssoLoginUrl.length() > 0) {
		   
		   SSOClient client = null;
		   try {
			   
			   // If construction fails, the error is reported and client stays null, which skips
			   // every later step.
			   client = new SSOClient(ssoLoginUrl);
		   }
		   catch(SSOConfigurationException sce) {
			   
			   // Every SSO failure in this method is reported the same way and then swallowed. The
			   // message goes to standard error when HeadCheck.isHeadless() is true; otherwise it
			   // is shown with MessageBox.post.
			   if(HeadCheck.isHeadless()) {
				   
				   System.err.println(registry.getString("malformedURL.MESSAGE"));
			   }
			   else {
				   
				   MessageBox.post(
						   registry.getString("malformedURL.MESSAGE"),
						   registry.getString("malformedURL.TITLE"),
						   2);
			   }
		   }
		   
		   SSOSession ssoSession = null;
		   // The specific SSO exceptions are caught before SSOException so each gets its own
		   // message.
		   try {
			   if(client != null) {
				   ssoSession = client.getSSOSession(TC_SSO_SESSION_FLAG);
			   }
		   }
		   catch(SSOLoginCancelledException slce) {
			   
			   if(HeadCheck.isHeadless()) {
				   
				   System.err.println(registry.getString("loginCancelled.MESSAGE"));
			   }
			   else {
				   
				   MessageBox.post(
						   registry.getString("loginCancelled.MESSAGE"),
						   registry.getString("loginCancelled.TITLE"),
						   2);
			   }
		   }
		   catch(SSOLoginFailureException slfe) {
			   
			   if(HeadCheck.isHeadless()) {
				   
				   System.err.println(registry.getString("loginFailed.MESSAGE"));
			   }
			   else {
				   
				   MessageBox.post(
						   registry.getString("loginFailed.MESSAGE"),
						   registry.getString("loginFailed.TITLE"),
						   2);
			   }
		   }
		   catch(SSOException sse) {
			   
			   if(HeadCheck.isHeadless()) {
				   
				   System.err.println(sse.getMessage());
			   }
			   else {
				   
				   MessageBox.post(sse);
			   }
		   }
		   
		   SSOAppToken appToken = null;
		   // A cancelled or failed login leaves ssoSession null, so no token is requested and the
		   // following login reuses the old user name and password.
		   if( ssoSession!=null ){   
			   
			   try {
			   //Retrieves an SSO App Token object for the desired application
			   String ssoAppID = registry.getString(TC_SSO_APP_ID, TC_DEFAULT_SSO_APP_ID);
			   appToken = ssoSession.generateSSOAppToken(ssoAppID);
			   }
			   catch(SSOConfigurationException ace) {
				   
				   if(HeadCheck.isHeadless()) {
					   
					   System.err.println(registry.getString("invalidAPPID.MESSAGE"));
				   }
				   else {
					   
					   MessageBox.post(
							   registry.getString("invalidAPPID.MESSAGE"),
							   registry.getString("invalidAPPID.TITLE"),
							   2);
				   }
			   }
			   catch(SSOAuthorizationException sae) {
				   
					if(HeadCheck.isHeadless()) {
						   
						   System.err.println(registry.getString("loginFailed.MESSAGE"));
					   }
					else {
						   
						   MessageBox.post(
								   registry.getString("loginFailed.MESSAGE"),
								   registry.getString("loginFailed.TITLE"),
								   2);
					   }
			   }
			   catch(SSOException sse) {
				   
				   if(HeadCheck.isHeadless()) {
					   
					   System.err.println(sse.getMessage());
				   }
				   else {
					   
					   MessageBox.post(sse);
				   }
			   }
			   
			   //Use the app user id and SSO session key of the token
			   //as the login user name and password
			   if(appToken != null) {
				   
				   // The token's values are written into the credentials object itself, which
				   // invokeMethod reads right after this returns.
				   String userId = appToken.getAppUserId();
				   String sessionKey = appToken.getSSOSessionKey();
				   credentials.setUserName(userId);
				   credentials.setPassword(sessionKey);
			   }
		   }
	   }
   }
}
