/*
 * Prepares connection data for the VVI and FileAccess services from an IMANSession and picks one
 * of two paths using the static IMANSession.isHttp() flag. In HTTP mode, cookies come from the
 * session's gateway connection and service URLs are derived from its host string. Otherwise, URLs
 * come from registry entries and cookies come from a DAK login, either by password or by an SSO
 * exchange. getVVICookies flattens the cookies into name, value and path strings, getServerURL
 * returns a validated FileAccess URL, and getVVI builds a VVIClient carrying the cookies and asks
 * it for a launch file. DAKClient objects are cached per FileAccess URL in a static table that
 * every instance shares.
 */
package com.velnerix.iman.kernel;

import com.edsplm.tc.sso.SSOAppToken;
import com.edsplm.tc.sso.SSOException;
import com.edsplm.tc.sso.app.client.SSOClient;
import com.edsplm.tc.sso.app.client.SSOSession;
import com.teamcenter.visdis.DAKException;
import com.teamcenter.visdis.InternalServerException;
import com.teamcenter.visdis.InvalidUser;
import com.teamcenter.visdis.client.DAKClient;
import com.teamcenter.visdis.client.VVIClient;
import com.teamcenter.visdis.util.DAKConnection;
import com.teamcenter.visdis.util.URLDecoder;
import com.velnerix.util.Registry;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.methods.HeadMethod;

/**
 * This class provides methods to get the cookie values from an
 * IMANSession. The cookies are used for authentication when
 * connecting to the VVI Service. Also the URL for the
 * VVI Service can be obtained from the IMANSession.
 */
public class VVIServiceConnection {
	
	//Registry name and registry keys
	private static final String KERNAL_PROPERTIES = 
		"com.velnerix.iman.kernel.kernel";	
	private static final String HTTP_TCVIS_SERVER = 
		"HTTP_TCVIS_SERVER";
	/**
	 * Key in the kernel registry for the last path segment of the VVI Service URL; the fallback
	 * value is VVIService.
	 */
	private static final String HTTP_TCVIS_SERVER_VVI_MAPPING =
		"HTTP.TCVIS.SERVER.VVI_MAPPING";
	/**
	 * Key in the kernel registry for the last path segment of the FileAccess URL; the fallback
	 * value is FileAccess.
	 */
	private static final String HTTP_TCVIS_SERVER_FA_MAPPING =
		"HTTP.TCVIS.SERVER.FA_MAPPING";
	/**
	 * Prefixes that getVVICookies puts before each cookie name to label the value entry and the
	 * path entry that follow it.
	 */
	private static final String VVI_HEADER_COOKIE = "HeaderCookie_";
	private static final String VVI_HEADER_COOKIE_PATH = "HeaderCookiePath_";
    
  	/**
  	 * DAKClient cache keyed by FileAccess URL string. Because it is static, all instances share
  	 * it. validateServer fills an entry on the first use of a URL and reuses it afterwards, so the
  	 * entry keeps the session description of whichever instance created it.
  	 */
  	private static Hashtable dakServers = new Hashtable();
	
	/**
	 * Source of the server connection, credentials and description. URLs and cookies are
	 * recomputed from it on every call rather than stored per instance.
	 */
	private IMANSession iMANSession;
	
	/**
	 * Constructor that takes a session object, the result getter methods
	 * are dependent on this session.
	 * @param iMANSession Session on which the cookies and server URL are dependent.
	 */
	public VVIServiceConnection (IMANSession iMANSession) {
		this.iMANSession = iMANSession;
	}
	
	
	/**
	 * Gets an array of strings that contains the information that is
	 * required to create Header cookies. For each cookie the entries are
	 * "HeaderCookie_" plus the cookie name, its value, "HeaderCookiePath_"
	 * plus the cookie name, and the cookie path.
	 * @return Array of strings that contain cookie values.
	 */
	public String[] getVVICookies () throws IMANException {
		// HTTP mode reads cookies already held by the gateway connection, while the other mode
		// logs in to the FileAccess service to obtain them.
		Cookie[] cookies ;
		if (IMANSession.isHttp()) {
			cookies = get4TierCookies();
		}
		else {
			cookies = get2TierCookies();
		}
		 
		// Each cookie takes four slots, so two cookies give eight entries and no cookies give an
		// empty array. For example, cookie S with value v and path /tc yields HeaderCookie_S, v,
		// HeaderCookiePath_S, /tc.
		String[] cookie_values = new String[cookies.length*4];
		
		for (int i=0; i<cookies.length; i++) {
			cookie_values[4*i + 0] = VVI_HEADER_COOKIE + cookies[i].getName();
			cookie_values[4*i + 1] = cookies[i].getValue();
			cookie_values[4*i + 2] = VVI_HEADER_COOKIE_PATH + cookies[i].getName();
			cookie_values[4*i + 3] = cookies[i].getPath();
		}
		
		return cookie_values;
		
	}
	
