/*
 * Creates local proxy objects that stand for objects held by a remote application, registers each
 * one with that application over SOAP, and pastes the results into target components.
 * executeOperation drives the work: createProxies builds one proxy per object uid, and
 * pasteProxies attaches the ones that succeeded. For each uid, createProxies gets a fresh
 * authentication key, creates a WolfObject proxy, sets its launch URL and calls objectReferenced;
 * drag-and-drop links also call getRemoteProperties. Static state (the registry, appEntries,
 * localAppGuid and clientTimeOut) is filled by getNewAuthenticationKey and read by the later
 * remote calls, so that method runs first in createProxies and doTraceReport.
 */
package com.velnerix.iman.commands.newproxylink;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.newobjectlink.GetRegistryInfo;
import com.velnerix.iman.commands.newobjectlink.NewObjectLinkCommand;
import com.velnerix.iman.commands.newobjectlink.NewObjectLinkCommand.AppEntry;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentWolfObject;
import com.velnerix.iman.kernel.IMANComponentWolfObjectType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class NewProxyLinkOperation extends AbstractAIFOperation implements PropertyChangeListener
{
/**
 * Link type codes passed to createProxies and sent to the remote application as linkType; only
 * DRAG_N_DROP_TYPE also pulls remote properties into the new proxy.
 */
public static String DRAG_N_DROP_TYPE = "1";
public static String PRJ_WKF_TYPE     = "2";

public static boolean ASK_REMOTE_PROPERTIES      = true;
public static boolean DONT_ASK_REMOTE_PROPERTIES = false;

/**
 * Key into appEntries for the remote application that owns the objects.
 */
protected String appGuid;
/**
 * Remote object uids; createProxies tries to make one proxy for each entry.
 */
protected String[] objUids;
/**
 * Each target is cast to IMANComponent in pasteProxies and receives every new proxy.
 */
protected InterfaceAIFComponent[] pasteTargets = null;

protected IMANSession session = null;
protected Frame parentFrame   = null;

protected PropertyChangeSupport propertySupport;
/**
 * Starts true and is cleared by executeOperation when any proxy fails or creation aborts.
 */
protected boolean successFlag = true;

/**
 * Holds only the proxies whose remote calls all succeeded; null when none did, or after an
 * IMANException in executeOperation.
 */
public IMANComponentWolfObject[] newProxies = null;
/**
 * Recreated on each createProxies call, with one exception per object uid that failed.
 */
protected ArrayList exceptionList            = null;

/**
 * When false, executeOperation throws errors to the caller instead of showing a message box.
 */
protected boolean displayErrFlag = true;

/**
 * Map from application guid to AppEntry, taken from NewObjectLinkCommand when the class loads and
 * reloaded by getNewAuthenticationKey if it is still null.
 */
public static HashMap appEntries = NewObjectLinkCommand.appEntries;

/**
 * Loaded lazily by the two static methods, which share it.
 */
private static Registry reg = null;
/**
 * Set from a site preference by getNewAuthenticationKey and sent as the appGuid parameter of every
 * remote request.
 */
public static String localAppGuid = null;
/**
 * Stays -1 until getNewAuthenticationKey first runs; after that it is 300000 ms, which is five
 * minutes.
 */
public static int clientTimeOut = -1; // milliseconds

/**
 * Constructor.
 *
 */
public NewProxyLinkOperation(
	IMANSession session,
	Frame parentFrame,
	String appGuid,
	String[] objUids,
	InterfaceAIFComponent[] pasteTargets)
{
	this.session    = session;
	this.parentFrame= parentFrame;
	
	this.appGuid    = appGuid;
	this.objUids    = objUids;
	this.pasteTargets = pasteTargets;

	// Events forwarded by propertyChange reach the listeners registered here.
	this.propertySupport= new PropertyChangeSupport(this);
}

public NewProxyLinkOperation(
	IMANSession session,
	Frame parentFrame,
	String appGuid,
	String objUid,
	InterfaceAIFComponent[] pasteTargets)
{
	this.session    = session;
	this.parentFrame= parentFrame;
	
	this.appGuid    = appGuid;
	// Wraps the single uid in a one-element array, so the rest of the class only deals with
	// objUids.
	this.objUids	= new String[] {objUid};
	this.pasteTargets = pasteTargets;

	this.propertySupport= new PropertyChangeSupport(this);
}

/**
    @return The proxies created by executeOperation(), or null if none were created.
*/
public IMANComponent[] getNewObjectLinks()
{
	// Returns the internal array itself, so callers see later changes to newProxies.
	return newProxies;
}

/**
	return the operation status.
*/
public boolean getSuccessFlag()
{
	return successFlag;
}

/**
	set the display error flag to indicate if the error message should
	be displayed or not
*/
public void setDisplayErrorFlag(boolean displayError)
{
	this.displayErrFlag = displayError;
}

public boolean getDisplayErrorFlag()
{
	return displayErrFlag;
}

/** Requests a new authentication key from the local application's web service. */
public static String getNewAuthenticationKey(Frame parentFrame, IMANSession session)
	    throws Exception
{
	String appRegName = "com.velnerix.iman.commands.newproxylink.newproxylink";
	if (reg == null) reg = Registry.getRegistry(appRegName);

	String remoteAppUrl = null;  // for error msg's
	try {
	    // GetRegistryInfo is expected to fill NewObjectLinkCommand.appEntries, so the map is read
	    // again afterwards; if it is still null, the whole lookup fails.
	    if (appEntries == null) {
			GetRegistryInfo grInfo = new GetRegistryInfo(parentFrame, true);
			grInfo.startLoadingAppRegInfo();
			appEntries = NewObjectLinkCommand.appEntries;
			if (appEntries == null) {
			    throw new Exception(reg.getString("appRegEmpty"));
			}
	    }

	    // Read on every call, overwriting the static value that the later requests send.
	    localAppGuid = session.getPreferenceService().getString(
		                             IMANPreferenceService.IMAN_preference_site, 
						             "IMAN_external_local_app_guid");
	    if (localAppGuid == null || localAppGuid.length() == 0) {
	        throw new Exception(reg.getString("appGuidNotFound"));
	    }

		if (clientTimeOut == -1) {
		}
		// Set on every call, so any value assigned before this method runs is replaced.
		clientTimeOut = 300000;  // milliseconds

	    // The key request goes to the local application's own service, so the local guid must also
	    // appear in appEntries or getRemoteAppUrl throws.
	    remoteAppUrl = getRemoteAppUrl(localAppGuid);
	    URL appURL   = null;
	    try	{
		    appURL = new URL(remoteAppUrl);
	    }
	    catch(MalformedURLException exception) {
	        throw new Exception(reg.getString("appUrlInvalid") +  "\nURL=" + remoteAppUrl + "\n" + exception);
	    }

	    IMANComponentUser user = session.getUser();

	    TCIntegrationApacheSOAPClient soapClient =
		                  new TCIntegrationApacheSOAPClient(appURL, user.getUserId(), "");
	    soapClient.setTimeout(clientTimeOut);

	        XMLParameterContainer[] inputContainer = null;
	        XMLParameterContainer[] retContainer;
	    
			// The request carries no parameters. The reply carries the status in element 0,
			// matched to "Success" ignoring case, and the key in element 1.
			retContainer = soapClient.processIntegrationMessage(
							    	"requestNewAuthenticationKey",
							    	inputContainer);

	    if (retContainer == null) {
	        throw new Exception(reg.getString("soapRetValIsNull") + "\nURL=" + remoteAppUrl);
	    }
	    String retStatus = retContainer[0].getValue();
	    if (! retStatus.equalsIgnoreCase("Success")) {
	        throw new Exception(reg.getString("getAuthenKeyFailedRemotely")
										+ retStatus);
	    }
	    String authenticationKey = retContainer[1].getValue();
	    if (authenticationKey == null) {
	        throw new Exception(reg.getString("getAuthenKeyFailedRemotely")
										+ "\nURL=" + remoteAppUrl);
	    }

	    return authenticationKey;
	}
	catch (TCIntegrationException exception1) {
		throw new Exception(reg.getString("getAuthKeyFailed")
							   + "\nURL=" + remoteAppUrl + "\n" + exception1);
	}
	catch (Exception exception2) {
		throw new Exception(reg.getString("getAuthKeyFailed")
							   + "\n" + exception2);
	}
}

public void doTraceReport()
		throws Exception
{
	// This instance registry is separate from the static reg used by the static methods.
	Registry reg = Registry.getRegistry(this);

	URL appURL = null;

	try {

	    String authenticationKey = getNewAuthenticationKey(parentFrame, session);

		// The report comes from the owning application (appGuid), not from the local one used for
		// the key.
		String remoteAppUrl = getRemoteAppUrl(appGuid);
		try	{
			appURL = new URL(remoteAppUrl);
		}
		catch(MalformedURLException exception)	{
			throw new Exception(reg.getString("appUrlInvalid") +  "\nURL=" + remoteAppUrl);
		}

	    // Three parameters: the new key, only the first object uid, and the local application
	    // guid.
	    XMLParameterContainer traceRequest[] = new XMLParameterContainer[3];

		traceRequest[0] = new XMLParameterContainer();
		traceRequest[0].setKey("key");
		traceRequest[0].setValue(authenticationKey);
		traceRequest[0].setType("String");

		traceRequest[1] = new XMLParameterContainer();
		traceRequest[1].setKey("originalUid");
		traceRequest[1].setValue(objUids[0]);
		traceRequest[1].setType("String");

		traceRequest[2] = new XMLParameterContainer();
		traceRequest[2].setKey("appGuid");
		traceRequest[2].setValue(localAppGuid);
		traceRequest[2].setType("String");
	
		IMANComponentUser user = session.getUser();
	
		TCIntegrationApacheSOAPClient soapClient =
			new TCIntegrationApacheSOAPClient(appURL, user.getUserId(), "");
		soapClient.setTimeout(clientTimeOut);

		XMLParameterContainer envelopeContainer[] = null;
		XMLParameterContainer retContainer[];

			retContainer = soapClient.processIntegrationMessage(
				    				"getRemoteTraceReport",
				    				traceRequest);
	    if (retContainer == null) {
	        throw new Exception(reg.getString("soapRetValIsNull") + "\nURL=" + remoteAppUrl);
	    }
	    // The reply follows the same layout as the key request: status first, payload second.
	    String retStatus = retContainer[0].getValue();
	    if (! retStatus.equalsIgnoreCase("Success")) {
	        throw new Exception(reg.getString("remoteTraceReportFailedRemotely")	+
										"\nURL=" + remoteAppUrl + "\n" + retStatus);
	    }
	    String traceReport = retContainer[1].getValue();
		if (traceReport == null)  {
			throw new Exception(reg.getString("remoteTraceReportIsNull")	+
										"\nURL=" + remoteAppUrl);
		}

		// The .html suffix lets the desktop handler open the file as a web page. The permission
		// calls first remove read and write access for everyone, then grant them to the owner
		// only.
		File reportFile = File.createTempFile("extTraceReport", ".html");
		reportFile.setReadable(false, false);
		reportFile.setReadable(true, true);
		reportFile.setWritable(false, false);
		reportFile.setWritable(true, true);
		String fileName = reportFile.getAbsolutePath();

		// FileWriter uses the platform default character encoding.
		FileWriter reportFileWriter = new FileWriter(reportFile);
		reportFileWriter.write(traceReport);
		reportFileWriter.flush();
		reportFileWriter.close();

		// open the written report in the platform's browser
		String osName = System.getProperty("os.name").toLowerCase();
		// Windows hands the file to its URL protocol handler; other systems start a browser
		// executable by name. exec does not wait for either.
		if (osName.startsWith("windows") ||
				osName.startsWith("nt"))
		{
			Runtime.getRuntime().exec(new String[] {
								"rundll32", "url.dll,FileProtocolHandler", fileName});
		}
		else {
			Runtime.getRuntime().exec(new String[] {"netscape", fileName});
		}
	}
	catch (Exception exception2) {
		// Every failure, including the specific ones above, reaches the caller with the
		// remoteTraceReportFailed prefix.
		throw new Exception(reg.getString("remoteTraceReportFailed")
							   + "\n" + exception2);
	}
}

/**
 * Tells the remote application that the local proxy now refers to its object with the given link
 * type. It returns true on success and throws on any failure, so it never returns false.
 */
public boolean objectReferenced(
			String authenticationKey,
		    IMANComponentWolfObject proxy,
			String appGuid,
			String objUid,
		    String linkType)
		throws Exception
{
	Registry reg = Registry.getRegistry(this);

	String remoteAppUrl="";  // for error msgs.
	try {
	    remoteAppUrl = getRemoteAppUrl(appGuid);
	    URL appURL = null;
		try {
			appURL = new URL(remoteAppUrl);
		}
		catch(MalformedURLException exception) {
			throw new Exception(reg.getString("appUrlInvalid") +  "\nURL=" + remoteAppUrl);
		}

	    // Five parameters: the key, the remote object uid, the local application guid, the uid of
	    // the new local proxy and the link type.
	    XMLParameterContainer envelopeContainer[] = new XMLParameterContainer[5];

		envelopeContainer[0] = new XMLParameterContainer();
		envelopeContainer[0].setKey("key");
		envelopeContainer[0].setValue(authenticationKey);
		envelopeContainer[0].setType("String"); 

        envelopeContainer[1] = new XMLParameterContainer();
		envelopeContainer[1].setKey("originalUid");
		envelopeContainer[1].setValue(objUid);
		envelopeContainer[1].setType("String");

		envelopeContainer[2] = new XMLParameterContainer();
		envelopeContainer[2].setKey("appGuid");
		envelopeContainer[2].setValue(localAppGuid);
		envelopeContainer[2].setType("String");

	    String proxyUid = proxy.getUid();
		envelopeContainer[3] = new XMLParameterContainer();
		envelopeContainer[3].setKey("proxyUid");
		envelopeContainer[3].setValue(proxyUid);
		envelopeContainer[3].setType("String");

		envelopeContainer[4] = new XMLParameterContainer();
		envelopeContainer[4].setKey("linkType");
		envelopeContainer[4].setValue(linkType);
		envelopeContainer[4].setType("String");
	
	
    	IMANComponentUser user = session.getUser();
	
		TCIntegrationApacheSOAPClient soapClient =
			new TCIntegrationApacheSOAPClient(appURL, user.getUserId(), "");
		soapClient.setTimeout(clientTimeOut);
    
		XMLParameterContainer returnParams[] = null;
		XMLParameterContainer[] retContainer;

			retContainer = soapClient.processIntegrationMessage(
							"objectReferenced",
							envelopeContainer);

	    if (retContainer == null) {
	        throw new Exception(reg.getString("soapRetValIsNull") + "\nURL=" + remoteAppUrl);
	    }
	    String retStatus = retContainer[0].getValue();
	    if (! retStatus.equalsIgnoreCase("Success")) {
	        throw new Exception(reg.getString("objReferencedFailedRemotely")
										+ "\nURL=" + remoteAppUrl + "\n" + retStatus);
	    }
		return true;
	}
	catch (Exception exception) {
		throw new Exception(reg.getString("objReferencedFailed") + "\n" + exception);
	}
}

/**
 * Fetches the remote object's properties and writes them into the proxy through updateProxy; it
 * returns nothing and throws IMANException on any failure.
 */
public void getRemoteProperties(
			String authenticationKey,
		    IMANComponentWolfObject proxy,
			String appGuid,
			String objUid)
		throws Exception
{
	Registry reg = Registry.getRegistry(this);

	String remoteAppUrl="";
	try {
	    remoteAppUrl = getRemoteAppUrl(appGuid);
	    URL appURL = null;
		try {
			appURL = new URL(remoteAppUrl);
		}
		catch(MalformedURLException exception) {
			throw new IMANException(reg.getString("appURLInvalid") + "\nURL=" + remoteAppUrl);
		}

	    XMLParameterContainer envelopeContainer[] = new XMLParameterContainer[3];

		envelopeContainer[0] = new XMLParameterContainer();
		envelopeContainer[0].setKey("key");
		envelopeContainer[0].setValue(authenticationKey);
		envelopeContainer[0].setType("String"); 

        envelopeContainer[1] = new XMLParameterContainer();
		envelopeContainer[1].setKey("originalUid");
		envelopeContainer[1].setValue(objUid);
		envelopeContainer[1].setType("String");

		envelopeContainer[2] = new XMLParameterContainer();
		envelopeContainer[2].setKey("appGuid");
		envelopeContainer[2].setValue(localAppGuid);
		envelopeContainer[2].setType("String");

	
    	IMANComponentUser user = session.getUser();
	
		TCIntegrationApacheSOAPClient soapClient =
							new TCIntegrationApacheSOAPClient(appURL, user.getUserId(), "");
		soapClient.setTimeout(clientTimeOut);
    
		XMLParameterContainer returnParams[] = null;
		XMLParameterContainer retContainer[];

			retContainer = soapClient.processIntegrationMessage(
				    				"getRemoteProperties",
				    				envelopeContainer);

	    if (retContainer == null) {
	        throw new Exception(reg.getString("soapRetValIsNull") + "\nURL=" + remoteAppUrl);
	    }
	    String retStatus = retContainer[0].getValue();
	    if (! retStatus.equalsIgnoreCase("Success")) {
	        throw new Exception(reg.getString("getRemotePropsFailedRemotely")
										+ "\nURL=" + remoteAppUrl + "\n" + retStatus);
	    }
		// Every element after the status is one key/value pair, and null values become empty
		// strings. For example, a reply of length 4 gives three pairs; a reply holding only the
		// status gives an empty array.
		String[][] properties = new String[retContainer.length - 1][2];
		for (int i = 0; i < retContainer.length - 1; i++) {
			properties[i][0] = retContainer[i+1].getKey();
		    String prop = retContainer[i+1].getValue();
			properties[i][1] = (prop == null) ? "" : prop;
		}
		
		if (Debug.isOn("proxylink")) {
			Debug.println("\n==============================================");
			Debug.println("Update proxy - using the following properties:");
			Debug.println("==============================================");
			for (int i = 0; i < properties.length; i++)	{
				Debug.println(properties[i][0]
								   + " - " + properties[i][1]);
			}
		}
		proxy.updateProxy(properties);
		if (Debug.isOn("proxylink")) {
			Debug.println("Done updating new proxy.");
		}
	}
	catch (Exception exception) {
		throw new IMANException(reg.getString("getRemotePropsFailed") + "\n" + exception);
	}
}

/**
	Perform the operation to create and paste the new links
*/
public void executeOperation() throws Exception
{
	// Runs createProxies then pasteProxies. Failures for single objects are collected and reported
	// together after pasting; other failures abort with one message.
	Registry reg = Registry.getRegistry(this);

	session.setStatus(reg.getString("createLink"));

	// create the proxies.
	try
	{		
		// This path always creates drag-and-drop links, so remote properties are always fetched.
		createProxies(DRAG_N_DROP_TYPE);
		// Pasting happens only when at least one proxy succeeded.
		if(newProxies != null)
			pasteProxies();
	}
	catch(IMANException ex)
	{
		// Per-object failures are caught inside createProxies, so this branch covers type lookup
		// and paste errors; it drops the whole result, even proxies already created.
		newProxies = null;
		successFlag = false;

		if(!displayErrFlag)
			throw ex;

		String msg = reg.getString("failToCreate") + "\n" + ex.toString();
		MessageBox.post(parentFrame, msg, null, reg.getString("error.TITLE"), MessageBox.ERROR, true);
			
		session.setReadyStatus();
		return;
	}

	// now report any failed links
	if(exceptionList != null && !exceptionList.isEmpty())
	{
		successFlag = false;
		StringBuffer msg = new StringBuffer(reg.getString("failToCreate"));
		msg.append(": \n");
		for(int i = 0; i < exceptionList.size(); i++)
		{
			msg.append(exceptionList.get(i).toString());
			msg.append("  \n");
		}

		if(!displayErrFlag)
			throw new IMANException(msg.toString());

		MessageBox.post(parentFrame, msg.toString(), null, 
		   reg.getString("error.TITLE"), MessageBox.ERROR, true);
	}

	session.setReadyStatus();
}	

/**
	Create proxies.
*/
public void createProxies(String linkType) throws IMANException
{
	// Builds one proxy per uid. A failure for one uid is recorded in exceptionList and does not
	// stop the loop; successes end up in newProxies.
	if (Debug.isOn("proxylink")) {
		Debug.println("\n==================================================");
		Debug.println("Create Proxy : the following values were accepted:");
		Debug.println("==================================================");
		Debug.println("App.Guid - " + appGuid);
		for (int i = 0; i < objUids.length; i++) {
			Debug.println("Proxy " + (i+1) + "  - " + objUids[i]);
		}
	}

	// The WolfObject type component is looked up once and reused for every uid.
	IMANComponentWolfObjectType typeComponent =
		(IMANComponentWolfObjectType)session.getTypeService().
		   getTypeComponent("WolfObject");

	ArrayList proxyList = new ArrayList();
	exceptionList = new ArrayList();

	for (int i = 0; i < objUids.length; i++) {
		IMANComponentWolfObject proxy = null;
	
		try {
		    // Each object gets its own fresh authentication key, so each one makes a separate
		    // remote round trip.
		    String authenticationKey = getNewAuthenticationKey(parentFrame, session);
		    String typeStr = getAppTypeStr(appGuid);
		    // getAppTypeStr returns null for any application name it does not recognise, which
		    // fails only this object.
		    if (typeStr == null) {
		        throw new IMANException("Could identify application type");
		    }
			proxy = (IMANComponentWolfObject)typeComponent.create(appGuid, objUids[i], typeStr);
			AppEntry appEntry = (AppEntry)appEntries.get(appGuid);
			if (appEntry == null || appEntry.launcher == null) {
				throw new IMANException(
								"No launcher was found for the application " + appGuid);
			}
			// The launch URL is the launcher followed by a wolf_objectid query holding the remote
			// uid; a launcher L and uid U give L?wolf_objectid=U.
			proxy.setProperty("ext_obj_url", 
				appEntry.launcher + "?wolf_objectid=" + objUids[i]);
			objectReferenced(authenticationKey,
							 proxy,
							 appGuid,
							 objUids[i],
							 linkType);
		    if (linkType == DRAG_N_DROP_TYPE) {
			getRemoteProperties(authenticationKey,
								proxy,
								appGuid,
								objUids[i]);
				}
			proxyList.add(proxy);
		}
	    catch (Exception exception) {
			// remove a half-created proxy that nothing refers to yet
			if (proxy != null && proxy.getWhereReferencedCount() == 0) {
			    proxy.delete();
			}
			// The loop goes on to the next uid after recording the failure.
			exceptionList.add(exception);
	    }
	}
	// Leaves null rather than an empty array, which executeOperation checks before pasting.
	if (proxyList.isEmpty()) {
	    newProxies = null;
	}
	else {
	    newProxies = (IMANComponentWolfObject[])proxyList.toArray(
		         new IMANComponentWolfObject[proxyList.size()]);	
	}
}

/**
 * Maps the application's name to a type string by checking two fixed prefixes, giving
 * "Engineering" or "Requirements", or null for any other name; it throws if the guid has no entry.
 */
private String getAppTypeStr(String appGuid)
			throws Exception
{
	String type = null;
	Registry reg = Registry.getRegistry(this);
	AppEntry appEntry = (AppEntry)appEntries.get(appGuid);

		if (appEntry == null) {
			throw new Exception(reg.getString("appUrlNotFound") +  "\nAppGuid=" + appGuid);
		}

		if (appEntry.appName.startsWith("Teamcenter Engineering")) {
			type = "Engineering";
		}
		else if (appEntry.appName.startsWith("Teamcenter Requirements")) {
			type = "Requirements";
		}

		return type;
		
	}

/**
	Paste new proxies into the targets provided.
*/
public void pasteProxies() throws IMANException
{			
	// Each target chooses its relation from the first proxy, then adds all proxies under that
	// relation. newProxies must be non-null; executeOperation checks this before calling.
	if(pasteTargets != null)
	{
		for(int i = 0; i < pasteTargets.length; i++)
		{
			IMANComponent target = (IMANComponent)pasteTargets[i];
			target.add(target.getPreferredPasteRelation(newProxies[0]), newProxies);
		}
	}
}


/**
  Called from "iMAN Stop Operation" property changes so the
  operation can be aborted by the user.
*/
public void propertyChange(PropertyChangeEvent pe)
{
	// abortRequested is inherited from the base operation. The event is then passed unchanged to
	// this operation's own listeners.
	if(pe.getPropertyName().equals("iMAN Stop Operation"))
		this.abortRequested = true;

	propertySupport.firePropertyChange(pe);
}

/**
  Add a property change listener.
*/
public void addPropertyChangeListener(PropertyChangeListener listener)
{
	propertySupport.addPropertyChangeListener(listener);
}

/**
  Remove a property change listener.
*/
public void removePropertyChangeListener(PropertyChangeListener listener)
{
	propertySupport.removePropertyChangeListener(listener);
}

/**
 * Replaces the whole uid list with a single uid.
 */
public void setObjUid(String objUid) {
	this.objUids = new String[] {objUid};
}

/** Returns the web service URL registered for the given application. */
	public static String getRemoteAppUrl(String appGuid)
		throws Exception
	{
	// Expects appEntries to be loaded already, as getNewAuthenticationKey does before calling this
	// method.
	String appRegName =
		"com.velnerix.iman.commands.newproxylink.newproxylink";
	if (reg == null) reg = Registry.getRegistry(appRegName);

	AppEntry appEntry = (AppEntry)appEntries.get(appGuid);

		// A missing entry and an entry without a web service URL are both reported as
		// appUrlNotFound.
		if (appEntry == null || appEntry.webServiceUrl == null) {
			throw new Exception(reg.getString("appUrlNotFound") +  "\nAppGuid=" + appGuid);
		}
		return appEntry.webServiceUrl;
		
	}

}
