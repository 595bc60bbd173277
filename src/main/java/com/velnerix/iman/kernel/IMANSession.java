package com.velnerix.iman.kernel;

import com.edsplm.tc.sso.SSOAppToken;
import com.edsplm.tc.sso.app.client.SSOClient;
import com.edsplm.tc.sso.app.client.SSOSession;
import com.velnerix.aif.AIFAuthenticator;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.HeadCheck;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFSessionManager;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.aif.kernel.InterfaceAIFSuspendable;
import com.velnerix.iman.classification.ics.ICSComponentListener;
import com.velnerix.iman.commands.debug.CorbaCallProfilerDialog;
import com.velnerix.iman.commands.debug.PerformanceMonitorDialog;
import com.velnerix.iman.interop.kernel.InteropSessionManager;
import com.velnerix.iman.kernel.debug.InterfaceCorbaCallObserver;
import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICCTServer;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.InterfaceClientSession;
import com.velnerix.iman.kernel.icctstubs.InterfaceServiceGateway;
import com.velnerix.iman.kernel.icctstubs.InterfaceStubCleaner;
import com.velnerix.iman.kernel.icctstubs.ListUsersSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ListUsers_s;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.StringHolder;
import com.velnerix.iman.kernel.icctstubs.TcUtilityBase;
import com.velnerix.iman.kernel.icctstubs.booleanSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.objectSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.icctstubs.userSessionInfo_s;
import com.velnerix.iman.kernel.icctstubs.userSessionInfo_sHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.iman.kernel.servicegateway.TcServiceGateway;
import com.velnerix.iman.kernel.servicegateway.TcWebServiceGateway;
import com.velnerix.iman.kernel.tcservices.TcLoginService;
import com.velnerix.iman.kernel.tcservices.TcResponseHelper;
import com.velnerix.iman.kernel.tcservices.TcServicesService;
import com.velnerix.iman.kernel.tcservices.TcStatefulnessUtil;
import com.velnerix.util.DebugUtilities;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VectorHelper;
import com.velnerix.util.log.Debug;
import com.velnerix.util.log.Timing;
import com.ugsplm.tc.codegen.parser.newreqresp.ArgType;

import java.awt.Toolkit;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.commons.httpclient.Cookie;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;

/**
 * Client session for the server: login, resume after suspension or server timeout, caches of
 * services, factories and uid strings, and refresh notification.
 */
public class
IMANSession
	extends AbstractAIFSession
	implements InterfaceAIFSuspendable, InterfaceStubCleaner, InterfaceClientSession
{

	private static final String	UGII_CHECKING_LEVEL	= "UGII_CHECKING_LEVEL"; 
	private static final String TC_PERFORMANCE_MONITOR = 	"TC_PERFORMANCE_MONITOR";
	
	private static final String		SESSION_SUSPENSION_TIMEOUT_INTERVAL	= "portalServerTimeoutThreshold"; 
	private static final String		SESSION_SUSPENSION_ENABLED_ENTRY	= "usePortalServerTimeouts";
	
	// Refresh Notification preferences
	public static final String REFRESH_NOTIFY_ENABLED_PREF = "TC_refresh_notify";
	public static final String REFRESH_NOTIFY_SCOPE_PREF = "TC_refresh_notify_scope";
	public static final String REFRESH_NOTIFY_PULL_INTERVAL_PREF = "TC_refresh_notify_pull_time_interval";
	public static final String REFRESH_NOTIFY_NOTIFY_MAX_PREF = "TC_refresh_notify_list_maximum";

	public static final String REFRESH_NOTIFY_WAITING_PREF = "TC_automatic_refresh_waiting_time";
	public static final String REFRESH_NOTIFY_REFRESH_INTERVAL_PREF = "TC_automatic_refresh_time_interval";
	public static final String REFRESH_NOTIFY_REFRESH_MAX_PREF = "TC_automatic_refresh_list_maximum";

	private static final String RAC_USE_CONDENSED_XML_PROPS_PREF = "RAC_use_condensed_xml_props";

	// preferences for file and password based login
	private static final String PSD_PROP_FILE_ENTRY	= "useServerDirectory";
	private static final String AUTOLOGIN_PROP_FILE_ENTRY	= "enableAutologin";

	private InterfaceServerConnection			serverConnection		= null;
	private ICCTSession							sessionStub				= null;
	private ICCTServer							svrStub					= null;
	private IMANServiceManager					serviceManager			= null;

	// AIE Posible performance hit. 
	// Note: For data model refresh, both of hashtables need to clean. 
	private Hashtable typeFactoryNames 	= new Hashtable();
	/**
	 * uidStringTable maps uid to string; both componentToString and stringToComponent fill it.
	 */
	private Hashtable uidStringTable 	= new Hashtable();

	// Performance enhancement - componentId to componentStub
	private Hashtable	nameFactoryStub	   	= new Hashtable();
	private Hashtable	typeUidComponentStub 	= new Hashtable();
	private Hashtable	nameServiceTable		= new Hashtable();
	private Vector 		sessionClosers 			= new Vector();
	private AEShellManager anAEShellManager= null;
	private String encodingName = null;

	private TcServiceGateway svcGateway = null;

	static final String SERVICE			= "SERVICE";

	static final String FACTORY			= "FACTORY";

	static final String VERSION			= "VERSION";

	static final String TYPE_COMPONENT		= "TYPE_COMPONENT";

	static final String COMPONENT			= "COMPONENT";

	static final String		PROP_USER				= "user";
	private String serverDescription = "";
	private Boolean	 v7Mode = null;
	private Boolean isEffectEditOnlyInECM = null;
	private String serverVer = null;
	private TcResponseHelper respHelper = null;
	private String[] logInfo = null;
	private boolean isDeadSessionPresent;
	private boolean logoutStarted = false;
	private boolean autoLogout = false;
	protected ICSComponentListener theICSListener = null;
	private IMANServerEventCallback serverCallback = null;
	private Vector userSessionInfo = null;
	protected HeartbeatTimer hbTimer = null;
	private double propertyCacheHit = 0;
	private double propertyCacheMiss = 0;
	private double imanpropertyCacheHit = 0;
	private double imanpropertyCacheMiss = 0;

	/**
	 * Positions in the vector built by getUserSessionInformation(); work context and project
	 * follow at DECODE_INFO_PRIV + 1 and + 2.
	 */
	static final int DECODE_INFO_GROUP = 0;
	static final int DECODE_INFO_ROLE = 1;
	static final int DECODE_INFO_VOLUME = 2;
	static final int DECODE_INFO_BYPASS = 3;
	static final int DECODE_INFO_JOUNALING = 4;
	static final int DECODE_INFO_APPLICATION_JOURNALING = 5;
	static final int DECODE_INFO_SECURITY_JOURNALING = 6;
	static final int DECODE_INFO_ADMINISTRATION_JOURNALING = 7;
	static final int DECODE_INFO_PRIV = 8;
	
	static final String PORTAL_COMM_PREF = "portalCommunicationTransport";
	static final String IIOP_TRANSPORT = "iiop";
	static final String HTTP_TRANSPORT = "http";

	// For office integration
	private IMANDateFormat dateFormat = null;


	private boolean resumeState = false;
	private boolean suspendNotify = false;

	private IMANCredentials credentials;
	private LOVUpdateListener lovListener = null;
	private HashSet aisToBeRefreshed = null;

	private boolean serverTimeout4Tier = false;
	
	private static final  String DEBUG_PORTAL = "portalDebug";
	private static final  String DEBUG_TIMING = "portalTiming";
	
	private static final String TC_DEFAULT_SSO_APP_ID = "TCEngineering";

	private long startTime = 0;

	//Refresh Notification
	
	static final int UPDATE_RETURN_LIST = 0x1;
	/**
	 * Bit flags for getUpdatedComponents(int); they can be ORed together.
	 */
	static final int UPDATE_RESET_LIST = 0x2;
	static final int UPDATE_RETURN_NOTIFY = 0x4;

	private RefreshNotifyData refreshNotifyData = null;

	protected RefreshNotifyPullTimer pullTimer = null;
	protected AutomaticRefreshTimer automaticRefreshTimer = null;

	private IMANComponentUser user = null;

	private byte[] cookie = null;

/**
 *  Default Constructor
 */
public
IMANSession()
throws Exception
{
	// Debug and timing categories from the registry are switched on before anything else is built.
	super();
	
	sessionChangeListeners = new Vector();
	Registry r = Registry.getRegistry(this);
	
	if ( r != null )
	{
		String debugData = r.getString(DEBUG_PORTAL, null);
		if ( debugData != null )
		{
			Debug.on(debugData);
			Debug.println("Turn on debug for ["+debugData+"]");
		}
		
		String timingData = r.getString(DEBUG_TIMING, null);
		if ( timingData != null )
		{
			Timing.on(timingData);
			Debug.println("Turn on Timing for ["+timingData+"]");
		}
	}

	startTime = System.currentTimeMillis();
	
	anAEShellManager = new AEShellManager();

	// The shell manager is closed on logout with the other registered closers.
	registerCloseOnLogout(anAEShellManager);

	serviceManager = new IMANServiceManager(this);

	// The session ID stays null until login sets it to the marker server name.
	setSessionID(null);

	refreshNotifyData = new RefreshNotifyData(this);
}				// IMANSession


/**
* Is "Only Edit Effectivity in Effectivity Editor"?
* @return true, if "Effectivity Editor" is the only interface for WSO Effectivity edit
*/
public boolean isEffectEditOnlyInECM()
{
	// The preference is read once and cached. If reading fails the field stays null, the method
	// returns false, and the next call tries again.
	if ( isEffectEditOnlyInECM == null )
	{
		try
		{
			isEffectEditOnlyInECM = (getPreferenceService().getString(IMANPreferenceService.IMAN_preference_user, "WSOM_only_edit_effectivity_in_ecm").equalsIgnoreCase("yes"));
		}
		catch (Exception e )
		{
			// Simply ignore it
		}
	}

	return isEffectEditOnlyInECM != null && isEffectEditOnlyInECM.booleanValue();
}

/**
 * Register to close with session logout.
 */
public void
registerCloseOnLogout(InterfaceIMANSessionClose closeObject)
{
	// Duplicates are ignored; logout calls sessionClose() in registration order.
	if (!sessionClosers.contains(closeObject))
	{
		sessionClosers.addElement(closeObject);
	}
} // registerCloseOnLogout

/**
 * Deregister from close at logout.
 */
public void
deregisterCloseOnLogout(InterfaceIMANSessionClose closeObject)
{
	if (sessionClosers.contains(closeObject))
	{
		sessionClosers.removeElement(closeObject);
	}
} // deregisterCloseOnLogout

/**
 * Log in with the given connection and credentials.
 */
public void
login(InterfaceServerConnection connector, String userName, String password, String group,
	String role)
throws IMANException
{
	// Autologin applies only when the server directory is off and autologin is on; a non-empty
	// TC_SSO_LOGIN_URL selects SSO.
	boolean autologin = false;
	boolean sso_login = false;						

	if (!isLoggedIn())
	{
		Registry authRegistry = getRegistry();

		boolean PSDinUse = authRegistry.getBoolean(PSD_PROP_FILE_ENTRY, false);
		boolean autoLinInUse = authRegistry.getBoolean(AUTOLOGIN_PROP_FILE_ENTRY, false);

		if ((!PSDinUse) && autoLinInUse)
		{
			autologin = true;
		}

		String ssoUrl = authRegistry.getString("TC_SSO_LOGIN_URL",null);

		if(ssoUrl != null && ssoUrl.length() > 0)
		{
			sso_login = true;
		}

		startIMANSession(connector, userName, password, group, role, sso_login, autologin);

		// do not create credentials again in case of server
		// timout

		if (credentials == null)
		{
			// Credentials are kept from the first login, so a later login from resume() keeps the
			// stored group, role and password.
			createCredentials(userName, password, connector, group, role, sso_login);
		}					// if


		// Login state must be true before the timers start, since they call back into the session.
		setLogin(true);

		// Timers left from an earlier login of this session are stopped before new ones are made.
		if (hbTimer != null)
			hbTimer.stopHeartbeat();
		if (pullTimer != null)
			pullTimer.setRefreshNotifyPullEnabled(false);
		if (automaticRefreshTimer != null)
			automaticRefreshTimer.stopAutomaticRefresh();

		hbTimer = new HeartbeatTimer(this);
		// The pull timer is created only when refresh notify is on at its scope; it starts enabled
		// only if the user level is on as well.
		if ( isRefreshNotifyEnabled(false))
		{
			// Set Refresh Notification
			
			pullTimer = new RefreshNotifyPullTimer(this,
							       isRefreshNotifyEnabled(true),
							       getRefreshNotifyPullInterval());
			
			// Set Automatic Refresh
			
			automaticRefreshTimer = new AutomaticRefreshTimer(this,
									  getAutomaticRefreshWaitingTime(),
									  getAutomaticRefreshInterval(),
									  getAutomaticRefreshListLimit());
			
		}
	}				// if
}				// login



public void
login()
throws IMANException
 {	
	if ( Debug.isOn("iman") )
		Debug.println("Logging in IMANSession()...");
	 
	try
	{
		long start=0;
		if(Debug.isOn()){
			Date date = new Date();
			Debug.println("IMANSession.login() at "+date.toString());
			start =  System.currentTimeMillis(); 
		}
		// Non-IMANException failures are wrapped, so callers see only IMANException.
		super.login();
		if(Debug.isOn()){
			Date date = new Date();
			Debug.println(date.toString()+" Timing: IMANSession.login(): took "+(System.currentTimeMillis()-start)+"ms.");
		}
	}
	catch ( Exception e )
	{
		if ( Debug.isOn("exception,session") )
			Debug.println("Caught exception int IMANSession.login(), return-throwing the exception");
		
		if ( e instanceof IMANException )
		{
			throw (IMANException) e;
		}
		
		throw new IMANException(e);
	}
}


/**
 * Test for CORBA session active.
 */
public boolean
isLoggedIn()
{
	boolean signedOn = false;

	// Logged in means a session stub exists and the base class login state is true.
	if (sessionStub != null)
		{
		signedOn = getLoginState();
		}			// if

	return signedOn;
}				// isLoggedIn()

public boolean getLoginState(){
	return super.getLoginState();
}

public long getStartTime()
{
	return startTime;
}

public long getElapsedTime()
{
	return (System.currentTimeMillis() - startTime);
}

/**
 * Get count of active clients servers by this session.
 */
public int
getActiveClients()
throws Exception
 {
	if (Journal.assertActive())
 	{
		Journal.startMethod("IMANSession.getActiveClients");
		Journal.endParameter();
	}				// if
	
	int countOfClients = 1;
	// getSessionStub() logs in or resumes when needed and throws rather than returning null, so
	// the 0 result below covers only a stub whose login state is false.
	ICCTSession s = getSessionStub();
	
	boolean loggedIn = isLoggedIn();
	IntHolder numClients = new
		IntHolder();

	if (s != null && loggedIn)
	{
		try
		{
			s.getClientsConnected(numClients);
		}				// try
		catch (Exception e)
		{
			IMANException ie = new
				IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ie);
			}				// if

			throw ie;	
		}				// catch
		countOfClients = numClients.value;
	}			// if
	else
	{
		if (Journal.assertActive())
		{
			Journal.returnValue("Clients", 0);
			Journal.endMethod();
		}				// if

		return 0;
	}				// else

	if (Journal.assertActive())
	{
		Journal.returnValue("Clients", countOfClients);
		Journal.endMethod();
	}				// if
	
	return countOfClients;
}				// getActiveClients

/**
 * Terminate session.
 */
public void
logout()
throws Exception
 {
	
	if ( Debug.isOn("iman") )
		Debug.println("Logging out IMANSession()...");
  	// logoutStarted is set before closers and caches are torn down, so isLogoutStarted() is true
  	// while the teardown below runs.
  	if ( FmsFileCacheProxy.isFccEnabled() )
	{
		FmsFileCacheProxy.Term();
	}
	
 	// Reset the ID context rules on logout
 	IMANComponentIdContextRuleType.resetIdContextRules();

	// set a flag that logout has started
	logoutStarted = true;
	
	if(lovListener != null)
	{
		removeAIFComponentEventListener(lovListener);
		lovListener = null;
	}
		
	
	// Obtain the number of registered close objects.
	// Sequentially tell all registered close objects to close.
	int sz = 0;
	
	// Closers are told to close before the component manager shuts down and before the server
	// session ends.
	if ( sessionClosers != null )
	{
		sz = sessionClosers.size();
	}

	for (int i = 0; i < sz; i++)
	{
		((InterfaceIMANSessionClose) sessionClosers.elementAt(i)).sessionClose();
	}				// for

	try
	{
		// Remove Component Manager Listeners
		getIMANComponentManager().shutdown();
		
		// Close Interop Session
		InteropSessionManager iom = InteropSessionManager.getSessionManager(this);

		if ( iom != null )
		{
			iom.close();
		}
	}
	catch( Exception e )
	{
		if ( Debug.isOn("exception,iman") )
		{
			Debug.println("Caught exception int IMANSession.logout()");
			Debug.printStackTrace("exception", e);
		}
	}
		
	// Switch corba profiling off.
	if (Debug.isOn("corba_profile"))
	{
		getDebugService().corbaProfileControl(1);
	}

	// The type/factory cache and the service table are dropped here; cleanupStubs() only clears
	// the service table.
	if ( typeFactoryNames != null )
	{
		typeFactoryNames.clear();
		typeFactoryNames = null;
	}				// if
	
	nameFactoryStub.clear();
	typeUidComponentStub.clear();
	nameServiceTable.clear();
	nameServiceTable = null;
	getTypeService().clearAllTypeInfoCache();

	//Dereference those objects that are no longer needed.
	if ( sessionClosers != null )
	{
	  sessionClosers.removeAllElements() ;
	  sessionClosers = null;
	}
	
	// The server session is ended before the local stub and connection are dropped. A failure here
	// is rethrown, and the timers below are not stopped.
	if (sessionStub != null)
	{
		try
		{
			TcLoginService.logout(this,1);
			super.logout();
			sessionStub = null;
			serverConnection = null;
			TcResponseHandler.reset(this);
		}				// try
		catch (Exception exep)
		{
			Debug.printStackTrace(exep);
			throw exep;
		}				// catch
	}				// if
	
	hbTimer.stopHeartbeat();
	
	if (pullTimer != null)
	{
		pullTimer.setRefreshNotifyPullEnabled(false);
		automaticRefreshTimer.stopAutomaticRefresh();
	}

	
	getSessionSuspensionTimer().stopTimer();

	// Performance Profile Messages
	
	if (Debug.isOn("cache_profile"))
	{
		Debug.println("The cache profile is:");
		Debug.println("Number of component cache hits = " + super.getComponentCacheHit());
		Debug.println("Number of component cache misses = " + super.getComponentCacheMiss());
		Debug.println("Number of component cache garbage collected = " + super.getComponentCacheGC());
		if (((super.getComponentCacheHit()) + (super.getComponentCacheMiss())) != 0)
		{
			Debug.println("Component cache effectiveness = " +
				super.getComponentCacheHit() / (super.getComponentCacheHit() + super.getComponentCacheMiss()));
		}				// if
		else
		{
			Debug.println("Component cache effectiveness can not be calculated");
		}				// else
		Debug.println("Number of property cache hits = " + getPropertyCacheHit());
		Debug.println("Number of property cache misses = " + getPropertyCacheMiss());
		
		if (((getPropertyCacheHit()) + (getPropertyCacheMiss())) != 0)
		{
			Debug.println("Property cache effectiveness = " + getPropertyCacheHit() /
				(getPropertyCacheHit() + getPropertyCacheMiss()));
		}				// if
		else
		{
			Debug.println("Property cache effectiveness can not be calculated");
		}				// else
		Debug.println("Number of imanproperty cache hits = " + getImanpropertyCacheHit());
		Debug.println("Number of imanproperty cache misses = " + getImanpropertyCacheMiss());
		
		if (((getImanpropertyCacheHit()) + (getImanpropertyCacheMiss())) != 0)
		{
			Debug.println("Imanproperty cache effectiveness = " + getImanpropertyCacheHit() /
				(getImanpropertyCacheHit() + getImanpropertyCacheMiss()));
		}				// if
		else
		{
			Debug.println("Imanproperty cache effectiveness can not be calculated");
		}				// else
	}				// if

	Debug.println("Logged out");

	// The journal file is closed only if one was opened.
	if ( Journal.getJournalFilename() != null )
		Journal.closeJournal();
}				// logout

