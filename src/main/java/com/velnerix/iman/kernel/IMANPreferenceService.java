package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTPreferenceService;
import com.velnerix.iman.kernel.icctstubs.ICCTPreferenceServiceHelper;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.preferenceContext_s;
import com.velnerix.iman.kernel.icctstubs.preferenceDefinition_s;
import com.velnerix.iman.kernel.icctstubs.preferenceObjectSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.preferenceObjectSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.preferenceObject_s;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeqSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * The IMANPreferenceService class represents a service on the Client to
 * interface with the Preference Service on the Server. This class
 * provides read, write and change notification functionality for the preference
 * information stored in Teamcenter Server.
 */
public class IMANPreferenceService implements InterfaceIMANService {

  // The client session.
  private IMANSession session = null;

  // The server stub that has the operations.
  private ICCTPreferenceService preferenceServiceStub = null;

  /**
   * Guarded by this object's lock in the add, remove and snapshot code.
   */
  private Vector propChangeListeners = new Vector();
  /**
   * Maps "name_scope" keys to a String or String[] value.
   */
  private Hashtable preferenceCache = new Hashtable();

  /**
   * Holds the session's preferences in one table per scope, each keyed by preference name. The all
   * scope reads and writes the user table.
   */
  private class CurrentSessionPreferences {
    public CurrentSessionPreferences() {
      sitePreferences  = new Hashtable();
      groupPreferences = new Hashtable();
      rolePreferences  = new Hashtable();
      userPreferences  = new Hashtable();
    }

    // cache the passed preferences in to the specified scope hashtable.
    public void cachePreferences(int scope, PreferenceObject[] prefs) {

      // Any preference with the same name in that scope is replaced; an unknown scope or a null
      // array caches nothing.
      Hashtable h = getCachedPreferencesTable(scope);
      if (h != null) {
	for (int i=0; prefs != null && i<prefs.length; i++) {
	  h.put(prefs[i].getPreferenceName(), prefs[i]);
	}
      }
    }

    // upates the cache hashtable. The tricky part is that we do not
    // cache the scope in the preference objects. So, when we are
    // updating a cache, we need to look and see if we are updating
    // existing, or adding a new one. If we are adding a new one,
    // we need to get the description from another scope and copy the
    // preference type.
    public void updateCacheValue(int scope, String preName, String value) {
      updateCacheValue(scope, preName, null, value);
    }

    public void updateCacheValue(int scope, String preName, 
				 String oldDesc, String value) {
      updateCacheValue(scope, preName, oldDesc, new String[]{value});
    }

    public void updateCacheValue(int scope, String preName, String[] values) {
      updateCacheValue(scope, preName, null, values);
    }

    public void updateCacheValue(int scope, String preName, 
				 String oldDesc, String[] values) {
      Hashtable h = getCachedPreferencesTable(scope);
      if (h == null) {
	return;
      }

      // A new entry copies description, type, array flag and disabled flag from the first scope
      // holding the same name, searched from site (4) down to user (1). With no match it gets
      // description "", type 0, isArray true and isDisabled false.
      if (!h.containsKey(preName)) {
	// add a new entry.
	PreferenceObject sitePref = null;
	for (int i=IMAN_preference_site; i>=IMAN_preference_user; i--) {
	  Hashtable localH = getCachedPreferencesTable(i);
	  if (localH != null && localH.containsKey(preName)) {
	    sitePref = (PreferenceObject)localH.get(preName);
	    break;
	  }
	}

	PreferenceObject pref =
	  new PreferenceObject(IMANPreferenceService.this.session,
			       preName, // preferenceName
			       sitePref != null
			       ? sitePref.getPreferenceDescription() : "",
			       // preferenceDescription
			       scope, // preferenceScope
			       sitePref != null ? 
			       sitePref.getPreferenceType() : 0,
			       // preferenceType
			       sitePref != null ? sitePref.isArray() : true,   
			       // isArray
			       sitePref != null ? sitePref.isDisabled() : false, 
			       // isDisabled
			       "Teamcenter", // contextName
			       values);      // contextValues

	h.put(preName, pref);

      } else {
	PreferenceObject pref = (PreferenceObject)h.get(preName);
	// For an existing entry only the default-context values change; the description changes only
	// when oldDesc is given.
	pref.setContextValues("Teamcenter", values);
	if (oldDesc != null) {
	  pref.setPreferenceDescription(oldDesc);
	}
	h.put(preName, pref);
      }
    }

    /**
     * Returns the scope's preferences ordered by toString(), or null for an unknown scope.
     */
    public PreferenceObject[] preferences(int scope) {
      PreferenceObject[] prefs = null;
      Hashtable h = getCachedPreferencesTable(scope);
      if (h != null) {
	Collection c = h.values();
	prefs = (PreferenceObject[])c.toArray(new PreferenceObject[c.size()]);
	Arrays.sort(prefs, 
	    new Comparator() {
	    public int compare(Object o1, Object o2) {
		return o1.toString().compareTo(o2.toString());
	    }
	    });

      }
      return prefs;
    }

    public PreferenceObject preference(int scope, String name) {
      PreferenceObject pref = null;
      Hashtable h = getCachedPreferencesTable(scope);
      
      if (h != null && h != null && h.containsKey(name)) {
	pref = (PreferenceObject)h.get(name);
      }
      return pref;
    }

    public void clearPreferences() {
      sitePreferences.clear();
      groupPreferences.clear();
      rolePreferences.clear();
      userPreferences.clear();
    }

    public void removeEntry(int scope, String preName) {
      Hashtable h = getCachedPreferencesTable(scope);
      if (h != null && h.containsKey(preName)) {
	h.remove(preName);
      }
    }
    
    /**
     * Joins site, group, role and user preferences and orders them by toString(). A name set in
     * several scopes appears once per scope, and null is returned when all four tables are empty.
     */
    public PreferenceObject[] allPreferences() {

      PreferenceObject[] prefs = null;
      PreferenceObject[] sites  = preferences(IMAN_preference_site);
      PreferenceObject[] groups = preferences(IMAN_preference_group);
      PreferenceObject[] roles  = preferences(IMAN_preference_role);
      PreferenceObject[] users  = preferences(IMAN_preference_user);
      
      Object[] oarr = (Object[])sites;
      if (groups != null && groups.length > 0) {
	oarr = Utilities.combineArray(oarr, 
					     (Object[]) groups);
      }

      if (roles != null && roles.length > 0) {
	oarr = Utilities.combineArray(oarr, 
					   (Object[]) roles);
      }
      
      if (users != null && users.length > 0) {
	oarr = Utilities.combineArray(oarr, 
					   (Object[]) users);
      }

      if (oarr != null && oarr.length > 0) {
	prefs = new PreferenceObject[oarr.length];
	for (int i=0; i<prefs.length; i++) {
	  prefs[i] = (PreferenceObject)oarr[i];
	}
	Arrays.sort(prefs, 
          new Comparator() {
          public int compare(Object o1, Object o2) {
            return o1.toString().compareTo(o2.toString());
          }
	  });
      }

      return prefs;
    }

    /**
     * Always returns four entries in the order site, group, role, user. An empty string stands in
     * for a scope that lacks the name, so each position stays tied to its scope.
     */
    public Vector getPreferenceUsage(String preName) {

      Vector usageV = new Vector(4);

      if (sitePreferences.containsKey(preName)) {
	usageV.addElement(sitePreferences.get(preName));
      } else {
	usageV.addElement("");
      }

      if (groupPreferences.containsKey(preName)) {
	usageV.addElement(groupPreferences.get(preName));
      } else {
	usageV.addElement("");
      }

      if (rolePreferences.containsKey(preName)) {
	usageV.addElement(rolePreferences.get(preName));
      } else {
	usageV.addElement("");
      }

      if (userPreferences.containsKey(preName)) {
	usageV.addElement(userPreferences.get(preName));
      } else {
	usageV.addElement("");
      }

      return usageV;
    }

    /**
     * Scope numbers other than 0 to 4 give null, which callers treat as "no table".
     */
    private Hashtable getCachedPreferencesTable(int scope) {

      Hashtable h = null;
      
      switch (scope) {
      case IMAN_preference_site:
	h = sitePreferences;
	break;

      case IMAN_preference_group:
	h = groupPreferences;
	break;

      case IMAN_preference_role:
	h = rolePreferences;
	break;

      case IMAN_preference_user:
	h = userPreferences;
	break;

      case IMAN_preference_all:
	// the all scope uses the user preferences.
	h = userPreferences;
	break;
      }

      return h;
    }


    private Hashtable sitePreferences = null;
    private Hashtable groupPreferences = null;
    private Hashtable rolePreferences = null;
    private Hashtable userPreferences = null;
  }
  private CurrentSessionPreferences currentSessionPrefs = null;

  // Constants
  public static final int IMAN_preference_all    = 0;
  public static final int IMAN_preference_user   = 1;
  public static final int IMAN_preference_role   = 2;
  public static final int IMAN_preference_group  = 3;
  public static final int IMAN_preference_site   = 4;
  public static final int PREF_import_action_skip   = 0;
  public static final int PREF_import_action_override = 1;
  public static final int PREF_import_action_merge  = 2;
  public static final int PREF_preference_string  = 0;
  public static final int PREF_preference_logical = 1;
  public static final int PREF_preference_integer = 2;
  public static final int PREF_preference_double  = 3;
  public static final int PREF_preference_date    = 4;
  /**
   * Must match the context name used when updateCacheValue creates entries.
   */
  public final static String DEFAULT_CONTEXT = "Teamcenter";
      static final String KEY = "PREFERENCE_SERVICE";
  /**
   * Initializes this Preference Service with the session and service name passed.
   */
  public void initialize(IMANSession clientSession, String serviceName)
    throws IMANException {
    if (Journal.assertActive()) {
      Journal.startMethod("IMANPreferenceService.initialize");
      Journal.parameterIn(clientSession);
      Journal.parameterIn(serviceName);
      Journal.endParameter();
    }

    this.session = clientSession;

    // reuse the service stub cached by the session, if any.
    com.velnerix.iman.kernel.icctstubs.ObjectReference oRef =
	this.session.getCachedServiceStub(serviceName);
    if (oRef != null) {
	this.preferenceServiceStub = ICCTPreferenceServiceHelper.narrow(
	    this.session, oRef);
    } else {
        try {
	    com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder ofh =
		    new com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder();

	    this.session.getSessionStub().getService(serviceName,ofh);
	    this.preferenceServiceStub = ICCTPreferenceServiceHelper.narrow(ofh.value);

	} catch(Exception ee) {
	    IMANException ie = new IMANException(ee);
	    if (Journal.assertActive()) {
		Journal.printStackTrace(ie);
	    }
	    throw ie;
	}
    }

    if (Journal.assertActive()) {
      Journal.endMethod();
    }
  }


