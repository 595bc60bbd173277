package com.velnerix.iman.kernel.servicegateway;

import com.teamcenter.presentation.gateway.axisexceptions.AuthRemoteException;
import com.teamcenter.presentation.gateway.axisexceptions.ExceptionMapper;
import com.teamcenter.presentation.gateway.axisexceptions.ReauthRemoteException;
import com.teamcenter.presentation.gateway.axisexceptions.ServerRemoteException;
import com.teamcenter.presentation.gateway.service.GatewayService;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.servicegateway.transport.http.CommonsHTTPClientProperties;
import com.velnerix.iman.kernel.servicegateway.transport.http.CommonsHTTPClientPropertiesFactory;
import com.velnerix.util.Registry;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.zip.GZIPInputStream;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpRecoverableException;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * Inherit directly from the Objects HTTP Web service.
 */
public class GatewayServicePostStub implements GatewayService {

    private static final String KERNAL_PROPERTIES = "com.velnerix.iman.kernel.kernel";

    private static final String CONTROLLER_URL_MAPPING = "PTIER.CONTROLLER.URL.MAPPING";

    private static final String HEADER_CONTENT_LENGTH = "Content-Length";

    private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";

    private static final String HEADER_CONTENT_ENCODING = "Content-Encoding";

    private static final String HEADER_CONTENT_TYPE = "Content-Type";

    /**
     * Form bodies are sent as URL-encoded UTF-8.
     */
    private static final String HEADER_CONTENT_TYPE_VALUE = "application/x-www-form-urlencoded;" +
            "charset=UTF-8";

    private static final String UNABLE_TO_CONNECT = "unableToConnectToHTTPServer";

    /**
     * Content length assumed for the response buffer when none is given.
     */
    private static final int DEFAULT_CONTENT_LENGTH = 4096;

    /**
     * Largest content length used to size the initial response buffer; the buffer grows as needed.
     */
    private static final int MAX_INITIAL_CONTENT_LENGTH = 1 << 20;

    /**
     * A well setup http state for making http requests to webservice
     */
    private HttpState httpState;

    /**
     * Base WebService URL, normall the URL of the portal controller servlet.
     */
    private URL webServiceURL;

    /**
     * The login url
     */
    private URL loginURL;

    /**
     * The invoke url
     */
    private URL invokeURL;

    /**
     * When true adds the gzip accept encoding header to a request.
     */
    private boolean useGZip;

    /**
     * Get values from the properties by key
     */
    private Registry registry;

    /**
     * The connection manager for the web service, used to create the http clients.
     */
    private HttpConnectionManager connectionManager;

    /**
     * Properties Object for connection properties
     */
    private CommonsHTTPClientProperties clientProperties;

    /**
     * The number of times to retry a http recoverable error.
     */
    private int maxRetryForHTTPRecoverableError;

    /**
     * Initialize the registry.
     *
     * @param webServiceURL base web service URL, normally the controller servlet URL.
     */
    public GatewayServicePostStub(URL webServiceURL) {
        this.webServiceURL = webServiceURL;
        // This registry supplies the proxy settings, the stale-check flag and the error messages.
        registry = Registry.getRegistry(this);
    }

