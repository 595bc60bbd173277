/*
 * Helper object for a design-context application. It reads preferences and localized text through
 * the session's services and switches debug output channels on. It builds string "invariant keys"
 * that identify BOM lines and appearance path nodes by their path from the root, and caches them
 * in a static table shared by all instances and keyed by the component. It also maps
 * search-operator names to integer codes and back, and reads zone components and their coordinate
 * properties. The constructor sets the services and the search-engine flag that the key methods
 * rely on.
 */
package com.velnerix.iman.designcontext.util;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.designcontext.InterfaceDesignContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNode;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNodeType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Utility class.
 */
public class RDVUtilities implements InterfaceDesignContext
{
	/**
	 * The constructor casts the given application to the UI subclass, so any other application
	 * type fails with a ClassCastException; the desktop is later used as the parent of error
	 * dialogs.
	 */
	private AbstractAIFUIApplication	app;
    private IMANSession	session ;
    private Registry  designContextRegistry;
	private boolean debug;

	// cache
	private static Hashtable uidTable =  new Hashtable(3000);

	/**
	 * Thread strings in appearance path node keys are cut to this many characters.
	 */
	private static final  int	uidLength = 14;
	private IMANPreferenceService prefService = null;
	private IMANTextService textService = null;
	private IMANComponentMEAppearancePathNodeType pathNodeType = null;
	/**
	 * Chooses how BOM line keys are built: true uses the single bl_appearance_uid property, false
	 * builds a path of occurrence uids from the top line.
	 */
	private boolean appearanceSetBasedSearchEngine = false;