/**
 * The saved queries the logged in user can run: the favourite ones, then the others. None when
 * the user's queries cannot be read.
 */
public IMANComponentQuery[]
getQueries()
{
	List queries = new ArrayList();
	try
	{
		IMANComponentUser u = getUser();
		queries.addAll(java.util.Arrays.asList(u.getFavoriteQueries()));
		queries.addAll(java.util.Arrays.asList(u.getNonFavoriteQueries()));
	}
	catch (IMANException e)
	{
		queries.clear();
	}
	return (IMANComponentQuery[])queries.toArray(new IMANComponentQuery[queries.size()]);
}

/**
 * Get the logged in user.
 */
public IMANComponentUser
getUser()
throws IMANException
{
	// The user component is looked up once through the user relation and then reused.
	if (user == null)
	{
		user = (IMANComponentUser) getRelatedComponent(PROP_USER);	
	}

	return user;
}

/**
 * Get the current Teamcenter session logout cookie.
 * @return byte[] - The session logout cookie.
 */
public byte[] 
getCookie()
throws IMANException
{
	// Null before login. After the first non-empty read the same cached array is returned, so
	// changes by a caller affect later calls.
	if (!isLoggedIn())
	{
		return null;
	}
	if (cookie == null)
	{
		ICCTSession sessionStub = getSessionStub();

		try
		{
			stringValue_uHolder outStrValU = new stringValue_uHolder();
			sessionStub.getSessionCookie(outStrValU);
			byte[] data = outStrValU.value.string_value();
			// Unscramble the data with a seeded XOR sequence.
			if (data != null) 
			{
				// Each byte is XORed with the low 8 bits of a running integer sequence restarted
				// from this seed on every call, so the mask depends only on the byte's position.
				// Applying the same loop twice gives back the input, and int overflow in
				// seed*23+17 wraps silently, which the sequence relies on.
				int seed = 19731111;
				// The stub's buffer is changed in place. Only a non-empty result is copied into
				// the cache, so a null or empty reply leaves cookie null and the next call asks
				// the server again.
				for(int i=0; i<data.length; i++)
				{
					seed = seed*23 + 17;
					int rand = (seed^(seed>>14)) & 0xff;
					data[i] = (byte)(data[i]^rand);
				}
			}
			if (data != null && data.length > 0) 
			{
				cookie = new byte[data.length];
				System.arraycopy(data, 0, cookie, 0, data.length);
			}
		}				// try
		catch (Exception e)
		{
			throw new
				IMANException(e);
		}				// catch
	}
	
	return cookie;
}				// getCookie

/**
 * Get current Teamcenter group.
 * @return IMANComponentGroup - The current group
 */

public IMANComponentGroup
getGroup()
 throws IMANException
{
	Vector uis = getUserSessionInformation();
	// Index 0 of the session information vector; the info is fetched if it is not cached.
	IMANComponentGroup group = (IMANComponentGroup) uis.elementAt(DECODE_INFO_GROUP);
	return group;
}				// getGroup

/**
 * Get current Teamcenter role.
 * @return IMANComponentRole - The current role
 */

public IMANComponentRole
getRole()
 throws IMANException
{
	Vector uis = getUserSessionInformation();
	return (IMANComponentRole) uis.elementAt(DECODE_INFO_ROLE);
}

/**
 * Get an array of related objects of the relationship
 *
 * @param relType relationship tag
 */
public IMANComponent[]
getRelatedComponents(String relType)
throws IMANException
{
	// A null relation gives null; a relation with no hits gives an empty array.
	if(relType == null)
	{
		return null;
	}
	String[] relationNames = new String[1];
	
	relationNames[0] = relType;
	IMANComponent[] components = null;
	AIFComponentContext[] contexts = getRelated(relationNames);

	if ((contexts != null) && (contexts.length > 0))
	{
		components = new IMANComponent[contexts.length];

		for (int i = 0; i < contexts.length; i++)
		{
			components[i] = (IMANComponent) contexts[i].getComponent();
		}				// for
	}				// if
	else 
	{
		components = new IMANComponent[0];
	}
	return components;
}				// getRelatedComponents()

/**
 * Get related object of the relationship
 *
 * @param relType relationship tag
 */
public IMANComponent
getRelatedComponent(String relType)
throws IMANException
{
	if(relType == null)
	{
		return null;
	}
	
	String[] relationNames = new String[1];
	relationNames[0] = relType;
	IMANComponent component = null;
	AIFComponentContext[] contexts = getRelated(relationNames);

	if ((contexts != null) && (contexts.length > 0))
	{
		component = (IMANComponent) contexts[0].getComponent();
	}				// if

	return component;
}				// getRelatedComponent()


/**
 * Get an array of component contexts for specified relationship.
 * @param relType - relation ID to look for
 * @return AIFComponentContext[] - Array of component with context.
 */
public AIFComponentContext[]
getRelated(String relType)
throws IMANException
{
	if ( relType == null )
	{
		return null;
	}

	String[] relationNames = new String[1];
	relationNames[0] = relType;

	return getRelated(relationNames);
}

/**
 * Get all components referenced from this session object.
 * @return AIFComponentContext[] - Array of component with context.
 */
public AIFComponentContext[]
getRelated()
throws IMANException
{
	// An empty name list, not null, so the null check in getRelated(String[]) passes.
	return getRelated( new String[0] );
} // getRelated


/**
 * Get array of component contexts related to this session for requested relations.
 * @param relTypes - array of relationships to look for.
 * @return AIFComponentContext[] - Array of component with context.
 */
public AIFComponentContext[]
getRelated(String[] relTypes)
throws IMANException
{	
	if( relTypes == null)
	{
		return null;
	}
	// A session that is not logged in logs in first; if that fails the result is null, not an
	// exception.
	if ( isLoggedIn() == false )
	{
		getSessionStub();
		login();

		// Did the login succeed.
		if ( isLoggedIn() == false )
		{
			return null;
		}				// if
	}				// if

	ICCTSession s = getSessionStub();
	
	if (s == null)
	{
		return null;
	}				// if

	uidSeq_tHolder objectId = new uidSeq_tHolder();
	uidSeq_tHolder objectClass = new uidSeq_tHolder();
	stringValueSeq_tHolder objectRel = new stringValueSeq_tHolder();

	try
	{
		s.getRelatedInfo(SequenceHelper.toByteSequenceArray(relTypes,
												  getServerEncodingName()), 
							objectId,
							objectClass, objectRel);
	}				// try
	catch (Exception e)
	{
		IMANException ie = new
			IMANException(e);
		throw ie;
	}				// catch

	IMANComponentManager iMgr = getIMANComponentManager();
	iMgr.loadComponents(objectId, objectClass, objectRel);

	// Components are loaded in one batch first, so each lookup below finds an entry that already
	// exists. The three holders are parallel arrays.
	AIFComponentContext[] contexts = new AIFComponentContext[objectId.value.length];
	try
	{
		for (int ii = 0; ii < objectId.value.length; ii++)
		{

			contexts[ii] =
				new AIFComponentContext(null,
				iMgr.getIMANComponentGivenUid(SequenceHelper.toString(objectId.value[ii],
					getServerEncodingName()),
				SequenceHelper.toString(objectClass.value[ii],
					getServerEncodingName())),
				objectRel.value[ii]);
		}			// for INDX
	}				// try
	catch ( UnsupportedEncodingException e )
	{
		throw new IMANException(e);
	}

	return contexts;
}				// getRelated

/**
 * Build Cache of all type and type relation names in this system.
 */
public void
getAllServices()
throws IMANException
{
	if (Journal.assertActive())
	{
		Journal.startMethod("IMANSession.getAllServices");
		Journal.endParameter();
	}
	
	String[] allServiceNames = null;
	ICCTSession s = getSessionStub();
	
	objectSeq_tHolder serviceFactories = new
		objectSeq_tHolder();
	stringSeq_tHolder serviceNames = new
		stringSeq_tHolder();
	ObjectReference[] services = null;
	
	try
	{
		s.getAllServices(serviceNames, serviceFactories);
		allServiceNames =
			SequenceHelper.toStringArray(serviceNames.value,
				getServerEncodingName());
		services = serviceFactories.value;
	
	}
	catch (Exception e)
	{
		throw new IMANException(e);
	}
	// A non-empty table is replaced, not merged, so services from an earlier call do not survive.
	if ((nameServiceTable == null)||(!nameServiceTable.isEmpty()))
	{
		nameServiceTable = new Hashtable();	
	}				// if
	
	// services[i] is the factory reference for allServiceNames[i].
	for (int i = 0; i < allServiceNames.length; i++)
	{
		nameServiceTable.put(allServiceNames[i],  services[i]);
	}				// for

	if (Journal.assertActive())
	{
		Journal.endMethod();
	}				// if
}				// getAllServices

/**
 * Get the Text interface service
 * @return Service Interface
 */
public IMANTextService
getTextService()
 throws IMANException
{
	return (IMANTextService) getService("TEXT_SERVICE");
}				// getTextService

/**
 * Get the Type interface service
 * @return Service Interface
 */
public IMANTypeService
getTypeService()
 throws IMANException
{
	return (IMANTypeService) getService("TYPE_SERVICE");
}				// getTypeService

/**
 * Get the CAE interface service
 * @return Service Interface
 */
public IMANCAEService
getCAEService()
 throws IMANException
{
	return (IMANCAEService) getService("CAE_SERVICE");
}				// getCAEService


/**
 * Get the PREFERENCE interface service
 * @return IMANPreferenceService perferenceService
 */
public IMANPreferenceService
getPreferenceService()
 throws IMANException
{
	return (IMANPreferenceService) getService("PREFERENCE_SERVICE");
}				// getPreferenceService

/**
 * Get the Revision Definition interface service
 * @return Service Interface
 */
public IMANRDVService
getRDVService()
 throws IMANException
{
	return (IMANRDVService) getService("RDV_SERVICE");
}				// getRDVService

/**
 * Get the EXPR interface service
 * @return Service Interface
 */
public IMANEXPRService
getEXPRService()
 throws IMANException
{
	return (IMANEXPRService) getService("EXPR_SERVICE");
}				// getEXPRService

/**
 * Get the Access Control interface service
 * @return Service Interface
 */
public IMANAccessControlService
getIMANAccessControlService() throws IMANException
{
	return (IMANAccessControlService) getService("ACCESS_CONTROL_SERVICE");
}			

public IMANPropertyService
getPropertyService()
throws IMANException
{
	return (IMANPropertyService) getService("PROPERTY_SERVICE");
}

/**
 * Get the Class Session Service Interface
 */
public IMANClassService
getClassService()
throws IMANException
{
	return (IMANClassService) getService("CLASS_SERVICE");
}				// getClassService
/**
 * Get the Classification interface service
 * @return Service Interface
 */
public IMANClassificationService
getClassificationService()
throws IMANException
{
	return (IMANClassificationService) getService("CLASSIFICATION_SERVICE");
}				// getClassificationService

/**
 * Get the Reservation interface service
 * @return Service Interface
 */
public IMANReservationService
getReservationService()
 throws IMANException
{
	return (IMANReservationService) getService("RESERVATION_SERVICE");
}				// getReservationService

/**
 * Get the CodeGen Autotest interface service
 * @return Service Interface
 */
public IMANCodeGenAutotestService
getCodeGenAutotestService()
 throws IMANException
{
	return (IMANCodeGenAutotestService) getService("CODEGEN_AUTOTEST_SERVICE");
}				// getCodeGenAutotestService()

/**
 * Get the File Transfer interface service
 */
public IMANFileTransferService
getFileTransferService()
throws IMANException
{
	return (IMANFileTransferService)getService("FILE_TRANSFER_SERVICE");
}			  // getFileTransferService

/**
 * Get the Publication interface service
 */
public IMANPublicationService
getPublicationService()
throws IMANException
{
	return (IMANPublicationService)getService("PUBLICATION_SERVICE");
}			  // getPublicationService

/**
 * Get the user interface service
 * @return Service Interface
 */
public IMANUserService
getUserService()
 throws IMANException
{
	return (IMANUserService) getService("USER_SERVICE");
}				// getUserService

public IMANFlexLMService
getFlexLMService()
 throws IMANException
{
	return (IMANFlexLMService) getService("FLEXLM_SERVICE");
}			

public IMANPVViewerService
getPVViewerService()
 throws IMANException
{
	return (IMANPVViewerService) getService("PVVIEWER_SERVICE");
}

public IMANImportExportService
getImportExportService() 
 throws IMANException
{
	return (IMANImportExportService) getService("IMPORT_EXPORT_SERVICE");
}				// getImportExportService

/**
 * Get the IMAN PIE service
 * @return Service Interface
 */
public IMANPIEService
getIMANPIEService()
 throws IMANException
{
	return (IMANPIEService) getService("PIE_SERVICE");
}				// getIMANPIEService

/**
 * Get the Report service
 * @return Service Interface
 */
public IMANReportService
getReportService()
 throws IMANException
{
	return (IMANReportService) getService("REPORT_SERVICE");
}				// getReportService

/**
 * Get the Variant service
 * @return Service Interface
 */
public IMANVariantService
getVariantService()
 throws IMANException
{
	return (IMANVariantService) getService("VARIANT_SERVICE");
}				// getVariantService

/**
 * Get the Interop service
 * @return Service Interface
 */
public IMANInteropService
getInteropService()
 throws IMANException
{
	return (IMANInteropService) getService("INTEROP_SERVICE");
}				// getInteropService

/**
 * Get the IMAN PIE service
 * @return Service Interface
 */
public IMANPIEService
getPIEService()
 throws IMANException
{
	return (IMANPIEService) getService("PIE_SERVICE");
}				// getPIEService

/**
 * Get the BMF(BOP) service
 * @return Service Interface
 */
public BMFService
getBMFService()
 throws IMANException
{
	return (BMFService) getService("BMF_SERVICE");
}				// getBMFService

/**
 * Get the User Exit service
 * @return Service Interface
 */
public IMANUserExitService
getUserExitService()
 throws IMANException
{
	return (IMANUserExitService) getService("USER_EXIT_SERVICE");
}				// getUserExitService

/**
 * Get the Id service
 * @return Service Interface
 */
public IMANIDService
getIDService()
 throws IMANException
{
	return (IMANIDService) getService("ID_SERVICE");
}			

/**
 * Get the BOMWorld service
 * @return Service Interface
 */
public IMANBOMWorldService
getBOMWorldService()
 throws IMANException
{
	return (IMANBOMWorldService) getService("BOMWORLD_SERVICE");
}				// getBOMWorldService

public IMANDebugService
getDebugService()
throws IMANException
{
	return (IMANDebugService) getService("DEBUG_SERVICE");
}				// getDebugService

/**
 * Get the interface for the Enterprise Integration Service
 * @return Service Interface
 */
public IMANEintService
getEintService()
 throws IMANException
{
	return (IMANEintService) getService("EINT_SERVICE");
}				// getEintService

/**
 * Get the interface for the Archive/Restore Service
 * @return Service Interface
 */
public IMANArchiveRestoreService
getArchiveRestoreService()
 throws IMANException
{
	return (IMANArchiveRestoreService) getService("ARCHIVE_RESTORE_SERVICE");
}				// getArchiveRestoreService

/**
 * Get the interface for the SubscriptionManager Service
 * @return Service Interface
 */
public IMANSubscriptionManagerService
getSubscriptionManagerService()
 throws IMANException
{
	return (IMANSubscriptionManagerService) getService("SUBSCRIPTION_SERVICE");
}

/**
 * Get the interface for the IMANDeepCopyRule Service
 * @return Service Interface
 */
public IMANDeepCopyRuleService
getIMANDeepCopyRuleService()
throws IMANException
{
	return (IMANDeepCopyRuleService) getService("DEEPCOPYRULE_SERVICE");
}

/**
 * Get the interface for the Canned Method service
 * @return Service Interface
 */
public IMANCannedMethodService
getIMANCannedMethodService()
throws IMANException
{
	return (IMANCannedMethodService) getService("CANNED_METHOD_SERVICE");
}

/**
 * Get the interface for the AIE PersistentConn Service
 * @return Service Interface
 */
public IMANAIEPersistentConnService
getIMANAIEPersistentConnService()
throws IMANException
{
	return (IMANAIEPersistentConnService) getService("AIE_PERSISTENT_CONN_SERVICE");
}

/**
 * Get the interface for the System Monitor Service
 * @return Service Interface
 */
public IMANSystemMonitorService
getIMANSystemMonitorService()
throws IMANException
{
	return (IMANSystemMonitorService) getService("SYSTEM_MONITOR_SERVICE");
}

/**
 * Get the specified "Fixed" component type.
 * @param tag - Type tag
 * @return IMANComponentType - The type object
 */
public IMANComponentType
getTypeComponent(int tag)
throws IMANException
{
	uidSeqValue_uHolder uidsHolder = new uidSeqValue_uHolder();
	int[] idsArray = new int[1];
	idsArray[0] = tag;
	String[] uids = null;
	ICCTSession s = getSessionStub();

	try
	{
		s.convertTagsToUids(idsArray, uidsHolder);
		uids = SequenceHelper.toUidArray(uidsHolder.value,
				     getServerEncodingName());
	}				// try
	catch (ICCTException ie)
	{
		throw new IMANException(ie);
	}				// catch
	catch (UnsupportedEncodingException e)
	{
		throw new IMANException(e);
	}				// catch
	catch (Exception e)
	{
		throw new IMANException(e);
	}				// catch

	return getTypeService().getTypeComponent(uids[0]);
}				// getTypeComponent

/**
 * Get an IMAN component type given its uid.
 *
 * @param typeUid the uid to find.
 * @return the requested object.
 */
public IMANComponentType
getTypeComponentGivenUid(String typeUid)
throws IMANException
{
	return getTypeService().getTypeComponentGivenUid(typeUid);
}				// getTypeComponentGivenUid


/**
 * Get the specified  component type.
 * @param typeName - Fully qualified class name of workspace object.
 * @return IMANComponentType - The type object
 */
public IMANComponentType
getTypeComponent(String typeName)
throws IMANException
{
	return getTypeService().getTypeComponent(typeName);
}


/**
 * Given the uid, get a String representing the contents of this component.
 * Normally only called internally from Component Manager or proxy objects.
 */
public String
componentToString(InterfaceAIFComponent comp)
throws IMANException
{
	if (Journal.assertActive())
	{
		Journal.startMethod("IMANSession.componentToString");
		Journal.parameterIn(comp);
		Journal.endParameter();
	}				// if
	
	String uidStringHolder = null;
	IMANComponent imancomp = (IMANComponent) comp;
	String uid = imancomp.getUid();

	// The cache maps uid to the server's string. A hit avoids the server round trip, and the entry
	// stays until removeFromUidStringTable or logout.
	if (uidStringTable.containsKey(uid))
	{
		uidStringHolder = (String) uidStringTable.get(uid);
		if (Journal.assertActive())
		{
			Journal.returnValue("uidStringHolder", uidStringHolder);
			Journal.endMethod();
		}				// if

		return uidStringHolder;
	}				// if
	
	try
	{
		// Now get the server stub.
		ICCTSession s = getSessionStub();
		byteSeq_tHolder uidStringAsSeq = new byteSeq_tHolder();
		s.getStringFromObj(uid.getBytes(getServerEncodingName()),
					    uidStringAsSeq);

		uidStringHolder =
			SequenceHelper.toString(uidStringAsSeq,
				getServerEncodingName());
		if (Journal.assertActive())
		{
			Journal.returnValue("componentToString", uidStringHolder);
		}				// if

	}					// try

	catch (Exception e)
	{
		IMANException ie = new
			IMANException(e);
		if (Journal.assertActive())
		{
			Journal.printStackTrace(ie);
		}				// if

		throw ie;
	}					// catch


	uidStringTable.put(uid, uidStringHolder);

	if (Journal.assertActive())
	{
		Journal.endMethod();
	}				// if

	return uidStringHolder;
}				// componentToString

/**
 * Given a string, return a Tc component
 */
