package com.velnerix.iman.commands.login;

import com.edsplm.tc.sso.SSOAppToken;
import com.edsplm.tc.sso.SSOAuthorizationException;
import com.edsplm.tc.sso.SSOConfigurationException;
import com.edsplm.tc.sso.SSOException;
import com.edsplm.tc.sso.SSOLoginFailureException;
import com.edsplm.tc.sso.app.client.SSOClient;
import com.edsplm.tc.sso.app.client.SSOLoginCancelledException;
import com.edsplm.tc.sso.app.client.SSOSession;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.InterfaceServerConnection;
import com.velnerix.iman.kernel.TcServiceGatewayCorbaConnection;
import com.velnerix.iman.kernel.TcServiceGatewayWebServiceConnection;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * SSOLoginOperation allows a user to login to a Portal server using
 * Single SignOn.  Java SSO client APIs are used to obtain an SSO
 * token/session to be used to login to a Portal server.
 */
public class SSOLoginOperation extends AbstractAIFOperation
{
    /**
     * The dialog compares phases against these instance fields through its operation reference, so
     * the values must stay distinct.
     */
    protected int FOUND_SSO_LOGIN_URL = 1;
    protected int FOUND_SSO_SESSION = 2;
    protected int FOUND_SSO_APP_TOKEN = 3;
    protected int STARTING_IMAN_SESSION = 4;
    protected int COMPLETED = 5;
    protected IMANSession session;
    protected SSOLoginDialog ssoLoginDialog;
    protected Registry registry = Registry.getRegistry(this);
    /** The Portal SSO Login Service URL. */
    protected final String TC_SSO_LOGIN_URL = "TC_SSO_LOGIN_URL";
    /** The SSO Session flag passed when requesting an SSO session. */
    protected final boolean TC_SSO_SESSION_FLAG = true;
    /** The SSO AppID, which will be registered with the SSO Server, and
        must be used by an SSO Client/Agent when requesting an App Token. */
    protected final String TC_SSO_APP_ID = "TC_SSO_APP_ID";
    /** Default appID for Portal. */
    protected static final String TC_DEFAULT_SSO_APP_ID = "TCEngineering";
    /** Default HTTP SOAP Transport Server name */
    protected final String DEFAULT_SERVER_NAME = "DEFAULT_SERVER.NAME";
    /** Default IIOP transport server */
    protected final String DEFAULT_SERVER_HOST = "DEFAULT_SERVER.HOST";
    /** Default IIOP marker server */
    protected final String DEFAULT_SERVER_MARKER = "DEFAULT_SERVER.MARKER";
    /** Default IIOP port to use for marker server. */
    protected final String DEFAULT_SERVER_PORT = "DEFAULT_SERVER.PORT";
    /** Default HTTP SOAP service URI. */
    protected final String DEFAULT_HTTP_SERVER_URI = "DEFAULT_SERVER.URI";
    /** IIOP transport indicator constant value. */
    protected static final String IIOP_MODE = "iiop";
    /** HTTP transport indicator constant value. */
    protected static final String HTTP_MODE = "http";
    /** The registry lookup key for the Portal transport protocol used
    by the current session. */
    protected static final String COMM_TRANSPORT_REG_KEY = "portalCommunicationTransport"; 
    /** The preference key for the # of IIOP servers registered with the
        server manager. */
    private static final String IIOP_SERVER_COUNT_PREF = "iiopServerCount";
    /** The preference key for the # of HTTP servers registered with the
        server manager. */
    private static final String HTTP_SERVER_COUNT_PREF = "httpServerCount";
    /** The preference key prefix for IIOP servers registered with the
        server manager. */
    private static final String IIOP_SERVER_TEMPLATE = "IIOP_SERVER_";
    /** The key prefix for HTTP server records registered with the server
        manager. */
    private static final String HTTP_SERVER_TEMPLATE = "HTTP_SERVER_";
    /** The key postfix for server names registered with the server
        manager. */
    private static final String SERVER_NAME = "NAME";
    /** The key postfix for a server's host registered with the server
        manager. */
    private static final String SERVER_HOST = "HOST";
    /** The key postfix for a server's port registered with the server
        manager. */
    private static final String SERVER_PORT = "PORT";
    /** The key postfix for marker names registered with the server
        manager. */
    private static final String SERVER_MARKER = "MARKER";
    /** The key postfix for a server's URI registered with the server
        manager. */
    private static final String SERVER_URI = "URI";
    /** The key postfix for a server's SSO appID registered with the server
        manager. */
    private static final String SSO_APP_ID = "SSO_APP_ID";