  /**
   * Returns the value of a preference in the given scope, or the default
   * value if the preference is not set or cannot be read.
   */
  public String getString(int scope, String preName, String defaultValue) {
      String value = null;
      try {
	  value = getString(scope, preName);
      } catch (IMANException ime) {}
      // An empty result counts as unset and yields defaultValue, and any IMANException is
      // swallowed.
      if (value == null || value.length() < 1) {
	  value = defaultValue;
      }
      return value;
  }

  /**
   * Returns the value of a preference in the given scope. If the
   * preference has several values, the first one is returned.
   */
  public String getString(int scope, String preName) throws IMANException {
    if (Journal.assertActive()) {
      Journal.startMethod("IMANPreferenceService.getString");
      Journal.parameterIn(scope);
      Journal.parameterIn(preName);
      Journal.endParameter();
    }
    
    String sVal = "";

    // Check for cache.
    sVal = getStringCacheValue(scope, preName);

    // Serves the value from the cache when present. A null or blank name returns "" without a
    // server call.
    if (sVal != null || preName == null || preName.trim().length() < 1) {
      if (Journal.assertActive()) {
	Journal.returnValue("StringValue", sVal);
	Journal.endMethod();
      }
      return sVal == null ? "" : sVal;
    }

    stringSeqValue_uHolder seqValHolder = new stringSeqValue_uHolder();
	
    try {
      String serverEncodingName = session.getServerEncodingName();
      preferenceServiceStub.getStringValues(
		scope, preName.getBytes(serverEncodingName), seqValHolder);
	
      stringSeqValue_u sVal_u = seqValHolder.value;
      // If the server answer holds no sequence, sVal stays null and becomes "" below. The empty
      // value is then cached, so later reads of this name do not reach the server until the entry
      // is removed or the cache is cleared.
      if (sVal_u.is_seqValue()) {
        // It is a sequence so we return the first value.
        sVal = SequenceHelper.toString(
	    sVal_u.seqValue()[0], serverEncodingName );
      }

      if (Debug.isOn("pref_cache,cache")) {
	  Debug.println("Preference Service Cache miss - " +
		  preName+" Scope of "+scope);
      }
	
      if (sVal == null) {
	  sVal = "";
      }
      sVal = sVal.trim();
      // The trimmed value is what gets cached, so cached and freshly fetched reads return the same
      // text.
      cacheValue(scope, preName, sVal);
	
      if (Journal.assertActive()) {
        Journal.returnValue("StringValue", sVal);
        Journal.endMethod();
      }
      return sVal.trim();
    } catch (Exception t) {
      if (Journal.assertActive()) {
	Journal.printStackTrace(t);
      }
      throw new IMANException(t);
    }
  }

  /**
   * Returns the set of preferences for the current user
   * sorted in the increasing order of preference name.
   *  @return	The set of preferences for the current user
   *	(a concatenation of site, group, role and user values).
   */
  public PreferenceObject[] askAllPreferences() throws IMANException {
    if (Journal.assertActive()) {
      Journal.startMethod("IMANPreferenceService.askAllPreferences");
      Journal.endParameter();
    }

    PreferenceObject[] prefs = null;
    // Once the session tables are loaded, they are returned without a server call until clearCache
    // or refresh discards them.
    if (currentSessionPrefs != null) {
      return currentSessionPrefs.allPreferences();
    } else {
      try {
	preferenceObjectSeq_tHolder sSeqHolder = 
	  new preferenceObjectSeq_tHolder();

	preferenceObjectSeqValue_uHolder gSeqHolder = 
	  new preferenceObjectSeqValue_uHolder();
	preferenceObjectSeqValue_uHolder rSeqHolder = 
	  new preferenceObjectSeqValue_uHolder();
	preferenceObjectSeqValue_uHolder uSeqHolder = 
	  new preferenceObjectSeqValue_uHolder();


	preferenceServiceStub.askAllPreferences(
			      sSeqHolder, gSeqHolder, rSeqHolder, uSeqHolder);
      
	currentSessionPrefs = new CurrentSessionPreferences();
      
	PreferenceObject[] sitePrefs = null, groupPrefs = null;
	PreferenceObject[] rolePrefs = null, userPrefs  = null;

	// Site preferences always come back as a sequence. Group, role and user come back as unions
	// and may hold no sequence, in which case that scope's table stays empty.
	sitePrefs = toPreferenceObjectArray(sSeqHolder.value);
	currentSessionPrefs.cachePreferences(IMAN_preference_site, sitePrefs);
      
	// group preferences.  
	if (gSeqHolder.value.is_seqValue()) {
	  groupPrefs = 
	    toPreferenceObjectArray(gSeqHolder.value.seqValue());
	  currentSessionPrefs.cachePreferences(
					      IMAN_preference_group, groupPrefs);
	}
      
	// role preferences.   
	if (rSeqHolder.value.is_seqValue()) {
	  rolePrefs = 
	    toPreferenceObjectArray(rSeqHolder.value.seqValue());
	  currentSessionPrefs.cachePreferences(IMAN_preference_role, rolePrefs);
	}

	// user preferences. 
	if (uSeqHolder.value.is_seqValue()) {
	  userPrefs = 
	    toPreferenceObjectArray(uSeqHolder.value.seqValue());
	  currentSessionPrefs.cachePreferences(IMAN_preference_user, userPrefs);
	}

      } catch (Exception t) {
	if (Journal.assertActive()) {
	  Journal.printStackTrace(t);
	}
	throw new IMANException(t);
      }
    }

    if (currentSessionPrefs != null) {
      prefs = currentSessionPrefs.allPreferences();
    }

    return prefs;
  }

  /**
   * Returns true if the preference value is one of "1", "true", "t",
   * "yes" or "y" (ignoring case). If the preference is not set or
   * cannot be read, the method returns false.
   * @param preScope The preference scope
   * @param preName  the parameter name
   */
  public boolean isTrue(int preScope,String preName) {
    return isTrue(preScope, preName, null);
  }

  /**
   * Returns true if the preference value is contained in the passed
   * value or collection of values. If no values are passed, the
   * values "1", "true", "t", "yes" and "y" (ignoring case) are used.
   * If the preference is not set or cannot be read, the method returns false.
   * @param preScope The preference scope
   * @param preName  the parameter name
   */
  public boolean isTrue(int preScope,String preName, Object coll) {
    try {
      String val = getString(preScope, preName);
      if (val == null || val.length() < 1) {
	return false;
      }

      HashSet valSet = new HashSet();
      // A Collection is turned into an array so both input forms are handled by one loop.
      if (coll instanceof Collection) {
	coll = ((Collection)coll).toArray();
      }
      
      if (coll instanceof Object[]) {
	Object[] os = (Object[])coll;
	for (int i=0; i<os.length; i++) {
	  if (os[i] != null) {
	    valSet.add(os[i].toString());
	  }
	}
      } else {
	if (coll != null) {
	  valSet.add(coll.toString());
	}
      }

      // The default true words are used only when no non-null value was passed. Only then is the
      // preference value lowercased; for example "YES" matches "yes". Passed values are compared
      // case-sensitively.
      if (valSet.isEmpty()) {
	val = val.toLowerCase();
	valSet.add("1");
	valSet.add("true");
	valSet.add("t");
	valSet.add("yes");
	valSet.add("y");
      }

      return valSet.contains(val);
    } catch (Exception e) {}
    return false;
  }

  /**
   * Returns true if the preference value is one of "0", "false", "f",
   * "no" or "n" (ignoring case). If the preference is not set or
   * cannot be read, the method returns false.
   * @param preScope The preference scope
   * @param preName  the parameter name
   */
  public boolean isFalse(int preScope,String preName) {
    return isFalse(preScope, preName, null);
  }

  /**
   * Returns true if the preference value is contained in the passed
   * value or collection of values. If no values are passed, the
   * values "0", "false", "f", "no" and "n" (ignoring case) are used.
   * If the preference is not set or cannot be read, the method returns false.
   * @param preScope The preference scope
   * @param preName  the parameter name
   */
  public boolean isFalse(int preScope,String preName, Object coll) {
    try {
      String val = getString(preScope, preName);

      if (val == null || val.length() < 1) {
	return false;
      }

      HashSet valSet = new HashSet();
      if (coll instanceof Collection) {
	coll = ((Collection)coll).toArray();
      }

      if (coll instanceof Object[]) {
	Object[] os = (Object[])coll;
	for (int i=0; i<os.length; i++) {
	  if (os[i] != null) {
	    valSet.add(os[i].toString());
	  }
	}
      } else {
	if (coll != null) {
	  valSet.add(coll.toString());
	}
      }

      // The default false words are used only when no non-null value was passed. Only then is the
      // value lowercased, so a passed "No" does not match a stored "no".
      if (valSet.isEmpty()) {
	val = val.toLowerCase();
	valSet.add("0");
	valSet.add("false");
	valSet.add("f");
	valSet.add("no");
	valSet.add("n");
      }

      return valSet.contains(val);
    } catch (Exception e) {}
    return false;
  }

  /**
   * Gets the value of a preference in the specified scope as a float.
   * @param preScope  The preference scope
   * @param preName   the parameter name
   * @param defaultValue Default value to be used.
   */
  public float getFloat(int preScope,String preName, float defaultValue) {

    float fVal = defaultValue;
    try {
      String val = getString(preScope, preName);
      if (val != null && val.length() > 0) {
	// A value that fails to parse, for example "1.2x", leaves defaultValue in place.
	fVal = Float.parseFloat(val);
      }
    } catch (Exception e) {}
    return fVal;
  }

  /**
   * Gets the value of a preference in the specified scope as an int.
   * @param preScope  The preference scope
   * @param preName   the parameter name
   * @param defaultValue Default value to be used.
   */
  public int getInt(int preScope,String preName, int defaultValue) {

    int iVal = defaultValue;
    try {
      String val = getString(preScope, preName);
      if (val != null && val.length() > 0) {
	// A value that fails to parse, for example "12abc", leaves defaultValue in place.
	iVal = Integer.parseInt(val);
      }
    } catch (Exception e) {}
    return iVal;
  }