public InterfaceAIFComponent
stringToComponent(String componentString)
throws IMANException
{
	if (Journal.assertActive())
	{
		Journal.startMethod("IMANSession.stringToComponent");
		Journal.parameterIn(componentString);
		Journal.endParameter();
	}				// if
	
	//see if the string does exist in the uid-string-table
	String uidHolder = null;
	// Reverse lookup scans the whole uid-to-string table, so its cost grows with the number of
	// cached strings.
	Enumeration enum1 = uidStringTable.keys();

	while (enum1.hasMoreElements())
	{
		String tempUid = (String) enum1.nextElement();
		String tempString = (String) uidStringTable.get(tempUid);
		if (tempString.equals(componentString))
		{
			uidHolder = tempUid;
			break;
		}				// if
	}				// while

	//if uid doesnt exist in the table, get it from the server
	if (uidHolder == null)
	{
		// Now get the server stub.
		ICCTSession s = getSessionStub();	
		byteSeq_tHolder uidStringAsSeq = new byteSeq_tHolder();
		try
		{
			// the reply-to marker string maps to the user's home folder
			if(componentString.equals("WOLF_REPLY_TO_URL"))
			{
				return getIMANComponentManager().getIMANSession().getUser().getHomeFolder();
			}
			// The marker string is answered locally before any server lookup.
			s.getObjFromString(componentString.getBytes(getServerEncodingName()), uidStringAsSeq);
			String found = SequenceHelper.toString(uidStringAsSeq.value, getServerEncodingName());
			// Stored as uid to string, the same direction as componentToString, so later lookups
			// in either direction hit.
			uidStringTable.put(found, componentString);
			uidHolder = found;
		}				// try
		catch (Exception e)
		{
			IMANException ie = new
				IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ie);
			}				// if

			throw ie;
		}				// catch
	}				// if

	IMANComponentManager manager = getIMANComponentManager();
	IMANComponent component = manager.getIMANComponentGivenUid(uidHolder,
		IMANComponent.NULLUID);

	if (Journal.assertActive())
	{
		Journal.returnValue("component", component);
		Journal.endMethod();
	}				// if
	
	return component;
}				// stringToComponent

/**
 * Given a list of type specific strings, return a Tc components
 * Currently only used internally - when you paste into Tc
 */
public InterfaceAIFComponent[]
stringToComponent(String[] componentStrings)
throws IMANException
{
	if (Journal.assertActive())
	{
		Journal.startMethod("IMANSession.stringToComponent");
		Journal.parameterIn(componentStrings);
		Journal.endParameter();
	}				// if
	
	//see if the string does exist in the uid-string-table
	int uidCount = componentStrings.length;
	String[] uidHolder = null;
	// Every slot starts as NULLUID. uidCount ends as the number of strings not found in the cache.
	uidHolder = new String[componentStrings.length];

	// optimize this later by sorting and then searching???
	for (int i = 0; i < componentStrings.length; i++)
	{
		uidHolder[i] = IMANComponent.NULLUID;
		Enumeration enum1 = uidStringTable.keys();
		while (enum1.hasMoreElements())
		{
			String tempUid = (String) enum1.nextElement();
			String tempString = (String) uidStringTable.get(tempUid);
			if (tempString.equals(componentStrings[i]))
			{
				uidHolder[i] = tempUid;
				uidCount--;
				break;
			}			// if
		}				// while
	}				// for

	//if uid doesnt exist in the table, get it from the server
	if (uidCount > 0)
	{
		// Unresolved strings are collected in input order, so found[j] below belongs to the j-th
		// unresolved slot.
		String [] debugStr = new String[uidCount];
		int index = 0;
		for (int i=0; i<componentStrings.length; i++)
		{
			if (uidHolder[i] == IMANComponent.NULLUID || uidHolder[i].length() == 0)
			{
				debugStr[index] = componentStrings[i];
				index++;
			}
		}	
		
		// Now get the server stub.
		ICCTSession s = getSessionStub();
		
		uidSeqValue_uHolder uidStringAsSeq = new uidSeqValue_uHolder();
		try
		{
			s.getObjsFromStrings(SequenceHelper.toByteSequenceArray(debugStr,
													      getServerEncodingName()), 
										uidStringAsSeq);
			String[] found = SequenceHelper.toUidArray(uidStringAsSeq.value,
												    getServerEncodingName());
			//find matches for all found uids and put in table
			int j = 0; 
			// Same walk as above, so unresolved slot number j receives found[j] and is cached.
			for (int i=0; i<componentStrings.length; i++)
			{
				if (uidHolder[i] == IMANComponent.NULLUID || uidHolder[i].length() == 0)
				{
					uidHolder[i] = found[j];
					uidStringTable.put(uidHolder[i], componentStrings[i]);
					j++;
				}
			}
		}				// try
		catch (Exception e)
		{
			IMANException ie = new
				IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ie);
			}				// if

			throw ie;
		}				// catch
	}				// if

	IMANComponentManager manager = getIMANComponentManager();
	// Slots that were NULLUID are all resolved now, and the whole array is passed in one call.
	IMANComponent[] component = manager.getAccessibleComponentsGivenUids(uidHolder, null);
	if (Journal.assertActive())
	{
		Journal.returnValue("component", component);
		Journal.endMethod();
	}				// if
	
	return component;
}				// stringToComponent

/**
 * Given a component get the Teamcenter's defined string
 * @param comp - the component
 */

public String[]
componentToString(InterfaceAIFComponent[] comp)
throws IMANException
{
	if (Journal.assertActive())
	{
		Journal.startMethod("IMANSession.componentToString");
		Journal.parameterIn(comp);
		Journal.endParameter();
	}				// if
	
	int missedUids=0;
	Vector uidStringMissedVector = new Vector();	
	String[] finalUidString = new String[comp.length];

	for (int i = 0; i < comp.length; i++)
	{
		String uid = ((IMANComponent)comp[i]).getUid();
		if (uidStringTable.containsKey(uid))
		{
			finalUidString[i] = (String) uidStringTable.get(uid);
		}				// if
		else
		{
			finalUidString[i] =null;
			// Missed uids are appended in the order their null slots appear, so the j-th null slot
			// below gets found[j].
			uidStringMissedVector.addElement(uid);
			missedUids++;
		}				// else
	}				// for
	
	if (missedUids > 0)
	{
		String [] uidsRequiredToGetTheirString = new String[missedUids];
		for (int j=0; j<missedUids; j++)
		{
			uidsRequiredToGetTheirString[j] = (String)uidStringMissedVector.elementAt(j);
		}
		
		// Now get the server stub.
		ICCTSession s = getSessionStub();	
		stringValueSeq_tHolder uidStringAsSeq = new stringValueSeq_tHolder();

		try
		{
			s.getStringsFromObjs(SequenceHelper.toByteSequenceArray(uidsRequiredToGetTheirString,
													      getServerEncodingName()), 
										uidStringAsSeq);

			String[] found = SequenceHelper.toStringArray(uidStringAsSeq,
												    getServerEncodingName());
			//find matches for all uids found and add to table
			int j = 0; 

			for (int i=0; i<comp.length; i++)
			{
				if (finalUidString[i] == null)
				{
					finalUidString[i] = found[j];
					// The cache key is the missed uid at the same position j as the returned
					// string.
					uidStringTable.put(uidStringMissedVector.elementAt(j), found[j]);
					j++;
					
				}
			}

		}				// try
		catch (Exception e)
		{
			IMANException ie = new
				IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ie);
			}				// if

			throw ie;
		}				// catch
	}
	
	if (Journal.assertActive())
	{
		Journal.returnValue("uidStrings", finalUidString);
		Journal.endMethod();
	}				// if

	return finalUidString;
}				// componentToString

/**
 * Clear object string from  ITK cache.
 * @param comp - the component
 */

public void
removeFromTagStringTable(InterfaceAIFComponent comp)
{
	removeFromUidStringTable(comp);
}				// removeFromTagStringTable

/**
 * Clear object string from  ITK cache.
 * @param comp - the component
 */

public void
removeFromUidStringTable(InterfaceAIFComponent comp)
{
	if (Journal.assertActive())
	{
		Journal.startMethod("IMANSession.removeFromUidStringTable");
		Journal.parameterIn(comp);
		Journal.endParameter();
	}				// if
	
	IMANComponent imancomp = (IMANComponent) comp;
	String uid = imancomp.getUid();

	if (uidStringTable.containsKey(uid))
	{
		uidStringTable.remove(uid);
	}				// if

	if (Journal.assertActive())
	{
		Journal.endMethod();
	}				// if
}				// removeFromUidStringTable

/**
 * Show loaded components in the session.
 * @param className - Specifies type of components to show.
 */
public final void
listComponents(String className)
 {
		if ( Debug.isOn() )
		{
			this.getIMANComponentManager().listComponents(className);
		}
} // listComponents
/**
 * Show all loaded components.
 */
public final void
listComponents()
 {
	if ( Debug.isOn() )
	{
		this.getIMANComponentManager().listComponents( (String)null );
	}
} // listComponents


/**
 * Adds the specified session change listener to receive
 * session related events from this session.
 * @param l the session change listener
 */
public 
synchronized void
addSessionChangeListener(SessionChangedListener l)
{
	if(!sessionChangeListeners.contains(l))
	{
		sessionChangeListeners.addElement(l);
	}
}

/**
 * Removes the specified session change listener so that
 * it no longer receives session related events from this session.
 * @param l the session change listener to remove
 */
public  synchronized void
removeSessionChangeListener(SessionChangedListener l)
{
	if(sessionChangeListeners.contains(l))
	{
		sessionChangeListeners.removeElement(l);
	}
}

public String
getMarkerServerName(){
		String unknown = null;
		try{
			if(serverConnection instanceof TcServiceGatewayCorbaConnection)
				unknown = ((TcServiceGatewayCorbaConnection)serverConnection).getMarkerServerName();
		}catch (Exception e){
		}
		return unknown;
}

public String
getServerID(){
		String unknown = null;
		try{
				unknown = getServerStub().getServerID();
		}catch (Exception e){
		}
		return unknown;
}

public void
refreshComponentsByType(String typeName){
	getIMANComponentManager().refreshComponentsByType(typeName);
}

/**
 * Get server platform.
 */
public String getServerPlatformName() throws IMANException {
	ICCTServer svrStub = getServerStub();
	StringHolder platformNameHolder = new StringHolder();	
	String platformName = "";
	try
	{
		svrStub.getServerPlatformName(platformNameHolder);
		platformName = platformNameHolder.value;
	}catch ( Exception e ) {
		throw new IMANException(e);
	}
	return platformName;	
}

/**
 * Broadcasts the session changed event to all of the registered session change listeners.
 */
public void
fireSessionChange()
{
	SessionChangedEvent e = new SessionChangedEvent(this);
	SessionChangedListener l = null;
	// A copy is walked so listeners may add or remove themselves inside sessionChanged.
	Vector v = (Vector)sessionChangeListeners.clone();
	for(int i=0; i < v.size(); i++)
	{
		l = (SessionChangedListener)v.elementAt(i);
		l.sessionChanged(e);
	}
}			

public String getServerVersion(){
		return serverVer;
}
 
/**
 * Check to see if session suspension has been activated.
 * 
 * If the registry entry <code>usePortalServerTimeouts</code> is switched on, the user
 * is told once that session suspension is no longer supported.
 * Session suspension is always reported as disabled.
 */
public boolean
isSessionSuspensionEnabled()
{
	Registry r = Registry.getRegistry(this);
	
	// The user is told once per session object; suspension always reports disabled.
	if(r.getBoolean(SESSION_SUSPENSION_ENABLED_ENTRY, false) && !suspendNotify)
	{
		if( HeadCheck.isHeadless() )
		{
			System.err.println("Session Suspension New: Session Suspension is no longer supported. Set usePortalServerTimeouts to false.");
		}
		else
		{
			MessageBox.post(r.getString("noSessionSuspend"), "", "Session Suspension", MessageBox.WARNING);
		}
		suspendNotify =true;
	}
	
	// Session suspension is disabled.
	return false;	
}

/**
 * Get the session suspension timer interval
 */
public int
getSessionSuspensionInterval()
{
	// isSessionSuspensionEnabled() is always false, so the result is always -1.
	int interval = -1;
	Registry r = Registry.getRegistry(this);	
	if(isSessionSuspensionEnabled())
	{
		interval = r.getInt(SESSION_SUSPENSION_TIMEOUT_INTERVAL, 1);
	}	
	return interval;
}


/**
 * Initialize the server with requested factories.  Throws exception on failure.
 * @exception com.velnerix.iman.kernel.IMANException (.)
 */
protected void 
initializeServer()
throws IMANException
{
	registerFactories();
}



/**
 * Tells the tc services whether to use condensed XML properties,
 * as set by the RAC_use_condensed_xml_props preference.
 *
 * @exception com.velnerix.iman.kernel.IMANException
 */
private void 
setTcServicesXmlVersion() throws IMANException
{
	// Condensed XML is used unless the site preference is set to a false value; an empty
	// preference keeps the default.
	boolean useCondensedFlag = true;
	
	if (getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, RAC_USE_CONDENSED_XML_PROPS_PREF).length() != 0)
	{
		useCondensedFlag = getPreferenceService().isTrue(IMANPreferenceService.IMAN_preference_site, RAC_USE_CONDENSED_XML_PROPS_PREF);
	}	
	
	try{
		TcServicesService.setUseCondensedXml(this, useCondensedFlag);
	}
	catch (Exception e)
	{
		if (Debug.isOn("TC"))
		{				
			Debug.printlnUp("Exception in TCSession->setTcServicesXmlVersion");
			Debug.printStackTrace(e);		
		}

		IMANException ie = new
			IMANException(e);
		setStatus(ie.toString());
		throw ie;		
	}
}

/**
 * Initializes the Factories needed by the session.
 */
protected void
registerFactories()
	 throws IMANException
	{
	ICCTSession sessionStub = getSessionStub();
	
	if (sessionStub != null)
	{
		try
		{
		  //************************************************************************
		  // Get an array of all defined factories from the server. Use this array
		  // to drive client proxy factory registration.
		  //************************************************************************
		  // Now get the factories and remember a list of what was specified.
		  stringSeq_tHolder serverFactoryNames =  new stringSeq_tHolder();

		  // loggedIn() is sent before the factory list is requested.
		  sessionStub.loggedIn();
		  sessionStub.getAvailableFactories(serverFactoryNames );

		  Vector supportedFactoriesV = new Vector( serverFactoryNames.value.length );
		  Vector supportedVersionsV  = new Vector( serverFactoryNames.value.length );
		  int supportedFactoriesCount = 0;

		 Registry factoryRegistry = getRegistry();

		  for( int ii = 0; ii < serverFactoryNames.value.length ; ii ++ )
		  {
			String factoryName =
			  SequenceHelper.toString(serverFactoryNames.value[ii], getServerEncodingName());

			Debug.println("session,factory","Factory entry ["+factoryName+"]");

			// A server factory is offered only if the registry has a FACTORY.<name> entry. Its
			// version comes from FACTORY.<name>.VERSION and defaults to 1.0.0.0. For example, if
			// the server lists A and B and only FACTORY.A exists, only A is registered.
			if( factoryRegistry.getString(FACTORY+"."+factoryName, null) != null )
			{
			  supportedFactoriesV.addElement(factoryName);

			  supportedVersionsV.addElement(factoryRegistry.getString(FACTORY+
				"."+factoryName+"."+VERSION, "1.0.0.0"));

			  ++supportedFactoriesCount;
			}				// if
		  }				// for INDX
		  int supportedFactoryListSize = supportedFactoriesCount;
		  String[] supportedFactories = new String[supportedFactoryListSize];
		  String[] supportedFactoryVersions = new String[supportedFactoryListSize];

			supportedFactoriesV.toArray(supportedFactories);
			supportedVersionsV.toArray(supportedFactoryVersions);

		  if(  Debug.isOn("iman,factory") )
		  {


			Debug.println( "Total "+supportedFactoriesCount+" supported factories byte kernel");

			for( int ii = 0; ii < supportedFactoryListSize; ii ++ )
			{
			   Debug.println(
				 "supportedFactories["+ii+"] = ["+supportedFactories[ii]+
				 "], version ["+supportedFactoryVersions[ii]+"]"
			   );
			}			 // for INDX
		  }				// if

		  //************************************************************************
		  // Check that we have something to use.
		  //************************************************************************
		  if( supportedFactoriesCount == 0 )
		  {
			// A session with no factory known to both sides cannot build any component, so login
			// fails here.
			throw new IMANException(factoryRegistry.getString("noFactoriesRegistered") );
		  }				// if

		  //************************************************************************
		  // Register for client factories
		  //************************************************************************
		  longValueSeq_tHolder unsupportedFactoriesHolder = new longValueSeq_tHolder();

		  // The two arrays are sent as parallel lists; the server answers with positions into them
		  // for the factories it rejects.
		  sessionStub.registerClientFactories
					  ( SequenceHelper.toByteSequenceArray(supportedFactories,
													    getServerEncodingName()), 
						SequenceHelper.toByteSequenceArray(supportedFactoryVersions,
													    getServerEncodingName()), 
						unsupportedFactoriesHolder );
		  
		  // Receive the factories that aren't supported.
		  if (unsupportedFactoriesHolder.value.length > 0)
		  {
			System.err.println( "Unsupported factories:");
			int[] unsupportedFactoryIndexes = SequenceHelper.toIntArray(unsupportedFactoriesHolder,
														-1);
			for (int ii = 0; ii < unsupportedFactoryIndexes.length; ii++ )
			{
			   // Positions are indexes into supportedFactories and supportedFactoryVersions.
			   // Entries converted as -1 are skipped. Rejected factories are only reported, and
			   // login goes on.
			   if ( unsupportedFactoryIndexes[ii] >= 0 )
			   {
				  int index = unsupportedFactoryIndexes[ii];
				  System.err.println("Factory ["+supportedFactories[index]
				  +"] of version ["+supportedFactoryVersions[index]+"].");
			   }			// if
			}			// for INDX
		  } // if

	}
	catch ( Exception e )
	{
		System.err.println( "Failed to registerFactories in " +
			"IMANSession::registerFactories()" );

		// Show the exception too
		System.err.print( e.toString());

		Debug.printStackTrace("iman,factory",e);

		throw new IMANException(e);
	}
	}    // if
}				// registerFactories


/**
 * This method makes a connection to the ServiceGateway (based on TcUtility)
 * and gets the TC Server Stub.  This is the sole method for getting the
 * Server Stub.
 *
 * @return the server stub, or null if it could not be obtained
 */
protected ICCTServer
getServerStub(){
	// The server stub is built once and then reused. If anything fails, the exception is swallowed
	// and null is returned, so the next call tries the gateway again.
	if(svrStub != null) return svrStub;
	InterfaceServiceGateway serviceGtway = getServiceGateway();
	
	String inXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> "
				+ "<TcRequest service=\"TcICCTService\" method=\"getIcctServer\"> </TcRequest> ";
	
	try{
		String outXml = serviceGtway.invokeMethod("TcICCTService", "getIcctServer", inXml);
		List al = TcUtilityBase.StringToObject(outXml).getTcCorbaResponse().getArg();
		if(al == null) return null;
		String  iorObjStr = null;
		for (int ii = 0, ss = al.size();  ii < ss; ++ii )
		{
			ArgType iorType = (ArgType)al.get(ii);
			// The IOR comes from the argument named _return, compared without regard to case. If
			// several match, the last one wins.
			if ( iorType.getName().equalsIgnoreCase("_return") )
			{
				iorObjStr = iorType.getVal();
				svrStub = new ICCTServer(this);
				svrStub.object_id(iorObjStr);
			}
		}
	}catch (Exception e) {
	}
	return svrStub;
}

public InterfaceServiceGateway
getServiceGateway()
{
	return svcGateway;
}

protected void
setServiceGateway(TcServiceGateway stub)
{
	svcGateway = stub;
}

/**
 * Get the name of the factory for the component in raw Teamcenter format.
 * This is usually related to type name.  This call is for optimization.
 * Only really want to reference the factory once.
 */
protected String
getFactoryName(String uid)
throws IMANException
{
	String factoryName = null;
	ICCTSession s = getSessionStub();

	// No stub, NULLUID (same reference) or an empty uid give null. Names are cached per uid or
	// type name in typeFactoryNames, the same table getTypeFactoryName uses.
	if ((s == null) || (uid == IMANComponent.NULLUID)||(uid.length() == 0))
	{
		return null;
	}				// if

	// check if factory is already cached
	factoryName = getCachedFactoryName(uid);

	if (factoryName != null)
	{
		return factoryName;
	}

	try
	{
		byteSeq_tHolder objectId = new byteSeq_tHolder();
		
		s.getComponentFactoryInfo(uid.getBytes(getServerEncodingName()), 
					       objectId);
		
		// Normal case.
		factoryName =
			SequenceHelper.toString(objectId.value,
				getServerEncodingName());
	}				// try
	catch (Exception e)
	{
		IMANException ie = new
			IMANException(e);
		throw ie;
	}				// catch

	// cache factory for subsequent use
	cacheFactoryName(uid, factoryName);

	// return the factory name
	return factoryName;
}				// getFactoryName