    /**
     * After construction need to call init before the stub can be used.
     *
     * @param state           The httpClient state object to use to make the calls.
     * @param enableGzipSupport designates if gzip encoding should be set up for the requests
     */
    public final void init(HttpState state, boolean enableGzipSupport) throws IMANException {
        // Must run before login or invokeMethod, which use loginURL, invokeURL and
        // connectionManager set here.
        try {
            // Get the kernal server properties for this effort
            Registry reg = Registry.getRegistry(KERNAL_PROPERTIES);

            httpState = state;
            useGZip = enableGzipSupport;

            // Configure the base path on the login urls
            String base = this.webServiceURL.getPath();
            // Keeps the first path segment: for path "/app/servlet" index is 4 and the prefix is
            // "/app/". With no second '/', index is -1 and the prefix is empty.
            int index = base.indexOf('/', 1);

            // With the default mapping this gives "/app/controller/", which both service URLs
            // below are built on.
            String controller = base.substring(0, index + 1) + reg.getString(CONTROLLER_URL_MAPPING,
                                                                             "controller") + "/";

            // Login Service Bindings
            loginURL = new URL(webServiceURL.getProtocol(), webServiceURL.getHost(), webServiceURL.getPort(),
                               controller + "gatewayPostserviceLogin_link");

            // Invoke Service Bindings
            invokeURL = new URL(webServiceURL.getProtocol(), webServiceURL.getHost(),
                                webServiceURL.getPort(), controller + "gatewayPostserviceInvoke_link");

            // Setup the multi threaded connection manager
            MultiThreadedHttpConnectionManager manager = new MultiThreadedHttpConnectionManager();

            // Properties used to tune the connections to the server
            clientProperties = CommonsHTTPClientPropertiesFactory.create();

            // The connectionManager for creating clients
            connectionManager = manager;

            // Get keys for setting up connection managers
            int maximumConnectionsPerHost = clientProperties.getMaximumConnectionsPerHost();
            int maximumTotalConnections = clientProperties.getMaximumTotalConnections();

            // Set the properties for the connection manager
            manager.setMaxConnectionsPerHost(maximumConnectionsPerHost);
            manager.setMaxTotalConnections(maximumTotalConnections);
            // The retry limit for recoverable HTTP errors is taken from the per-host connection
            // maximum.
            maxRetryForHTTPRecoverableError = maximumConnectionsPerHost;

            // Enable tcp stale connection checker.
            boolean isStaleConnectionCheckEnabled = registry.getBoolean("enableStaleCheck", false);
            // Stale-connection checking stays off unless "enableStaleCheck" is set.
            manager.setConnectionStaleCheckingEnabled(isStaleConnectionCheckEnabled);
        } catch (final MalformedURLException e) {
            // Only the URL constructors throw this; the cause's message is not kept.
            throw new IMANException(registry.getString("badUri"));
        }
    }

    /**
     * Call to invoke a set method on the server.
     *
     * @param service the service
     * @param methodName the method name
     * @param input the input
     * @return output
     * @throws RemoteException
     */
    public final String invokeMethod(final String service, final String methodName, final String input) throws
                                                                                              RemoteException,
                                                                                              AuthRemoteException,
                                                                                              ReauthRemoteException,
                                                                                              ServerRemoteException {
        // invokeURL is null until init has run.
        PostMethod postMethod = new PostMethod(invokeURL.toString());

        postMethod.addParameter("service-key", service);
        postMethod.addParameter("method-key", methodName);
        postMethod.addParameter("input-key", input);

        return executeRequest(postMethod, invokeURL); // EXECUTE
    }

    /**
     * Login to the webservice using the standard parameters for j_security_check
     *
     * @param user the user name
     * @param password the password
     * @param group the group
     * @param role the role
     * @return true if the valid user
     * @throws RemoteException
     */
    public final boolean login(final String user, final String password, final String group,
                               final String role, String clientSession, boolean sso) throws RemoteException,
                                                                                AuthRemoteException,
                                                                                ReauthRemoteException,
                                                                                ServerRemoteException {
        PostMethod postMethod = new PostMethod(loginURL.toString());

        // The password travels as a form field; the error logs below print it as "****".
        postMethod.addParameter("j_username", user);
        postMethod.addParameter("j_password", password);
        postMethod.addParameter("j_group", group);
        postMethod.addParameter("j_role", role);

        postMethod.addParameter("j_client_session", clientSession);
        postMethod.addParameter("j_sso_flag", Boolean.toString(sso));

        String result = executeRequest(postMethod, loginURL);

        // HTML pages return invalid user if not contains String bolean.
        if (result != null && result.length() > 0) {
            // Only a body reading "true", in any case and ignoring surrounding whitespace, yields
            // true; any other body yields false.
            return Boolean.valueOf(result.trim()).booleanValue();
        }

        return false;
    }