  /** Gets the values of a set of preferences in the specified scopes.
   * @param preScopes The preference scopes, one per preference name
   * @param preNames  A set of one or more preferences
   * to get the values for.
   * @return          The values for the preferences, in the order of
   * the given preference names.
   */
  public String[] getStrings(int[] preScopes, String[] preNames)
    throws IMANException {

    String[] preferenceValues = null;
    if (Journal.assertActive()) {
      Journal.startMethod("IMANPreferenceService.getStrings");
      Journal.parameterIn(preScopes);
      Journal.parameterIn(preNames);
      Journal.endParameter();

    }

    String serverEncodingName = session.getServerEncodingName();
    preferenceValues = new String[preNames.length];
    boolean doServerCall = false;
    // The scan stops at the first name missing from the cache. A single server call then fetches
    // every name, including ones already cached, and all results are re-cached.
    for (int x = 0; x < preNames.length && !doServerCall; x++) {

      // Cache check.
      preferenceValues[x] = getStringCacheValue(preScopes[x], preNames[x]);
      // preScopes must have at least as many entries as preNames; scopes are matched to names by
      // index.
      doServerCall = preferenceValues[x] == null ? true : false;
    }

    // use cache if we have everything we need.
    if (!doServerCall) {
      if (Journal.assertActive()) {
	Journal.returnValue("StringValues", preferenceValues);
	Journal.endMethod();
      }
      return preferenceValues;
    }

    // we have to go to the server
    stringValueSeq_tHolder ofh = new stringValueSeq_tHolder();
    try {
      preferenceServiceStub.getMultipleStringValues(
					  preScopes, 
					  SequenceHelper.toByteSequenceArray(
									     preNames, serverEncodingName),
					  ofh);

      preferenceValues = SequenceHelper.toStringArray(ofh, serverEncodingName); 

      // Set cache.
      String value  = "";
      for (int x = 0; x < preNames.length; x++) {
	// A null server value becomes "", and every value is trimmed before it is cached and returned.
	if (preferenceValues[x] == null) {
	  value = "";
	} else {
	  value = preferenceValues[x];
	  value = value.trim();
	}
	preferenceValues[x] = value;
	cacheValue(preScopes[x], preNames[x], value);
      }    
      if (Journal.assertActive()) {
	Journal.returnValue("StringValues", preferenceValues);
	Journal.endMethod();
      }
      return preferenceValues;
    } catch (Exception t) {
      if (Journal.assertActive()) {
	Journal.printStackTrace(t);
      }
      throw new IMANException(t);
    }
  }

  /**
   * Gets the values of a specified preference in the specified
   * scope. This method takes a default string array.
   * @param preScope The preference scope
   * @param preName Name of the preference to return
   *                values for.
   * @param defaultValue Default value to be used.
   */
  public String[] getStringArray(int preScope,String preName,
				 String[] defaultValue) {

    String[] strArray = null;
    try {
      strArray = getStringArray(preScope, preName);
    } catch (IMANException ime) {}

    // An empty result or any IMANException gives defaultValue.
    if (strArray == null || strArray.length == 0) {
      strArray = defaultValue;
    }
    return strArray;
  }

  /**
   * This method is same as getString, but returns multiple
   * values instead of one.
   */
  public String[] getStringArray(int preScope,String preName)
    throws IMANException {
    if (Journal.assertActive()) {
      Journal.startMethod("IMANPreferenceService.getStringArray");
      Journal.parameterIn(preScope);
      Journal.parameterIn(preName);
      Journal.endParameter();
    }
    
    String[] sArray = null;

    sArray = getStringArrayCacheValue(preScope, preName);
    // A cached array or a blank name returns at once; for a blank name the return value is null.
    if (sArray != null || preName == null || preName.trim().length() < 1) {
      if (Journal.assertActive()) {
	Journal.returnValue("StringValues", sArray);
	Journal.endMethod();
      }
      return sArray;
    }

    stringSeqValue_uHolder seqValHolder = new stringSeqValue_uHolder();
    String serverEncodingName = session.getServerEncodingName();

    try {
      if (Debug.isOn("pref_cache,cache")) {
	Debug.println("Preference Service Cache miss - "+
		      preName+" Scope of "+preScope);
      }

      preferenceServiceStub.getStringValues(
		preScope, preName.getBytes(serverEncodingName), seqValHolder);

      sArray = SequenceHelper.toStringArray(seqValHolder.value,
					    serverEncodingName);

      cacheValue(preScope, preName, sArray);

      if (Journal.assertActive()) {
	Journal.returnValue("StringValues", sArray);
	Journal.endMethod();
      }
      return sArray;

    } catch (Exception t) {
      IMANException ie = new IMANException(t);
      if (Journal.assertActive()) {
	Journal.printStackTrace(ie);
      }
      throw ie;
    }
  }

  /**
   * Sets the value for a preference in this scope.
   *
   * @exception IMANException If the preference could not be
   * set, an exception is thrown.
   */
  public void setString(int preScope, String preName, String preValue)
    throws IMANException {

    if (Journal.assertActive()) {
       Journal.startMethod("IMANPreferenceService.setString");
       Journal.parameterIn(preScope);
       Journal.parameterIn(preName);
       Journal.parameterIn(preValue);
       Journal.endParameter();
    }
    

    // A null value is treated as "", so comparing with the cache and sending to the server both
    // see the same value.
    if (preValue == null) {
      preValue = "";
    }

    // check if we have changes 
    String oldValue = getStringCacheValue(preScope, preName);
    // Skips the server call when the cache already holds the same value. An uncached name reads as
    // null, so setting "" on it still reaches the server.
    if (Utilities.isEqual(oldValue, preValue)) {

      // no changes.
      if (Journal.assertActive()) {
	Journal.endMethod();
      }
      return;
    }

    // we have changes.
    stringValue_u[] stringValues = new stringValue_u[1];
    stringValues[0] = new stringValue_u();
    stringValues[0].__default();

    try {
      if (preValue != null)
	stringValues[0].string_value(
			preValue.getBytes(session.getServerEncodingName()));

      // A non-empty value is always stored. An empty value is stored only at site scope; at other
      // scopes the entry is removed instead.
      if (preValue != null && preValue.length() != 0) {
	preferenceServiceStub.setStringValues(
			  preScope, 
			  preName.getBytes(session.getServerEncodingName()),
			  stringValues);
      } else {
	// empty value.
	// at site scope the empty value is stored.
	if (preScope == IMAN_preference_site) {
	  preferenceServiceStub.setStringValues(
			     preScope, 
			     preName.getBytes(session.getServerEncodingName()),
			     stringValues);
	} else {
	  // since this is not for site preference, just remove this entry.
	  preferenceServiceStub.removeEntry(
			     preScope, 
			     preName.getBytes(session.getServerEncodingName()));
	}
      }
    } catch (Exception t) {
      // When session.getServerTimeout4Tier() is true, the failure is swallowed and the cache
      // clearing and event below still run.
      if (!session.getServerTimeout4Tier()) {

	IMANException ie = new IMANException(t);
	if (Journal.assertActive()) {
	  Journal.printStackTrace(ie);
	}
	throw ie;
      }
    }

    // The cache is cleared before listeners run, so their reads fetch the new value from the
    // server.
    removeCacheEntry(preName);
    if (Journal.assertActive()) {
      Journal.endMethod();
    }

    // notify the listeners.
    firePropertyChangeEvent(preName, oldValue, preValue);
    
    // update cache.
    if (currentSessionPrefs != null) {
      // The session tables are updated after the listeners have run.
      currentSessionPrefs.updateCacheValue(preScope, preName, preValue);
    }
  }

  /**
   * Sets the values for a preference in this scope.
   *
   * @exception IMANException If the preference could not be
   * set, an exception is thrown.
   */
  public void setStringArray(int preScope, String preName, String[] preValueArray)
    throws IMANException {

    try {
      if (Journal.assertActive()) {
      	Journal.startMethod("IMANPreferenceService.setStringArray");
      	Journal.parameterIn(preScope);
      	Journal.parameterIn(preName);
      	Journal.parameterIn(preValueArray);
      	Journal.endParameter();
      }
      
      String[] oldValue = getStringArrayCacheValue(preScope, preName);

      // A null array is compared as an empty array, so clearing a preference whose cached value is
      // already empty is a no-op.
      String[] newValue = preValueArray;
      if (newValue == null) {
	newValue = new String[0];
      }

      if (Utilities.isEqual(oldValue, newValue)) {

	// no change.
	if (Journal.assertActive()) {
	  Journal.endMethod();
	}      
	return;
      }
      
      
      stringValue_u[] stringValues;
      if (preValueArray != null && preValueArray.length > 0) {
	
	int stringCount = preValueArray.length;
	// Each null element is sent as a default value carrying no string.
	stringValues = new stringValue_u[stringCount];
	for (int i = 0; i < stringCount; i++) {
	  stringValues[i] = new stringValue_u();
	  if (preValueArray[i] != null) {
	    stringValues[i].string_value(
		preValueArray[i].getBytes(session.getServerEncodingName()));
	  } else {
	    // Set default, no string.
	    stringValues[i].__default();
	  }
	}
      } else {
	// An empty or null array is sent as a single "" value.
	stringValues = new stringValue_u[1];
	stringValues[0] = new stringValue_u();
	// Default, just set to the empty string.
	stringValues[0].string_value(
			      "".getBytes(session.getServerEncodingName()));
      }

      preferenceServiceStub.setStringValues(preScope, 
		      preName.getBytes(session.getServerEncodingName()), 
		      stringValues);

      removeCacheEntry(preName);

      
      // notify the listeners.
      firePropertyChangeEvent(preName, oldValue, preValueArray);
      
      // update cache.
      if (currentSessionPrefs != null) {
	currentSessionPrefs.updateCacheValue(preScope, preName, preValueArray);
      }
    } catch (Exception t) {

      // if we are in 4 tier, just don't throw Exceptions
      if (!session.getServerTimeout4Tier()) {

	IMANException ie = new IMANException(t);
	if (Journal.assertActive()) {
	  Journal.printStackTrace(ie);
	}
	throw ie;
      }
    }

    if (Journal.assertActive()) {
      Journal.endMethod();
    }
  }