protected String[]
getFactoryNames(String[] uids)
throws IMANException
{
	String[] factoryNames = null;
	ICCTSession s = getSessionStub();
	
	// Not cached; one server call, with results in input order.
	if ((s == null) || (uids == null))
	{
		return null;
	}				// if

	try
	{
		stringSeq_tHolder result = new stringSeq_tHolder();
		s.getComponentFactoriesInfo
		(
			SequenceHelper.toByteSequenceArray(uids,getServerEncodingName()), 
			result
		);

		// Normal case.
		factoryNames =
			SequenceHelper.toStringArray(result.value,getServerEncodingName());
	}				// try
	catch (Exception e)
	{		
		throw new IMANException(e);
	}

	return factoryNames;
}				// getFactoryNames

/**
 * Get service from internal cache, if it doens't exist get it.
 * A service is defined as the interface for the server side code.
 *
 * @param serviceName the service name.
 */
protected InterfaceIMANService
getService(String serviceName)
	 throws IMANException
	{
	return (InterfaceIMANService) serviceManager.getService(serviceName);
}				// getService


/**
 *
 * This method initializes the IMANSession class with a connection and
 * a pseudo-session, i.e.  authetication begins.
 *
 * @param iomConnector the initial client connection.
 * @param iomtUser the Teamcenter username.
 * @param iomPswd the Teamcenter password.
 * @param iomGroup the user's initial working group.
 * @param iomRole the user's initial working role.
 *
 */
 private void
startIMANSession(InterfaceServerConnection iomConnector, String iomtUser, 
	String iomPswd, String iomGroup, String iomRole, boolean sso_login,
	boolean autologin) throws IMANException, IllegalArgumentException
	{
		ICCTSession s = null;
	// A null connector fails before any state of the session is changed.
	if (iomConnector == null)
	{
		throw new
			IllegalArgumentException(getRegistry().getString("noValidServerConnector"));
	}			// if

	// Teamcenter - Start
	long timer		= Timing.start( "startIMANSession" );
	//Teamcenter - End

	// By default File Caching is enabled
	FmsFileCacheProxy.setFccEnabled();

	Registry sessionRegistry = this.getRegistry();
	boolean isLoggedIn = false;
	// The connection decides the gateway. A web gateway also authenticates here, and a false
	// result ends login with authFailed.
	this.serverConnection = iomConnector;
	if( this.serverConnection instanceof TcServiceGatewayCorbaConnection){
			setServiceGateway(((TcServiceGatewayCorbaConnection)this.serverConnection).getGatewayService());
	}else if(this.serverConnection instanceof TcWebServiceGateway){
			TcWebServiceGateway wsc = (TcWebServiceGateway)this.serverConnection;
			setServiceGateway(wsc.getGatewayService());
			long ctt=0;
			if(Debug.isOn("corbatime"))
				ctt =  System.currentTimeMillis(); 

			isLoggedIn = wsc.login(iomtUser, iomPswd, iomGroup, iomRole, sso_login);
			
			if(Debug.isOn("corbaTime"))
			{
				long et = System.currentTimeMillis() - ctt;
				System.out.println("ssion.startIMANSession.conn.login time = "+DebugUtilities.getFormatedTime(et));
			}
			if(!isLoggedIn)	
				throw new IMANException(sessionRegistry.getString("authFailed"));
			wsc.setSession(this);
	}
	
	// Any value opens the profiler dialog; only start also starts it.
	String corbaProfiler = sessionRegistry.getString("corbaCallProfiler", null);
	if ( corbaProfiler != null )
	{
		//Profiling is activated - create the dialog (which activates the timer!)
		CorbaCallProfilerDialog dialog = new CorbaCallProfilerDialog(this);
		dialog.setVisible(true);
		
		if ( corbaProfiler.equals("start") )
		{
			// Start it now
			dialog.start();
		}
	}

	try
	{
		if (Debug.isOn("IMAN"))
		{
			Debug.printlnUp("Starting an IMANSession...");
		}			// if

		// Checking is reported only when the server variable is exactly 1.
		if (getCheckingVerdict().compareTo("1") == 0)
		{
			Debug.print("RUNNING WITH CHECKING ENABLED!");
		}			// if
		ICCTServer server = getServerStub();
		if (server != null)
		{
		  // Delay in milliseconds between retries, 100 when the registry has no entry.
		  int serverBindDelay = sessionRegistry.getInt("bindServerDelay",100);//pass in 100 millisecond
		  if (Debug.isOn("IMAN"))
			 Debug.printlnUp("Server rebind delay in IMANSession->startIMANSession is set to "+
					serverBindDelay + "milliseconds");

		  StringHolder svrEncoding = new StringHolder();

		  // Asking for the encoding is the first real call on the server stub, so it doubles as a
		  // readiness probe. Only COMM_FAILURE is retried: five attempts with bindServerDelay ms
		  // between them, 4 x 100 ms = 400 ms of waiting at the default. Any other exception ends
		  // the login at once.
		  for( int cc = 0; cc < 5; ++cc)
		  {
			try
			{
			   // throws if the server is not up and running; retried after 'bindServerDelay'
			   server.getServerEncodingName(svrEncoding);
			   break;
			}
			catch(COMM_FAILURE ce)
			{
			   if (Debug.isOn("IMAN"))
			   {
				  Debug.printlnUp("CORBA.COMM_FAILURE (minor=" + ce.minor + ") in " +
					"IMANSession->startIMANSession, Connection attempt " +
					cc + " of "+5 + " failed");
			   }
			   // On the fifth COMM_FAILURE (cc == 4) the failure is recorded with setStatus and
			   // thrown, with no sleep after the last attempt.
			   if ( cc == (5-1) )
			   {
				  IMANException ie = new
					 IMANException(ce);
				  setStatus(ie.toString());
				  throw ie;
			   }		// if

			   Thread.sleep(serverBindDelay);
			}			// catch
			catch(Exception e)
			{
			   IMANException ie = new IMANException(e);
			   setStatus(ie.toString());
			   throw ie;
			}			// catch
		  }				// for Loop

		  // Every later string sent to or read from the server is converted with this encoding, so
		  // it must be set before any other server call. A null value is fatal.
		  encodingName = svrEncoding.value;

			if (encodingName == null)
			{
				throw new
					IMANException("IMAN_CHARACTER_ENCODING_SET is not defined.");
			}			// if

		  // Restricted mode is pushed to the server before createSession() so the new session
		  // starts in that mode.
		  if (this.getAuthenticator().isRestrictedMode())
		  {
			 stringValue_u mode = new stringValue_u();

			 mode.string_value(this.getAuthenticator().getMode().
					getBytes(encodingName));
			 server.setMode( mode );
		  }				// if


		   // Teamcenter - Start
		   stringValue_u user = new stringValue_u();

		   if (iomtUser != null)
			  user.string_value(iomtUser.getBytes(encodingName));

		   stringValue_u pswd = new stringValue_u();

		   if (iomPswd != null)
			  pswd.string_value(iomPswd.getBytes(encodingName));

		   stringValue_u grp = new stringValue_u();

		   if (iomGroup != null)
			  grp.string_value(iomGroup.getBytes(encodingName));

		   stringValue_u role = new stringValue_u();

		   if (iomRole != null)
			  role.string_value(iomRole.getBytes(encodingName));

		   // Teamcenter - End

		  s = server.createSession();
		  // The stub must be stored before getAllServices and TcLoginService.login run. Both reach
		  // getSessionStub(), which calls login() again whenever the stub is still null.
		  setSessionStub(s);

		  // First login call - Gets Group, Role - User already authenticated
		  // separately
		  int auto_login = 0;
		  if(autologin) auto_login = 1;
		  // The service table is filled before the login service call, which goes through those
		  // services.
		  getAllServices();
		  TcLoginService.login(this, iomtUser, iomPswd, iomGroup, iomRole, auto_login );

		  respHelper = TcLoginService.getServerInfo(this);
		 // The client version from the registry is sent to the server, and the server's version
		 // string is kept.
		 String serverVersion = Registry.getRegistry("com.velnerix.aif.aif").getString("MarketVersion");
		 
		 stringValue_u maVer = new stringValue_u();
		 if ( serverVersion != null )
			 maVer.string_value(serverVersion.getBytes(encodingName));
		
		 stringValue_uHolder vers =  new stringValue_uHolder();
		 server.getServerVersion(maVer,vers);
		
		 if ( vers.value.is_string_value() )
		 {
			  serverVer = new String(vers.value.string_value(),encodingName);
		 }
	  }			// if
		else
		{
			// Without a server stub the try block does nothing more than log; the steps after it
			// still run.
			if (Debug.isOn("IMAN"))
			{
				Debug.printlnUp("com.velnerix.iman.kernel.icctstubs.ICCTServer stub is null in " +
					"IMANSession->startIMANSession!");
			}		// if
		}			// else
	}				// try
	catch (SystemException se)
	{
		if (Debug.isOn("IMAN"))
		{
			Debug.printlnUp("CORBA.SystemException in IMANSession->startIMANSession");
			Debug.printStackTrace(se);
		}			// if

		IMANException ie = new
			IMANException(se);
		setStatus(ie.toString());
		throw ie;
	}				// catch
	catch (Exception ee)
	{
		if (Debug.isOn("IMAN"))
		{
			Debug.printlnUp("Exception in IMANSession->startIMANSession");
			Debug.printStackTrace(ee);
		}	
		
		IMANException ie = new
			IMANException(ee);
		setStatus(ie.toString());
		throw ie;
	}

	// The marker server name is null unless the connection is a TcServiceGatewayCorbaConnection.
	setSessionID(getMarkerServerName());
	serverDescription = getMarkerServerName();
	setUserName(iomtUser);
	
	// Now startup the TC statefulness system
	registerStatefulnessMode();
	//Now that we have the factories we can initialize the server
	initializeServer();

	//finally sets the Xml version for the tc_services (we cache the preference)
	setTcServicesXmlVersion();
	// For password logins, every type name in the type cache is resolved to its factory in one
	// batched server call, and the results are stored in the shared type/factory cache. SSO logins
	// skip this step here.
	if( !sso_login )//post pone this in sso case till we get factories 
	{
		Hashtable typeCache = getTypeService().getTypeNameCache();
		Vector typeNameV = new Vector();
		Enumeration typeKeys = typeCache.keys();
		while( typeKeys.hasMoreElements() )
			typeNameV.addElement( (String) typeKeys.nextElement() );
		String[] typeNames = new String[typeCache.size()];
		typeNameV.copyInto(typeNames);
		String [] factoryNames = getFactoryNames(typeNames);
		// factoryNames[i] belongs to typeNames[i]; getFactoryNames returns one entry per input, in
		// input order.
		for(int i=0; i<factoryNames.length;i++)
		{
			cacheFactoryName(typeNames[i], factoryNames[i]);	
		}
	}

	if (Debug.isOn("CORBA_PROFILE"))
	{
		Debug.println("PROFILING SESSION ACTIVE");
		getDebugService().corbaProfileControl(0);
	}

	// Start FileCacheProxy service in the session 
	if( !FmsFileCacheProxy.isFccEnabled() )
	{
		Registry fRes = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
		
		if( HeadCheck.isHeadless() )
		{
			System.out.println(fRes.getString("noFCC"));
		}
		else
		{
			MessageBox.post(fRes.getString("noFCC"), "", "File Management System", MessageBox.ERROR);
		}
	}
	else
	{ 	
		String rootDir = null;
		byteSeq_tHolder objectId1 = new byteSeq_tHolder();
		try
		{
			 s.getTransientVolRootDir(objectId1);
			rootDir =
				SequenceHelper.toString(objectId1,
						   getServerEncodingName());
		}				// try
		catch (Exception e)
		{
			// The Transient_Volume_RootDir preference is missing or
			//   invalid; report it.
			if( HeadCheck.isHeadless() )
			{
				System.out.println("Error in retrieving FMS preference value.\n" +
						  "Missing or invalid value for Transient_Volume_RootDir preference.");		
			}
			else
			{
				MessageBox.post("FMS Configuration Error", 
					"Missing or invalid value for Transient_Volume_RootDir preference.",
					"File Management System", MessageBox.ERROR);
			}
		}			// catch
		
		// rootDir stays null when the preference could not be read; the cache proxy is still
		// started.
		FmsFileCacheProxy.setTransientServerMode( rootDir );		 	
		
		FmsFileCacheProxy.Init();
	}
	
	// Journal logging follows the flag at index 4 of the session information.
	if ( ( (Boolean) getUserSessionInformation().elementAt(DECODE_INFO_JOUNALING) ).booleanValue())
	{
		// Now set Journal file name and start it.
		Journal.initializeJournalling( getMarkerServerName() );
		
		if ( Debug.isOn("DisableJournal") )
		{
			Journal.deactivateJournalling();
		}
	}

	try
	   {
	   String icsStatus = getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all,
									 "ICS_classify_new");
	   icsStatus = icsStatus.toUpperCase();

	   // Case-insensitive test; any value containing ITEM, ITEMREVISION included, creates the
	   // listener.
	   int itemIndex = icsStatus.indexOf("ITEM");
	   int revIndex = icsStatus.indexOf("ITEMREVISION");
		   if ((itemIndex >= 0) || (revIndex >= 0))
	   {
		// initialize new ICS ComponentListener
		theICSListener = new ICSComponentListener(this);
	   }			// if
	   }			//try
	   catch(IMANException e)
	   {
	   if ( HeadCheck.isHeadless() )
	   {
		System.err.println("InCLASS Classify New: Error in retrieving preference value");
	   }
	   else
	   {			// if
		MessageBox.post("Error in retrieving preference value", e + "",
		"InCLASS Classify New", MessageBox.ERROR);
	   }			// if
	   }			// catch

		
	
	
	/////////////////////[Enterprise Model] ///////////////////////////////
	AIFAuthenticator auth = this.getAuthenticator();
	// check the licensed module; some modules log in in RESTRICTED mode
	switch (getFlexLMService().getModule())
		{
		case 323:
		case 674:
			auth.setRestrictedMode(true);
			break;
		// Only the two module codes above switch the authenticator to restricted mode. Every other
		// code clears it, so the flag is reset on each login.
		default:
			auth.setRestrictedMode(false);
	}


	//Teamcenter - Start
	Timing.stop( timer, "startIMANSession", "startIMANSession" );
	//Teamcenter - End
	
	Timing.stop( timer, "startIMANSession", "startIMANSession" );

	
	//check if the performance monitor utility should be started
	String tcPerformanceMonitorFlag = getPerformanceMonitorSetting();
	// Any non-empty value of TC_PERFORMANCE_MONITOR opens the monitor dialog.
	if (tcPerformanceMonitorFlag.length() > 0)
	{
		PerformanceMonitorDialog performanceDialog = new PerformanceMonitorDialog(this );
		performanceDialog.show();
		performanceDialog.pack();
		performanceDialog.validate();
	}
	
}  // startIMANSession


public String
getCheckingVerdict()
{
	return svcGateway.getServerEnvVariable(UGII_CHECKING_LEVEL);
}


public String
getServerEnvVariable(String envVariable)
{
	return svcGateway.getServerEnvVariable(envVariable);
}


public String
getPerformanceMonitorSetting(){
	return svcGateway.getServerEnvVariable(TC_PERFORMANCE_MONITOR);

}

/**
 * Maintain the Session Stub by setting it to the specified Stub.
 *
 * @param s is the Teamcenter session stub
 */

private void
setSessionStub(ICCTSession s)
{
	sessionStub = s;
}					// setSessionStub

String getTypeFactoryName(String objType)
throws IMANException
{
	String factoryName = null;
	// Misses call getFactoryName, and a null result is cached too.
	if( typeFactoryNames.containsKey(objType) ) 
		factoryName = (String) typeFactoryNames.get(objType);
	else
	{
		factoryName = getFactoryName(objType);
		typeFactoryNames.put(objType, factoryName);
	}
	return factoryName;
}



/*
 * Return the ORB for the connection.
 */

public ORB
getORB()
{
	ORB orb = null;
	if (serverConnection != null)
	{
		orb = serverConnection.getORB();
	}			// if

	return orb;
}				// getORB

/**
 * Get the Session stub. If there is no session stub, log in again,
 * or resume when the session is suspended or the server timed out.
 *
 * @return ICCTSession.
 */
ICCTSession
getSessionStub()
 throws IMANException
{
	try
	{
		// With no stub, a normal session logs in again. A suspended session, or one whose server
		// timed out, resumes instead, so the stored credentials and SSO path are used.
		if (sessionStub == null)
		{
			if(!isSessionSuspended() && !serverTimeout4Tier)
				login();
			else 
				resume();
		}
		
	}
	catch ( Exception e )
	{
		throw new
			IMANException(e);
	}


	// Callers never get a null stub; a failed login or resume ends here as failedToLogin.
	if (sessionStub == null)
		{
		throw new
			IMANException(getRegistry().getString("failedToLogin"));
		}			// if

	return sessionStub;
}



/**
 * get the component manager
 */
public IMANComponentManager
getIMANComponentManager()
{
	return (IMANComponentManager) super.getComponentManager();
}				// getIMANComponentManager

/**
 * get the AEShellManager
 */
public AEShellManager
getAEShellManager()
{
	return anAEShellManager;
}				// getAEShellManager


/**
 * Refresh components updated on the server for this client session.
 */
public final Vector
getUpdatedComponents(boolean reset)
throws IMANException
{
	int flags = UPDATE_RETURN_LIST;
	if ( reset )
	{
		flags |= UPDATE_RESET_LIST;
	}
	
	return getUpdatedComponents(flags);
}


/**
 * Refresh components updated on the server for this client session.
 */
public final Vector
getUpdatedComponents()
throws IMANException
{
	return getUpdatedComponents(UPDATE_RETURN_LIST | UPDATE_RESET_LIST);
}



/**
 * Refresh components updated on the server for this client session.
 */