    /**
     * <p>Utility methods used by the other method calls to add headers and process the response into
     * a string response for each method to deal with</p>
     * <p/>
     * <p>If the response code is not 200, a RemoteException is thrown
     *
     * @param postMethod The post method with inputs already added
     * @param url        The url context the post applies to
     * @return The result, if any, of the request
     */
    private final String executeRequest(PostMethod postMethod, URL url) throws RemoteException,
                                                                               AuthRemoteException,
                                                                               ReauthRemoteException,
                                                                               ServerRemoteException {
        // The body is sent straight away rather than waiting for a 100-continue reply.
        postMethod.setUseExpectHeader(false);

        // Check to see if we are going to use gzip encoding, and, if so,
        // add the accept encoding header
        if (useGZip) {
            // getResponseBody decompresses the reply when the server answers with a gzip
            // Content-Encoding.
            postMethod.setRequestHeader(new Header(HEADER_ACCEPT_ENCODING, "gzip"));
        }

        postMethod.setRequestHeader(HEADER_CONTENT_TYPE, HEADER_CONTENT_TYPE_VALUE);

        int status;
        try {
            // The retry count starts at 0, so a recoverable error allows up to
            // maxRetryForHTTPRecoverableError extra attempts.
            status = executeMethod(createHttpClient(url), postMethod, 0);
        } catch (IOException e) {
            // IOExceptions, including exhausted retries, become RemoteExceptions carrying only the
            // message.
            throw new RemoteException(e.getMessage());
        } catch (RuntimeException re) {
            // Runtime errors are logged with the request parameters and rethrown unchanged.
            re.printStackTrace();
            System.out.println("Error while writting http response body");
            NameValuePair[] params = postMethod.getParameters();
            for (int i = 0; i < params.length; i++) {
                // Never print the password
                System.out.println(params[i].getName() + " = "
                        + ("j_password".equals(params[i].getName()) ? "****" : params[i].getValue()));
            }
            System.out.println(re.getMessage());
            throw re;
        }

        // If the response is a 200 return the result
        // otherwise it is an error and a RemoteException will be thrown.
        String contentType = "text";
        // A reply without a Content-Type header is treated as "text".
        Header contentTypeHeader = postMethod.getResponseHeader(HEADER_CONTENT_TYPE);
        if (contentTypeHeader != null) {
            contentType = contentTypeHeader.getValue();
        }

        if (status == HttpStatus.SC_OK) {
            // Exact match only: "text/html" with status 200 becomes a RemoteException holding the
            // page, while "text/html; charset=..." is returned as a normal result.
            if (contentType.equals("text/html")) {

                throw new RemoteException(getResponseBody(postMethod));
            } else {

                Header wsdlFaultHeader = postMethod.getResponseHeader("Wsdl-Fault");
                // If the "Wsdl-Fault" header is present, the body goes to ExceptionMapper; if that
                // returns without throwing, the caller gets an empty string.
                if (wsdlFaultHeader == null) return getResponseBody(postMethod);
                else { // Parse the exception staring and throw correct exceptions
                    ExceptionMapper.parseExceptionString(getResponseBody(postMethod));
                    return "";
                }
            }
        }
        // Every status other than 200 becomes a RemoteException carrying the response body.
        throw new RemoteException(getResponseBody(postMethod));
    }