  /**
   * Removes an entry from the preferences in this scope.
   *
   * @param preScope The preference scope
   * @param preName Name of the preference to be removed
   * @exception IMANException If the preference could not be
   * removed, an exception is thrown.
   */
  public void removeEntry(int preScope, String preName) throws IMANException {

    if (Journal.assertActive()) {
      Journal.startMethod("IMANPreferenceService.removeEntry");
      Journal.parameterIn(preScope);
      Journal.parameterIn(preName);
      Journal.endParameter();
    }

    // An empty or null name is rejected before any server call, with the message read from the
    // registry key "nullPreferenceName".
    if (preName == null || preName.length() < 1) {
      IllegalArgumentException iae =
	new IllegalArgumentException(
	    session.getRegistry().getString("nullPreferenceName"));
      IMANException ie = new IMANException(iae);
      if (Journal.assertActive()) {
	Journal.printStackTrace(ie);
      }
      throw ie;
    }

    if (preScope < 0 || preScope > IMAN_preference_site) {
      IllegalArgumentException iae =
	new IllegalArgumentException(
	    session.getRegistry().getString("invalidPreferenceScope"));
      IMANException ie = new IMANException(iae);
      if (Journal.assertActive()) {
	Journal.printStackTrace(ie);
      }
      throw ie;
    }

    try {
      preferenceServiceStub.removeEntry(
		preScope, preName.getBytes(session.getServerEncodingName()));
    } catch (Exception t) {
      IMANException ie = new IMANException(t);
      if (Journal.assertActive()) {
	Journal.printStackTrace(ie);
      }
      throw ie;
    }

    // The cache is cleared under every scope key for the name, while the session tables lose the
    // entry only in the given scope.
    removeCacheEntry(preName);

    // remove from in mem cache.
    if (currentSessionPrefs != null) {
      currentSessionPrefs.removeEntry(preScope, preName);
    }

    if (Journal.assertActive()) {
      Journal.endMethod();
    }
  }

  /**
   * Causes the preference service to inform the listener object about
   * changes to preference values. The property name of the event is the
   * preference name.
   *
   * @param listener  An object which implements the <code>PropertyChangeListener</code>
   *		      interface.
   */
  public synchronized void addPropertyChangeListener (
					PropertyChangeListener listener) {

    // A listener already registered is not added a second time, so it gets one event per change.
    if (!this.propChangeListeners.contains(listener)) {
      this.propChangeListeners.addElement(listener);
    }
  } 


  /** 
   * Causes the preference service to inform listeners that the listener will
   * no longer receive change notifications.
   *
   * @param listener  an object which had previously been added with
   *		      <code>addPropertyChangeListener()</code>.
   */
  public synchronized void removePropertyChangeListener (
				       PropertyChangeListener listener)
     {
	this.propChangeListeners.removeElement(listener);
    }



    /*--------------------------------------*
     *        Private Method Section        *
     *--------------------------------------*/

  /**
   * Fire an event to all the listener(s) for this property.
   * @param propName Property name.
   * @param oldValue Previous value.
   * @param newValue Current value.
   */
  private void firePropertyChangeEvent(String propName, 
				       Object oldValue, Object newValue) {

      // Notifying all the listeners about the change
      // of the properties.  We first take a "snapshot" of the
      // propChangeListeners, so that if a listener initiates some 
      // operation that cause it to remove itself from vector, 
      // we still notify all the listeners.
    PropertyChangeEvent pce =
      new PropertyChangeEvent(this, propName, oldValue, newValue);

    Vector listeners;
    // The listener list is copied under the lock. Listeners are called outside it, so a listener
    // can add or remove listeners without changing this delivery.
    synchronized (this) {
      listeners = (Vector) this.propChangeListeners.clone();
    }
   
    for (int i = 0, sz = listeners.size(); i < sz; i++) {
      ((PropertyChangeListener) listeners.elementAt(i)).propertyChange(pce);
    }
  }  

  /**
   * Fire an event to the given listener for this property.
   * @param listener Listener.
   * @param propName Property name.
   * @param oldValue Previous value.
   * @param newValue Current value.
   */
  protected void firePropertyChangeEvent(PropertyChangeListener listener,
				 String propName, 
				 Object oldValue, Object newValue) {

    PropertyChangeEvent pce =
      new PropertyChangeEvent(this, propName, oldValue, newValue);
    // Only this listener is notified, synchronously on the calling thread.
    listener.propertyChange(pce);

  }

    /**
     * Returns the values of the preferences whose names are
     * specified by the 'names' array in the specified scope. This method
     * returns the values in the order in which the preferences are specified
     * in the input value of the 'names' array.
     *
     * @param scope - preference scope in which the values need to be retrieved.
     * @param names - preference string array whose values need to be retrieved.
     * @return Object[] Each array element holds the preference values
     * corresponding to each preference supplied in the input string array.
     * @exception IMANException
     *
     */
    public Object[] getValuesSet(int scope, String[] names) throws IMANException {

      // One scope is applied to every name; a null names array returns null.
      if (names == null) {
	return null;
      }

      int[] scopes = new int[names.length];
      for (int i=0; i<scopes.length; i++) {
	scopes[i] = scope;
      }
      return getValuesSet(scopes, names);
    }


    public Object[] getValuesSet(int[] scope, String[] names)
	throws IMANException {
	
	if (Journal.assertActive()) {
	    Journal.startMethod("IMANPreferenceService.getValueSet");
	    Journal.parameterIn(scope);
	    Journal.parameterIn(names);
	    Journal.endParameter();
	}
	
	if (names == null || names.length < 1 ||
	    scope == null || scope.length < 1) {
	    if (Journal.assertActive()) {
		Journal.returnValue("ObjectValues", (Object[])null);
		Journal.endMethod();
	    }
	    return null;
	}
	
	// go through the cache and see if the values exist,
	// for the ones that does not, we need to go to the server
	// to get those values.
	int len = names.length;
	ArrayList scopeList = new ArrayList();
	ArrayList nameList  = new ArrayList();
	for (int i=0; i<len; i++) {

	    // When the scope array is shorter than names, the remaining names use user scope. For
	    // example, scope {4} with names {a, b} reads a at site and b at user.
	    int locScope = i<scope.length ? scope[i] : IMAN_preference_user;
	    // Only names missing from the cache are collected, so the server is asked once for just
	    // the misses.
	    Object o = getCacheValue(locScope, names[i]);
	    if (o == null) {
		// we don't have this one in the cache.
		scopeList.add(new Integer(locScope));
		nameList.add(names[i]);
	    }
	}

	// Go to the server and get the values, and cache.
	if (!scopeList.isEmpty()) {
	    int xlen = scopeList.size();
	    int[] localScope = new int[xlen];
	    for (int i=0; i<xlen; i++) {
		localScope[i] = ((Integer)scopeList.get(i)).intValue();
	    }
	    
	    cacheValuesSet(localScope,
			  (String[])nameList.toArray(new String[xlen]));
	}

	// At this point, all the values exist in the cache.
	Object[] values = new Object[len];
	// This second pass reads the cache, which now holds the server results. A name cached earlier
	// by getString comes back as a String, while one filled by cacheValuesSet comes back as a
	// String[].
	for (int i=0; i<len; i++) {
	    int locScope = i<scope.length ? scope[i] : IMAN_preference_user;
	    values[i] = getCacheValue(locScope, names[i]);
	}
	
	if (Journal.assertActive()) {
	    Journal.returnValue("ObjectValues", values);
	    Journal.endMethod();
	}
	
	return values;    
    }

    /**
     * Gets the values of the given preferences from the server and
     * caches them.
     *
     * @param scope - preference scopes in which the values need to be retrieved.
     * @param names - preference string array whose values need to be retrieved.
     * @return Object[] Each array element is a String array of preference
     * values corresponding to each preference supplied in the input
     * string array.
     * @exception IMANException
     *
     */

    private Object[] cacheValuesSet(int[] scope, String[] names)
    throws IMANException {

	Object[] values = null;
	
	if (Journal.assertActive()) {
	    Journal.startMethod("IMANPreferenceService.cacheValueSet");
	    Journal.parameterIn(scope);
	    Journal.parameterIn(names);
	    Journal.endParameter();
	}

	String[][] returnValues = null;

	stringValueSeqSeq_tHolder ofh = new stringValueSeqSeq_tHolder();

	String serverEncodingName = session.getServerEncodingName();
	
	try {
	    preferenceServiceStub.getMultipleValues(
			    scope,
			    SequenceHelper.toByteSequenceArray(names, serverEncodingName),
			    ofh);
	    
	    // The server rows are converted with "" as the filler for absent entries.
	    returnValues = SequenceHelper.toArrayOfStringArray(ofh.value, 
							       "",
							       serverEncodingName);
	} catch (Exception t) {
	    if (Journal.assertActive()) {
		Journal.printStackTrace(t);
	    }
	    throw new IMANException(t);
	}
	
	values = new Object[returnValues.length];
	
	if (returnValues != null) {
	    for (int i = 0; i < returnValues.length; i++) {

		ArrayList rowValues = new ArrayList();
		for (int j = 0;j < returnValues[i].length; j++) {
		    // Each row is cut at its first empty string, so padding is dropped. For example, {"a",
		    // "b", ""} becomes {"a", "b"}. An empty string meant as a real value also ends the
		    // row.
		    if( returnValues[i][j].length() <= 0 ) {
			break;
		    }
		    rowValues.add(returnValues[i][j]);
		}		
		values[i] = (String[]) rowValues.toArray(new String[rowValues.size()]);
		
		// cache.
		cacheValue(scope[i], names[i], values[i]);
	    }
	}
	
	if (Journal.assertActive()) {
	    for (int i =0, len = names.length; i<len; i++) {
		Journal.returnValue(names[i]+"'s value", values[i]);
	    }
	    Journal.endMethod();
	}
	
	return values;    
    }

    public void setValuesSet(int objScope, String[] names, Object[] value) 
	throws IMANException {
	
	// A null names array does nothing; otherwise every name gets the same scope.
	if (names == null) {
	    return;
	}
	
	int scope[] = new int[names.length];
	for (int i=0; i<scope.length; i++) {
	    scope[i] = objScope;
	}
	
	setValuesSet(scope, names, value);
    }


