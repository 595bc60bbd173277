package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTTextService;
import com.velnerix.iman.kernel.icctstubs.ICCTTextServiceHelper;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import com.velnerix.iman.kernel.tcservices.TcSystemService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Hold text values as property ID -> value String pairs on the client side, and retrieves the text 
 * values from the server if not found locally.
 */
public class IMANTextService implements InterfaceIMANService {
	//------------------ F I E L D S --------------------------------

	//Service name used to look up the text service stub when the session is resumed
	static final	  String KEY = "TEXT_SERVICE";

    //Cached session
	private IMANSession	session;
     
	//Text service stub: use it to get translated user interface text from server
	private ICCTTextService textServiceStub;

	//Map of text values keyed by name (which should be typeName.propertyName or any valid property identifier)
	//Name can also be a canned String like "IMAN.returnvalue.OPERATION_OK"
	private final Map zMap_PropertyId2TextValue = new HashMap();

    //Debug toggle
    private static final String L18N_DEBUG_MODE = "l18n";

    //
    //Names already reported as untranslated; debugging only, created lazily
    //
    private Set zSet_UntranslatedNames;

	//-------------------IMANTextService methods ----------------------
	/**
	 * Stores text <code>value</code> with <code>name</code> as key for later retrieval by getTextValue
	 * method.
	 * @exception NullPointerException if <code>name</code> or <code>value</code> is <code>null</code>
	 */
	public void setTextValue(String name, String value) {
		// Both arguments are checked before anything is stored, so the map never holds a null key
		// or value.
		if (name == null) {
			throw new NullPointerException();
		}
		if (value == null) {
			throw new NullPointerException();
		}
        // Values beginning with "!!!" are never cached, so a later getTextValue for the same name
        // asks the server again.
        if (value==null || value.startsWith("!!!")) {
            if (Debug.isOn(L18N_DEBUG_MODE)) {
                Debug.println("IMANTextService.setTextValue: Invalid name/value! " + name + " = " + value);
            }
            return;            
        }
        Debug.println(L18N_DEBUG_MODE, "IMANTextService.setTextValue: name="+name+" / value ="+value);
		// A later call with the same name replaces the earlier value.
		zMap_PropertyId2TextValue.put(name, value);
	}

	/**
	 * Retrieval textual values of property. If <code>name</code> is found in the zMap_PropertyId2TextValue
	 * hashmap, then the textual value is returned immediately by searching the hashmap; otherwise, the
	 * textual value is retrieved from the server.
     * 
     * It assumes that name = typeName.propertyName.
	 * @return Returns value of property from servermap
	 * @exception NullPointerException if <code>name</code> is <code>null</code>
	 */
	public String getTextValue(String name) throws IMANException {
		if (name == null) {
			throw new NullPointerException();
		}
		if (Journal.assertActive()) {
			Journal.startMethod("IMANTextService.getTextValue");
				Journal.parameterIn(name);
			Journal.endParameter();
		}
		// Get from local repository first
		String value = (String)zMap_PropertyId2TextValue.get(name);
		// On a cache miss the server result is cached by getTextValueFromSvr, so the next call for
		// this name is answered locally. A null result is not cached and is fetched again every
		// time.
		if (value == null) {
			value = getTextValueFromSvr(name);
		}
        if (Debug.isOn(L18N_DEBUG_MODE)) {
            // The set is created only while l18n debugging is on, so it costs nothing otherwise.
            if (zSet_UntranslatedNames==null) {
                zSet_UntranslatedNames = new HashSet();
            }
            // add returns false for a name already reported, so each untranslated name is printed
            // once.
            if (value != null && value.startsWith("!!!") && zSet_UntranslatedNames.add(name)) {
                Debug.println("IMANTextService.getTextValue: Invalid name & value! " + name + " / " + value);
            }
        }
		if (Journal.assertActive()) {
			Journal.returnValue("TextValue", value);
			Journal.endMethod();
		}
		return value;
	}