    /**
     * Simple method to read the string result from a post method. It takes into account the gzip transfer encoding.
     * If the content lenght is specified - it is used to set the output buffer size.
     *
     * @param method
     * @return The String version of the http Response
     */
    private final String getResponseBody(PostMethod method) throws RemoteException {

        // Encoding stays "none" when the header is absent; the test below is a substring match, so
        // "x-gzip" is decompressed as well.
        String encoding = "none";
        // Check the compression header
        Header encoding_header = method.getResponseHeader(HEADER_CONTENT_ENCODING);
        Header length_header = method.getResponseHeader(HEADER_CONTENT_LENGTH);
        if (encoding_header != null) {
            encoding = encoding_header.getValue();
        }
        // A missing, unparsable or negative Content-Length keeps 4096; larger values are capped at
        // 1 MiB.
        int expectedContentLength = DEFAULT_CONTENT_LENGTH;
        if (length_header != null) {
            try {
                int contentLength = Integer.parseInt(length_header.getValue().trim());
                if (contentLength >= 0) {
                    expectedContentLength = Math.min(contentLength, MAX_INITIAL_CONTENT_LENGTH);
                }
            } catch (NumberFormatException e) {
                // use the default buffer size
            }
        }

        // The buffer starts at twice the expected length, e.g. 4096 gives 8192 bytes and the cap
        // gives 2 MiB. A Content-Length of 0 gives an empty buffer, the first read returns 0 and
        // the body comes back as "".
        byte[] result = new byte[expectedContentLength << 1];
        int totalBytesRead = 0;
        InputStream in = null;
        try {
            // Read the response as a stream.
            in = method.getResponseBodyAsStream();
            if (encoding.indexOf("gzip") != -1) {
                in = new GZIPInputStream(in);
            }
            // The loop stops when read returns -1 at end of stream, or 0.
            int read = in.read(result);
            while (read > 0) {
                totalBytesRead += read;
                // A full buffer is doubled before the next read so it always has room: 8192
                // becomes 16384.
                if (totalBytesRead == result.length) {
                    byte[] grown = new byte[result.length << 1];
                    System.arraycopy(result, 0, grown, 0, totalBytesRead);
                    result = grown;
                }
                read = in.read(result, totalBytesRead, result.length - totalBytesRead);
            }
            // The body is decoded as UTF-8 whatever charset the response names.
            return new String(result, 0, totalBytesRead, "UTF-8");
        } catch (IOException e) {
            throw new RemoteException(e.getMessage());
        } catch (RuntimeException re) {
            re.printStackTrace();
            System.out.println("Error while reading http response body");
            NameValuePair[] params = method.getParameters();
            for (int i = 0; i < params.length; i++) {
                // Never print the password
                System.out.println(params[i].getName() + " = "
                        + ("j_password".equals(params[i].getName()) ? "****" : params[i].getValue()));
            }
            // The whole buffer is printed, including bytes past totalBytesRead.
            System.out.println("Read a total of " + totalBytesRead + " bytes.");
            System.out.println(new String(result));
            System.out.println(re.getMessage());
            throw re;
        } finally {
            // in still holds the raw response stream if the gzip stream could not be opened;
            // closing it also closes the response body stream.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Simple method to create an HttpClient correctly setup to learn connection state from the intial
     * login.
     *
     * @param url The url to find the host of then setup host configuration for the client.
     */
    private final HttpClient createHttpClient(URL url) {
        // Create a client for the next action
        HttpClient client = new HttpClient(connectionManager);
        // Set the connection pool timeout
        client.setHttpConnectionFactoryTimeout(clientProperties.getConnectionPoolTimeout());
        // The target host comes from the given URL on every call.
        client.setHostConfiguration(getHostConfiguration(client, url));
        // Every client shares the single HttpState given to init, so cookies set by login are sent
        // with later invoke calls.
        client.setState(httpState);
        // Zero means no read or connect timeout; a stalled server blocks the caller.
        client.setTimeout(0);
        client.setConnectionTimeout(0);

        //	Set http proxy
        String proxyHost = registry.getString("httpProxy", "");
        String proxyPort = registry.getString("httpProxyPort", "");
        String proxyUserId = registry.getString("httpProxyUserId", "");
        String proxyPasswd = registry.getString("httpProxyPasswd", "");
        String proxyRealm = registry.getString("httpProxyRealm", "");
        // A proxy is used only when both host and port are set; a non-numeric port throws
        // NumberFormatException. Credentials are set even when user id and password are empty.
        if (!"".equals(proxyHost) && !"".equals(proxyPort)) {
            client.getHostConfiguration().setProxy(proxyHost, new Integer(proxyPort).intValue());
            // For proxies needing authentication.
            client.getState().setProxyCredentials(proxyRealm, proxyHost,
                                                  new UsernamePasswordCredentials(proxyUserId,
                                                                                  proxyPasswd));
        }

        return client;
    }

    /**
     * Simple helper method to figure out the host configuration info from a url. So the client can
     * be setup to properly connect to the server.
     *
     * @param client The client the call will use. Passed in to make the code clearer.
     * @param url    The url to get the hosts from for the client to create connections to
     * @return The server host configuration
     */
    private final HostConfiguration getHostConfiguration(HttpClient client, URL url) {
        HostConfiguration config = new HostConfiguration();
        int port = url.getPort();
        // -1 means the URL has no port; the protocol's default port is then used.
        port = (port == -1) ? url.getDefaultPort() : port;

        config.setHost(url.getHost(), port, url.getProtocol());
        return config;

    }

    /**
     * Execute a method, with automatic retry when the HttpRecoverableException is encountered. Retries up to
     * maxRetryForHTTPRecoverableError times before throwing the IOException
     */
    private int executeMethod(HttpClient client, PostMethod postMethod, int currentRetryCount) throws
                                                                                               IOException {
        int result;
        try {
            // The same PostMethod and client are reused on each retry.
            result = client.executeMethod(postMethod);
        } catch (HttpRecoverableException e) {
            if (currentRetryCount >= maxRetryForHTTPRecoverableError) {
                // The limit counts retries after the first attempt; with a limit of 0 the first
                // recoverable error fails at once.
                String failed = Registry.getRegistry(this).getString(UNABLE_TO_CONNECT);
                throw new IOException(failed);
            }
            result = executeMethod(client, postMethod, ++currentRetryCount);
        }

        return result;
    }

}