    public void setValuesSet(int[] objScope, String[] names, Object[] value) 
	throws IMANException {
	
	if (Journal.assertActive()) {
	    Journal.startMethod("IMANPreferenceService.setValueSet");
	    Journal.parameterIn(objScope);
	    Journal.parameterIn(names);
	    Journal.endParameter();
	}
	
	if (names == null || names.length < 1 ||
	    objScope == null || objScope.length < 1) {

	    if (Journal.assertActive()) {
		Journal.endMethod();
	    }
	    return;
	}
	
	// check for changes, and if we don't have changes, we don't need
	// to go to the DB.
	int len = names.length < objScope.length ? 
	    objScope.length : names.length;
	ArrayList scopeList = new ArrayList();
	ArrayList nameList  = new ArrayList();
	ArrayList valList   = new ArrayList();
	
	// Positions beyond the end of value get "" so that the stored value is cleared.
	int valLen = value == null ? 0 : value.length;
	
	for (int i=0; i<len; i++) {
	    
	    Object localVal = null;

	    if (i < valLen) {
		localVal = value[i];
		if (localVal instanceof Collection) {
		    // copy the value.
		    Collection tmpC = (Collection)localVal;
		    // A Collection is turned into a String[] so it compares equal to cached arrays. Its
		    // elements must be Strings for toArray(new String[...]) to succeed.
		    localVal = tmpC.toArray(new String[tmpC.size()]);
		}
	    } else {
		// set this to an empty string, so that we clear
		// out the old value.
		localVal = "";
	    }

	    Object cValue = null;

	    if (localVal instanceof String) {
		// check against String cache values.
		cValue = getStringCacheValue(objScope[i], names[i]);
	    } else {
		// check the Object cache values.
		cValue = getCacheValue(objScope[i], names[i]);
	    }

	    // Only entries whose new value differs from the cached one are sent to the server.
	    if (!Utilities.isEqual(cValue, localVal)) {
		scopeList.add(new Integer(objScope[i]));
		nameList.add(names[i]);
		valList.add(localVal);
	    }
	}

	// Go to the server to set values.
	if (!scopeList.isEmpty()) {
	    
	    int xlen = scopeList.size();
	    int[] locScope = new int[xlen];
	    
	    for (int i=0; i<xlen; i++) {
		locScope[i] = ((Integer)scopeList.get(i)).intValue();
	    }
	    
	    saveValuesSet(locScope,
			  (String[])nameList.toArray(new String[xlen]),
                          valList.toArray());
	}

	if (Journal.assertActive()) {
	    Journal.endMethod();
	}
    }

    private void saveValuesSet(int[] objScope, String[] names, Object[] value) 
	throws IMANException {

	if (Journal.assertActive()) {
	    Journal.startMethod("IMANPreferenceService.saveValueSet");
	    Journal.parameterIn(objScope);
	    Journal.parameterIn(names);
	    Journal.endParameter();
	}
	
	if (names == null || names.length < 1 ||
	    objScope == null || objScope.length < 1) {

	    if (Journal.assertActive()) {
		Journal.endMethod();
	    }
	    return;
	}
	
	String[][] values = null;

	int valLen = names.length;

	// need to create a 2 dimensional values array.

	if (value instanceof String[][]) {
	    values = (String[][])value;
	} else {
	    int len = value == null ? 0 : value.length;
	    int maxDim = 0;
	    if (value != null) {
		for (int i=0; i<len; i++) {

		    Object o = value[i];
		    int ll = 0;
		    if (o instanceof Object[]) {
			ll = ((Object[])o).length;
		    } else if (o instanceof Collection) {
			ll = ((Collection)o).size();
		    } else {
			// A non-array, non-collection value counts as one entry only when its text is not
			// empty.
			if (o != null && o.toString().length() > 0) {
			    ll = 1;
			}
		    }
		    if (maxDim < ll) {
			maxDim = ll;
		    }
		}
	    }
	    
	    values = new String[valLen][maxDim];

	    for (int i=0; i<valLen; i++) {
		Object o = value == null ? "" : value[i];
		Object[] oar = null;
		
		if (o instanceof Object[]) {
		    oar = (Object[]) o;
		} else if (o instanceof Collection) {
		    oar = ((Collection)o).toArray();
		} else {
		    oar = new Object[]{o};
		}

		int ll = oar.length;
		for (int j=0; j<maxDim; j++) {
		    String text = "";
		    if (j < ll) {
			text = oar[j]+"";
		    }
		    values[i][j] = text;
		}
	    }
	}

	String serverEncodingName = session.getServerEncodingName();
	stringValueSeqSeq_tHolder ofh = new stringValueSeqSeq_tHolder();
	try {
	  SequenceHelper.setArrayOfStringArray(
		ofh, values, serverEncodingName);
	    preferenceServiceStub.setMultipleValues(
		   objScope,
		   SequenceHelper.toByteSequenceArray(names, serverEncodingName),
		   ofh.value);

	} catch (Exception t) {
	    if (Journal.assertActive()) {
		Journal.printStackTrace(t);
	    }
	    throw new IMANException(t);
	}
	    
	// notify listeners and update the session cache.
	for (int i=0, len = names.length; i<len; i++) {

	    Object cValue = null;
	    Object lVal   = null;

	    // After saving, plain String values are reported unchanged. Other values are rebuilt from
	    // the padded row, stopping at the first "", which matches how cacheValuesSet trims rows.
	    if (value[i] instanceof String) {
		cValue = getStringCacheValue(objScope[i], names[i]);
		lVal   = value[i];
	    } else {
		// check the Object cache values.
		cValue = getCacheValue(objScope[i], names[i]);
		// A single cached String is wrapped in an array so the old and new values in the event
		// have the same type.
		if (cValue instanceof String) {
		    cValue = new String[]{(String)cValue};
		}

		ArrayList rowValues = new ArrayList();
		for (int j = 0;j < values[i].length; j++) {
		  if( values[i][j].length() <= 0 ) {
		      break;
		  }
		    rowValues.add(values[i][j]);
		}		
		lVal = rowValues.toArray(new String[rowValues.size()]);
	    }

	    // The cache entry is removed before listeners are notified, so a listener that reads the
	    // preference gets the value from the server.
	    removeCacheEntry(names[i]);
	    firePropertyChangeEvent(names[i], cValue, lVal);

	    if (currentSessionPrefs != null) {
	      // Only String and String[] values update the session preference tables; other types are
	      // left out.
	      if (lVal instanceof String) {
		currentSessionPrefs.updateCacheValue(objScope[i], names[i], 
					     (String)lVal);
	      } else if (lVal instanceof String[]) {
		currentSessionPrefs.updateCacheValue(objScope[i], names[i], 
					     (String[])lVal);
	      }
	    }
	}

	if (Journal.assertActive()) {
	    Journal.endMethod();
	}
	
    }

    // Cache related methods.
    private Object getCacheValue(int scope, String name) {

      // Cache keys are the preference name, an underscore and the scope number. For example, name
      // "Foo" at group scope (3) is stored under "Foo_3", and at the all scope (0) under "Foo_0".
      StringBuffer sb = new StringBuffer(name);
      sb.append('_');
      sb.append(scope);
	Object o = preferenceCache.get(sb.toString());

	// On a miss for the given scope, the lookup falls back to the all-scope entry. A hit there is
	// copied under the scope-specific key, so the same value can sit under several keys at once.
	if (o == null) {

	    // Do a lookup with all scope.
	    StringBuffer allSb = new StringBuffer(name);
	    allSb.append('_');
	    allSb.append(IMAN_preference_all);
	    
	    o = preferenceCache.get(allSb.toString());
	    if (o != null) {
		// Update the cache.
		preferenceCache.put(sb.toString(), o);
	    }
	}
	    
	// A cached List is handed back as a String[], because callers cast cache values to arrays.
	if (o instanceof List) {
	    // caller expects array.
	    List l = (List) o;
	    o = l == null ? new String[0] : (String[]) l.toArray(new String[l.size()]);
	}
	return o;
    }

    /**
     * Reduces any cached form to one String. An empty array gives "" (a known empty value), an
     * array gives its first element, and null means the name is not cached.
     */
    private String getStringCacheValue(int scope, String name) {
      String result = null;
      Object o = getCacheValue(scope, name);
      if (o instanceof String[]) {
	if (((String[])o).length < 1) {
	  result = "";
	} else {
	  result = ((String[])o)[0];
	}
      } else if (o instanceof String) {
	result = (String)o;
      } else if (o != null) {
	result = o.toString();
      }
      return result;
    }

    private String[] getStringArrayCacheValue(int scope, String name) {
	String[] strValues = null;
	
	Object cached = getCacheValue(scope, name);
	if (cached instanceof String[]) {
	  // Returns a copy, so changes a caller makes to the array do not alter the cached value.
	  strValues = ((String[])cached).clone();
	} else if (cached instanceof String) {
	  strValues = new String[]{(String)cached};
	}
	return strValues;
    }
    
    void cacheValue(int scope, String name, Object value) {
	
      StringBuffer sb = new StringBuffer(name);
      sb.append('_');
      sb.append(scope);
	
	// A null value is stored as an empty String[] rather than left out. A later lookup then sees a
	// non-null hit and does not go back to the server.
	if (value == null) {
	    preferenceCache.put((sb.toString()), new String[0]);
	} else {
	    preferenceCache.put((sb.toString()), value);
	}
    }

    protected void printCache() {
	Enumeration e = preferenceCache.keys();
	while (e.hasMoreElements()) {
	    Object key = e.nextElement();
	    Object value = preferenceCache.get(key);
	    // Array values are printed joined by ",".
	    if (value instanceof Object[]) {
		value = Utilities.getStringForArray((Object[]) value, ",");
	    }
	    System.out.println(key + "=" + value);
	}
    }

    public void clearCache() {
	if (preferenceCache != null) {
	    preferenceCache.clear();
	}
	// Dropping the session tables forces askAllPreferences to fetch from the server again.
	if (currentSessionPrefs != null) {
	  currentSessionPrefs.clearPreferences();
	  currentSessionPrefs = null;
	}
    }

    // begin - implements InterfaceIMANService interface.

    /**
     *
     * @return boolean
     *
     */
    public boolean isSessionSuspendable() {
	if (Journal.assertActive()) {
	    Journal.startMethod("IMANPreferenceService.isSessionSuspendable");
	    Journal.endParameter();
	}
	// mark that it can be suspended.
	if (Journal.assertActive()) {
	    Journal.endMethod();
	}
	return true;
    }

    /**
     *
     * @throws Exception
     *
     */
    public void sessionResumed() throws Exception {
	if (Journal.assertActive()) {
	    Journal.startMethod("IMANPreferenceService.sessionResumed");
	    Journal.endParameter();
	}

	try {
	    // reuse the service stub cached by the session, if any.
	    ObjectReference oRef = this.session.getCachedServiceStub(KEY);
	    if (oRef != null) {
		this.preferenceServiceStub = ICCTPreferenceServiceHelper.narrow(
		    this.session, oRef);
	    } else {
	      ObjectReferenceHolder ofh = new ObjectReferenceHolder();
	      this.session.getSessionStub().getService(KEY,ofh);
	      this.preferenceServiceStub = ICCTPreferenceServiceHelper.narrow(ofh.value);
	    }
	} catch (Exception e) {
	      IMANException ie = new IMANException(e);
	      if (Journal.assertActive()) {
		Journal.printStackTrace(ie);
	      }
	      throw ie;
	}

	if (Journal.assertActive()) {
	    Journal.endMethod();
	}
    }