protected final Vector
getUpdatedComponents(int iflags)
throws IMANException
{
	ICCTSession sessionStub = getSessionStub();
	
	uidSeqValue_uHolder refreshUids = new uidSeqValue_uHolder();
	stringSeqValue_uHolder refreshEvents = new stringSeqValue_uHolder();

	uidSeqValue_uHolder newUids = new uidSeqValue_uHolder();
	uidSeqValue_uHolder refreshNotifyUids = new uidSeqValue_uHolder();
	uidSeqValue_uHolder refreshNotifyRevUids = new uidSeqValue_uHolder();
	stringSeqValue_uHolder refreshNotifyEvents = new stringSeqValue_uHolder();
	booleanSeqValue_uHolder refreshNotifyFlags = new booleanSeqValue_uHolder();
	
	String [] dirtyUids = null;
	String [] newUidsString = null;
	int refreshCount = 0;
	int newCount = 0;
	String[] refreshEventsString = null;
	String[] refreshNotifyUidsStrings = null;
	String[] refreshNotifyRevUidsStrings = null;
	String[] refreshNotifyEventsStrings = null;
	boolean[] refreshNotifyFlagsBooleans = null;

	try
	{
		// iflags is a bit set of UPDATE_RETURN_LIST (0x1), UPDATE_RESET_LIST (0x2) and
		// UPDATE_RETURN_NOTIFY (0x4); for example 0x3 returns the list and resets it. The notify
		// outputs are read only when 0x4 is set.
		sessionStub.getUpdatedComponents(iflags,
								   refreshUids,refreshEvents,
								   newUids,refreshNotifyUids,refreshNotifyRevUids,
								   refreshNotifyEvents,refreshNotifyFlags);

		dirtyUids = SequenceHelper.toUidArray(refreshUids.value,getServerEncodingName());
		newUidsString = SequenceHelper.toUidArray(newUids.value,getServerEncodingName());
		refreshEventsString = SequenceHelper.toStringArray(refreshEvents,getServerEncodingName());
		// A server without this call (BAD_OPERATION) leaves both counts at 0, and the method
		// returns empty arrays.
		refreshCount = dirtyUids.length;
		newCount = newUidsString.length;
		if ( (iflags & UPDATE_RETURN_NOTIFY) > 0 )
		{
			refreshNotifyUidsStrings = SequenceHelper.toUidArray(refreshNotifyUids.value,getServerEncodingName());
			refreshNotifyRevUidsStrings = SequenceHelper.toUidArray(refreshNotifyRevUids.value,getServerEncodingName());
			refreshNotifyEventsStrings = SequenceHelper.toStringArray(refreshNotifyEvents,getServerEncodingName());
			refreshNotifyFlagsBooleans = SequenceHelper.toBooleanArray(refreshNotifyFlags);
			if ( Debug.isOn("RefreshNotify") )
				System.out.println("getUpdatedComponents: notify count= "+refreshNotifyUidsStrings.length);
		}
	
	}			// try

	catch (BAD_OPERATION boe)
	{
		// the server doesn't support this method; 
		//   go on with empty lists
	}
	catch (Exception e)
	{
		IMANException ie = new
			IMANException(e);
		throw ie;
	}				// catch

	ArrayList list1 = new ArrayList();
	ArrayList texts1 = new ArrayList();
	
	// Only components already cached on the client are returned; uncached uids are dropped. Each
	// event is added together with its component, so refComps[i] and refEvents[i] stay paired.
	for (int i = 0; i < refreshCount; i++)
	{
		InterfaceAIFComponent comp = getIMANComponentManager().getCachedComponent(dirtyUids[i]);
		
		
		if (comp != null )
		{
			list1.add(comp);	    
			texts1.add((refreshEventsString == null)?null:refreshEventsString[i]);
		}
	}				// for INDX
	
	InterfaceAIFComponent refComps[] = (InterfaceAIFComponent[])list1.toArray(new InterfaceAIFComponent[list1.size()]);
	String refEvents[] = (String[])texts1.toArray(new String[texts1.size()]);
	
	ArrayList newComps = new ArrayList();

	for (int i = 0; i < newCount; i++)
	{
		InterfaceAIFComponent comp = getIMANComponentManager().getCachedComponent(newUidsString[i]);
		if (comp != null )
		{
			newComps.add(comp);
		}
	}				// for INDX
	
	InterfaceAIFComponent newComponents[] = (InterfaceAIFComponent[])newComps.toArray(new InterfaceAIFComponent[newComps.size()]);

	// Add the "refresh notfiy" entries to the refresh list if there are any.
	if ( ((iflags & UPDATE_RETURN_NOTIFY) > 0) && (refreshNotifyUidsStrings != null) && (refreshNotifyUidsStrings.length > 0) )
	{
		addRefreshNotifyComponents(refreshNotifyUidsStrings,
								   refreshNotifyRevUidsStrings,
								   refreshNotifyEventsStrings,
								   refreshNotifyFlagsBooleans);
	}

	// Result layout: element 0 is the new components, element 1 the refreshed components, element
	// 2 their events.
	Vector returnVec = new Vector(3);
	returnVec.addElement(newComponents);
	returnVec.addElement(refComps);
	returnVec.addElement(refEvents);
	return returnVec;
}							  // getUpdatedComponents

/**
 * Build a list of notify refresh events
 */
private void
addRefreshNotifyComponents(String[] notifyUids,String[] notifyRevUids,
						   String[] notifyEvents,boolean[] notifyFlags)
{
	ArrayList compList = new ArrayList();
	ArrayList eventList = new ArrayList();
	ArrayList itemList = new ArrayList();
	ArrayList revList = new ArrayList();
	ArrayList unloadedEvents = new ArrayList();

	// Cached components are kept as they are. An uncached one is loaded only when its flag is set
	// and it has a non-empty revision uid; otherwise its event is dropped.
	int entryCount = notifyUids.length;
	
	for ( int ii=0; ii<entryCount; ii++)
	{
		// Skip the unloaded components for now.
		InterfaceAIFComponent comp = getIMANComponentManager().getCachedComponent(notifyUids[ii]);
		if (comp != null )
		{
			compList.add(comp);
			eventList.add(notifyEvents[ii]);
		}
		else
		{
			if ( notifyFlags[ii] && (notifyRevUids[ii] != null) && (notifyRevUids[ii].length() > 0) )
			{
				itemList.add(notifyUids[ii]);
				revList.add(notifyRevUids[ii]);
				unloadedEvents.add(notifyEvents[ii]);
			}
		}
	}				// for INDX

	if ( itemList.size() > 0 )
	{
		String[] itemStrs = (String[])itemList.toArray(new String[itemList.size()]);
		String[] revStrs = (String[])revList.toArray(new String[revList.size()]);
		String[] eventStrs = (String[])unloadedEvents.toArray(new String[unloadedEvents.size()]);

		// Now load the unloaded items.
		IMANComponent[] comps = getIMANComponentManager().getAccessibleComponentsGivenUids(itemStrs,revStrs);
		
		if ( Debug.isOn("RefreshNotify") )
			System.out.println("getUpdatedComponents: unloaded uid count= "+itemStrs.length+" loaded comp count= "+comps.length);

		// Add the newly loaded components and their events.
		for( int ii=0; ii<comps.length; ii++)
		{
			// Loaded components are paired with eventStrs by position.
			compList.add(comps[ii]);
			eventList.add(eventStrs[ii]);
		}
	}

	// Store the list.
	InterfaceAIFComponent[] objects = (InterfaceAIFComponent[])compList.toArray(new InterfaceAIFComponent[compList.size()]);
	String[] events = (String[])eventList.toArray(new String[eventList.size()]);
	
	// Appends to the accumulated notify list, which may fire New and beep.
	refreshNotifyData.add(objects,events);
}


/**
 *	Get the component handles corresponding to the session.
 *  return Vector. The current Group, current Role, Volume, bypass and journaling flags,
 *  privilege, work context and project.
 */
public Vector
getUserSessionInformation()
throws IMANException
{
	if (Journal.assertActive())
	{
		Journal.startMethod("IMANSession.getUserSessionInformation");
		Journal.endParameter();
	}				// if
	
	// The vector is built once and reused until a setter or invalidateUserSessionInformation()
	// nulls it. Layout: 0 group, 1 role, 2 volume, 3 bypass, 4 journaling, 5 application, 6
	// security and 7 administration journaling, 8 privileged, 9 work context, 10 project.
	if (userSessionInfo == null)
	{
		ICCTSession s = getSessionStub();
		userSessionInfo_sHolder PSucsIdHolder = new
			userSessionInfo_sHolder();

		try
		{
			s.getUserSessionInformation(PSucsIdHolder);
		
			userSessionInfo_s PSusrSessionUser = PSucsIdHolder.value;
		
			// now convert the string to component
			IMANComponent imanComp = null;
			IMANComponentManager iMgr = getIMANComponentManager();
			String encodingName = getServerEncodingName();
			IMANTypeService typesrv = getTypeService();
			Registry preg = Registry.getRegistry("portal");
			
			String[] preCache = preg.getStringArray(this.getClass().getName() + ".TYPE",
								     null,
								     null);

			if (preCache != null)
			{
				typesrv.initTypeInfoByNames(preCache);
			}			// if

			//  process user group
			imanComp =
				iMgr.getIMANComponentGivenUid(new
				String(PSusrSessionUser.group, encodingName),
				new String(PSusrSessionUser.groupType, encodingName));
			IMANComponentGroup grp = (IMANComponentGroup) imanComp;
			
			//  process user role
			imanComp =
				iMgr.getIMANComponentGivenUid(new
				String(PSusrSessionUser.role, encodingName),
				new String(PSusrSessionUser.roleType, encodingName));
			IMANComponentRole role = (IMANComponentRole) imanComp;
			
			// Load role and group so that the type info is populated
			IMANComponent[] toBeLoadedCompArray = {grp, role};			    
			// Group and role properties are loaded in one batch before the remaining uids are
			// resolved.
			IMANComponentType.cachePropertiesSet( toBeLoadedCompArray, null, true );
			// process user volume
			imanComp =
				iMgr.getIMANComponentGivenUid(new
				String(PSusrSessionUser.volume, encodingName),
				new String(PSusrSessionUser.volumeType, encodingName));
			IMANComponentVolume volume = (IMANComponentVolume) imanComp;
			
			// process user bypass
			boolean bBypass = PSusrSessionUser.bypass;

			// process user journaling
			boolean bJournaling = PSusrSessionUser.journaling;

			// application logging
			boolean bAppLogging = PSusrSessionUser.appJournaling;

			// for Security journaling
			boolean bSecLogging = PSusrSessionUser.secJournaling;
			
			// for Administration journaling
			boolean bAdmLogging = PSusrSessionUser.admJournaling;

			// process user privilaged.
			boolean bPriv = PSusrSessionUser.priviledged;

			// process work context - Conditional
			imanComp =
				iMgr.getIMANComponentGivenUid(new
				String(PSusrSessionUser.workContext, encodingName),
				new String(PSusrSessionUser.workContextType, encodingName));
			IMANComponentWorkContext currentWorkContext = (IMANComponentWorkContext) imanComp;
			
			// process project - Conditional
			imanComp =
				iMgr.getIMANComponentGivenUid(new
				String(PSusrSessionUser.project, encodingName),
				new String(PSusrSessionUser.projectType, encodingName));
			IMANComponentProject currentProject = (IMANComponentProject) imanComp;

			// The order of addElement calls must match the DECODE_INFO_* indexes; appending in any
			// other order breaks every getter that reads this vector.
			userSessionInfo = new Vector();
			userSessionInfo.addElement(grp);
			userSessionInfo.addElement(role);
			userSessionInfo.addElement(volume);
			userSessionInfo.addElement(bBypass ? Boolean.TRUE : Boolean.FALSE);
			userSessionInfo.addElement(bJournaling ? Boolean.TRUE : Boolean.FALSE);
			userSessionInfo.addElement(bAppLogging ? Boolean.TRUE : Boolean.FALSE);
			userSessionInfo.addElement(bSecLogging ? Boolean.TRUE : Boolean.FALSE);
			userSessionInfo.addElement(bAdmLogging ? Boolean.TRUE : Boolean.FALSE);
			userSessionInfo.addElement(bPriv ? Boolean.TRUE : Boolean.FALSE);
			userSessionInfo.addElement(currentWorkContext);
			userSessionInfo.addElement(currentProject);
			
			// A missing volume only warns the user; the vector is still cached with a null at
			// index 2.
			if (volume == null)
			{
				Registry reg = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
				
				if( HeadCheck.isHeadless() )
				{
					System.out.println(reg.getString("noVolumeAccess"));
				}
				else
				{
					MessageBox.post(reg.getString("noVolumeAccess"), "", "getUserSessionInformation", MessageBox.WARNING);
				}
			}			// if
		}				// try
		catch (Exception e)
		{
			IMANException ie = new
				IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ie);
			}			// if

			throw ie;
		}				// catch
	}				// if
	
	if (Journal.assertActive())
	{
		Journal.returnValue("userSessionInfo", userSessionInfo);
		Journal.endMethod();
	}				// if

	return userSessionInfo;
}				// getUserSessionInformation

/**
 * Load the factory and component stubs for the given types into the local
 * factory and component stub caches.
 *
 * @param typeNames the type names.
 * @param uids the matching uids.
 */
public void
loadFactoryAndComponentStubs(String typeNames[], String uids[])
 throws IMANException
{
	// find entries not already in cache
	Vector typeNamesV = new Vector();
	Vector uidsV = new Vector();

	// typeNames[i] and uids[i] are parallel; only types without a cached component stub are
	// requested.
	for (int i = 0; i < typeNames.length; i++)
	{
		if (!typeUidComponentStub.containsKey(typeNames[i]))
		{
			typeNamesV.addElement(typeNames[i]);
			uidsV.addElement(uids[i]);
		}			// if
	}				// for
	
	// if all are cached already, return
	if (uidsV.isEmpty())
	{
		return;
	}				// if

	// copy cache miss entries into arrays
	typeNames = VectorHelper.toStringArray(typeNamesV);
	uids = VectorHelper.toStringArray(uidsV);

	// obtain factories and component references from server
	ICCTSession s = getSessionStub();
	objectSeq_tHolder factStubs = new
		objectSeq_tHolder();
	objectSeq_tHolder compStubs = new
		objectSeq_tHolder();
	String[] factNames = new String[uids.length];

	// Factory names are resolved one by one, each hitting the factory name cache first.
	for (int i = 0; i < uids.length; i++)
	{
		factNames[i] = getFactoryName(typeNames[i]);
	}				// for
	
	try
	{
		s.getFactoriesAndComponents(SequenceHelper.toByteSequenceArray(factNames,
														 getServerEncodingName()), 
							   SequenceHelper.toByteSequenceArray(typeNames,
													    getServerEncodingName()), factStubs,
							   compStubs);

	}				// try
	catch (ICCTException e)
	{
		throw new
			IMANException(e);
	}				// catch
	catch (Exception e)
	{
		throw new
			IMANException(e);
	}				// catch

	ObjectReference[] f = factStubs.value;
	ObjectReference[] c = compStubs.value;

	// add the factories and components to the local cache
	// keys of cached references use type names!
	for (int i = 0; i < f.length; i++)
	{
		// Factory stubs are keyed by factory name and component stubs by type name; f[i] and c[i]
		// belong to typeNames[i].
		nameFactoryStub.put(factNames[i], f[i]);
		typeUidComponentStub.put(typeNames[i], c[i]);	
	}				// for

}				// loadFactoryAndComponentStubs 

/**
 * Caches the Factory stub for the specified factory name.
 * This is particularly useful for caching a factory that was
 * created during an iman operation i.e. a create operation
 *
 * @param name is the factory name
 * @param f is the factory reference stub to cache
 */
public void
cacheFactoryStub(String name, ObjectReference f)
{
	nameFactoryStub.put(name, f);
}   // cacheFactoryStub

/**
 * Caches the Component stub for the specified component typeName.
 * This is particularly useful for caching a component type that was
 * created during an iman operation i.e. a create operation
 *
 * @param typeName is the name of the component type
 * @param c is the component reference stub to cache
 */
public void
cacheComponentStub(String typeName, ObjectReference c)
{
	typeUidComponentStub.put(typeName, c);
}	 // cacheComponentStub

/**
 * Get cached Factory stub, or null if it is not cached.
 *
 * @param cacheKey used to lookup in factory cache.
 */
public ObjectReference
getCachedFactoryStub(String cacheKey)
{
	return (ObjectReference) nameFactoryStub.get(cacheKey);
}				// getCachedFactoryStub

public ObjectReference
getCachedComponentStub(String cacheKey)
{
	return (ObjectReference) typeUidComponentStub.get(cacheKey);
}				// getCachedComponentStub

public ObjectReference
getCachedServiceStub(String cacheKey)
{
	return (ObjectReference) nameServiceTable.get(cacheKey);
}				// getCachedServiceStub

/**
 * Reset the cache for user session information.
 */
public void
invalidateUserSessionInformation()
{
	if (Journal.assertActive())
	{
		Journal.startMethod("IMANSession.invalidateUserSessionInformation");
		Journal.endParameter();
	}				// if

	userSessionInfo = null;

	if (Journal.assertActive())
	{		
		Journal.endMethod();
	}				// if

}				// invalidateUserSessionInformation

/**
 * Get the current Teamcenter site.
 * @return IMANComponentSite - The current site
 */

public IMANComponentSite
getCurrentSite()
 throws IMANException
{
	if (Journal.assertActive())
	{
		Journal.startMethod("IMANSession.getCurrentSite");
		Journal.endParameter();
	}				// if
	
	ICCTSession s = getSessionStub();
	byteSeq_tHolder uidHolder = new
		byteSeq_tHolder();
	byteSeq_tHolder classHolder = new
		byteSeq_tHolder();
	try
	{
		s.getCurrentSite(uidHolder, classHolder);
	}					// try
	catch (Exception e)
	{
		IMANException ie = new
			IMANException(e);
		if (Journal.assertActive())
		{
			Journal.printStackTrace(ie);
		}			// if

		throw ie;
	}					// catch

	IMANComponentManager iMgr = getIMANComponentManager();
	IMANComponent component = iMgr.getIMANComponent(uidHolder,
		classHolder);
	IMANComponentSite currentSite = (IMANComponentSite) component;

	if (Journal.assertActive())
	{
		Journal.returnValue("currentSite", currentSite);
		Journal.endMethod();
	}				// if
	
	return currentSite;
}				// getCurrentSite


/**
 * Changes current group&role pair.
 *
 * @param grp group to set
 * @param role role within the group to set
 */
public void
setCurrentGroupMember(IMANComponentGroup grp, IMANComponentRole role)
 throws IMANException
{
	if (Journal.assertActive())
	{
		Journal.startMethod("IMANSession.setCurrentGroupMember");
		Journal.parameterIn(grp);
		Journal.parameterIn(role);
		Journal.endParameter();
	}				// if
	
	ICCTSession s = getSessionStub();

	try
	{
		byte[] groupUid = grp.getUid().getBytes(getServerEncodingName());
		byte[] roleUid = role.getUid().getBytes(getServerEncodingName());

		s.setCurrentGroupMember(groupUid, roleUid);

		// update stored credentials
		credentials.setGroupName(grp.toString());
		// Stored credentials follow the change, so a resumed session logs in with the same group
		// and role.
		credentials.setRoleName(role.toString());

		// The cached session information is dropped so the next read fetches the new group and
		// role.
		userSessionInfo = null;
		fireSessionChange();
	}					// try
	catch (Exception e)
	{
		IMANException ie = new
			IMANException(e);
		if (Journal.assertActive())
		{
			Journal.printStackTrace(ie);
		}			// if

		throw ie;
	}
	// Resetting the ID context rules here
	IMANComponentIdContextRuleType.resetIdContextRules();
	if (Journal.assertActive())
	{		
		Journal.endMethod();
	}				// if
	
}				// setCurrentGroupMember


/**
 * Changes current volume.
 *
 * @param v volume to set
 */
public void
setCurrentVolume(IMANComponentVolume v)
 throws IMANException
{
	if (Journal.assertActive())
	{
		Journal.startMethod("IMANSession.setCurrentVolume");
		Journal.parameterIn(v);
		Journal.endParameter();
	}				// if
	
	ICCTSession s = getSessionStub();
	
	try
	{
		s.setCurrentVolume(v.getUid().
			getBytes(getServerEncodingName()));
		userSessionInfo = null;
	}				// try
	catch (Exception e)
	{
		IMANException ie = new
			IMANException(e);
		if (Journal.assertActive())
		{
			Journal.printStackTrace(ie);
		}			// if

		throw ie;
	}
	if (Journal.assertActive())
	{		
		Journal.endMethod();
	}				// if
	
}				// setCurrentVolume


/**
 * Changes current bypass mode.
 *
 * @param isOn true if bypass is to be on.
 */
public void
enableBypass(boolean isOn)
 throws IMANException
{
	ICCTSession s = getSessionStub();
	
	try
	{
		s.enableBypass(isOn);
		userSessionInfo = null;
		fireSessionChange();
	}				// try
	catch (Exception e)
	{
		IMANException ie = new
			IMANException(e);
		throw ie;
	}

}				// enableBypass


/**
 * Changes current journaling mode.
 * Also sets Journal file name.
 *
 * @param isOn true if journaling is to be on.
 */
public void
enableJournaling(boolean isOn)
 throws IMANException
{
	ICCTSession s = getSessionStub();

	try
	{
		s.enableJournaling(isOn);
		userSessionInfo = null;
	}				// try
	catch (Exception e)
	{
		throw new IMANException(e);
	}

	// The local journal file is created on the first enable and only reactivated later; disabling
	// leaves the file open.
	if (isOn)
	{
		if( Journal.getJournalFilename() == null )
		{
			Journal.initializeJournalling( getMarkerServerName() );
		}
		else if ( !Journal.assertActive() )
		{
			Journal.activateJournalling();
		}
	}
	else if( Journal.getJournalFilename() != null )
	{
		if( Journal.assertActive() )
		{
			Journal.deactivateJournalling();
		}
	}
		
}				// enableJournaling

/**
 * Get the Teamcenter Applcation Log File.
 */
public String
getJournalFile()
{
	return Journal.getJournalFilename();
}

/**
 * Changes current Application loggin mode.
 *
 * @param isOn true if Application logging is to be on.
 */
public void
enableApplicationJournaling(boolean isOn)
 throws IMANException
{
	ICCTSession s = getSessionStub();

	try
	{
		s.enableApplicationJournaling(isOn);
		userSessionInfo = null;
	}					// try
	catch (Exception e)
	{
		throw new
			IMANException(e);
	}
}				// enableApplicationJournaling