    /**
     * Constructs SSOLoginOperation with the given
     * parent dialog and session.
     */
    public SSOLoginOperation( SSOLoginDialog ssoLoginDialog, IMANSession session )
    {
        this.session = session;
        this.ssoLoginDialog = ssoLoginDialog;

        abortRequested = false;
    }

    /**
     * Attempt to login to a SSO-enabled Portal server.
     */
    public void executeOperation()
        throws Exception
    {
       // Every exception is caught and reported, so executeOperation never actually throws
       // despite its declaration.
       try{
        ////////////////////////////////////
        // Attempt to make SSO connection.
        ////////////////////////////////////
        boolean usingIIOP = false;
        // The transport defaults to iiop when the key is absent. The comparison ignores case, and
        // any value other than iiop is treated as HTTP.
        String commTransport = registry.getString( COMM_TRANSPORT_REG_KEY, IIOP_MODE );
        if( commTransport.equalsIgnoreCase(IIOP_MODE) )
        {
            usingIIOP = true;
        }

        // HTTP transport needs a default SOAP URI before any SSO traffic starts. IIOP skips this
        // check.
        if( !usingIIOP && registry.getString(DEFAULT_HTTP_SERVER_URI,null)==null )
        {
            // HTTP transport is being used, but no default SOAP URI is specified.
            MessageBox.post( registry.getString("invalidDefaultHTTPServerURI.MESSAGE")
                            ,registry.getString("invalidDefaultHTTPServerURI.TITLE")
                            ,MessageBox.WARNING );

            // Cancel this operation.
            this.setAbortRequested( true );
            ssoLoginDialog.closeDialog();
            return;
        }

        String ssoLoginServiceURL = getSSOLoginServiceURL();
        // A null or empty login URL gets the same malformed-URL message as a bad URL.
        if (ssoLoginServiceURL != null && ssoLoginServiceURL.length() > 0)
        {
            ssoLoginDialog.setProgress( FOUND_SSO_LOGIN_URL );
            SSOClient ssoClient = null;
            try
            {
                ssoClient = new SSOClient(ssoLoginServiceURL);
            }
            catch( SSOConfigurationException e )
            {
                MessageBox.post( registry.getString("malformedURL.MESSAGE"),
                                 registry.getString("malformedURL.TITLE"),
                                 MessageBox.WARNING );

                // Cancel this operation.
                this.setAbortRequested( true );
                ssoLoginDialog.closeDialog();
                return;
            }

            SSOSession ssoSession = null;
            try
            {
                // The SSOException catch takes any SSO error not caught above it. Every failure
                // path posts a message, aborts and closes the dialog, then leaves ssoSession null
                // so the rest is skipped.
                ssoSession = ssoClient.getSSOSession( TC_SSO_SESSION_FLAG );
            }
            catch( SSOLoginCancelledException e )
            {
                MessageBox.post( registry.getString("loginCancelled.MESSAGE"),
                                 registry.getString("loginCancelled.TITLE"),
                                 MessageBox.WARNING );

                // Cancel this operation.
                this.setAbortRequested( true );
                ssoLoginDialog.closeDialog();
            }
            catch( SSOLoginFailureException e )
            {
                MessageBox.post( registry.getString("loginFailed.MESSAGE"),
                                 registry.getString("loginFailed.TITLE"),
                                 MessageBox.WARNING );

                // Cancel this operation.
                this.setAbortRequested( true );
                ssoLoginDialog.closeDialog();
            }
            catch( SSOException e )
            {
                MessageBox.post( e );

                // Cancel this operation.
                this.setAbortRequested( true );
                ssoLoginDialog.closeDialog();
            }

            if( ssoSession != null )
            {
                ssoLoginDialog.setProgress( FOUND_SSO_SESSION );
                SSOAppToken token = null;
                try
                {
                    // Failures here follow the same pattern as above. token stays null, but
                    // execution still reaches COMPLETED below.
                    token = ssoSession.generateSSOAppToken( getSSOAppID() );
                }
                catch( SSOConfigurationException e )
                {
                    MessageBox.post( registry.getString("invalidAPPID.MESSAGE"),
                                     registry.getString("invalidAPPID.TITLE"),
                                     MessageBox.WARNING );

                    // Cancel this operation.
                    this.setAbortRequested( true );
                    ssoLoginDialog.closeDialog();
                }
                catch( SSOAuthorizationException e )
                {
                    MessageBox.post( registry.getString("loginFailed.MESSAGE"),
                                     registry.getString("loginFailed.TITLE"),
                                     MessageBox.WARNING );

                    // Cancel this operation.
                    this.setAbortRequested( true );
                    ssoLoginDialog.closeDialog();
                }
                catch( SSOException e )
                {
                    MessageBox.post( e );

                    // Cancel this operation.
                    this.setAbortRequested( true );
                    ssoLoginDialog.closeDialog();
                }

                if( token != null )
                {
                    ssoLoginDialog.setProgress( FOUND_SSO_APP_TOKEN );
                    // The SSO user id and session key carry the identity, so the user name and
                    // password are passed empty.
                    String ssoUserName = token.getAppUserId();
                    String ssoSessionKey = token.getSSOSessionKey();
                    String userName = "";
                    String password = "";
                    ssoLoginDialog.setProgress( STARTING_IMAN_SESSION );
                    InterfaceServerConnection server = this.getDefaultServerConnection();
                    // getDefaultServerConnection as written never returns null, so this branch
                    // always connects and logs in. A login failure reaches the last catch, which
                    // reports it, cancels the operation and closes the dialog without COMPLETED.
                    if( server != null )
                    {
                        server.connect();
                        session.login( server, ssoUserName, ssoSessionKey, userName, password );
                    }
                }

                // This is reached whenever a session was obtained, even if the token failed.
                // Closing the dialog releases the blocked run() call.
                ssoLoginDialog.setProgress( COMPLETED );
                // Cancel this operation.
                this.setAbortRequested( true );
                ssoLoginDialog.closeDialog();
            }
        }
        else
        {
            MessageBox.post( registry.getString("malformedURL.MESSAGE"),
                             registry.getString("malformedURL.TITLE"),
                             MessageBox.WARNING );

            // Cancel this operation.
            this.setAbortRequested( true );
            ssoLoginDialog.closeDialog();
        }
       }
       catch(Exception e){
            e.printStackTrace();
            MessageBox.post( e );
            // Cancel this operation.
            this.setAbortRequested( true );
            ssoLoginDialog.closeDialog();
       }
    }