    /**
     * 
     *  
     * @throws Exception
     */
    public void sessionSuspended() throws Exception {
	if (Journal.assertActive()) {
	    Journal.startMethod("IMANPreferenceService.sessionSuspended");
	    Journal.endParameter();
	}

	// Calls that use the stub fail until sessionResumed sets it again.
	preferenceServiceStub = null;

	if (Journal.assertActive()) {
	    Journal.endMethod();
	}
    }

    /**
     * 
     *  
     */
    public void sessionBeingSuspended() {
	//  Interface stub. Nothing to do.
    }

    /**
     *
     * @return String
     * @throws Exception
     *
     */
    public String getWildCardCharacter() throws Exception {

	String ret = null;
	String patternMatch = getString(IMAN_preference_all,
					"IMAN_pattern_match_style");

	ret = null;
	// "1" gives "%"; any other value, including "", gives "*".
	if (patternMatch.equals("1")) {
	    ret = "%";
	} else if (patternMatch.equals("2")) {
	    ret = "*";
	} else if (patternMatch.equals("3")) {
	    ret = "*";
	} else {
	    ret = "*";
	}
	return ret;
    }

    /**
     * Creates a new preference with the given information. Nothing is
     * created until the preferences of the session have been loaded.
     * @param preferenceScope The scope in which this preference
     *	is to be created.
     * @param preferenceName The preference name.
     * @param preferenceDescription The description for the
     *	new preference.
     * @param preferenceType The preference type that this
     *	preference is supposed to hold.
     * @param isArray Pass true if the preference holds multiple values.
     * @param contextName The context name of the preference values.
     * @param preferenceValues The values for the preference.
     * @return The created preference, or null if none was created.
     */
    public PreferenceObject create(int preferenceScope, String preferenceName,
                                String preferenceDescription,
                                int preferenceType, boolean isArray,
                                String contextName,
                                String[] preferenceValues) throws IMANException {

      if (Journal.assertActive()) {
	Journal.startMethod("IMANPreferenceService.create");
	Journal.parameterIn(preferenceScope);
	Journal.parameterIn(preferenceName);
	Journal.parameterIn(preferenceDescription);
	Journal.parameterIn(preferenceType);
	Journal.parameterIn(isArray);
	Journal.parameterIn(contextName);
	Journal.parameterIn(preferenceValues);
	Journal.endParameter();
      }


      PreferenceObject retValue = null;
      preferenceObject_s prefObj = null;

      try {
	// Nothing is created or sent while the session tables are unloaded, and null is returned. A
	// created preference always starts out not disabled.
	if (currentSessionPrefs != null) {
	  retValue = 
	    new PreferenceObject(session, 
				 preferenceName, preferenceDescription, 
				 preferenceScope, preferenceType, isArray, 
				 false, contextName, 
				 preferenceValues);

	  prefObj = buildPreferenceObject(retValue);
	  preferenceServiceStub.createPreference(preferenceScope, prefObj);
	  if (currentSessionPrefs != null) {
	    currentSessionPrefs.cachePreferences(preferenceScope,
						 new PreferenceObject[]{retValue});
	  }
	}
      } catch (Exception t) {
	IMANException ie = new IMANException(t);
	if (Journal.assertActive()) {
	  Journal.printStackTrace(ie);
	}
	throw ie;
      }

      if (Journal.assertActive()) {
	Journal.endMethod();
      }
      return retValue;
    }

    /**
     * Returns the set of preferences for the specified scope,
     * sorted in increasing order of preference name.
     * @param preferenceScope Scope for which to return values.
     *
     * @return The set of preferences.
     */
    public PreferenceObject[] askPreferences(int preferenceScope) throws IMANException {
      if (Journal.assertActive()) {
	Journal.startMethod("IMANPreferenceService.askPreferences");
	Journal.parameterIn(preferenceScope);
	Journal.endParameter();
      }

      PreferenceObject[] prefs = null;
      
      // Loads all preferences first, so the result comes from the session tables.
      if (currentSessionPrefs == null) {
	askAllPreferences();
      }

      if (currentSessionPrefs != null) {
	prefs = currentSessionPrefs.preferences(preferenceScope);
      }

      return prefs;
    }

    /** 
     * Exports the preferences of the specified scope.
     *
     * @param preferenceScope - Scope from which the preferences need to be 
     * exported into xml format.
     *		Note that nothing is exported for the All Scope.
     *
     * @param destination - Destination file name of the exported xml
     * file i.e. File name of the exported preference xml.
     *
     * @return File - File object with the exported file.
     *
     * @exception IMANException on error
     *
     */
    public File exportPreferences(int preferenceScope,
			      String destination) throws IMANException {
      
      File ret = null;
      if (Journal.assertActive()) {
	Journal.startMethod("IMANPreferenceService.exportPreferences");
	Journal.parameterIn(preferenceScope);
	Journal.parameterIn(destination);
	Journal.endParameter();
      }
      
      // Only scopes user (1) to site (4) are exported; the all scope and out-of-range values
      // return null.
      if (preferenceScope < IMAN_preference_user ||
	  preferenceScope > IMAN_preference_site) {
	return ret;
      }
      
      

      // Only the file name after the last separator is sent to the server; the full destination
      // path is used for the download.
      String expFileName = destination.substring(
					   destination.lastIndexOf(File.separatorChar) + 1);
      stringValue_u sval_u = null;
      try {
	stringValue_uHolder ofh = new stringValue_uHolder();

	preferenceServiceStub.exportScopedPreferences(preferenceScope,
	  expFileName.getBytes(session.getServerEncodingName()), ofh);

	// get the transient ticket.
	sval_u = ofh.value;

	String ticket = SequenceHelper.toString(
	    sval_u.string_value(),
	    session.getServerEncodingName());
	// The server export has already run when this check fails, but nothing is downloaded.
	if (!FmsFileCacheProxy.isFccEnabled()) {
	  IMANException ie1 = new IMANException(
	      session.getRegistry().getString("noFCC"));

	  if (Journal.assertActive()) {
	    Journal.printStackTrace(ie1);
	  }
	  throw ie1;
	}

	// get the FMS Ticket.
	ticket = FmsFileCacheProxy.RegisterTicket(
	    IMANComponentImanFileType.getTransientFileTickets(
					    session,
					    new TransientTicketInfo[]{
										      new TransientTicketInfo(
											      4, 
											      4096,
											      FmsFileCacheProxy.getTransientServerMode(),
											      true,
											      ticket,
											      null)})[0]);
	  
	ret = FmsFileCacheProxy.DownLoadTransientFile(
			  "IMD",
			  null,
			  null,
			  ticket,
			  destination);
						// where the download should happen.
					 

      } catch (Exception t) {
	IMANException ie = new IMANException(t);
	if (Journal.assertActive()) {
	  Journal.printStackTrace(ie);
	}
	throw ie;
      }

      if (Journal.assertActive()) {
	Journal.returnValue("Preferences Export File ", ret);
	Journal.endMethod();
      }
      return ret;
    }

  /**
   * Exports the set of preferences from the system.
   *
   * @param preNames array of preference names that needs to be exported
   *
   * @param scope Preference scopes from which to get the preferences to be
   * exported
   *
   * @param destination - Destination file name of the exported xml
   * file i.e. File name of the exported preference xml.
   *
   * @return File - File object with the exported file.
   *
   */
    public File exportPreferences(String[] preNames, 
				  int[] scope, 
				  String destination) 
      throws IMANException {

      File ret = null;
      
      if (Journal.assertActive()) {
	Journal.startMethod("IMANPreferenceService.exportPreferences");
	Journal.parameterIn(preNames);
	Journal.parameterIn(scope);
	Journal.endParameter();
      }

      // A null or empty name list exports nothing and returns null.
      if (preNames == null || preNames.length <= 0) {
	return ret;
      }
      
      String expFileName = destination.substring(
					   destination.lastIndexOf(File.separatorChar) + 1);

      stringValue_u sval_u = null;
      try {

	stringSeqValue_u stringSeqVal = new stringSeqValue_u();
	stringSeqVal.seqValue(
	     SequenceHelper.toByteSequenceArray(
				preNames, session.getServerEncodingName()));

	longSeqValue_u scopeSeqVal = new longSeqValue_u();
	scopeSeqVal.seqValue(scope);

	stringValue_uHolder ofh = new stringValue_uHolder();

	preferenceServiceStub.exportPreferences(stringSeqVal,
	     scopeSeqVal, 
	     expFileName.getBytes(session.getServerEncodingName()),
	     ofh);

	// get the transient ticket.
	sval_u = ofh.value;

	String ticket = SequenceHelper.toString(
		       sval_u.string_value(),
		       session.getServerEncodingName());
	if (!FmsFileCacheProxy.isFccEnabled()) {
	  IMANException ie1 = new IMANException(
		session.getRegistry().getString("noFCC"));

	  if (Journal.assertActive()) {
	    Journal.printStackTrace(ie1);
	  }
	  throw ie1;
	}

	// get the FMS Ticket.
	ticket = 
	  FmsFileCacheProxy.RegisterTicket(
	      	     IMANComponentImanFileType.getTransientFileTickets(
		     session, 
		     new TransientTicketInfo[]{
		       new TransientTicketInfo(
			       4, 
			       4096,
			       FmsFileCacheProxy.getTransientServerMode(),
			       true,     // download operation.
			       ticket,
			       null)})[0]);
				  

	ret = FmsFileCacheProxy.DownLoadTransientFile(
			      "IMD",
			      null,
			      null,
			      ticket,
			      destination);
				// where the download should happen.

      } catch (Exception t) {
	IMANException ie = new IMANException(t);
	if (Journal.assertActive()) {
	  Journal.printStackTrace(ie);
	}
	throw ie;
      }

      if (Journal.assertActive()) {
	Journal.returnValue("Preferences Export File ", ret);
	Journal.endMethod();
      }
      return ret;
    }