/**
 * Changes current security journaling mode.
 *
 * @param isOn true if security journaling is to be on.
 */
public void
enableSecurityJournaling(boolean isOn)
 throws IMANException
{
	ICCTSession s = getSessionStub();

	try
	{
		s.enableSecurityJournaling(isOn);
		userSessionInfo = null;
	}					// try
	catch (Exception e)
	{
		throw new
			IMANException(e);
	}
}				// enableSecurityJournaling

/**
 * Changes current administration journaling mode.
 *
 * @param isOn true if administration journaling is to be on.
 */
public void
enableAdministrationJournaling(boolean isOn)
 throws IMANException
{
	ICCTSession s = getSessionStub();

	try
	{
		s.enableAdministrationJournaling(isOn);
		userSessionInfo = null;
	}					// try
	catch (Exception e)
	{
		throw new
			IMANException(e);
	}
}				// enableAdministrationJournaling


/**
 * A boolean describing whether this user is DBA user.
 *
 * @return true if the use is DBA, false otherwise.
 */
public boolean
isUserSystemAdmin()
 throws IMANException
{
	if (Journal.assertActive())
	{
		Journal.startMethod("IMANSession.isUserSystemAdmin");
		Journal.endParameter();
	}				// if
	
	boolean isSysAdmin = false;
	ICCTSession s = getSessionStub();

	try
	{
		BooleanHolder bHolder = new
			BooleanHolder();

		s.isUserSystemAdmin(bHolder);
		isSysAdmin = bHolder.value;
	}					// try
	catch (Exception e)
	{
		IMANException ie = new
			IMANException(e);
		if (Journal.assertActive())
		{
			Journal.printStackTrace(ie);
		}			// if

		throw ie;
	}

	if (Journal.assertActive())
	{
		Journal.returnValue("isSysAdmin", isSysAdmin);
		Journal.endMethod();
	}				// if
	
	return isSysAdmin;
}				// isUserSystemAdmin


/**
 * A boolean describing whether this user belong to System Group (dba).
 *
 * @return true if the use is Sytem/DBA, false otherwise.
 */
public boolean
isUserSystemMember()
 throws IMANException
{
	if (Journal.assertActive())
	{
		Journal.startMethod("IMANSession.isUserSystemMember");
		Journal.endParameter();
	}				// if
	
	boolean isSystemMember = false;
	ICCTSession s = getSessionStub();

	try
	{
		BooleanHolder bHolder = new
			BooleanHolder();

		s.isUserSystemMember(bHolder);
		isSystemMember = bHolder.value;
	}					// try
	catch (Exception e)
	{
		IMANException ie = new
			IMANException(e);
		if (Journal.assertActive())
		{
			Journal.printStackTrace(ie);
		}			// if

		throw ie;
	}

	if (Journal.assertActive())
	{
		Journal.returnValue("isSystemMember", isSystemMember);
		Journal.endMethod();
	}				// if
	
	return isSystemMember;
}				// isUserSystemMember

/**
 * A boolean describing whether NX Manager is running.
 *
 * @return true if NX Manager is running, false otherwise.
 */
public boolean
isNXManagerRunning()
 throws IMANException
{
	if (Journal.assertActive())
	{
		Journal.startMethod("IMANSession.isNXManagerRunning");
		Journal.endParameter();
	}				// if
	
	boolean isManagerRunning = false;
	ICCTSession s = getSessionStub();

	try
	{
		BooleanHolder bHolder = new
			BooleanHolder();

		s.isNXManagerRunning(bHolder);

		isManagerRunning = bHolder.value;
	}					// try
	catch (Exception e)
	{
		IMANException ie = new
			IMANException(e);
		if (Journal.assertActive())
		{
			Journal.printStackTrace(ie);
		}			// if

		throw ie;
	}

	if (Journal.assertActive())
	{
		Journal.returnValue("isNXManagerRunning", isManagerRunning);
		Journal.endMethod();
	}				// if
	
	return isManagerRunning;
}				// isNXManagerRunning


/**
 * Get description of session
 * @return string
 */
public String
getDescription()
{
	// Any lookup failure leaves ? for the values not yet read; the project appears only when one
	// is set.
	String curUser = "?";
	String curGroup = "?";
	String curRole = "?";
	String curSite = "?";
	String curProject = null;
	
	try
	{
		curUser = this.getUser().toString();
		Vector uis = getUserSessionInformation();
		IMANComponentRole role = (IMANComponentRole) uis.elementAt(DECODE_INFO_ROLE);
		IMANComponentGroup group =
			(IMANComponentGroup) uis.elementAt(DECODE_INFO_GROUP);
	
		curGroup = group.toString();
	
		if (role != null)
		{
			curRole = role.toString();
		}			// if

		IMANComponentSite site = this.getCurrentSite();
		curSite = site.toString();
		IMANComponentProject project = this.getCurrentProject();
		
		if(project != null)
		{
			curProject = project.toString();
		}			// if		
	}				// try
	catch (Exception e)
	{
	}				// catch
	if(curProject == null)
	{			// if
		// For example " ( u  - g/r   [site] )", or with a project " ( u  - g/r   [proj]   [site]
		// )".
		return " ( " + curUser + "  - " + curGroup + "/" + curRole
			+ "   [" + curSite + "] " + ")";
	}			// if
	else
	{
	return " ( " + curUser + "  - " + curGroup + "/" + curRole + "   ["+curProject+"]"+ "   [" + curSite + "] " + ")";
	}  // else
	
}				// getDescription

public String
getServerDescription()
{	
	return serverDescription;
}



/**
 * Check wheather the server is running on the client.
 * This is determined by comparing the Ip addresses of the 
 * server connection endpoint against the local machine IP.
 *
 */
public boolean
isServerRunningOnClient()
throws IMANException
{

	boolean IsSelf = false;
	try
	{
		InetAddress inetAddress = null;
		InetAddress loopBackinet = null;
		InetAddress serverAddr = null;
		
		inetAddress = InetAddress.getLocalHost();
		loopBackinet = InetAddress.getByName("localhost");
		
		String serverNName = serverConnection.getHost();
		serverAddr = InetAddress.getByName(serverNName);

		// The server counts as local when its host resolves to this machine's address or to
		// localhost.
		if ( ( inetAddress.equals(serverAddr) ) ||
			( serverAddr.equals(loopBackinet) ) )
		{			// if
			IsSelf = true;
		}			// if

	}				// try
	catch (Exception e)
	{
		throw new
			IMANException(e);
	}
	
	return IsSelf;
}

/**
 * Mark a point of time in transactions on the client.
 */
int
placeMarkpoint()
 throws IMANException
{
	// Places a markpoint with an empty entry list.
	String[] fail = {};

	return placeMarkpoint(fail);
}				// placeMarkpoint
/**
 * Mark a point of time in transactions on the client.
 */
int
placeMarkpoint(String entry)
 throws IMANException
{
	String[] entries = new String[1];

	entries[0] = entry;

	return placeMarkpoint(entries);
}				// placeMarkpoint
/**
 * Mark a point of time in transactions on the client.
 */
int
placeMarkpoint(String[] entries)
 throws IMANException
{
	ICCTSession s = getSessionStub();
	
	try
	{
		return s.placeMarkpoint(SequenceHelper.toByteSequenceArray(entries,
												      getServerEncodingName()));

	}				// try
	catch (Exception e)
	{
		IMANException ie = new
			IMANException(e);
		throw ie;
	}				// catch
}				// placeMarkpoint

boolean
rollToMarkpoint(int id)
 throws IMANException
{
	ICCTSession s = getSessionStub();
	
	try
	{
		return s.rollToMarkpoint(id);
	}				// try
	catch (Exception e)
	{
		IMANException ie = new
			IMANException(e);
		throw ie;
	}				// catch
}				// rollToMarkpoint

void
forgetMarkpoint(int id)
 throws IMANException
{
	ICCTSession s = getSessionStub();
	
	try
	{
		s.forgetMarkpoint(id);
	}				// try
	catch (Exception e)
	{
		IMANException ie = new
			IMANException(e);
		throw ie;
	}				// catch

}				// forgetMarkpoint


/*
 * Return the character encoding set for the server.
 */

public String
getServerEncodingName()
{
	return encodingName;
}				// getServerEncodingName


public TcResponseHelper getRespObj(){
	return respHelper;
}

/*
 * Return the character encoding set for the server.
 */

public static String
getServerEncodingName(IMANSession iSession)
{
	String encodingName = null;
	
	try
	{
		// With no session the result is null.
		if (iSession != null)
		{
			encodingName = iSession.getServerEncodingName();
		}			// if
	}				// try
	catch (Exception ie)
	{
		// If there is no valid session(user not logged in) just use
		//   the null encoding.
	}				// catch

	return encodingName;
}				// getServerEncodingName

public boolean
isInV7Mode()
throws IMANException
{
	// Asked once and then cached for the session.
	if(v7Mode == null)
	{
		ICCTSession sessionStub = getSessionStub();
				
		try
		{
			v7Mode = sessionStub.isInV7Mode();
			
		}				// try
		catch (Exception e)
		{
			throw new
				IMANException(e);
		}
	}
	return v7Mode.booleanValue();
}				// isInV7Mode 
	
public void
heartbeat()
 throws IMANException
{
	ICCTSession s = getSessionStub();
	
	try
	{
		s.heartbeat();
	}				// try
	catch (Exception e)
	{
		IMANException ie = new
			IMANException(e);
		throw ie;
	}				// catch
}				// heartbeat 

public String getPDIServerIOR()
		throws IMANException {
		try {
			return svcGateway.getPdiServerIOR();
		} catch (Exception e) {
			throw new IMANException(e);
		}
}


/*
 * Runs the named saved query with the given attribute names and values.
 * @param className the query name.
 * @param attNames the attribute names.
 * @param attValues the attribute values.
 * @return the found components, or null if none.
 */
public InterfaceAIFComponent[]
search(String className, String[] attNames, String[] attValues)
	     throws Exception
    {
	if (Journal.assertActive())
    	{
		Journal.startMethod("IMANSession.search");
		Journal.parameterIn(className);
		Journal.parameterIn(attNames);
		Journal.parameterIn(attValues);
		Journal.endParameter();
    	}			// if
    	
	InterfaceAIFComponent[] searchedComponents = null;

    	try
    	{

    		String queryName = className;
    		IMANComponentQueryType queryType =
			(IMANComponentQueryType) getTypeComponent("ImanQuery");
    		IMANComponentQuery query = null;

    		query = (IMANComponentQuery) queryType.find(queryName);

    		// An unknown query name fails with the invalidQuery.MSG text plus the name.
    		if (query == null)
    		{
			Exception e = new
				Exception(getRegistry().getString("invalidQuery" + ".MSG")
					+ " " + queryName);
			throw new
				IMANException(e);
    		}			// if
    		
			// search for components
    		IMANComponent[] comps = query.execute(attNames, attValues);

    		// Null, not an empty array, when the query finds nothing.
    		if (comps != null && comps.length > 0)
    		{
			searchedComponents = new InterfaceAIFComponent[comps.length];
			for (int i=0; i<comps.length; i++)
       		{
				searchedComponents[i] = comps[i];
       		}
    		}			// if
    	
    	}				// try
    	catch (Exception e)
    	{
    		if (Journal.assertActive())
    		{
			Journal.printStackTrace(e);
    		}			// if
		
		throw e;
    	}				// catch

    	if (Journal.assertActive())
    	{
		Journal.returnValue("Components : ",  searchedComponents);
		Journal.endMethod();
    	}			// if

    	return searchedComponents;
    } // search method

public void aeShellsRunning()
throws Exception
{
	if ( anAEShellManager.size() > 0 )
		throw new IMANException(Registry.getRegistry(this).getString("shellsRunning"));
  		        
}

public boolean
getIsDeadSessionPresent()
{
	return isDeadSessionPresent;
}
 
public ListUsersInfo[] getListUserInfo() throws IMANException{
	  
        ICCTSession s = getSessionStub();
		ListUsersSeq_tHolder users = new ListUsersSeq_tHolder();
		BooleanHolder anyDeadSessions = new BooleanHolder();

		try
		{
			 s.listLoginUsers(users,anyDeadSessions);
			 
			 ListUsers_s[] userlistLocal = users.value;
			 // Also records whether dead sessions exist, which getIsDeadSessionPresent() returns.
			 isDeadSessionPresent = anyDeadSessions.value;
			

			 //Convert byte[] to String
			 int l = userlistLocal.length;
			 ListUsersInfo[] userlistLocalInfo = new ListUsersInfo[l];
			 
			 String encodingName = getServerEncodingName();
			 ListUsersInfo tempListUserInfo = null;
			 
			 for(int i = 0;  i < l; ++i){
		     String userNameByte = SequenceHelper.toString(
		userlistLocal[i].userName,
		encodingName);
			 String personNameByte = SequenceHelper.toString(
		userlistLocal[i].personName,
		encodingName);
		     String nodeNameByte = SequenceHelper.toString(
		userlistLocal[i].nodeName,
		encodingName);
		     String loginDateByte = SequenceHelper.toString(
		userlistLocal[i].loginDate,
		encodingName);
		     
		     
		     //generate new ListUserInfo Object here with converted string values 
		     tempListUserInfo = new ListUsersInfo(userNameByte,
		     										personNameByte,
		     										nodeNameByte,
		     										loginDateByte);
		     
		     userlistLocalInfo[i] = tempListUserInfo;
		     
			 }	// for
				  
		return userlistLocalInfo;
		
       
         }				// try
         catch (Exception e)
         { 
        	 
        	 IMANException ie = new IMANException(e);
		     if (Journal.assertActive())
		    	 Journal.printStackTrace(ie);
		   
        	 throw ie;
          
         }
         
}


public ListUsersInfo[] clearDeadLogins() throws IMANException{
	  
	ICCTSession s = getSessionStub();
	ListUsersSeq_tHolder users = new ListUsersSeq_tHolder();

	try
	{
		 s.clearDeadUsers(users);
		 
		 ListUsers_s[] userlistLocal = users.value;

		 //Convert byte[] to String
		 int l = userlistLocal.length;
		 ListUsersInfo[] userlistLocalInfo = new ListUsersInfo[l];
		 
		 String encodingName = getServerEncodingName();
		 ListUsersInfo tempListUserInfo = null;
		 
		 for(int i = 0;  i < l; ++i){
		    String userNameByte = SequenceHelper.toString(
				userlistLocal[i].userName,
				encodingName);
			String personNameByte = SequenceHelper.toString(
				userlistLocal[i].personName,
				encodingName);
			String nodeNameByte = SequenceHelper.toString(
				userlistLocal[i].nodeName,
				encodingName);
			String loginDateByte = SequenceHelper.toString(
				userlistLocal[i].loginDate,
				encodingName);
		         
		 //generate new ListUserInfo Object here with converted string values 
			tempListUserInfo = new ListUsersInfo(userNameByte,
			     										personNameByte,
			     										nodeNameByte,
			     										loginDateByte);
		         
		        userlistLocalInfo[i] = tempListUserInfo;
		         
			 }	// for
					  
			 return userlistLocalInfo;
			
	       
	         }				// try
	         catch (Exception e)
	         { 
	        	 
	        	 IMANException ie = new IMANException(e);
			     if (Journal.assertActive())
			    	 Journal.printStackTrace(ie);
			   
	        	 throw ie;
	          
	         }
	         
	}


/**
 * Get the host of the server connection endpoint.
 *
 * @return the Teamcenter server host.
 */
public String
getServerHostname(){
	return serverConnection.getHost();
}

public String
getServerName()
{
	return serverConnection.getName();
}

public IMANServerEventCallback
getServerCallback(){
		return serverCallback;
}

void propertyCacheHitIncr(){
	propertyCacheHit += 1;
}
void propertyCacheMissIncr(){
	propertyCacheMiss += 1;
}
void imanpropertyCacheHitIncr(){
	imanpropertyCacheHit += 1;
}
void imanpropertyCacheMissIncr(){
	imanpropertyCacheMiss += 1;
}
double getPropertyCacheHit(){
	return propertyCacheHit;
}

double getPropertyCacheMiss(){
	return propertyCacheMiss;
}

double getImanpropertyCacheHit(){
	return imanpropertyCacheHit;
}

double getImanpropertyCacheMiss(){
	return imanpropertyCacheMiss;
}
String
getCachedFactoryName(String typeName){
	return (String) typeFactoryNames.get(typeName);
}

void
cacheFactoryName(String typeName, String factoryName){
	typeFactoryNames.put(typeName, factoryName);

}

public boolean
isLogoutStarted(){
	return logoutStarted;
}

/**
 * The session's auto logoff flag, shown and set in the session dialog's table.
 */
public boolean
isAutoLogout(){
	return autoLogout;
}

public void
setAutoLogout(boolean autoLogout){
	this.autoLogout = autoLogout;
}

public IMANComponentGroup
getCurrentGroup() throws IMANException
{
    if(userSessionInfo == null)
	userSessionInfo = getUserSessionInformation();
       
	return  userSessionInfo == null? null : (IMANComponentGroup)userSessionInfo.elementAt(DECODE_INFO_GROUP);
}

public IMANComponentRole
getCurrentRole() throws IMANException
{
     if(userSessionInfo == null)
	userSessionInfo = getUserSessionInformation();
	return userSessionInfo == null? null : (IMANComponentRole)userSessionInfo.elementAt(DECODE_INFO_ROLE);	
}

public IMANComponentVolume
getVolume() throws IMANException
{
      if(userSessionInfo == null)
	userSessionInfo = getUserSessionInformation();
	return userSessionInfo == null? null : (IMANComponentVolume)userSessionInfo.elementAt(DECODE_INFO_VOLUME);
}

public boolean hasBypass() throws IMANException{
     if(userSessionInfo == null)
	userSessionInfo = getUserSessionInformation();
	return userSessionInfo == null? false : ((Boolean)userSessionInfo.elementAt(DECODE_INFO_BYPASS)).booleanValue();
}

public boolean hasJournalling() throws IMANException{
   if(userSessionInfo == null)
	userSessionInfo = getUserSessionInformation();
	return userSessionInfo == null? false : ((Boolean)userSessionInfo.elementAt(DECODE_INFO_JOUNALING)).booleanValue();
}

public boolean hasAppLogging() throws IMANException{
   if(userSessionInfo == null)
	userSessionInfo = getUserSessionInformation();
	return userSessionInfo == null? false : ((Boolean)userSessionInfo.elementAt(DECODE_INFO_APPLICATION_JOURNALING)).booleanValue();
}

public boolean hasSecurityJournalling() throws IMANException{
   if(userSessionInfo == null)
	userSessionInfo = getUserSessionInformation();
	return userSessionInfo == null? false : ((Boolean)userSessionInfo.elementAt(DECODE_INFO_SECURITY_JOURNALING)).booleanValue();
}

public boolean hasAdminJournalling() throws IMANException{
   if(userSessionInfo == null)
	userSessionInfo = getUserSessionInformation();
	return userSessionInfo == null? false : ((Boolean)userSessionInfo.elementAt(DECODE_INFO_ADMINISTRATION_JOURNALING)).booleanValue();
}
 
 /** 
		 *Used in tcServicesUtility
		 *@throws IMANException
		 */
public String [] getServerConfigInfo() throws IMANException{
				ICCTSession sessionStub = getSessionStub();
				// Slots: 0 name, 1 OS, 2 database, 3 session count, 4 release. A non-string value
				// leaves its slot null, and the bytes are decoded with the platform charset.
				String [] configInfo = new String[5];
				stringValue_uHolder svrName = new stringValue_uHolder();
				stringValue_uHolder svrOS = new stringValue_uHolder();
				stringValue_uHolder svrDatabase = new stringValue_uHolder();
				stringValue_uHolder svrSessionCount = new stringValue_uHolder();
				stringValue_uHolder svrReleaseName = new stringValue_uHolder();
					
				try
				{
					sessionStub.getServerConfigInfo(svrName,svrOS,svrDatabase,svrSessionCount,svrReleaseName);
				}catch (Exception e) {
					throw new IMANException(e);
				}
				
				if (svrName.value.is_string_value())
				{
					configInfo[0] = new String(svrName.value.string_value());
				}
				if (svrOS.value.is_string_value())
				{
					configInfo[1] = new String(svrOS.value.string_value());
				}
				if (svrDatabase.value.is_string_value())
				{
					configInfo[2] = new String(svrDatabase.value.string_value());
				}
				if (svrSessionCount.value.is_string_value())
				{
					configInfo[3] = new String(svrSessionCount.value.string_value());
				}
				if (svrReleaseName.value.is_string_value())
				{
					configInfo[4] = new String(svrReleaseName.value.string_value());
				}
					
			
				return configInfo;	
	}
		 