	/**
	 * Returns the FileAccess URL only after validateServer has created or fetched a DAKClient for
	 * it, so a malformed URL fails here as IMANException.
	 */
	public String getServerURL () throws IMANException {
		String url = getFileAccessServiceURL ();
		validateServer(url);
		return url;
	}
	
	
	/**
	 * Gets a launch file for the documents passed in.
	 * @param itemRevUids Array of uids for item or ItemRevs to use in VV.
	 * @param uid Uid of merge context for VV start up.
	 * @param launchMode VV start up mode.
	 * @param markups Launch VV with all markups.
	 * @return Launch file.
	 */
	public File getVVI (String[] itemRevUids, String uid, int launchMode,
        boolean markups)
		throws IMANException {
		
		// Client creation sits outside the try block, so its IMANException for a bad URL or a
		// failed login reaches the caller unchanged.
		VVIClient vviClient;
		if (IMANSession.isHttp()) {
			vviClient = get4TierVVIClient();
		}
		else {
			vviClient = get2TierVVIClient();
		}
		
		File launchFile = null;
		try {
			// Each uid is added as a document with the same launch mode. A uid that also names an
			// existing local file additionally registers the DAK file service with API type 1.0.
			for (int i = 0; i < itemRevUids.length; i++)
			{
				vviClient.addDocument(itemRevUids[i], null, null, launchMode);
				File file = new File(itemRevUids[i]);
				if (file.exists()) {
					//If this candidate is an existing file, add the DAK file service.
					String api_type = "1.0";
					String file_type = "file";
					vviClient.addService("DAK", file_type, null, 0, null, null, api_type);

					//Markups are not added for files.
					markups = false;
				}
			}			
			
			// markups was cleared if any uid was a local file, so a single file among the uids
			// suppresses markups for every document.
			if(markups) {
				vviClient.addAllMarkups();
			}
            if (uid != null) {
                vviClient.setMergeContext(uid);
            }
			
			// The launch file is written into the JVM temporary directory given by java.io.tmpdir.
			String tempFolder = System.getProperty("java.io.tmpdir");
			launchFile = vviClient.getLaunchFile(new File(tempFolder));
		}
		catch (Exception ex) {
			// Any failure inside the block, checked or runtime, is rethrown as IMANException, and
			// only the original message is kept.
			throw new IMANException(ex.getMessage());
		}
		
		return launchFile;
	}
	
	/**
	 * Maps a mode name case-insensitively: Open to 0, Insert to 1, Merge to 2 and Interop to 3.
	 * Any other name also yields 3, and a null name throws NullPointerException.
	 */
	public int getLaunchMode (String launchMode) {
		if (launchMode.equalsIgnoreCase("Interop"))
			return 3;
		
		else if (launchMode.equalsIgnoreCase("Open"))
			return 0;
		
		else if (launchMode.equalsIgnoreCase("Insert"))
			return 1;
		
		else if (launchMode.equalsIgnoreCase("Merge"))
			return 2;
		else 
			return 3;
	}
		
	private Cookie[] get4TierCookies () {

		// The cast holds only for the gateway connection type, which is why this method is called
		// only when isHttp() is true.
		TcServiceGatewayWebServiceConnection fmscon = 
			(TcServiceGatewayWebServiceConnection)iMANSession.getServerConnection();
		
		return fmscon.httpState.getCookies();
		 
	}
	
	private VVIClient get4TierVVIClient () throws IMANException {
		return getVVIClient(getVVIServiceURL(), get4TierCookies());
	}
	