    /** 
     * Imports the preferences as defined in the given preference xml.
     *
     * @param preferenceXMLFileName - Name of the input preference xml file.
     * @param actionType - Action type in case of a duplicate preference. Values can be
     *  PREF_import_action_override, PREF_import_action_skip or PREF_import_action_merge.
     * @param importMode - Import mode. The mode to be either 'site', 'group', 'role'
     *  or 'user'.
     * @param isLogGenRequired - 'true' if the import log deatils are needed else 'false'.
     *
     * @return File - The log File object if the isLogGenRequired flag is true else 'null'.
     *
     * @exception IMANException on error
     *
     */
    public File importPreferences(String preferenceXMLFileName,
			      int actionType,
			      int importMode, boolean isLogGenRequired)
	throws IMANException {
	 
	File ret = null;

	if (Journal.assertActive()) {
	    Journal.startMethod("IMANPreferenceService.importPreferences");
	    Journal.parameterIn(preferenceXMLFileName);
	    Journal.parameterIn(actionType);
	    Journal.parameterIn(importMode);
	    Journal.parameterIn(isLogGenRequired);
	    Journal.endParameter();
	}

	// An empty or null file name imports nothing and returns null.
	if (preferenceXMLFileName == null || 
		preferenceXMLFileName.length() <= 0) {

	    return ret;
	}

	String ticket = null;
      try {
	  // The server supplies a file ticket first; the XML is uploaded against it, and the import
	  // call then refers to the same ticket.
	  byteSeq_tHolder ofh = new byteSeq_tHolder();
	  // we are going to upload the file.
	  this.preferenceServiceStub.getNewFile(ofh);
	  
	  // get the fms ticket string.
	  ticket = SequenceHelper.toString(
			      ofh,
			      session.getServerEncodingName());

	  ofh = null;

      } catch (Exception t) {
	  IMANException ie = new IMANException(t);
	  if (Journal.assertActive()) {
	      Journal.printStackTrace(ie);
	  }
	  throw ie;
      }

      try {
	    if (!FmsFileCacheProxy.isFccEnabled()) {
		Registry reg = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
		IMANException ie1 = new IMANException(
					    reg.getString("noFCC"));

		if (Journal.assertActive()) {
		    Journal.printStackTrace(ie1);
		}
		throw ie1;
	    }
	    // get the FMS Ticket.
	    ticket = FmsFileCacheProxy.RegisterTicket(
		     IMANComponentImanFileType.getTransientFileTickets(
				    this.session,
				    new TransientTicketInfo[]{
						      new TransientTicketInfo(
                                                2, 
						4096,
                                                FmsFileCacheProxy.getTransientServerMode(),
						false, // upload operation
						ticket,
						null)})[0]);
				
					 

	FmsFileCacheProxy.uploadFileToPlm(
		ticket, 
		null,
		null,
		preferenceXMLFileName); // source file name.

      } catch (Exception t) {
	  IMANException ie = new IMANException(t);
	  if (Journal.assertActive()) {
	      Journal.printStackTrace(ie);
	  }
	  throw ie;
      }

      try {
	  // Now, invoke the server method.
	  String serverEncoding = this.session.getServerEncodingName();
	  IMANFileTransferService fts = this.session.getFileTransferService();

	  stringValue_uHolder olHolder = new stringValue_uHolder();

	  this.preferenceServiceStub.importPreferencesXML(actionType,
				       ticket.getBytes(serverEncoding),
				       importMode, 
				       isLogGenRequired,
				       olHolder);

	  if (isLogGenRequired) {

	    // generate the log file.
	    String serverLogFile = SequenceHelper.toString(
			      olHolder.value.string_value(),
			      serverEncoding);

	    // The server log path is split at its last '/' or '\\', whichever comes later, since the
	    // server may use either separator.
	    int indx = Math.max(serverLogFile.lastIndexOf('/'), serverLogFile.lastIndexOf('\\'));
	    String fPath = serverLogFile.substring(0, indx);
	    String fName = serverLogFile.substring(indx+1);

	    String lDir = this.session.getRegistry().getString("IMANExportDir");
	    // A millisecond timestamp in the name, as in importpreferences_<millis>.log, gives each
	    // import its own local log file.
	    String lf = "importpreferences_"+System.currentTimeMillis()+".log";
	    ret = fts.getFile(fPath, fName, lDir, lf, "TEXT", true);
	  }
	} catch (Exception t) {

	    IMANException ie = new IMANException(t);
	    if (Journal.assertActive()) {
		Journal.printStackTrace(ie);
	    }
	    throw ie;
	}

	if (Journal.assertActive()) {
	    Journal.returnValue("Preferences Import Log File ", ret);
	    Journal.endMethod();
	}

      return ret;
    }

    /**
     *  Imports the set of preferences to the system.
     *
     * @param preferences - Array of PreferenceObject that needs to be imported
     * @param actionType - Action type in case of a duplicate preference.Need to be
     *        one of PREF_import_action_override, PREF_import_action_skip and
     *		PREF_import_action_merge
     * 
     * @param importMode - Import mode. The mode to be either 'site', 'group', 'role'
     * or 'user'.
     * @param isLogGenRequired - 'true' if the import log deatils are needed else 'false'.
     * 
     * @exception IMANException on error
     *
     * @return File - The log File object if the isLogGenRequired flag is true else 'null'.
     */
    public File importPreferences(PreferenceObject[] preferences, 
				 int actionType,
				 int importMode, boolean isLogGenRequired)
                                 throws IMANException {

      File logFile = null;
      if (Journal.assertActive()) {
	Journal.startMethod("IMANPreferenceService.importPreferences");
	Journal.parameterIn(preferences);
	Journal.parameterIn(actionType);
	Journal.parameterIn(importMode);
	Journal.parameterIn(isLogGenRequired);
	Journal.endParameter();
      }

      // A null or empty array imports nothing and returns null.
      if (preferences == null || preferences.length <= 0) {
	return logFile;
      }
      

      try {
	// Now, invoke the server method.
	String serverEncoding = this.session.getServerEncodingName();
	// Holder for the server log file name.
	stringValue_uHolder logHolder = new stringValue_uHolder();
	// import preferences with the server method.
	this.preferenceServiceStub.importPreferences(actionType, 
                    toArray(preferences),
		    importMode, isLogGenRequired, logHolder);
      	if (isLogGenRequired) {
          // create the log file from the log file result.
          String serverLogFile = SequenceHelper.toString(
                              logHolder.value.string_value(), serverEncoding);
          // Splits the server log path at the last local separator, as in the file-based import.
          int indx = serverLogFile.lastIndexOf(File.separator);
          String fPath = serverLogFile.substring(0, indx);
          String fName = serverLogFile.substring(indx+1);
	  String localDir = session.getRegistry().getString("IMANExportDir");
	  // Always write the log file to a new file.
          String localFile = 
	    "importpreferences_"+System.currentTimeMillis()+".log";

	  logFile = this.session.getFileTransferService().getFile(
	      fPath, fName, localDir, localFile, "TEXT", true);
	}

      } catch (Exception t) {
	  IMANException ie = new IMANException(t);
	  if (Journal.assertActive()) {
	      Journal.printStackTrace(ie);
	  }
	  throw ie;
      }
      
      if (Journal.assertActive()) {
	Journal.returnValue("Preferences Import Log File ", logFile);
	Journal.endMethod();
      }

      return logFile;
    }

    /**
     *
     * @param preferenceXMLFileName
     * @param actionType
     * @throws IMANException
     *
     */
    public Vector performImportDryRun(String preferenceXMLFileName,
                                      int actionType) throws IMANException {

      // Returns an empty Vector for an empty file name. Otherwise it always holds two arrays, each
      // empty rather than null when the server sends no sequence.
      Vector ret = new Vector();
      if (Journal.assertActive()) {
	Journal.startMethod("IMANPreferenceService.performImportDryRun");
	Journal.parameterIn(preferenceXMLFileName);
	Journal.parameterIn(actionType);
	Journal.endParameter();
      }

      if (preferenceXMLFileName == null || 
	  preferenceXMLFileName.length() <= 0) {
	return ret;
      }
      
      
      String ticket = null;
      try {
	byteSeq_tHolder ofh = new byteSeq_tHolder();
	
	// we are going to upload the file.
	this.preferenceServiceStub.getNewFile(ofh);
	
	// get the fms ticket string.
	ticket = SequenceHelper.toString(ofh,
	    session.getServerEncodingName());
	
	ofh = null;
	
      } catch (Exception t) {
	IMANException ie = new IMANException(t);
	if (Journal.assertActive()) {
	  Journal.printStackTrace(ie);
	}
	throw ie;
      }
      
      try {
	if (!FmsFileCacheProxy.isFccEnabled()) {
	  Registry reg = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
	  IMANException ie1 = new IMANException(
	      reg.getString("noFCC"));
	  
	  if (Journal.assertActive()) {
	    Journal.printStackTrace(ie1);
	  }
	  throw ie1;
	}

	// get the FMS Ticket.
	ticket = FmsFileCacheProxy.RegisterTicket(
		    IMANComponentImanFileType.getTransientFileTickets(
         		  this.session,
         		  new TransientTicketInfo[]{
         		    new TransientTicketInfo(
                        		2, 
         			        4096,
                                        FmsFileCacheProxy.getTransientServerMode(),
         			        false, // upload operation
         			        ticket,
         			        null)})[0]);
      

	FmsFileCacheProxy.uploadFileToPlm(
              ticket, 
              null,
              null,
              preferenceXMLFileName); // source file name.
	
      } catch (Exception t) {
	IMANException ie = new IMANException(t);
	if (Journal.assertActive()) {
	  Journal.printStackTrace(ie);
	}
	throw ie;
      }
	    
      try {
	String serverEncoding = this.session.getServerEncodingName();
          preferenceObjectSeqValue_uHolder preObjHolder =
                         new preferenceObjectSeqValue_uHolder();
	  preferenceObjectSeqValue_uHolder preObjHolder1 =
		    new preferenceObjectSeqValue_uHolder();

	  preferenceServiceStub.importDryRun(actionType, 
                       ticket.getBytes(serverEncoding), 
                       preObjHolder, preObjHolder1);
          if (preObjHolder.value.is_seqValue()) {
	    ret.addElement(
                     toPreferenceObjectArray(
                            preObjHolder.value.seqValue()));
          } else {
	    ret.addElement(new PreferenceObject[0]);
          }

          if (preObjHolder1.value.is_seqValue()) {
	    ret.addElement(
                    toPreferenceObjectArray(
                            preObjHolder1.value.seqValue()));
          } else {
	    ret.addElement(new PreferenceObject[0]);
          }

	} catch (Exception t) {
	  IMANException ie = new IMANException(t);
	  if (Journal.assertActive()) {
            Journal.printStackTrace(ie);
          }
	  throw ie;
        }
	
      if (Journal.assertActive()) {
	Journal.endMethod();
      }

      return ret;
    }

    /**
     *
     * @throws IMANException
     *
     */
    public void refresh() throws IMANException {
      if (Journal.assertActive()) {
	Journal.startMethod("IMANPreferenceService.refresh");
	Journal.endParameter();
      }
      
      // Clear the cache
      clearCache();
      try {
	this.preferenceServiceStub.refresh();
	
	// get all preferences.
	askAllPreferences();
      } catch (Exception t) {
	if (Journal.assertActive()) {
	  Journal.printStackTrace(t);
	}
	throw new IMANException(t);
      }
      
      if (Journal.assertActive()) {
	Journal.endMethod();
      }
      
    }