public String [] getLogInfo(TcResponseHelper response_helper) 
throws IMANException{
		
		logInfo = new String[3];
		try {
			TcResponseHelper.TcPseudoObj[] pseudoObj = response_helper.getPseudoObjects();
			// Only the first pseudo object is read; with none, all three entries stay null. The
			// array is also kept in logInfo.
			if (pseudoObj != null)
			{
				logInfo[0] = (String) pseudoObj[0].properties.get("hostName");
				logInfo[1] = (String) pseudoObj[0].properties.get("logFile");
				logInfo[2] = (String) pseudoObj[0].properties.get("journalFile");
			}
		
			
		} catch (Exception e) {
			IMANException ie = new IMANException(e);
			setStatus(ie.toString());
			throw ie;
		}		
		
	
		
		return logInfo;	

}

/*
 * Return the JID of the user.
 */
public String getJid(){
		// Only with Office integration on, and only for web service connections; the value is the
		// JSESSIONID cookie.
		if ( !getRegistry().getBoolean("useMSOfficeIntegration", false) ){
			return null;
		}
		String jid = null;
		
		if(serverConnection instanceof TcServiceGatewayWebServiceConnection){
			Cookie[] cookies =((TcServiceGatewayWebServiceConnection)serverConnection).httpState.getCookies();
			for( int i = 0 ; i < cookies.length ; i++ ){
				if(cookies[i].getName().equals("JSESSIONID")){
					return cookies[i].getValue();
				}
			}
		}
	return jid;
}				// getJid
	
/**
 * Return the URL of the web tier.
 */
public String getUrl(){
	if ( !getRegistry().getBoolean("useMSOfficeIntegration", false) ){
		return null;
	}
	String url = null;
	// Web service connections use their host; all others use the registry default.
	if(serverConnection instanceof TcServiceGatewayWebServiceConnection){
		url = ((TcServiceGatewayWebServiceConnection)serverConnection).getHost();
	}else{
		url = getRegistry().getString("defaultUrlForMSOfficeIntegration");
	}
	return url;
}

public IMANDateFormat askIMANDateFormat()
{
	if(dateFormat == null)
		dateFormat = new IMANDateFormat(this);
	return dateFormat;
}

public SimpleDateFormat askDefaultDateFormat()
{
	if(dateFormat == null )
	{  
		dateFormat = new IMANDateFormat(this);
	}				// if
	return dateFormat;
}

public String getAppGuid(){
	String appGuid = null;
	try{
		appGuid = getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all,"IMAN_external_local_app_guid");
	}catch(IMANException ie){
		appGuid = null;
	}
	return appGuid;
}

public
boolean suspend() throws Exception
{
	if(Debug.isOn("session_suspension"))
		Debug.println("IMANSession:suspend: Suspending the IMANSession...");

	// Set the suspend state to true
	// This will keep any updated components from trying to do operations during suspension
	setSuspendState(true);

	// The suspend state is already true, so updated components stop calling the server before it
	// is logged out and shut down.
	unregisterORBCallbacks();

	if(Debug.isOn("iman"))
	{		}

	doServerLogout();

	IMANComponentManager cm = (IMANComponentManager)getComponentManager();
	// Loaded BOM windows and lines are dropped with all component factories, since they are bound
	// to the server being shut down.
	cm.removeComponentsByType(new String[]{"BOMWindow", "BOMLine", null});
	cm.removeComponentFactories();

	logInstrumentationMessages();

	// stop the Journal.
	if ( Journal.getJournalFilename() != null )
		Journal.closeJournal();

	// Set a broken session
	sessionStub = null;

	if(Debug.isOn("session_suspension"))
		Debug.println("Session Suspension - SESSION SUSPENDED");
	
	// The stub is now null, so the next getSessionStub() resumes when isSessionSuspended() reports
	// true.
	return isSessionSuspended();
}

// Remove the cached component stub of the given type
void cleanComponentStubCache(String className)
{   	
   if (typeUidComponentStub.containsKey(className)) 
   	typeUidComponentStub.remove(className);   
}

public boolean getServerTimeout4Tier()
{
	return serverTimeout4Tier;
}

public void cleanupStubs() {
	IMANComponentManager cm = (IMANComponentManager) getComponentManager();
	// The timeout flag is set before the stub is cleared. getSessionStub() then routes later calls
	// to resume() instead of a fresh login.
	serverTimeout4Tier = true;
	if (HeadCheck.isHeadless()) {
		System.err
				.println("ServerTimeout New: Teamcenter server timed out due to inactivity.");
	} else {
		MessageBox.post(getRegistry().getString("serverTimeout"), "",
				"Server Timeout", MessageBox.WARNING);
	}

	try {
		// Remove ALL the services too
		serviceManager.clearServices();

		cm.removeRunTimeComponents();
		cm.removeComponentFactories();

		// Set a broken session
		sessionStub = null;

		// All cached server references belong to the dead server process and are dropped together
		// with the service and factory caches.
		svrStub = null;

		nameFactoryStub.clear();
		typeUidComponentStub.clear();
		nameServiceTable.clear();

		setLogin(false);
	    // Login state is cleared first so the following login inside resume() is not skipped by
	    // its isLoggedIn() check.
	    resume();
		
	} catch (Exception ee) {
		if (HeadCheck.isHeadless()) {
			System.err
					.println("ServerTimeout New: Teamcenter server timed out due to inactivity.");
		} else {
			MessageBox.post(getRegistry().getString("serverTimeout"), "",
					"Server Timeout", MessageBox.WARNING);
		}

	}			// catch
}

private void
registerStatefulnessMode()
{
	Registry reg = getRegistry();
	// Stateless registers nothing, Read and Edit are registered as they are, and any other value
	// is registered as Read.
	String mode = reg.getString("serverStatefulnessMode", "Read");
	
	// Now register the appropriate mode
	if ( ! mode.equals("Stateless") )
	{
		if ( mode.equals("Read") || mode.equals("Edit"))
		{

		  TcStatefulnessUtil.registerState(this, mode);
		}
		else
		{
			// unknown modes are registered as Read
			TcStatefulnessUtil.registerState(this, "Read");
		}
	}
}

/**
 * Resume an suspended Teamcenter server session.
 */
public void
resume()
throws Exception
{
	if(Debug.isOn("session_suspension"))
		Debug.println("IMANSession:resume: Resuming the session non-interactively");

	// Guards against re-entry: getSessionStub() can call resume() while a resume is already
	// running.
	if(getResumeState())
	{
		if(Debug.isOn("session_suspension"))
			Debug.println("IMANSession:resume: NOT RESUMING ---  Resume alreay in progress");
		return;
	}				// if

	setResumeState(true);

	try
	{
	String ssoUrl = getRegistry().getString("TC_SSO_LOGIN_URL",null);
	boolean sso_login = false;

	if(ssoUrl != null && ssoUrl.length() > 0)
	{
		sso_login = true;
	}

	if ( credentials != null )
	{
		// After a server timeout under SSO, a fresh application token stands in for the password.
		// Without a token the resume fails with serverTimeout.
		if( serverTimeout4Tier == true && sso_login )
		{
			 SSOAppToken ssoAppToken = null;
			 ssoAppToken = this.getAlternateSSOToken();

			if ( ssoAppToken == null  ) 
			{
				throw new
					IMANException(getRegistry().getString("serverTimeout"));
			}

		String user = ssoAppToken.getAppUserId();
		String credential = ssoAppToken.getSSOSessionKey();

		String group = credentials.getGroupName();
		String role = credentials.getRoleName();

		InterfaceServerConnection server =  credentials.getServerConnection();
				
			// force the server to reconnect
		server.reconnect();

		// Credentials already exist at this point, so login() reuses them and does not build new
		// ones.
		login(server, user, credential, group, role);

		}

		// Password logins reconnect and log in with the user, password, group and role stored at
		// the first login or updated by setCurrentGroupMember.
		if( sso_login == false )
		{
			// force the server to reconnect
			credentials.getServerConnection().reconnect();

			login(credentials.getServerConnection(),
				  credentials.getUserName(),
				  credentials.getPassword(),
				  credentials.getGroupName(),
				  credentials.getRoleName()
				  );
		}			// if

		TcStatefulnessUtil.newServer(this);
		
		// Notify the Suspension Timer that a session has resumed
		getSessionSuspensionTimer().notifySessionResumed();

		// The suspend and resume flags are cleared before the component children are refreshed
		// below, which the existing note ties to avoiding a deadlock.
		setSuspendState(false);

		setResumeState(false);

		// start the session timer 
		getSessionSuspensionTimer().startTimer();

		if (Debug.isOn("iman"))
		{
			resetNetworkDiagnostics();
		}			// if

		//initialize component listener after changing resume state to prevent possible deadlock
		// in MF clients.
		IMANComponentManager compMgr = getIMANComponentManager();
		compMgr.refreshComponentChildrenList();

	}				// if
	else
	{
		throw new
			IMANException(getRegistry().getString("serverTimeout"));
	}				// else
	}
	catch (Exception e)
	{
		setResumeState(false);
		throw e;
	}

}				// resume()



/*
 *
 * getComponentFactory
 * Get factory object for specified type name.
 * This function should always be called for getting a factory.
 * @param typeName the type-name.
 * @return the factory object.
 */

IMANComponentFactory
getComponentFactory(String typeName)
throws Exception
{
	IMANComponentFactory factory = null;

	// A null type name gives a null factory.
	if (typeName != null)
	{
		String factoryName = getFactoryName(typeName);
		factory = (IMANComponentFactory) getComponentManager().getComponentFactory(factoryName);	   
	}				// if
	
	return factory;
}				// getComponentFactory

protected void
initialize(AIFSessionManager manager)
{
	super.initialize(manager);
	
	// Add this session to the portal as a session suspension listner
	addAIFSessionSuspensionListener(manager.getKernel().getPortal());
	// The listener added here is removed at the start of logout().
	lovListener = new LOVUpdateListener();
	addAIFComponentEventListener(lovListener);
}// initialize

private
void doServerLogout()
{
	if(sessionStub != null)
	{
		try
		{
			// Shutdown the server by logging all users out
			sessionStub.logout(true);
		
			if(Debug.isOn("iman"))
				Debug.println("IMANSession:doServerLogout: Performing server shutdown....");

			// Logs all users out of the server and then shuts the server process down. Errors are
			// only logged, so suspend goes on.
			getServerStub().shutdown();
		}
		catch (Exception e)
		{
			Debug.println("Exception thrown while performing the server shutdown");
			Debug.printStackTrace(e);
		}			// catch
	}				// if
}



private
void logInstrumentationMessages()
{
	// Performance Profile Messages
	if (Debug.isOn("cache_profile"))
	{
		Debug.println("The cache profile is:");
		Debug.println("Number of component cache hits = " + super.getComponentCacheHit());
		Debug.println("Number of component cache misses = " + super.getComponentCacheMiss());
		Debug.println("Number of component cache garbage collected = " + super.getComponentCacheGC());
		if (((super.getComponentCacheHit()) + (super.getComponentCacheMiss())) != 0)
		{
			Debug.println("Component cache effectiveness = " +
				super.getComponentCacheHit() / (super.getComponentCacheHit() + super.getComponentCacheMiss()));
		}				// if
		else
		{
			Debug.println("Component cache effectiveness can not be calculated");
		}				// else
		Debug.println("Number of property cache hits = " + getPropertyCacheHit());
		Debug.println("Number of property cache misses = " + getPropertyCacheMiss());
		
		if (((getPropertyCacheHit()) + (getPropertyCacheMiss())) != 0)
		{
			Debug.println("Property cache effectiveness = " + getPropertyCacheHit() /
				(getPropertyCacheHit() + getPropertyCacheMiss()));
		}				// if
		else
		{
			Debug.println("Property cache effectiveness can not be calculated");
		}				// else
		Debug.println("Number of imanproperty cache hits = " + getImanpropertyCacheHit());
		Debug.println("Number of imanproperty cache misses = " + getImanpropertyCacheMiss());
		
		if (((getImanpropertyCacheHit()) + (getImanpropertyCacheMiss())) != 0)
		{
			Debug.println("Imanproperty cache effectiveness = " + getImanpropertyCacheHit() /
				(getImanpropertyCacheHit() + getImanpropertyCacheMiss()));
		}				// if
		else
		{
			Debug.println("Imanproperty cache effectiveness can not be calculated");
		}				// else
	}				// if	
}

private
void unregisterORBCallbacks()
{
    // Switch corba profiling off.
    if (Debug.isOn("corba_profile"))
    {
    	try
    	{
		getDebugService().corbaProfileControl(1);
		}catch (IMANException e0){
	   Debug.println("IMANSession: unregisterORBCallbacks: Caught IMANexception");    
	   Debug.printStackTrace("exception", e0);
		}
    }				// if
}

private
void createCredentials(String userName, String password,
		InterfaceServerConnection connector, String group, String role, boolean sso_val)
{
	// Create the credentials only once
	if (credentials == null)
	{
		credentials = new IMANCredentials(userName, password, connector, group, role, sso_val);
	}					// if
}

public InterfaceAIFComponent[] findProxiableObjects(InterfaceAIFComponent[] components) 
	{
	
	String[] proxiableTypes = null;
	
	// Null or empty input gives null. Components whose type test throws are skipped, and null is
	// returned when none match.
	if (components == null || components.length == 0)
		return null;
	
	try{
		proxiableTypes = getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_site, "IMAN_external_proxiable_objects");
	}
	catch (Exception ex){
	}
	
	Vector proxiableObjects = new Vector();
	for (int i = 0; i < components.length; i++){
		try{
			if (components[i] instanceof IMANComponent &&
				((IMANComponent)components[i]).isTypeOf(proxiableTypes))
				proxiableObjects.add(components[i]);
		}
		catch(IMANException ie){
			continue;	
		}
	}
	
	if (proxiableObjects.isEmpty())
		return null;
	else
		return (InterfaceAIFComponent[])proxiableObjects.toArray(new InterfaceAIFComponent[proxiableObjects.size()]);
	}

public boolean isWorkspaceObject(InterfaceAIFComponent component) {
	if (!(component instanceof IMANComponent))
		return false;
	try {
		String[] componentNames = ((IMANComponent)component).getClassNameHierarchy();
		// A class name equal to WorkspaceObject anywhere in the hierarchy qualifies; a failed
		// lookup counts as not a workspace object.
		for (int i = 0; i < componentNames.length; i++){
			if (componentNames[i].equals("WorkspaceObject"))
				return true;
		}
	}
	catch(IMANException e){
		return false;	
	}
	return false;
}

public void registerCorbaCallObserver(InterfaceCorbaCallObserver callback )
{
	svcGateway.addObserver(callback);

}

public void unregisterCorbaCallObserver(InterfaceCorbaCallObserver callback )
{
	svcGateway.removeObserver(callback);
}

protected boolean
getResumeState(){
	return resumeState;
}

protected void
setResumeState(boolean state){
	resumeState = state;
}

private void
resetNetworkDiagnostics()
{
	if (Debug.isOn("iman"))
	{
	}			// if
	
}	  // resetNetworkDiagnostics

/**
 * Get the Current Work Context
 */
public IMANComponentWorkContext
getCurrentWorkContext() throws IMANException
{
	if (Journal.assertActive())
	{
		Journal.startMethod("IMANSession.getCurrentWorkContext");
		Journal.endParameter();
	}				// if

	if(userSessionInfo == null)
	userSessionInfo = getUserSessionInformation();
	// DECODE_INFO_PRIV + 1 = 9, the work context slot.
	IMANComponentWorkContext con =  userSessionInfo == null?
		null : (IMANComponentWorkContext)userSessionInfo.elementAt(DECODE_INFO_PRIV + 1);
	if (Journal.assertActive())
	{		
		Journal.endMethod();
	}				// if

	return con;
}				// getCurrentWorkContext
 
public void
setCurrentWorkContext(IMANComponentWorkContext wc) throws IMANException
{
	if (Journal.assertActive())
	{
		Journal.startMethod("IMANSession.setCurrentWorkContext");
		Journal.parameterIn(wc);
		Journal.endParameter();
	}				// if
	
	ICCTSession s = getSessionStub();
	
	try
	{
		uidValue_u uidHolder = new
			uidValue_u();
		if (wc != null)
		{
			uidHolder.uid_value(wc.getUid().getBytes(getServerEncodingName()));
		}			// if
		s.setCurrentWorkContext(uidHolder);
		userSessionInfo = null;
		fireSessionChange();
	}					// try
	catch (Exception e)
	{
		IMANException ie = new
			IMANException(e);
		if (Journal.assertActive())
		{
			Journal.printStackTrace(ie);
		}			// if

		throw ie;
	}

	if (Journal.assertActive())
	{		
		Journal.endMethod();
	}				// if

}

public IMANComponentProject
getCurrentProject() throws IMANException
{
	if (Journal.assertActive())
	{
		Journal.startMethod("IMANSession.getCurrentProject");
		Journal.endParameter();
	}				// if

	if(userSessionInfo == null)
	userSessionInfo = getUserSessionInformation();
	// DECODE_INFO_PRIV + 2 = 10, the project slot.
	IMANComponentProject con =  userSessionInfo == null?
		null : (IMANComponentProject)userSessionInfo.elementAt(DECODE_INFO_PRIV + 2);
	if (Journal.assertActive())
	{		
		Journal.endMethod();
	}				// if

	return con;
}				// getCurrentProject


public void
setCurrentProject(IMANComponentProject proj) throws IMANException
{
	if (Journal.assertActive())
	{
		Journal.startMethod("IMANSession.setCurrentProject");
		Journal.parameterIn(proj);
		Journal.endParameter();
	}				// if
	
	ICCTSession s = getSessionStub();
	
	try
	{
		uidValue_u uidHolder = new
			uidValue_u();
		if (proj != null)
		{
			uidHolder.uid_value(proj.getUid().getBytes(getServerEncodingName()));
		}			// if
		s.setCurrentProject(uidHolder);
		userSessionInfo = null;
		fireSessionChange();
	}				// try
	catch (Exception e)
	{
		IMANException ie = new
			IMANException(e);
		if (Journal.assertActive())
		{
			Journal.printStackTrace(ie);
		}			// if

		throw ie;
	}

	if (Journal.assertActive())
	{		
		Journal.endMethod();
	}				// if

}

public boolean refresh() throws IMANException{
		boolean refreshed = true;
		// False when no application interface is registered; otherwise every registered one
		// refreshes its import cache.
		if ( this.aisToBeRefreshed != null  && !this.aisToBeRefreshed.isEmpty() ) {
			for ( Object aii : aisToBeRefreshed )
			{
				((IMANComponentAppInterface) aii).refreshImportCache();
			}
		}else{
				refreshed = false;
		}
		return refreshed;
}

public void registerApplicationInterfaceToRefresh(IMANComponentAppInterface aii){
		if ( aisToBeRefreshed == null){
			aisToBeRefreshed = new HashSet();
		}
		aisToBeRefreshed.add(aii);
}

public void unregisterApplicationInterfaceToRefresh(IMANComponentAppInterface aii){
		if ( aisToBeRefreshed != null){
			aisToBeRefreshed.remove(aii);
		}
}

public static boolean isHttp(){
	Registry r = Registry.getRegistry( IMANSession.class );
	// iiop is the default; only the exact value http selects HTTP.
	String property = r.getString( PORTAL_COMM_PREF, IIOP_TRANSPORT );
	if( HTTP_TRANSPORT.equals( property ) ){
		return true;
	}
	return false;
}

public InterfaceServerConnection
getServerConnection(){
	return serverConnection;
}

public IMANCredentials
getCredentials()
{
	return credentials;
}

public String getStringFromRegistry(String key)
{
     return getRegistry().getString(key);
}
	
private SSOAppToken getAlternateSSOToken() throws Exception
{
	String ssoLoginUrl = this.getRegistry().getString("TC_SSO_LOGIN_URL",null);	
    SSOClient client = new SSOClient(ssoLoginUrl );
    SSOSession ssoSession = client.getSSOSession( true );
	SSOAppToken altToken = null;
    if ( ssoSession != null){
		altToken = ssoSession.generateSSOAppToken( this.getSSOAppID() );
    }
	return altToken;
}