	private String getVVIServiceURL () {
		String vviServiceURL = "http://localhost:8080/tc/VVIService";
		if (IMANSession.isHttp()) {
		
			Registry r = Registry.getRegistry(KERNAL_PROPERTIES);
			String tmpStr = iMANSession.getServerConnection().getHost();
	
			// keep everything up to and including the fourth '/'
			int fwdSplushIdx = 0;
			for (int i = 0; i < 4; i++) {
				fwdSplushIdx = tmpStr.indexOf('/', fwdSplushIdx);
				fwdSplushIdx++; 			
			}
		
			String tmpStr2 = tmpStr.substring (0, fwdSplushIdx);
			vviServiceURL = tmpStr2 + (r.getString(
				HTTP_TCVIS_SERVER_VVI_MAPPING,
				"VVIService"));
		}
		else {
		
			// Non-HTTP mode reads the base URL from the registry tied to this object, not from the
			// kernel registry used for the mapping.
			Registry thisRegistry = Registry.getRegistry(this);
			Registry vviRegistry = Registry.getRegistry(KERNAL_PROPERTIES);

			String tcpipServerUrl = thisRegistry.getString(
				HTTP_TCVIS_SERVER, "http://localhost:8080/tc");

			vviServiceURL = tcpipServerUrl + "/"
							+ vviRegistry.getString(HTTP_TCVIS_SERVER_VVI_MAPPING, "VVIService");
		}
		
		return vviServiceURL;
	}
	
	private String getFileAccessServiceURL () {

		String serverUrl;
		if (IMANSession.isHttp()) {
			// strip the last path segment from the VVI Service URL
			String producerURL = getVVIServiceURL();
			int lastSplushIdx = producerURL.lastIndexOf('/');
			serverUrl = producerURL.substring(0, lastSplushIdx);
		}
		else {
			Registry thisRegistry = Registry.getRegistry(this);

			serverUrl = thisRegistry.getString(
				HTTP_TCVIS_SERVER, "http://localhost:8080/tc");
		}
		
		// now append the mapping dir to the path
		Registry vviRegistry = Registry.getRegistry(KERNAL_PROPERTIES);

		serverUrl = serverUrl + "/" + vviRegistry.getString(
			HTTP_TCVIS_SERVER_FA_MAPPING, "FileAccess");

		return serverUrl;
	}
	
	/**
	 * Returns the cached DAKClient for the URL or, on a miss, creates one from the URL's protocol,
	 * host, port and path and caches it. If creation throws, no entry is stored, so the next call
	 * tries again.
	 */
	private DAKClient validateServer (String theURL) throws IMANException
	{
		DAKClient dakClient = (DAKClient)dakServers.get(theURL);
		if (dakClient == null)
		{
			try 
			{
				URL serverURL = new URL(theURL);
				dakClient = new DAKClient(serverURL.getProtocol(),serverURL.getHost(), 
										serverURL.getPort(), serverURL.getPath(), iMANSession.getDescription());				
				dakServers.put(theURL, dakClient);
			}			
			catch (MalformedURLException mue)
			{
				throw new IMANException("The URL for the FileAccess Service is not valid. " + theURL);
			}
			catch (UnsupportedOperationException uoe)
			{
				throw new IMANException("Failed to establish a connection to the VisDis Server " + theURL + "\n"+ uoe.getMessage());
			}
			
		}
		return dakClient;
	}	
	