	/**
	 * Get value from server, update map, and return result.
     * Assumes that name is typeName.propertyName
	 */
	private String getTextValueFromSvr(String name) throws IMANException {
		if (name == null) {
			throw new NullPointerException();
		}
		String value=null;
        
        //Try getting the display string from the type service first.
        //
        int theDotAt = name.indexOf(".");
        // The name is split at the first dot only. "IMAN.returnvalue.OPERATION_OK" gives type
        // "IMAN" and property "returnvalue.OPERATION_OK". A name with no dot, or one starting with
        // a dot, goes straight to the text service.
        if (theDotAt>0) {
            String typeName= name.substring(0, theDotAt);
            String propName=name.substring(theDotAt+1);
            try {
                Debug.println("IMANTextService.getTextValueFromSvr: Querying for "+ typeName + "."+ propName);
                String dspName = null;
                IMANComponentType typeComponent = session.getTypeService().getTypeComponent(typeName);
                if (typeComponent != null) {
                    dspName = typeComponent.getPropertyDescriptor(propName).getDisplayName();
                }
                value = dspName;
            } catch (IMANException iex) {
                Debug.println("IMANTextService.getTextValueFromSvr: Querying for "+ typeName + "."+ propName+ " - NOT FOUND!");
            }
        }

		// This runs when the type service gave no display name or was not tried.
		if (value==null) {
			stringValue_uHolder text = new stringValue_uHolder();
			try {
                 Debug.println("IMANTextService.getTextValueFromSvr: Querying for "+ name);
				// The name goes out as bytes in the server encoding, and the reply is decoded with
				// the same encoding. After sessionSuspended the stub is null, so this throws until
				// sessionResumed runs. That exception is wrapped below.
				textServiceStub.getTextValue(name.getBytes(session.getServerEncodingName()), text);
                // Only a string reply is used. Any other reply leaves value null, and null is
                // returned.
                if (text.value.is_string_value()) {
                    value = SequenceHelper.toString(text.value.string_value(),session.getServerEncodingName());
                }
			} catch (Exception ex) {   
				// An existing IMANException is rethrown as is. Any other exception, including an
				// encoding failure, is wrapped.
				IMANException imanEx = (ex instanceof IMANException) ? (IMANException) ex : new IMANException(ex);
				if (Journal.assertActive()) {
					Journal.printStackTrace(imanEx);
				}
                throw (imanEx);
			}
		}

		//Update hashmap
		if (value != null) {
			// Routing through setTextValue applies the same "!!!" filter to server results.
			setTextValue(name, value);
		}
		return value;
	}
	/**
	 *Get multiple texts conveniently
	 */
	public String[] getTextValues(String[] names) throws IMANException {
		if (names == null) {
			throw new NullPointerException();
		}
		// The result has the same length and order as names. An empty array gives an empty result,
		// and a null element throws NullPointerException.
		int sz = names.length;
		// The names not cached yet are asked of the server's text service in one call; the texts it
		// answers reach the cache through the response handler, and any it leaves out are asked one
		// by one below.
		List missing = new ArrayList();
		for (int i=0; i < sz; i++) {
			if (names[i] != null && !zMap_PropertyId2TextValue.containsKey(names[i])) {
				missing.add(names[i]);
			}
		}
		if (missing.size() > 1) {
			try {
				TcSystemService.cacheTextValues(session, (String[]) missing.toArray(new String[missing.size()]));
			} catch (Exception ex) {
				throw (ex instanceof IMANException) ? (IMANException) ex : new IMANException(ex);
			}
		}
		String[] result = new String[sz];
		for (int i=0; i < sz; i++) {
			result[i] = getTextValue(names[i]);
		}
		return result;
	}

	public boolean isSessionSuspendable() {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANTextService.isSessionSuspendable");
			Journal.endParameter();
		}
		// This always returns true. Only the stub reference must be dropped on suspend, and the
		// text cache is kept.
		boolean verdict = true;
		if (Journal.assertActive()) {
			Journal.returnValue("verdict", verdict);
			Journal.endMethod();
		}
		return verdict;
	}

	public void initialize(IMANSession session, String serviceName) throws IMANException {
		if (session == null) {
			throw new NullPointerException();
		}
		if (serviceName == null) {
			throw new NullPointerException();
		}
		if (Journal.assertActive()) {
			Journal.startMethod("IMANTextService.initialize");
				Journal.parameterIn(session);
				Journal.parameterIn(serviceName);
			Journal.endParameter();
		}
		this.session = session;
		
		// A stub already cached by the session is reused, and the server is contacted only when
		// none is cached.
		ObjectReference serviceRef = this.session.getCachedServiceStub(serviceName);
		if (serviceRef != null ) {
			//use cached ObjectReference
			textServiceStub = ICCTTextServiceHelper.narrow(this.session, serviceRef);
		} else {
			//fetch afresh
			try
			{
				//Get service reference from session stub
				ObjectReferenceHolder stubRef = new ObjectReferenceHolder();
				this.session.getSessionStub().getService(serviceName, stubRef);
				textServiceStub = ICCTTextServiceHelper.narrow(stubRef.value);
			}
			catch(Exception e)
			{
                IMANException imanEx = new IMANException(e);
                if (Journal.assertActive()) {
                    Journal.printStackTrace(imanEx);
                }
                throw (imanEx);
			}
		}
		
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	public void sessionResumed() throws Exception {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANTextService.sessionResumed");
			Journal.endParameter();
		}
		try
		{
			// try and get the service from the cache first
			ObjectReference serviceRef = session.getCachedServiceStub(KEY);
			if (serviceRef != null )
			{
				textServiceStub = ICCTTextServiceHelper.narrow(session, serviceRef);
			}
			else
			{
				// if not in cache, contact server to get object reference
				ObjectReferenceHolder stubRef = new ObjectReferenceHolder();
				session.getSessionStub().getService(KEY,stubRef);
				textServiceStub = ICCTTextServiceHelper.narrow(stubRef.value);
			}
		}
		catch (Exception e)
		{
            IMANException imanEx = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(imanEx);
            }
            throw (imanEx);
		}

		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	public void sessionSuspended() throws Exception {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANTextService.sessionSuspended");
			Journal.endParameter();
		}

		//dereference stubs
		textServiceStub = null;
		
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	public void sessionBeingSuspended() {
	}
}