	public RDVUtilities(AbstractAIFApplication application, IMANSession session)
	{
		this.app = (AbstractAIFUIApplication)application;
		this.session = session;
		this.designContextRegistry = this.app.getRegistry();
		// Levels 1 to 3, positive or negative, switch on progressively more DesignContext
		// channels; 0 or any other value leaves the current Debug settings unchanged.
		int i = designContextRegistry.getInt("designContextDebug", 0);
		switch (i)	{
		case -3:
		case 3:
			Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,DesignContext_Debug");
			break;
		case -2:
		case 2:
			Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info");
			break;
		case -1:
		case 1:
			Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn"); break;
		}
		// When set, the class name is appended to the title of the error dialog posted by
		// getInvariantKeyOfBOMLine.
		this.debug = Debug.isOn("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,DesignContext_Debug");
		try {
			textService = this.session.getTextService();
	        this.prefService = this.session.getPreferenceService();
	        // If the preference is missing, getString can return null and equals throws; the catch
	        // below then leaves the flag false, which selects the occurrence-uid path keys.
	        appearanceSetBasedSearchEngine = prefService.getString(IMANPreferenceService.IMAN_preference_all, "PortalDesignContextSearchEnginePreference").equals("AppearanceSearchEngineFactory");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

	public String[] getPreferenceStringArray(String prefName) {
		try {
			// Any failure, including a preference service that was never obtained, yields an empty
			// array rather than null, so callers can loop without checks.
			String values[] = prefService.getStringArray(IMANPreferenceService.IMAN_preference_all, prefName);
			if (values == null) values = new String[]{};
			return values;
		} catch (Exception ignore) {}
		return new String[]{};
	}

	public String getPreferenceString(String prefName, String defaultValue) {
		try {
			String value = prefService.getString(IMANPreferenceService.IMAN_preference_all, prefName);
			// A null or empty preference value falls back to defaultValue, as does any exception.
			if (value == null || value.length() == 0) value = defaultValue;
			return value;
		} catch (Exception ignore) {}
		return defaultValue;
	}

	public String getTextServerString(String key, String defaultValue) {
      String locale = null;
	  // Without a text service, or when the text is empty or the lookup throws, the default is
	  // returned.
	  if (textService == null) return defaultValue;
	  try {
		  String value = textService.getTextValue(key);
		  if (value == null || value.length() < 1) value = defaultValue;
		  return value;
	  } catch (Exception ignore) {}
	  return defaultValue;
	}

	/**
	 * When the two DesignContext channels are off, it switches them on and the console off for the
	 * duration of the dump, then switches the channels off again; the console is switched back on
	 * afterwards only if it was on at entry.
	 */
	public static void dumpObject(Object o) {
		boolean change = false;
		boolean consoleWasOn = Debug.isOn("console");
		if (Debug.isOff("DesignContext_Error,DesignContext")) {
			change = true;
			if (Debug.isOn("console")) {
				Debug.consoleOff();
			}
			Debug.on("DesignContext_Error,DesignContext");
		}
		dumpObject("DesignContext_Error,DesignContext", o);

		if (change) {
			Debug.off("DesignContext_Error,DesignContext");
		}
		if (consoleWasOn) {
			Debug.consoleOn();
		}
	}

	/**
	 * Exceptions are printed with their stack trace, anything else through toString; a null object
	 * throws a NullPointerException.
	 */
	public static void dumpObject(String flags, Object o) {
		if ((o instanceof Exception)) Debug.printStackTrace(flags, (Exception)o);
		else Debug.printStackTrace(flags, o.toString());
	}

	/**
	 * The element type of the Vector, judged by its first element, picks the BOM line or path node
	 * overload, so the result keeps the input order.
	 */
	public final Vector getInvariantKeyVector(Vector array)
		throws Exception
	{
		String[] keys = getInvariantKeys(array);
		Vector v = new Vector(keys.length);
		for (int i=0; i<keys.length; i++) {
			v.add(keys[i]);
		}
		return v;
	}

	public final Vector getInvariantKeyVector(Object[] array)
		throws Exception
	{
		Vector v = new Vector(null == array ? 0 : array.length);
		// A null or empty array gives an empty Vector; arrays of any type other than the two
		// handled ones also give an empty Vector.
		if (null == array || 0 >= array.length) return v;
		String[] keys = new String[0];
		if (array instanceof IMANComponentBOMLine[]) {
			keys = this.getInvariantKeys((IMANComponentBOMLine[])array);
		} else if (array instanceof IMANComponentMEAppearancePathNode[]) {
			keys = this.getInvariantKeys((IMANComponentMEAppearancePathNode[])array);
		}
		for (int i=0; i<keys.length; i++) v.add(keys[i]);
		return v;
	}

	public final String[] getInvariantKeys(Vector array)
		throws Exception
	{
		String[] keys = new String[0];
		if (null == array || 0 >= array.size()) return keys;
		// Only the first element is inspected; toArray throws an ArrayStoreException if a later
		// element is of another type, and an unknown type gives an empty array.
		Object o = array.get(0);
		if (o instanceof IMANComponentBOMLine) {
			keys = this.getInvariantKeys((IMANComponentBOMLine[])array.toArray(new IMANComponentBOMLine[array.size()]));
		} else if (o instanceof IMANComponentMEAppearancePathNode) {
			keys = this.getInvariantKeys((IMANComponentMEAppearancePathNode[])array.toArray(new IMANComponentMEAppearancePathNode[array.size()]));
		}
		return keys;
	}

	/**
	 * The lock is held only for the cache read and write, so two threads can both compute the key
	 * for the same line; the later put simply replaces the earlier one.
	 */
	public final String getInvariantKey(IMANComponentBOMLine bl)
		throws Exception
	{
		String key = null;
		synchronized (uidTable) {
			key = (String)uidTable.get(bl);
		}
		if (null != key) return key;
		if (appearanceSetBasedSearchEngine) {
			key = bl.getProperty("bl_appearance_uid");
		} else {
			key = getInvariantKeyOfBOMLine(bl);
		}
		synchronized (uidTable) {
			uidTable.put(bl, key);
		}
		return key;
	}

	public final String[] getInvariantKeys(IMANComponentBOMLine[] bls)
		throws Exception
	{
		// One pass under the lock collects the cache misses in input order; the later fill-in loop
		// relies on that order.
		String[] keys = new String[bls.length];
		Vector cacheMiss = new Vector(bls.length);
		synchronized (uidTable) {
			for (int i=0; i<bls.length; i++) {
				keys[i] = (String)uidTable.get(bls[i]);
				if (null == keys[i]) cacheMiss.add(bls[i]);
			}
		}
		if (0 < cacheMiss.size()) {
			String[][] props = null;
			if (appearanceSetBasedSearchEngine) {
				String[] getProps = new String[] {"bl_appearance_uid"};
				props = IMANComponentType.getPropertiesSet((IMANComponent[])cacheMiss.toArray(new IMANComponent[cacheMiss.size()]), getProps);
			} else {
				// preload the occurrence uids level by level up to the top line
				IMANComponentBOMLine[] aBLs = (IMANComponentBOMLine[])cacheMiss.toArray(new IMANComponentBOMLine[cacheMiss.size()]);
				// Each round fetches bl_occurrence_uid for the current level in one call and then
				// moves up to the distinct parents, so siblings collapse into one entry; with
				// three misses under one parent the second round has one line and the loop stops.
				// The props from these rounds are replaced below.
				while (1 < aBLs.length) {
					String[] getProps = new String[] {"bl_occurrence_uid"};
					props = IMANComponentType.getPropertiesSet(aBLs, getProps);
					Hashtable parents = new Hashtable();
					for (int i=0; i<aBLs.length; i++) {
						IMANComponentBOMLine aParent = aBLs[i].parent();
						if (null == aParent) continue;
						parents.put(aParent, aParent);
					}
					aBLs = (IMANComponentBOMLine[])parents.values().toArray(new IMANComponentBOMLine[parents.size()]);
				}
				// Keys are then built per miss by the recursive getInvariantKeyOfBOMLine, giving
				// one single-column row per miss in cacheMiss order.
				props = new String[cacheMiss.size()][1];
				for (int i=0; i<cacheMiss.size(); i++) {
					props[i][0] = this.getInvariantKeyOfBOMLine((IMANComponentBOMLine)cacheMiss.get(i));
				}
			}
			// missCt advances only on slots still null, which are exactly the misses in the same
			// order as cacheMiss, so row missCt belongs to line i.
			int missCt = 0;
			synchronized (uidTable) {
				for (int i=0; i<bls.length; i++) {
					if (null != keys[i]) continue;
					keys[i] = props[missCt++][0];
					uidTable.put(bls[i], keys[i]);
				}
			}
		}
		return keys;
	}

	/**
	 * Builds the key recursively: the top line of the window gives "/", and each lower line
	 * appends "/" and its occurrence uid to its parent's key. For a child with uid u1 under the
	 * top line this gives "//u1", and its child with uid u2 gives "//u1/u2".
	 */
	private final String getInvariantKeyOfBOMLine(IMANComponentBOMLine bl) {
		String key = null;
		try {
			if (bl != null && bl.equals(bl.window().getTopBOMLine())) {
				key = "/";
			} else {
				IMANComponentBOMLine aParent = bl.parent();
				key = getInvariantKeyOfBOMLine(aParent);
				key += "/";
				key += bl.getProperty("bl_occurrence_uid");
			}
		} catch (Exception e) {
			// On any failure the line's toString becomes the key and an error dialog is posted, so
			// the caller still receives a string.
			key = bl.toString();
			String message = designContextRegistry.getString("failedWhileGettingInvariantKeyOfABOMLine",
					"Failed while getting an invariant Key of the BOMLine");
			MessageBox.post(app.getDesktop(),
					message,
	                designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":"+
	                designContextRegistry.getString("filterConfigLabel.TITLE") +
	                (debug? "["+this.getClass()+".getInvariantKey()]":""),
	                MessageBox.ERROR);
		}
		return key;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////

	public final String[] getInvariantKeys(IMANComponentMEAppearancePathNode[] apns)
		throws Exception
	{
		// Keys come out in the same order as the input array.
		String[] keys = new String[apns.length];
		// preload parent and thread references level by level up to the root
		IMANComponentMEAppearancePathNode[] aAPNs = apns.clone();
		// Each round fetches parent and occ_thread for one level in one call and then climbs to
		// the distinct parents until one or no node is left; the fetched values are not read here,
		// and the keys are built afterwards one node at a time.
		while (1 < aAPNs.length) {
			String[] getProps = new String[] {"parent", "occ_thread"};
			String[][] props = IMANComponentType.getPropertiesSet(aAPNs, getProps);
			Hashtable parents = new Hashtable();
			for (int i=0; i<aAPNs.length; i++) {
				IMANComponent aParent = aAPNs[i].getReferenceProperty("parent");
				if (null == aParent) continue;
				parents.put(aParent, aParent);
			}
			aAPNs = (IMANComponentMEAppearancePathNode[])parents.values().toArray(new IMANComponentMEAppearancePathNode[parents.size()]);
		}
		for (int i=0; i<apns.length; i++) {
			keys[i] = this.getInvariantKey(apns[i]);
		}
		return keys;
	}

	/**
	 * A node without a parent gets "/". Any other node gets its parent's key, "/" and at most the
	 * first uidLength characters of its thread's string form, or "null" when it has no thread. A
	 * child of the root whose thread string is 20 characters long therefore gets "//" followed by
	 * the first 14 of them.
	 */
	public final String getInvariantKey(IMANComponentMEAppearancePathNode apn)
		throws Exception
	{
		String key = null;
		synchronized (uidTable) {
			key = (String)uidTable.get(apn);
		}
		if (null != key) return key;
		if (apn == null) {
			key = "null appearance path node";
			return key;
		}
		IMANComponent parent = apn.getReferenceProperty("parent");
		if (null == parent) key = "/";
		else {
			String parentUID = this.getInvariantKey((IMANComponentMEAppearancePathNode)parent);
			String aTUID;
			IMANComponent thread = apn.getReferenceProperty("occ_thread");
			if (thread == null) {
				aTUID = "null";
			} else {
				aTUID = session.componentToString(thread);
			}
			// Only nodes with a parent are stored in uidTable; the root's "/" is returned without
			// caching.
			if (aTUID.length() > uidLength) aTUID = aTUID.substring(0, uidLength);
			key = parentUID + "/" + aTUID;
			synchronized (uidTable) {
				uidTable.put(apn, key);
			}
		}
		return key;
	}

	/**
	 * The MEAppearancePathNode type is looked up once and kept in pathNodeType; if the lookup
	 * fails, every call returns an empty array.
	 */
	public IMANComponentMEAppearancePathNode[] getBOMLineApns(Vector bls) {
    	if (pathNodeType == null) {
    		try {
				pathNodeType = (IMANComponentMEAppearancePathNodeType)session.getTypeComponent("MEAppearancePathNode");
			} catch (Exception ignore) {}
    	}
    	if (null != pathNodeType && null != bls && bls.size() > 0) {
    		Vector apns = new Vector(1, 1);
    		IMANComponentMEAppearancePathNode apn = null;
    		for (int i=0; i<bls.size(); i++) {
    			try {
    				// Lines whose conversion throws or returns null are skipped, so the result can
    				// be shorter than the input and its indices need not match those of bls.
    				apn = pathNodeType.findOrCreateMEAppearancePathNode((IMANComponentBOMLine)bls.elementAt(i));
    				if (apn != null) apns.addElement(apn);
    			} catch (Exception ignore) {}
    		}
    		if (null != apns && apns.size() > 0) {
    			return (IMANComponentMEAppearancePathNode[])apns.toArray(new IMANComponentMEAppearancePathNode[apns.size()]);
    		}
    	}
    	return new IMANComponentMEAppearancePathNode[]{};
    }

	/**
	 * Matching is exact and case-sensitive ("NOT NULL" with a space, "NOT_LIKE" with an
	 * underscore); an unknown name gives 0 and a null token throws.
	 * getSearchCriteriaOperatorString reverses this mapping.
	 */
	public static int getSearchCriteriaTokenValue(String token)
	{
		int token_value = 0;

		if(token.equals("EQ"))			token_value = 8;
		if(token.equals("NE"))			token_value = 9;
		if(token.equals("LT"))			token_value = 32;
		if(token.equals("GT"))			token_value = 16;
		if(token.equals("LE"))			token_value = 32768;
		if(token.equals("GE"))			token_value = 65536;
		if(token.equals("LIKE"))		token_value = 128;
		if(token.equals("NOT_LIKE"))	token_value = 129;
		if(token.equals("NULL"))		token_value = 64;
		if(token.equals("NOT NULL"))	token_value = 65;
		if(token.equals("OR"))			token_value = 4;
		if(token.equals("AND"))			token_value = 2;
		if(token.equals("Above"))		token_value = 0x1000000;
		if(token.equals("Below"))		token_value = 0x2000000;
		if(token.equals("Intersects"))	token_value = 0x4000000;
		if(token.equals("Outside"))		token_value = 0x400000;
		if(token.equals("Within"))		token_value = 0x200000;
		if(token.equals("Interferes"))	token_value = 0x800000;

		return token_value;
	}

	/**
	 * An unknown code gives an empty string.
	 */
	public static String getSearchCriteriaOperatorString(int operator)
	{
		String operator_string = new String();

		if(operator == 8)	 	operator_string = "EQ";
		if(operator == 9)		operator_string = "NE";
		if(operator == 32)		operator_string = "LT";
		if(operator == 16)		operator_string = "GT";
		if(operator == 32768)	operator_string = "LE";
		if(operator == 65536)	operator_string = "GE";
		if(operator == 128)		operator_string = "LIKE";
		if(operator == 129)	 	operator_string = "NOT_LIKE";
		if(operator == 64)	 	operator_string = "NULL";
		if(operator == 65)	 	operator_string = "NOT NULL";
		if(operator == 4)	 	operator_string = "OR";
		if(operator == 2)	 	operator_string = "AND";
		if(operator == 0x1000000)	 	operator_string = "Above";
		if(operator == 0x2000000)	 	operator_string = "Below";
		if(operator == 0x4000000)	 	operator_string = "Intersects";
		if(operator == 0x400000)	 	operator_string = "Outside";
		if(operator == 0x200000)	 	operator_string = "Within";
		if(operator == 0x800000)	 	operator_string = "Interferes";

		return operator_string;
	}

	/**
	 * The six spatial names map to 1 to 6 here but to other codes in getSearchCriteriaTokenValue,
	 * so a code must be decoded with the method that produced it; unknown names give 0.
	 */
	public static int getPSESearchTokenValue(String token)
	{
		int token_value = 0;

		if(token.equals("Above"))		token_value = 4;
		if(token.equals("Below"))		token_value = 5;
		if(token.equals("Intersects"))	token_value = 6;
		if(token.equals("Outside"))		token_value = 2;
		if(token.equals("Within"))		token_value = 1;
		if(token.equals("Interferes"))	token_value = 3;

		return token_value;
	}

	/**
	 * Reverses getPSESearchTokenValue; an unknown code gives an empty string.
	 */
	public static String getPSESearchTokenString(int token)
	{
		String token_string = new String();

		if(token == 4)	 	token_string = "Above";
		if(token == 5)		token_string = "Below";
		if(token == 6)		token_string = "Intersects";
		if(token == 2)		token_string = "Outside";
		if(token == 1)		token_string = "Within";
		if(token == 3)		token_string = "Interferes";

		return token_string;
	}

	/**
	 * Only the direct children of the window's top line are examined; for each GDE line its
	 * bl_line_object is collected once, judged by contains, in order of first appearance. A null
	 * window or a top line without children gives an empty array.
	 */
	public IMANComponent[] getZoneComponents(IMANComponentBOMWindow bw) throws IMANException
	{
		Vector v = new Vector(1,1);

		if(bw != null)
		{
			IMANComponentBOMLine bl = bw.getTopBOMLine();
			AIFComponentContext[] bomlines = null;

			if(bl != null) bomlines = bl.getChildren();

			IMANComponentBOMLine[] comps = null;

			if(bomlines != null)
				comps =  new IMANComponentBOMLine[bomlines.length];

			for(int i = 0; bomlines != null && i < bomlines.length; i++)
				comps[i] = (IMANComponentBOMLine) bomlines[i].getComponent();

			if(comps!=null && comps.length > 0)
			{
				for(int i = 0; i < comps.length; i++)
				{
					if(comps[i] instanceof IMANComponentGDELine)
					{
						IMANComponent gde = comps[i].getRelatedComponent("bl_line_object");
						if(!v.contains(gde))
							v.addElement(gde);
					}
				}
			}
		}

		IMANComponent[] objects = null;

		if(v != null && v.size() >= 1)
		{
			objects = new IMANComponent[v.size()];
			objects = (IMANComponent[])v.toArray(objects);
		}
		else
		{
			objects = new IMANComponent[0];
		}

		return  objects;
	}

	/**
	 * The array holds the base point and then three vectors, each as x, y and z. Parsing stops at
	 * the first property that fails, leaving the remaining entries 0.0; if vector2_x fails,
	 * entries 6 to 11 stay zero.
	 */
	public double[] getBoxZoneCoordinates(IMANComponent bzacomp) {
		double[] coordinates = new double[12];
		try {
			coordinates[0]= (new Double(bzacomp.getProperty("base_coord_x"))).doubleValue();
			coordinates[1]= (new Double(bzacomp.getProperty("base_coord_y"))).doubleValue();
			coordinates[2]= (new Double(bzacomp.getProperty("base_coord_z"))).doubleValue();
			coordinates[3]= (new Double(bzacomp.getProperty("vector1_x"))).doubleValue();
			coordinates[4]= (new Double(bzacomp.getProperty("vector1_y"))).doubleValue();
			coordinates[5]= (new Double(bzacomp.getProperty("vector1_z"))).doubleValue();
			coordinates[6]= (new Double(bzacomp.getProperty("vector2_x"))).doubleValue();
			coordinates[7]= (new Double(bzacomp.getProperty("vector2_y"))).doubleValue();
			coordinates[8]= (new Double(bzacomp.getProperty("vector2_z"))).doubleValue();
			coordinates[9]= (new Double(bzacomp.getProperty("vector3_x"))).doubleValue();
			coordinates[10]= (new Double(bzacomp.getProperty("vector3_y"))).doubleValue();
			coordinates[11]= (new Double(bzacomp.getProperty("vector3_z"))).doubleValue();
		} catch (Exception e) {e.printStackTrace();}
		return coordinates;
	}

	/**
	 * The array holds the base point followed by the normal vector; as with box zones, entries
	 * after a failed parse stay 0.0.
	 */
	public double[] getPlaneZoneCoordinates(IMANComponent pzacomp) {
		double[] coordinates = new double[6];
		try {
			coordinates[0]= (new Double(pzacomp.getProperty("base_coord_x"))).doubleValue();
			coordinates[1]= (new Double(pzacomp.getProperty("base_coord_y"))).doubleValue();
			coordinates[2]= (new Double(pzacomp.getProperty("base_coord_z"))).doubleValue();
			coordinates[3]= (new Double(pzacomp.getProperty("normal_vector_x"))).doubleValue();
			coordinates[4]= (new Double(pzacomp.getProperty("normal_vector_y"))).doubleValue();
			coordinates[5]= (new Double(pzacomp.getProperty("normal_vector_z"))).doubleValue();
		} catch (Exception e) {e.printStackTrace();}
		return coordinates;
	}
}