	/**
	 * Gets cookies in non-HTTP mode. Without SSO, it logs the cached DAK client in with user name,
	 * password and group and returns that client's cookies. With SSO, it opens a separate
	 * DAKConnection, sends a HEAD request, answers a 401 challenge with SSO tokens and then checks
	 * the final status.
	 */
	private Cookie[] get2TierCookies () throws IMANException {
		Cookie[] cookies = null;
		
		String theURL = getFileAccessServiceURL();
		// This call also throws for a malformed FileAccess URL before any login is attempted.
		DAKClient dakClient = validateServer(theURL);
		IMANCredentials userCredentials = iMANSession.getCredentials();	
		try { 		
			if (!userCredentials.getSSOFlag())
			{
				dakClient.login(userCredentials.getUserName(), userCredentials.getPassword(), 
							new String[]{userCredentials.getGroupName()});
				cookies = dakClient.getCookies();
			}
			else
			{

				URL serverURL = new URL(theURL);			
				DAKConnection dakClientConnection = new DAKConnection(serverURL.getProtocol(),serverURL.getHost(),
					serverURL.getPort(), serverURL.getPath(), iMANSession.getDescription());
				HeadMethod headMethod = dakClientConnection.SSO("HEAD", null, null);

				if (headMethod.getStatusCode() == 401)
				{
					// A 401 response carries the URL-encoded SSO login URL and the application id
					// in headers. The login URL is decoded as UTF-8, and the HEAD request is
					// repeated with the user id and session key in that order.
					String ssoLoginURLTag = DAKConnection.getResponseHeader(headMethod, "SSOLoginURL");
					String ssoAppIDTag = DAKConnection.getResponseHeader(headMethod, "SSOApplicationID");
					String ssoLoginURL = URLDecoder.decode(ssoLoginURLTag, "UTF-8");
					String ssoAppID = ssoAppIDTag;
					String ssoTokens[] = getSSOTokens(ssoLoginURL, ssoAppID);
					headMethod = dakClientConnection.SSO("HEAD", ssoTokens[0], ssoTokens[1]);
				}
				// Any status of 300 or higher after the optional retry, including a second 401, is
				// treated as rejected credentials.
				if (headMethod.getStatusCode() >= 300)
				{
					throw new IMANException("The current user credentials are not valid.");
				}				
				cookies = dakClientConnection.getCookies();
			}
		}
		catch (UnsupportedEncodingException uee)
		{
			// Both an encoding failure and a URL failure are reported as an invalid FileAccess
			// URL.
			throw new IMANException("The URL for the FileAccess Service is not valid. " + theURL);
		}
		catch (MalformedURLException mue)
		{
			throw new IMANException("The URL for the FileAccess Service is not valid. " + theURL);
		}				
		catch (InvalidUser iuex)
		{
			throw new IMANException(new String[]{"The current user credentials are not valid.", iuex.getMessage()});
		}
		catch (InternalServerException iex)
		{
			throw new IMANException(new String[]{"Failed to establish a connection to the FileAccess Service.", iex.getMessage()});
		}		
		catch (DAKException e) 
		{
			throw new IMANException(new String[]{"Failed to establish a connection to the FileAccess Service while atempting a SSO login", e.getMessage()});
		}
		
		return cookies;
	}
	
	private VVIClient get2TierVVIClient () throws IMANException {
		return getVVIClient(getVVIServiceURL(), get2TierCookies());
	}
	
	/**
	 * Builds a client from the URL parts and the session description, then copies each cookie's
	 * name, value and path into it. The cookies array is read directly, so it must not be null.
	 */
	private VVIClient getVVIClient (String serverURL, Cookie[] cookies) throws IMANException {
		VVIClient vviClient = null;
		
		URL server;
		try {   
			server = new URL(serverURL);
			vviClient = new VVIClient(server.getProtocol(),
				server.getHost(), server.getPort(), server.getPath(), iMANSession.getDescription());
			
			for (int i=0; i<cookies.length; i++) {
				vviClient.addCookie (cookies[i].getName(), cookies[i].getValue(),
					cookies[i].getPath());
			}
				
		}
		catch (MalformedURLException ex) {			
			throw new IMANException("The URL for the VVI Service is not valid. " + serverURL);
		}

		return vviClient;
	}
	
	/**
	 * Returns a two-element array holding the application user id followed by the SSO session key,
	 * the order that get2TierCookies passes on. A missing SSO session or token is an error.
	 */
	private String[] getSSOTokens(String theURL, String ssoApplicationId) throws IMANException
	{
		String tokens[] = new String[2];

		try 
		{
			SSOClient ssoClient = new SSOClient(theURL);
			SSOSession ssoSess = ssoClient.getSSOSession(true);
			if (ssoSess != null)
			{
				SSOAppToken appToken = ssoSess.generateSSOAppToken(ssoApplicationId);		
				if (appToken != null)
				{
					tokens[0] = appToken.getAppUserId();
					tokens[1] = appToken.getSSOSessionKey();
					// A token is rejected only when both parts are null; a token with just one
					// null part is still returned.
					if (tokens[0] == null && tokens[1] == null)
					{
						throw new IMANException("The SSO token is not valid");
					}
				}
				else
				{
					throw new IMANException("Fail to get valid SSO token.");
				}
			}
			else
			{
				throw new IMANException("Fail to get valid SSO session.");
			}
		}
		catch(SSOException ssoe)
		{
			throw new IMANException(new String[]{"Fail to get valid SSO token.", ssoe.getMessage()});
		}		
		return tokens;
	}
}