    /**
     * @param scope - the preference scope to be used.
     *
     * @return PreferenceObject[] - The array of PreferenceObject
     * returned from the DB, or null if none are returned.
     *
     */
    public PreferenceObject[] askDeltas(int scope) throws IMANException {
	
	PreferenceObject[] ret = null;
	if (Journal.assertActive()) {
	  Journal.startMethod("IMANPreferenceService.askDeltas");
	  Journal.parameterIn(scope);
	  Journal.endParameter();
	}
	
	try {
	  preferenceObjectSeqValue_uHolder ofh = 
	    new preferenceObjectSeqValue_uHolder();

	  this.preferenceServiceStub.askDeltas(scope, ofh);
	  // Returns null when the server answer holds no sequence.
	  if (ofh.value.is_seqValue()) {
	    ret = toPreferenceObjectArray(ofh.value.seqValue());
	  }
	} catch (Exception t) {
	  if (Journal.assertActive()) {
	    Journal.printStackTrace(t);
	  }
	  throw new IMANException(t);
	}
	if (Journal.assertActive()) {
	  Journal.endMethod();
	}
	return ret;
    }
    
    /**
     * Modifies the preference description and the values of the
     * default context.
     * @param preferenceScope - the preference scope to be used.
     * @param preferenceName - the preference name from the 
     *		PreferenceObject to be modified.
     * @param preferenceDescription - New preference description if need to be set.
     * @param preferenceValues - array of preference values.
     *
     * @exception IMANException on error
     */
    public void modifyPreference(int preferenceScope, String preferenceName,
                               String preferenceDescription,
                               String[] preferenceValues) throws IMANException {
	
	if (Journal.assertActive()) {
	  Journal.startMethod("IMANPreferenceService.modifyPreference");
	  Journal.parameterIn(preferenceScope);
	  Journal.endParameter();
	}

	try {

	  // Nothing happens unless the session tables are loaded and hold the preference in this
	  // scope.
	  if (currentSessionPrefs != null) {

	    String[] oldValues = getStringArrayCacheValue(preferenceScope, preferenceName);

	    PreferenceObject prefObj = 
	      currentSessionPrefs.preference(preferenceScope, preferenceName);

	    if (prefObj != null) {
	      // The change is made on a copy, so the cached object is untouched unless the server call
	      // succeeds.
	      PreferenceObject newPrefObj = prefObj.createNewObj();
	      newPrefObj.setPreferenceDescription(preferenceDescription);
	      newPrefObj.setContextValues(DEFAULT_CONTEXT, preferenceValues);
	      preferenceObject_s prefObject_s = buildPreferenceObject(newPrefObj);
	      preferenceServiceStub.modifyPreference(preferenceScope, prefObject_s);

	      // update cache.
	      if (currentSessionPrefs != null) {
		currentSessionPrefs.updateCacheValue(preferenceScope, 
				     preferenceName, 
				     preferenceDescription,
				     preferenceValues);
	      }
	      removeCacheEntry(preferenceName);
	      firePropertyChangeEvent(preferenceName, oldValues, preferenceValues);
	    }
	  }
	} catch (Exception t) {
	  if (Journal.assertActive()) {
	      Journal.printStackTrace(t);
	  }
	  throw new IMANException(t);
	}

	if (Journal.assertActive()) {
	  Journal.endMethod();
	}
    }

    // methods to get Java stubs from server stubs or vice versa
    private preferenceObject_s[] toArray(PreferenceObject[] ifPrefObjs) 
      throws Exception {
      
      // Returns a server stub from the client representation.
      preferenceObject_s[] prefObjs = null;
      // A null or empty array gives null.
      if (ifPrefObjs != null && ifPrefObjs.length > 0) {
	
	String serverEncodingName = session.getServerEncodingName();
	prefObjs = new preferenceObject_s[ifPrefObjs.length];
	for(int indx=0; indx<ifPrefObjs.length; indx++) {
	  preferenceObject_s pref_ser = new preferenceObject_s();
	  preferenceDefinition_s pDef = new preferenceDefinition_s();
    	  
	  // set the name.
	  pDef.preferenceName =
	    ifPrefObjs[indx].getPreferenceName().getBytes(serverEncodingName);
	  
	  // set the category.
	  pDef.preferenceCategory = 
	    ifPrefObjs[indx].getPreferenceCategory().getBytes(serverEncodingName);

	  stringValue_u sVal = new stringValue_u();

	  sVal.string_value(
	      ifPrefObjs[indx].getPreferenceDescription()
			  .getBytes(serverEncodingName));

	  // set the description.
	  pDef.preferenceDescription = sVal;
	  
	  // set the scope.
	  pDef.preferenceScope = ifPrefObjs[indx].getPreferenceScope();
	  
	  // set the type.		
	  pDef.preferenceType = ifPrefObjs[indx].getPreferenceType();
	  
	  // set the isArray flag.
	  pDef.isArray = ifPrefObjs[indx].isArray();
	  
	  // set the disabled flag.
	  pDef.isDisabled = ifPrefObjs[indx].isDisabled();
	  
	    // need to get the list of context names.
	    // create a preferenceContext_s object for each context.
	  String[] ctNames = ifPrefObjs[indx].getContextNames();
	  
	  preferenceContext_s[] contArray = 
	    new preferenceContext_s[ctNames.length];

	  for (int i = 0; i<ctNames.length; i++) {
	    contArray[i] = new preferenceContext_s();
	    // set the context names.
	    contArray[i].contextName = 
	      ctNames[i].getBytes(serverEncodingName);

	    // for this context, get the values.
	    String cntVals[] = ifPrefObjs[indx].getContextValues(ctNames[i]);
	    
	    stringSeqValue_u cSeq = new stringSeqValue_u();
	    // A context without values is sent as an empty union with no sequence set.
	    if (cntVals != null && cntVals.length > 0) {
	      cSeq.seqValue(SequenceHelper.toByteSequenceArray(
		         cntVals, 
		         serverEncodingName));
	    }
	    contArray[i].values = cSeq;
	  }
	  
	  // we are done.
	  pref_ser.preferenceDefinition  = pDef;
	  pref_ser.preferenceContexts    = contArray;
	  
	  prefObjs[indx] = pref_ser;
	}
    }
    
    return prefObjs;
    }

    private PreferenceObject[] toPreferenceObjectArray(
	      preferenceObject_s[] prefObjs) throws Exception {

	// Returns a client stub from the server representation.
	PreferenceObject[] prefConts = null;
	if (prefObjs != null && prefObjs.length > 0) {
	  prefConts = new PreferenceObject[prefObjs.length];
	  for(int indx=0; indx<prefObjs.length; indx++) {
	    prefConts[indx] = 
	      new PreferenceObject(session, prefObjs[indx]);
	  }
	}
	
	return prefConts;
    }

    // Converts the client preference object into the server structure.
    private preferenceObject_s buildPreferenceObject(PreferenceObject ifPrefCont)
	throws Exception {
	
	String srvName =
	  session.getServerEncodingName();
	preferenceObject_s retPropertyStruct = new preferenceObject_s();

	// Now put the main stuff into preferenceDefinition.
	preferenceDefinition_s preferenceDef = new preferenceDefinition_s();

	preferenceDef.preferenceName = 
	  ifPrefCont.getPreferenceName().getBytes(srvName);
	
	preferenceDef.preferenceCategory = 
	  (ifPrefCont.getPreferenceCategory()).getBytes(srvName);
	
	stringValue_u sVal_u = new stringValue_u();
	sVal_u.__default();
	String preDesc = ifPrefCont.getPreferenceDescription();
	// An empty or null description is sent as the default union value rather than as empty bytes.
	if (preDesc != null && preDesc.length() > 0) {

	  sVal_u.string_value(preDesc.getBytes(srvName));
	}
	preferenceDef.preferenceDescription = sVal_u;
	
	preferenceDef.isArray = ifPrefCont.isArray();
	preferenceDef.isDisabled = ifPrefCont.isDisabled();
	preferenceDef.preferenceScope = ifPrefCont.getPreferenceScope();
	preferenceDef.preferenceType = ifPrefCont.getPreferenceType();
	
	// copy the definition object into the return value.
	retPropertyStruct.preferenceDefinition = preferenceDef;
	
	// Next, fill in the contexts.
	String[] ctNames = ifPrefCont.getContextNames();
	// Null context names give a preference with zero contexts.
	int len = ctNames == null ? 0 : ctNames.length;
	
	preferenceContext_s[] contArray = new preferenceContext_s[len];
	
	// used to get the value from the interface object's context.
	String[] values;
	for(int indx=0; indx<len; indx++) {
	  values = ifPrefCont.getContextValues(ctNames[indx]);
	  preferenceContext_s prefCont = new preferenceContext_s();
	  prefCont.contextName = ctNames[indx].getBytes(srvName);
	  stringSeqValue_u sSeq = new stringSeqValue_u();
	  if (values != null && values.length > 0) {
	    sSeq.seqValue(SequenceHelper.toByteSequenceArray(values, srvName));
	  }
	  prefCont.values = sSeq;
	  contArray[indx] = prefCont;
	}
	retPropertyStruct.preferenceContexts = contArray;

	return retPropertyStruct;
    }

    private void removeCacheEntry(String preName) {
      // clear from the preference cache also.
      StringBuffer sb;
      // Walks every scope from IMAN_preference_all (0) to IMAN_preference_site (4). getCacheValue
      // copies all-scope entries under scope-specific keys, so clearing a single key would leave a
      // stale copy behind.
      for (int i=IMAN_preference_all; i<= IMAN_preference_site; i++) {
	sb = new StringBuffer(preName);
	sb.append('_');
	sb.append(i);
	preferenceCache.remove(sb.toString());
      }
    }

    /**
     * Get the scope usage for the given preference (site, group, role, user).
     *
     * @param preName - the preference name.
     *
     * @return Vector with one entry per scope: the preference object if it
     * is defined in that scope, an empty string otherwise.
     */
    public Vector getPreferenceUsage(String preName) {

      Vector usageV = null;
      // Without loaded session tables an empty Vector is returned, not the four placeholders.
      if (currentSessionPrefs != null) {
	usageV = currentSessionPrefs.getPreferenceUsage(preName);
      } else {
	usageV = new Vector(4);
      }
      return usageV;
    }
}