    /**
     * Returns the SSO Login Service URL from the registry, or null.
     */
    protected String getSSOLoginServiceURL()
    {
        return registry.getString( TC_SSO_LOGIN_URL, null );
    }

    /**
     * Obtain a SSO AppID for the current session, based on current
     * server session id.
     *
     * We check for the app id for the server in the registry preferences.
     * If no appropriate appID is found, we use the registry default.
     */
    protected String getSSOAppID()
    {
        // A missing count gives -1, so the loop is skipped. Server entries are numbered from 1 (j
        // = i+1).
        int httpServerCount = registry.getInt( HTTP_SERVER_COUNT_PREF, -1 );

        String currentServerMarker = session.getSessionID();
        String appID = null;

        for( int i=0, j=1; i<httpServerCount; i++,j++ )
        {
            String entryName = registry.getString( HTTP_SERVER_TEMPLATE + j + "." + SERVER_NAME, "testmarker" );
            // There is no break, so the last matching entry wins. Entries with no name key compare
            // against "testmarker".
            if( currentServerMarker != null && currentServerMarker.compareTo(entryName) == 0 )
            {
               appID = registry.getString( HTTP_SERVER_TEMPLATE + j + "." + SSO_APP_ID, null );
            }
        }
        // A blank per-server appID falls back to TC_SSO_APP_ID, then to TC_DEFAULT_SSO_APP_ID.
        if( appID==null || appID.trim().length()==0 )
        {
            // Fall back to the registry value (or TCEngineering default).
            appID = registry.getString( TC_SSO_APP_ID, TC_DEFAULT_SSO_APP_ID );
        }
        return appID;
    }