private String getSSOAppID()
{
	return this.getRegistry().getString("TC_SSO_APP_ID", TC_DEFAULT_SSO_APP_ID);
}

/**
 * Check to see if a client is participating in the
 * refresh notify service.
 * 
 */
public boolean
isRefreshNotifyEnabled(boolean intervalCheck)
{
	boolean enabledFlag;
	try
	{
		IMANPreferenceService prefService = getPreferenceService();
				
		// scopes: 4 = site, 3 = group, 2 = role, 1 = user
		String scopePref = prefService.getString(IMANPreferenceService.IMAN_preference_site,REFRESH_NOTIFY_SCOPE_PREF,"site");
		int scope;
		// An unknown scope value falls back to site.
		if ( scopePref.equalsIgnoreCase("site") )
			scope = 4;
		else if ( scopePref.equalsIgnoreCase("group") )
			scope = 3;
		else if ( scopePref.equalsIgnoreCase("role") )
			scope = 2;
		else if ( scopePref.equalsIgnoreCase("user") )
			scope = 1;
		else
			scope = 4;
			
		String enabledVal = prefService.getString(scope,REFRESH_NOTIFY_ENABLED_PREF,"off");
		if ( enabledVal.equalsIgnoreCase("on") )
			enabledFlag = true;
		else
			enabledFlag = false;

			// If its enabled but the refresh notify interval is being tested then
			// make sure its also enabled at the USER level.  If its not enabled
			// here then return 'false' for the whole deal.
			if ( intervalCheck && (enabledFlag == true) && (scope != 1) )
			{
				// For the interval check a site, group or role enable also needs the user-level
				// value on.
				enabledVal = prefService.getString(IMANPreferenceService.IMAN_preference_user,REFRESH_NOTIFY_ENABLED_PREF,"off");
				if ( enabledVal.equalsIgnoreCase("on") )
					enabledFlag = true;
				else
					enabledFlag = false;
			}
	}
	catch (Exception e)
	{
		// If we get an error then go on with false.
		enabledFlag = false;
	}
	
	return enabledFlag;
}
	
public void
setRefreshNotifyEnabled(boolean enableFlag)
{
	if ( pullTimer != null )
	{
		if ( Debug.isOn("RefreshNotify") )
			System.out.println("setRefreshNotifyEnabled: flag=("+(enableFlag?"ON)":"OFF)"));
		
		pullTimer.setRefreshNotifyPullEnabled(enableFlag);

		refreshNotifyData.setRefreshNotifyEnabled(enableFlag);
	}
}		

public int
getRefreshNotifyPullInterval()
{
	int retval;
	
	try
	{
		// Non-numeric values fall back to the default of 15 and log the stack trace.
		String val = getPreferenceService().getString(IMANPreferenceService.IMAN_preference_user,REFRESH_NOTIFY_PULL_INTERVAL_PREF,"15");
		retval = Integer.parseInt(val);
	}
	catch (Exception e)
	{
		retval = 15;

		Debug.printStackTrace(e);
	}
	
	if ( Debug.isOn("RefreshNotify") )
		System.out.println("getRefreshNotifyPullInterval= "+Integer.toString(retval));

	return retval;
}
	
public void
setRefreshNotifyPullInterval(int intvl)
{
	if ( pullTimer != null )
		pullTimer.setInterval(intvl);
}

public int
getAutomaticRefreshWaitingTime()
{
	int retval;
	
	try
	{
		// The waiting time defaults to 0 when the preference is missing or not a number.
		String val = getPreferenceService().getString(IMANPreferenceService.IMAN_preference_user,REFRESH_NOTIFY_WAITING_PREF,"0");
		retval = Integer.parseInt(val);
	}
	catch (Exception e)
	{
		retval = 0;

		Debug.printStackTrace(e);
	}
	
	if ( Debug.isOn("RefreshNotify") )
		System.out.println("getAutomaticRefreshWaitingTime= "+Integer.toString(retval));

	return retval;
}
	
public void
setAutomaticRefreshWaitingTime(int seconds)
{
	if ( automaticRefreshTimer != null )
		automaticRefreshTimer.setWaitingTime(seconds);

}

public int
getAutomaticRefreshInterval()
{
	int retval;
	
	try
	{
		// Defaults to 10 when the preference is missing or not a number.
		String val = getPreferenceService().getString(IMANPreferenceService.IMAN_preference_user,REFRESH_NOTIFY_REFRESH_INTERVAL_PREF,"10");
		retval = Integer.parseInt(val);
	}
	catch (Exception e)
	{
		retval = 10;

		Debug.printStackTrace(e);
	}
	
	if ( Debug.isOn("RefreshNotify") )
		System.out.println("getAutomaticRefreshInterval= "+Integer.toString(retval));

	return retval;
}
	
public void
setAutomaticRefreshInterval(int intvl)
{
	if ( automaticRefreshTimer != null )
		automaticRefreshTimer.setInterval(intvl);
}

public int
getAutomaticRefreshListLimit()
{
	int retval;
	
	try
	{
		// Defaults to 0 when the preference is missing or not a number.
		String val = getPreferenceService().getString(IMANPreferenceService.IMAN_preference_user,REFRESH_NOTIFY_REFRESH_MAX_PREF,"0");
		retval = Integer.parseInt(val);
	}
	catch (Exception e)
	{
		retval = 0;

		Debug.printStackTrace(e);
	}
	
	if ( Debug.isOn("RefreshNotify") )
		System.out.println("getAutomaticRefreshListLimit= "+Integer.toString(retval));

	return retval;
}
	
public void
setAutomaticRefreshListLimit(int max)
{
	if ( automaticRefreshTimer != null )
		automaticRefreshTimer.setListLimit(max);
}


public void
startAutomaticRefresh(boolean fireRemaining)
{
	// If there's anything to refresh then start the timer.
	
	if ( (automaticRefreshTimer != null) && (refreshNotifyData.size() > 0) )
	{
		// Remaining listeners are notified only when the list is non-empty and a timer exists.
		if ( fireRemaining )
			// Let everyone know we've got some updated list.
			refreshNotifyData.fireRefreshNotifyEvent("Refresh Notify Remaining");
		
		automaticRefreshTimer.startAutomaticRefresh();
	}
}

public void
stopAutomaticRefresh()
{
	if ( automaticRefreshTimer != null )
		automaticRefreshTimer.stopAutomaticRefresh();
}

public void
continueAutomaticRefresh()
{
	if ( automaticRefreshTimer != null )
		automaticRefreshTimer.continueAutomaticRefresh();
}


public Vector
getRefreshNotifyComponents()
{
	return refreshNotifyData.getRefreshNotifyComponents();
}
	
public void
refreshNotifyPull(boolean autoRefresh)
{
	try
	{
		// Only UPDATE_RETURN_NOTIFY is set; failures are logged and not passed to the caller.
		getUpdatedComponents(UPDATE_RETURN_NOTIFY);
		
		if ( Debug.isOn("RefreshNotify") )
			System.out.println("RefreshNotifyPull: auto refresh="+autoRefresh+" size="+refreshNotifyData.size());

		// If automatic refresh is on then start its timer.  If not then continue
		// the normal pull.
		if ( autoRefresh && (automaticRefreshTimer != null) && (refreshNotifyData.size() > 0) )
		{
			// The automatic refresh starts only when something was accumulated.
			automaticRefreshTimer.startAutomaticRefresh();
		}
		
		if ( autoRefresh && (pullTimer != null) )
		{
			pullTimer.continueAutomaticPull();
		}
	}
	catch ( Exception e )
	{
		Debug.printStackTrace(e);
	}
}

public void
addRefreshNotifyListener(PropertyChangeListener listener)
{
	if ( refreshNotifyData != null )
		refreshNotifyData.addRefreshNotifyListener(listener);
}
	
public void
removeRefreshNotifyListener(PropertyChangeListener listener)
{
	if ( refreshNotifyData != null )
		refreshNotifyData.removeRefreshNotifyListener(listener);
}
	
public void
refreshNotifiedComponents(boolean refreshFlags[], int limit)
{
	if ( refreshNotifyData != null )
		refreshNotifyData.refreshNotifiedComponents(refreshFlags,limit);
}

/**
 * Load a class by name.
 * @param className String name of the class to be loaded.
 * @return Class for class name provided.
 */
static Class loadClass(final String className) {
    try {
      return (Class.forName(className));
    } catch (final ClassNotFoundException classNotFound) {
      // The ClassNotFoundException stays attached as the cause of the error.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classNotFound);
    }
  }
	
///////////////////////////////////////////////////////////////////////
//  Refresh Notification classes
///////////////////////////////////////////////////////////////////////

private class RefreshNotifyData
{
	/**
	 * State bits: NEW is ORed in by add(); REMAINING and NONE replace the state after an
	 * operation.
	 */
	static final int REFRESH_NOTIFY_NONE = 0;
	static final int REFRESH_NOTIFY_NEW = 0x1;
	static final int REFRESH_NOTIFY_REMAINING = 0x2;
	
	protected IMANSession session = null;
	protected int refreshNotifyState = REFRESH_NOTIFY_NONE;
	protected PropertyChangeSupport refreshNotifyPropertySupport = null;
	
	// Accumulated list of notified components and their events.
	protected InterfaceAIFComponent[] refreshNotifyComponents = null;
	protected String[] refreshNotifyEvents = null;
	
	public RefreshNotifyData(IMANSession s)
	{
		session = s;
		
		refreshNotifyComponents = null;
		refreshNotifyEvents = null;
		refreshNotifyState = REFRESH_NOTIFY_NONE;
		
		refreshNotifyPropertySupport = new PropertyChangeSupport(this);
	}
	
	public void
	add(InterfaceAIFComponent[] newComps, String[] newEvents)
	{
		// New entries are placed in front of the older ones: 2 new plus 3 old give 5 entries, with
		// the new ones at index 0 and 1. A call with no new components changes nothing and fires
		// nothing.
		int num1 = newComps != null? newComps.length: 0;
		int num2 = refreshNotifyComponents != null? refreshNotifyComponents.length:0;
		
		if( num1 > 0 )
		{
			int num = num1 + num2;
			
			if ( Debug.isOn("RefreshNotify") )
				System.out.println("RefreshNotifyData.add: new count= "+num1+" old count="+num2+" total count="+num);
			
			InterfaceAIFComponent[] comps = new InterfaceAIFComponent[num];
			String[] events = new String[num];
			
			// First the new entries
			for( int ii=0; ii<num1; ii++)
			{
				comps[ii] = newComps[ii];		
				events[ii] = newEvents[ii];
			}
			
			// Then the old entries
			int jj = num1;
			for( int ii=0; ii<num2; ii++)
			{
				comps[jj] = refreshNotifyComponents[ii];
				events[jj] = refreshNotifyEvents[ii];
				++jj;
			}
			
			// Count if we got one or more entries.
			if ( jj > num2 )
			{
				// Remember state
				refreshNotifyState |= REFRESH_NOTIFY_NEW;

				// Let everyone know we've got one or more entry.
				if ( Debug.isOn("RefreshNotify") )
					System.out.println("RefreshNotifyData.add: firing new event. count="+jj);

				// Listeners are told about new entries, and the state bit NEW stays set until an
				// operation empties or trims the list.
				refreshNotifyPropertySupport.firePropertyChange("Refresh Notify New",null,null);
				
				// Beep as new and/or remaining are added
				Toolkit.getDefaultToolkit().beep();
					
			}
				
			
			// Set the combined list
			refreshNotifyComponents = comps;
			refreshNotifyEvents = events;
			
		}
		else
		{
			if ( Debug.isOn("RefreshNotify") )
				System.out.println("RefreshNotifyData.add: new count is 0, returning, (old count="+num2+")");
		}
	}

	public int
	size()
	{
		return refreshNotifyComponents == null? 0:refreshNotifyComponents.length;
	}
	
	public Vector
	getRefreshNotifyComponents()
	{
		Vector retval = new Vector();
		
		// The lists are handed out only while the state shows new or remaining entries. Otherwise
		// the result is an empty Vector. When filled, element 0 holds the components and element 1
		// holds the matching events.
		if ( ((refreshNotifyState & REFRESH_NOTIFY_NEW) > 0) || ((refreshNotifyState & REFRESH_NOTIFY_REMAINING) > 0) )
		{
			retval.addElement(refreshNotifyComponents);
			retval.addElement(refreshNotifyEvents);
		}
		
		if ( Debug.isOn("RefreshNotify") )
			System.out.println("RefreshNotifyData.getRefreshNotifyComponents: size="+retval.size());

		return retval;
	}
	
	public void
	refreshNotifiedComponents(boolean refreshFlags[], int limit)
	{
		// An empty list queues nothing. Without flags the operation is queued as an excluded
		// operation; with flags it goes on the normal operation queue.
		if ( (refreshNotifyComponents != null) && (refreshNotifyComponents.length > 0) )
		{
			if ( Debug.isOn("RefreshNotify") )
				System.out.println("RefreshNotifyData.refreshNotifiedComponents: refreshFlags="+(refreshFlags != null?Integer.toString(refreshFlags.length):"0")+" limit="+limit);

			// Run the refresh as a queued operation.
			if ( refreshFlags == null )
				session.queueExcludedOperation(new RefreshNotifyOp(this,refreshFlags,limit));
			else
				session.queueOperation(new RefreshNotifyOp(this,refreshFlags,limit));
		}
	}
	
	public void
	setRefreshNotifyEnabled(boolean enableFlag)
	{
		if ( enableFlag )
			refreshNotifyPropertySupport.firePropertyChange("Refresh Notify Is On",null,null);
		else
			refreshNotifyPropertySupport.firePropertyChange("Refresh Notify Is Off",null,null);
	}

	public void
	fireRefreshNotifyEvent(String eventName)
	{
		refreshNotifyPropertySupport.firePropertyChange(eventName,null,null);
	}
		
	public void
	addRefreshNotifyListener(PropertyChangeListener listener)
	{
		refreshNotifyPropertySupport.addPropertyChangeListener(listener);
	}
	
	public void
	removeRefreshNotifyListener(PropertyChangeListener listener)
	{
		refreshNotifyPropertySupport.removePropertyChangeListener(listener);
	}
	
	///////////////////////////////////////////////////
	// Worker operation class
	///////////////////////////////////////////////////
	private class RefreshNotifyOp extends AbstractAIFOperation
	{	
		/**
		 * Works on the shared notify data of its session and replaces its arrays when done.
		 */
		private RefreshNotifyData data;

		private boolean[] refreshFlags = null;
		private int limit = 0;
		
		public RefreshNotifyOp(RefreshNotifyData d, boolean[] flags, int max)
		{
			super(null);
			
			data = d;
			
			refreshFlags = flags;
			limit = max;
		}
		
		public void executeOperation() throws Exception
		{
			if ( (data.refreshNotifyComponents == null) || (data.refreshNotifyComponents.length <= 0) )
			{			
				return;
			}

			try
			{
				// Figure the number of entries to process.
				int rfrshCount = 0;
				// With no flags, at most 'limit' entries are taken from the front of the list, and
				// limit <= 0 means all. With flags, only the positions set to true are processed.
				if ( refreshFlags == null )
				{
					if ( (limit > 0) && (data.refreshNotifyComponents.length > limit) )
						rfrshCount = limit;
					else
						rfrshCount = data.refreshNotifyComponents.length;
				}
				else
				{
					for (int ii=0; ii<refreshFlags.length; ii++)
						if (refreshFlags[ii] == true)
							rfrshCount++;
				}

				if ( Debug.isOn("RefreshNotify") )
					System.out.println("RefreshNotifyOp.executeOperation: refrech count= "+rfrshCount+" notify length="+data.refreshNotifyComponents.length);
	
				int refreshCount = 0;
				
				//
				// Loop through the array of objects to refresh
				//
				
				ArrayList objList = new ArrayList();
				ArrayList eventList = new ArrayList();
				ArrayList refrshObjList = new ArrayList();
				
				
				
				// Selected entries are refreshed, deleted or queued for a bulk refresh. Unselected
				// entries are carried into the new lists, and the data arrays are replaced only
				// after the loop completes. With a flags array, it needs an entry for every
				// current notify entry.
				for ( int ii=0; ii<data.refreshNotifyComponents.length; ii++)
				{
					if (	((refreshFlags == null) && (refreshCount < rfrshCount)) ||
							((refreshFlags != null) && (refreshFlags[ii])) )
					{
						int refreshAction = IMANComponentEvent.askRefreshAction(data.refreshNotifyEvents[ii]);
						++refreshCount;
						
						if ( Debug.isOn("RefreshNotify") )
							System.out.println("RefreshNotifyOp.executeOperation: comp= "+data.refreshNotifyComponents[ii].toString()+", event="+data.refreshNotifyEvents[ii]);
						
						// 1 = refresh, 2 = delete
						if ( refreshAction == 1 )
						{
							// Remove the components cache
							((IMANComponent)data.refreshNotifyComponents[ii]).clearCache();
							
							// Fire a change event
							((IMANComponent)data.refreshNotifyComponents[ii]).fireComponentChangeEvent();
						}
						else if ( refreshAction == 2 )
						{
							// Let everyone know its going away.
							((IMANComponent)data.refreshNotifyComponents[ii]).fireComponentDeleteEvent();
							
							// Now remove it permanently
							IMANComponentManager compMgr = data.session.getIMANComponentManager();
							compMgr.removeComponent(data.refreshNotifyComponents[ii]);
						}
						else
						{
							// Build the object list to be refreshed
							refrshObjList.add(data.refreshNotifyComponents[ii]);
						}
					}
					else
					{
						// Keep this entry for the new list.
						objList.add(data.refreshNotifyComponents[ii]);
						eventList.add(data.refreshNotifyEvents[ii]);
					}
				}
				
				// Turn the array lists into arrays.
				data.refreshNotifyComponents = (InterfaceAIFComponent[])objList.toArray(new InterfaceAIFComponent[objList.size()]);
				data.refreshNotifyEvents = (String[])eventList.toArray(new String[eventList.size()]);
				

				// Refresh any 'NOT_APPLICABLE' objects
				if ( refrshObjList != null )
				{
					IMANComponent[] refrshObjs = (IMANComponent[])refrshObjList.toArray(new IMANComponent[refrshObjList.size()]);
					
					if ( (refrshObjs != null) && (refrshObjs.length > 0) )
						IMANComponentType.refreshThese(refrshObjs);
				}
				
				
				if ( Debug.isOn("RefreshNotify") )
					System.out.println("RefreshNotifyOp.executeOperation: remaining count= "+data.refreshNotifyComponents.length);

				// What do we have left over, waht should you call it.
				if ( data.refreshNotifyComponents.length > 0 )
				{
					// If you only have previous ones left then say so.
					data.refreshNotifyState = REFRESH_NOTIFY_REMAINING;

					// Notify that there's a non-empty remaining list
					data.refreshNotifyPropertySupport.firePropertyChange("Refresh Notify Remaining",null,null);
					
					// Restart the timer for the remaining
					if ( refreshFlags == null )
						data.session.continueAutomaticRefresh();
					else
						data.session.startAutomaticRefresh(false);
				}
				else
				{
					// Empty list: state NONE, listeners told, and the automatic refresh timer
					// stopped.
					data.refreshNotifyState = REFRESH_NOTIFY_NONE;

					// Notify that there's now an empty remaining list
					data.refreshNotifyPropertySupport.firePropertyChange("Refresh Notify None",null,null);

					// The remaining is gone so stop the timer completely
					data.session.stopAutomaticRefresh();
				}
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
			
		}	// executeOperation
	} // RefreshNotifyOp
	
} // RefreshNotifyData


/**
 * Clears the cache of each list of values named in a component event. A failure ends processing of
 * the whole batch.
 */
class LOVUpdateListener implements InterfaceAIFComponentEventListener
{
	public void	processComponentEvents(AIFComponentEvent[] events)
	{
		for( int ii=0; ii<events.length; ii++)
		{
			InterfaceAIFComponent component = events[ii].getComponent();
			if ( (component == null) || !(component instanceof IMANComponentListOfValues) )
				continue;
			
			IMANComponentListOfValues lov = (IMANComponentListOfValues)component;
			
			// clear the LOV component cache
			// this is necessary to update the LOV table display
			try
			{
				lov.clearCache();
			}
			catch( Exception e)
			{
				// The remaining events of this batch are not processed.
				return;
			}
		}
	}
}
}				// IMANSession