    /**
     * Obtain default server connection.
     *
     * @return the connection for the current session or default server
     */
    protected InterfaceServerConnection getDefaultServerConnection()
    {
        String hostname = "";
        String markerServer = "";
        int port = -1;
        InterfaceServerConnection server = null;
        boolean usingIIOP = false;
        boolean usingSession = true;

        String sessionID = session.getSessionID();
        String serverName = null;
        // With no session ID, the default server name and the default host, marker, port and URI
        // are used instead of the numbered entries.
        if( sessionID == null || sessionID.length()<=0 )
        {
            serverName = registry.getString( DEFAULT_SERVER_NAME );
            usingSession = false;
        }
        else
        {
            serverName = sessionID;
        }

        String commTransport = registry.getString( COMM_TRANSPORT_REG_KEY, IIOP_MODE );
        if( commTransport.equalsIgnoreCase(IIOP_MODE) )
        {
            usingIIOP = true;
            if( usingSession )
            {
                // Obtain data from current session.
                int iiopServerCount = registry.getInt( IIOP_SERVER_COUNT_PREF, -1 );

                String currentServerMarker = serverName;
                String entryMarker = null;

                // The last match wins. If nothing matches, hostname and markerServer stay "" and
                // port stays -1.
                for( int i=0, j=1; i<iiopServerCount; i++,j++ )
                {
                    entryMarker = registry.getString( IIOP_SERVER_TEMPLATE+j+"."+SERVER_MARKER, "testmarker" );
                    // currentServerMarker is non-null here because usingSession is only true for a
                    // non-empty session ID.
                    if( currentServerMarker.compareTo(entryMarker) == 0 )
                    {
                        hostname = registry.getString( IIOP_SERVER_TEMPLATE+j+"."+SERVER_HOST, "testhost" );
                        markerServer = entryMarker;
                        port = registry.getInt( IIOP_SERVER_TEMPLATE+j+"."+SERVER_PORT, 9999 );
                    }
                }
            }
            else
            {
                // Use default IIOP server info from the registry.
                hostname = registry.getString( DEFAULT_SERVER_HOST );
                markerServer = registry.getString( DEFAULT_SERVER_MARKER );
                port = registry.getInt( DEFAULT_SERVER_PORT, 9999 );
            }
        }

        if( !usingIIOP )
        {
            String soapURI = null;
            if( usingSession )
            {
                // Obtain data from current session.
                int httpServerCount = registry.getInt( HTTP_SERVER_COUNT_PREF, -1 );

                String currentServerMarker = serverName;
                String entryName = null;

                // If no entry matches, soapURI stays null and is passed to the connection as is.
                for( int i=0, j=1; i<httpServerCount; i++,j++ )
                {
                    entryName = registry.getString( HTTP_SERVER_TEMPLATE+j+"."+SERVER_NAME, "testmarker" );
                    if( currentServerMarker.compareTo(entryName) == 0 )
                    {
                        soapURI = registry.getString( HTTP_SERVER_TEMPLATE+j+"."+SERVER_URI,
                                                      "http://localhost:8080/tc/services/PLMGatewayService" );
                    }
                }
            }
            else
            {
                // Use default HTTP server URI from the registry.
                soapURI = registry.getString( DEFAULT_HTTP_SERVER_URI,
                                              "http://localhost:8080/tc/services/PLMGatewayService" );
            }
            // serverName is either the session ID or the registry default name.
            server = new TcServiceGatewayWebServiceConnection( soapURI, serverName );
        }
        else
        {
            server = new TcServiceGatewayCorbaConnection( hostname, serverName );
            ((TcServiceGatewayCorbaConnection)server).setMarkerServerName( markerServer );
            ((TcServiceGatewayCorbaConnection)server).setPort( port );
        }
        return server;
    }
}
