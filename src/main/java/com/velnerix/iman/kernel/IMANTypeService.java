/*
 * Resolves type names, type uids, object uids and tags into IMANComponentType objects through a
 * remote type-service stub. It also forwards type, compound-property, property-rule and
 * type-display requests to the server. Lookups check the caches first: typeComponents by type uid,
 * typeNameTable for names, uidTypeObjTable for TcTypeObject records and typesInfoClassTable for
 * TypeInfo per class name; only misses reach typeServiceStub or TcTypeService, and new components
 * are built through the session's IMANComponentManager. initialize must run before any other call,
 * because the constructor leaves the session, component manager and stub null. sessionSuspended
 * drops the stub and the name table, and sessionResumed gets the stub again.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ICCTTypeService;
import com.velnerix.iman.kernel.icctstubs.ICCTTypeServiceHelper;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.TypeInfoHierarchySeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.TypeInfoHierarchy_s;
import com.velnerix.iman.kernel.icctstubs.booleanSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.propRuleInfoSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.propRuleInfoSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.propRuleInfo_s;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.tagSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.iman.kernel.tcservices.TcTypeObject;
import com.velnerix.iman.kernel.tcservices.TcTypeService;
import com.velnerix.iman.kernel.tcservices.TcResponseHelper;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import org.omg.CORBA.BAD_OPERATION;

/**
 * One instance serves one session. Nearly every public method follows the same shape: optional
 * Journal tracing, conversion of strings to bytes in the server encoding, one stub call, and
 * wrapping of any failure in IMANException.
 */
public class IMANTypeService implements InterfaceIMANService {
	/**
	 * Set only by initialize. It supplies the server encoding name, the session stub used for tag
	 * and uid conversion, factory names, the registry and the component stub caches that the
	 * methods here depend on.
	 */
	private IMANSession session;
	/**
	 * Null until initialize, set back to null by sessionSuspended and replaced by sessionResumed,
	 * so a call made between suspension and resumption has no stub to use.
	 */
	private ICCTTypeService typeServiceStub;
	/**
	 * Maps a type uid to its IMANComponentType. Every lookup path fills it. getCachedTypeComponent
	 * scans its values to match a type name, and clearTypeComponent removes single entries.
	 */
	private Hashtable typeComponents;
	/**
	 * Taken from the session in initialize; it builds, caches and fires events for the components
	 * this service hands out.
	 */
	private IMANComponentManager componentManager;
	/**
	 * Maps a uid to the TcTypeObject returned by TcTypeService. When a uid is a key here,
	 * initTypeInfoByUids does not fetch it again. clearAllTypeInfoCache empties the whole table.
	 */
	private Hashtable uidTypeObjTable;
	/**
	 * Maps a class name to the TypeInfo from getTypesInfoForClass; no method in this class removes
	 * entries, so a result stays cached for the life of the service.
	 */
	private Hashtable typesInfoClassTable;

	/**
	 * Maps a type uid to a type name. getTypeComponent and initTypeInfoByNames also search it by
	 * value to turn a name back into a uid. sessionSuspended empties it, and getTypeNameCache
	 * hands out the live table.
	 */
	private Hashtable typeNameTable;
	/**
	 * Name of the type whose component getTypesInfoForClass asks for type lists and
	 * sessionBeingSuspended loads ahead of suspension.
	 */
	private static final String IMANTYPE_TYPE_NAME = "ImanType";

	/**
	 * Service-group key that sessionResumed uses to find the stub again; initialize instead uses
	 * whatever group its caller passes.
	 */
	static final String KEY = "TYPE_SERVICE";

	/**
	 * Only the caches are created here. Anything that reaches session, componentManager or
	 * typeServiceStub before initialize runs will find them null.
	 */
	public IMANTypeService() {
		this.session = null;
		typeServiceStub = null;
		typeComponents = new Hashtable();
		typeNameTable = new Hashtable();
		componentManager = null;
		uidTypeObjTable = new Hashtable();
		typesInfoClassTable = new Hashtable();

	}

	/**
	 * Returns the IMANComponentType object for the corresponding ObjectTag.
	 */
	public IMANComponentType getTypeComponent(int typeTag) throws IMANException {

		// The single tag is put into a one-element array because the session stub converts tags in
		// batches. The first converted string is then handed to getTypeComponent(String).
		// Encoding, server and all other failures are each wrapped in IMANException.
		uidSeqValue_uHolder uidsTypeHolder = new uidSeqValue_uHolder();
		int[] tagsValue = new int[1];
		tagsValue[0] = typeTag;
		ICCTSession sessionStub = session.getSessionStub();
		String typeUids[] = null;
		try {
			sessionStub.convertTagsToUids(tagsValue, uidsTypeHolder);
			typeUids = SequenceHelper.toUidArray(uidsTypeHolder.value, session.getServerEncodingName());
		} catch (UnsupportedEncodingException use) {
			throw new IMANException(use);
		} catch (ICCTException icctEx) {
			throw new IMANException(icctEx);
		} catch (Exception ex) {
			throw new IMANException(ex);
		}

		return getTypeComponent(typeUids[0]);
	}

	/**
	 * Returns the IMANComponentType objects for the corresponding array of Type
	 * Uids
	 * 
	 */
	public IMANComponentType[] getTypeComponentsGivenUids(String[] typeUids) throws IMANException {
		// The result is positional: slot i answers typeUids[i]. Cache hits fill their slots now,
		// and misses go into a set, so a uid repeated in the input is fetched once. Example: for
		// [u1, u2, u1] with only u2 cached, the set is {u1}; after the fetch, both slot 0 and slot
		// 2 are filled from the cache.
		IMANComponentType[] components = new IMANComponentType[typeUids.length];
		HashSet typeUidSet = new HashSet();
		for (int i = 0; i < typeUids.length; i++) {
			IMANComponentType changedComponent = getCachedTypeComponentGivenUid(typeUids[i]);
			if (changedComponent != null)
				components[i] = changedComponent;
			else
				typeUidSet.add(typeUids[i]);
		}

		if (typeUidSet.isEmpty())
			return components;

		String[] fetchUids = new String[typeUidSet.size()];
		typeUidSet.toArray(fetchUids);

		// This loads type objects and factory and component stubs for the missing uids before any
		// component is built from them; it reports its own failures and does not throw, so the
		// fetch below still runs.
		initTypeInfoByUids(fetchUids);

		String[] typeFactoryNames = new String[fetchUids.length];
		for (int i = 0; i < typeFactoryNames.length; i++) {
			// The session supplies one factory name per uid; the component manager needs it to
			// choose the factory that builds each component.
			typeFactoryNames[i] = session.getTypeFactoryName(fetchUids[i]);
		}

		try {
			// The components come back parallel to fetchUids, which is why comps[i] is cached
			// under fetchUids[i].
			InterfaceAIFComponent comps[] = componentManager.getComponents(fetchUids, typeFactoryNames);
			for (int i = 0; i < comps.length; i++) {
				typeComponents.put(fetchUids[i], comps[i]);
			}
		} catch (IMANException exp) {
			throw exp;
		}

		// This second pass reads only the cache, so a slot whose uid the fetch did not cache stays
		// null.
		for (int i = 0; i < typeUids.length; i++) {
			if (components[i] == null)
				components[i] = getCachedTypeComponentGivenUid(typeUids[i]);
		}

		return components;
	}

	/**
	 * Returns the IMANComponentType objects for the corresponding array of Type
	 * Names
	 * 
	 */
	public IMANComponentType[] getTypeComponents(String[] typeNames) throws IMANException {
		// Works like getTypeComponentsGivenUids but keys the cache scan on type names. A name that
		// appears twice in the input is looked up on the server once, and every matching slot is
		// filled in the final pass.
		IMANComponentType[] components = new IMANComponentType[typeNames.length];
		HashSet typeNameSet = new HashSet();
		for (int i = 0; i < typeNames.length; i++) {
			IMANComponentType changedComponent = getCachedTypeComponent(typeNames[i]);
			if (changedComponent != null)
				components[i] = changedComponent;
			else
				typeNameSet.add(typeNames[i]);
		}

		if (typeNameSet.isEmpty())
			return components;

		String[] fetchNames = new String[typeNameSet.size()];
		typeNameSet.toArray(fetchNames);

		// The returned array is parallel to fetchNames, with null where a name could not be
		// resolved on the server or from the caches.
		String[] typeUids = initTypeInfoByNames(fetchNames);

		// Unresolved names are left out of the fetch, so their slots stay null.
		ArrayList foundUids = new ArrayList();
		for (int i = 0; i < typeUids.length; i++) {
			if (typeUids[i] != null)
				foundUids.add(typeUids[i]);
		}
		// Compacting drops the link to fetchNames, which does not matter: components are cached by
		// uid and found again by name in the final pass.
		typeUids = (String[]) foundUids.toArray(new String[foundUids.size()]);
		if (typeUids.length == 0)
			return components;

		String[] typeFactoryNames = new String[typeUids.length];
		for (int i = 0; i < typeFactoryNames.length; i++) {
			typeFactoryNames[i] = session.getTypeFactoryName(typeUids[i]);
		}

		try {
			// The component manager returns components parallel to typeUids; each one is cached
			// under its uid so the name scan below can find it.
			InterfaceAIFComponent comps[] = componentManager.getComponents(typeUids, typeFactoryNames);
			for (int i = 0; i < comps.length; i++) {
				typeComponents.put(typeUids[i], comps[i]);
			}
		} catch (IMANException exp) {
			throw exp;
		}

		// The final fill scans the cache by type name, so names that stayed unresolved leave null
		// slots in the result rather than causing an exception.
		for (int i = 0; i < typeNames.length; i++) {
			if (components[i] == null)
				components[i] = getCachedTypeComponent(typeNames[i]);
		}

		return components;
	}

	/**
	 * Returns the IMANComponentType object for the corresponding Type name.
	 */
	public IMANComponentType getTypeComponent(String typeName) throws IMANException {
		// Tracing calls run only while Journal is active, so they cost nothing otherwise. Every
		// start is paired with endMethod before the normal return.
		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.getTypeComponent");
			Journal.parameterIn(typeName);
			Journal.endParameter();
		}

		// The name cache is a linear scan over typeComponents, matching on each component's
		// getTypeName.
		IMANComponentType typeComponent = getCachedTypeComponent(typeName);
		if (typeComponent == null) {
			String typeUid = null;
			boolean cached = false;

			// This reverse lookup turns the name back into a uid from typeNameTable. containsValue
			// skips the key walk when no uid has that name. Example: with entries {u7: "Item"},
			// asking for "Item" sets typeUid to u7 and skips the server find.
			if (typeNameTable.containsValue(typeName)) {
				Enumeration keys = typeNameTable.keys();
				while (keys.hasMoreElements()) {
					String key = (String) keys.nextElement();
					if (typeNameTable.get(key).equals(typeName)) {
						typeUid = key;
						cached = true;
						break;
					}
				}
			}

			if (!cached) {
				// When no cached uid is found, the server's find operation returns the type uid as
				// bytes in the server encoding.
				byteSeq_tHolder uidHolder = new byteSeq_tHolder();
				try {
					typeServiceStub.find(typeName.getBytes(session.getServerEncodingName()), uidHolder);
				} catch (Exception service_ex) {
					IMANException exp = new IMANException(service_ex);
					if (Journal.assertActive())
						Journal.printStackTrace(exp);

					throw exp;
				}

				try {
					typeUid = SequenceHelper.toString(uidHolder, session.getServerEncodingName());
				} catch (UnsupportedEncodingException use) {
					throw new IMANException(use);
				}
			}

			// The factory name comes from the session. The uid cache is checked before the
			// component manager builds a new component, and the new component is cached under the
			// uid.
			String typeFactoryName = session.getTypeFactoryName(typeUid);
			typeComponent = (IMANComponentType) typeComponents.get(typeUid);
			if (typeComponent == null) {
				typeComponent = (IMANComponentType) componentManager.getComponent(typeUid, typeFactoryName);
				typeComponents.put(typeUid, typeComponent);
			}
		}

		if (Journal.assertActive()) {
			Journal.returnValue("typeComponent", typeComponent);
			Journal.endMethod();
		}

		return typeComponent;
	}

	/**
	 * Returns all subtypes of the given type, no supertypes, and no peer types.
	 * This method returns null, if no types exist.
	 * 
	 * @param typeName
	 *            String type of Object
	 * @return IMANComponentType[] types found
	 */
	public IMANComponentType[] getTypes(String typeName) throws IMANException {

		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.getTypes");
			Journal.parameterIn(typeName);
			Journal.endParameter();
		}

		// The server fills two parallel sequences: the uids of the subtypes and the uids of the
		// factories that build them.
		uidSeqValue_uHolder typeUidsHolder = new uidSeqValue_uHolder();
		uidSeqValue_uHolder factoryUidsHolder = new uidSeqValue_uHolder();
		String[] typeUids = null;
		String[] factoryUids = null;

		try {
			typeServiceStub.getTypes(typeName.getBytes(session.getServerEncodingName()), typeUidsHolder,
					factoryUidsHolder);
			typeUids = SequenceHelper.toUidArray(typeUidsHolder.value, session.getServerEncodingName());
			factoryUids = SequenceHelper.toUidArray(factoryUidsHolder.value, session.getServerEncodingName());

		} catch (ICCTException icct_ex) {
			IMANException exp = new IMANException(icct_ex);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		} catch (BAD_OPERATION bad_op) {
			IMANException exp = new IMANException(bad_op);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		} catch (Exception ex) {
			throw new IMANException(ex);
		}

		// types stays null when the server sends no uid sequence; an empty sequence gives an empty
		// array.
		IMANComponentType[] types = null;
		if (typeUids != null) {
			int typeCount = typeUids.length;
			types = new IMANComponentType[typeCount];
			for (int i = 0; i < typeCount; i++) {
				IMANComponentType typeComponent = getCachedTypeComponentGivenUid(typeUids[i]);

				if (typeComponent == null) {
					// Uncached subtypes are built from the factory uid at the same index, so the
					// two server sequences must line up one to one.
					String uid = typeUids[i];
					String factoryUid = factoryUids[i];
					typeComponent = (IMANComponentType) componentManager.getIMANComponentGivenUid(uid,
							factoryUid);
					typeComponents.put(uid, typeComponent);
				}

				types[i] = typeComponent;
			}
		}

		if (Journal.assertActive()) {
			Journal.returnValueArray("types", types);
			Journal.endMethod();
		}

		return types;
	}

	/**
	 * Warms the caches for a batch of type uids with a single TcTypeService request. It skips uids
	 * that are empty, that already have a component, or that already have a type object. Failures
	 * are printed and swallowed, so callers must cope with uids that stay unresolved.
	 */
	public void initTypeInfoByUids(String typeUids[]) {

		String typeUidsFetch[] = null;

		if (typeUids == null || typeUids.length == 0)
			return;

		// Using a set means duplicate uids in the input cost one fetch.
		HashSet typeUidSet = new HashSet();

		for (int i = 0; i < typeUids.length; i++) {

			if (typeUids[i] == null || typeUids[i].length() == 0)
				continue;

			// A uid is skipped if it already has a component or a recorded type object; either one
			// means the stubs were already loaded.
			IMANComponentType changedComponent = getCachedTypeComponentGivenUid(typeUids[i]);

			if (changedComponent != null) {
				continue;
			} else if (uidTypeObjTable.containsKey(typeUids[i])) {
				continue;
			} else if ((typeUids[i] == null) || (typeUids[i].length() == 0)) {
				continue;
			} else
				typeUidSet.add(typeUids[i]);

		}

		if (typeUidSet.isEmpty())
			return;

		try {
			typeUidsFetch = new String[typeUidSet.size()];
			typeUidSet.toArray(typeUidsFetch);
			// All remaining uids go to the server in one request; the response holds the type
			// objects that were found.
			TcResponseHelper typeService = TcTypeService.initTypeByUids(session, typeUidsFetch);
			TcTypeObject[] typeInfo = typeService.getTypeObjects();
			// If the server finds nothing, no stubs are loaded and the caches stay as they were.
			if ((typeInfo == null) || (typeInfo.length == 0))
				return;
			String typeUidsFound[] = new String[typeInfo.length];
			String typeNamesFound[] = new String[typeInfo.length];
			for (int i = 0; i < typeInfo.length; i++) {
				typeUidsFound[i] = typeInfo[i].uid;
				typeNamesFound[i] = typeInfo[i].name;
				// Each type object is recorded under its own uid, so a later call for the same uid
				// is skipped at the check above.
				uidTypeObjTable.put(typeInfo[i].uid, typeInfo[i]);
			}

			// The session loads factory and component stubs from two parallel arrays; index i
			// pairs a found uid with its type name.
			session.loadFactoryAndComponentStubs(typeUidsFound, typeNamesFound);

		} catch (ICCTException exec) {
			Debug.printStackTrace(exec);
			exec.printStackTrace();

		} catch (Exception exp) {
			Debug.printStackTrace(exp);
			exp.printStackTrace();

		}

	}

	/**
	 * Returns an array parallel to typeNames holding each name's type uid, or null where it stayed
	 * unknown. Null input returns null. Names are resolved from the component cache, then from
	 * typeNameTable, then by one batched TcTypeService request that also loads stubs. Failures are
	 * printed and the partly filled array is returned.
	 */
	public String[] initTypeInfoByNames(String[] typeNames) {

		if (typeNames == null)
			return null;

		String typeUids[] = new String[typeNames.length];

		HashSet typeNameSet = new HashSet();

		for (int i = 0; i < typeNames.length; i++) {

			IMANComponentType changedComponent = getCachedTypeComponent(typeNames[i]);

			if (changedComponent != null) {
				// A cached component answers the slot directly and needs no fetch.
				typeUids[i] = changedComponent.getUid();
			} else {

				String typeUid = null;

				if (typeNameTable.containsValue(typeNames[i])) {
					Enumeration keys = typeNameTable.keys();
					while (keys.hasMoreElements()) {
						String key = (String) keys.nextElement();
						if (typeNameTable.get(key).equals(typeNames[i])) {
							typeUid = key;
							break;
						}
					}
				}

				// A uid found by name but with no recorded type object is still fetched, so its
				// type object and stubs get loaded; its slot is filled later from the results.
				if (typeUid != null) {

					if (!uidTypeObjTable.containsKey(typeUid))
						typeNameSet.add(typeNames[i]);
					else
						typeUids[i] = typeUid;

				} else {
					typeNameSet.add(typeNames[i]);
				}
			}
		}

		if (typeNameSet.isEmpty())
			return typeUids;

		try {
			String[] typeNamesFetch = new String[typeNameSet.size()];
			typeNameSet.toArray(typeNamesFetch);
			// Only names that are not yet resolved go to the server, as one batch.
			TcResponseHelper typeService = TcTypeService.initTypeByNames(session, typeNamesFetch);
			TcTypeObject[] typeInfo = typeService.getTypeObjects();

			// With no response, the array still returns whatever the caches resolved.
			if (typeInfo == null)
				return typeUids;

			String typeUidsFound[] = new String[typeInfo.length];
			String typeNamesFound[] = new String[typeInfo.length];

			for (int i = 0; i < typeInfo.length; i++) {

				typeUidsFound[i] = typeInfo[i].uid;
				typeNamesFound[i] = typeInfo[i].name;
				uidTypeObjTable.put(typeInfo[i].uid, typeInfo[i]);

				// Each found name fills every still-empty slot that asks for it. Example: for
				// input [A, B, A] where the server returns A as uA, slots 0 and 2 become uA and
				// slot 1 stays null unless B is found.
				for (int j = 0; j < typeNames.length; j++) {

					if (typeNamesFound[i].equals(typeNames[j])) {

						if (typeUids[j] == null)
							typeUids[j] = typeUidsFound[i];
					}

				}
			}

			// The session loads stubs for everything fetched. Index i of the two arrays pairs a
			// uid with its name.
			session.loadFactoryAndComponentStubs(typeUidsFound, typeNamesFound);

		} catch (ICCTException exec) {
			Debug.printStackTrace(exec);
			exec.printStackTrace();

		} catch (Exception exp) {
			Debug.printStackTrace(exp);
			exp.printStackTrace();
		}
		return typeUids;
	}

	/**
	 * Returns the recorded TcTypeObject, or null when initTypeInfoByUids or initTypeInfoByNames
	 * has not recorded one for this uid.
	 */
	TcTypeObject getCachedTypeObjectByUid(String typeUid) {
		return (TcTypeObject) uidTypeObjTable.get(typeUid);
	}

	/**
	 * Results are cached per class name. The first request for a class asks the ImanType component
	 * for its types, and later calls return that same TypeInfo without asking the server.
	 */
	public TypeInfo getTypesInfoForClass(String className) throws IMANException {
		TypeInfo typeInfo = null;

		if (typesInfoClassTable.containsKey(className))
			typeInfo = (TypeInfo) typesInfoClassTable.get(className);
		else {
			IMANComponentType typeComp = getTypeComponent(IMANTYPE_TYPE_NAME);
			try {
				typeInfo = typeComp.getImanTypes(className, false);
				typesInfoClassTable.put(className, typeInfo);
			} catch (IMANException exp) {
				throw exp;
			}

		}

		return typeInfo;
	}

	/**
	 * Makes the same server call as getTypes but returns only the subtype uids: the factory uids
	 * are dropped and no components are built or cached.
	 */
	public String[] getTypeUids(String typeName) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.getTypeUids");
			Journal.parameterIn(typeName);
			Journal.endParameter();
		}

		uidSeqValue_uHolder typeUidsHolder = new uidSeqValue_uHolder();
		uidSeqValue_uHolder factoryUidsHolder = new uidSeqValue_uHolder();
		String[] typeUids = null;

		try {
			typeServiceStub.getTypes(typeName.getBytes(session.getServerEncodingName()), typeUidsHolder,
					factoryUidsHolder);
			typeUids = SequenceHelper.toUidArray(typeUidsHolder.value, session.getServerEncodingName());

		} catch (ICCTException icct_ex) {
			IMANException exp = new IMANException(icct_ex);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		} catch (BAD_OPERATION bad_op) {
			IMANException exp = new IMANException(bad_op);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		} catch (Exception ex) {
			throw new IMANException(ex);
		}

		if (Journal.assertActive()) {
			Journal.returnValueArray("typeUids", typeUids);
			Journal.endMethod();
		}

		return typeUids;
	}

	/**
	 * The object uid is mapped to its type uid through getTypeUid's cache-then-server chain, and
	 * that uid is then mapped to a component.
	 */
	IMANComponentType getObjectTypeComponent(String objectUid) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.getObjectTypeComponent");
			Journal.parameterIn(objectUid);
			Journal.endParameter();
		}

		IMANComponentType typeComponent = getTypeComponentGivenUid(getTypeUid(objectUid));

		if (Journal.assertActive()) {
			Journal.returnValue("objectTypeComponent", typeComponent);
			Journal.endMethod();
		}

		return typeComponent;
	}

	/**
	 * The cache is keyed by uid. On a miss, the component is built with getComponentGivenFactory,
	 * using the factory name the session holds for the uid, and then cached.
	 */
	IMANComponentType getTypeComponentGivenUid(String typeUid) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.getTypeComponentGivenUid");
			Journal.parameterIn(typeUid);
			Journal.endParameter();
		}

		IMANComponentType typeComponent = getCachedTypeComponentGivenUid(typeUid);
		if (typeComponent == null) {

			String typeFactoryName = session.getTypeFactoryName(typeUid);
			typeComponent = (IMANComponentType) componentManager.getComponentGivenFactory(typeUid,
					typeFactoryName);
			typeComponents.put(typeUid, typeComponent);
		}

		if (Journal.assertActive()) {
			Journal.returnValue("typeComponent", typeComponent);
			Journal.endMethod();
		}

		return typeComponent;
	}

	/**
	 * Two steps: the object uid gives a type uid through getTypeUid, and getTypeName turns that
	 * uid into a name, using typeNameTable when it can.
	 */
	String getObjectTypeName(String objectUid) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.getObjectTypeName");
			Journal.parameterIn(objectUid);
			Journal.endParameter();
		}

		String typeName = getTypeName(getTypeUid(objectUid));

		if (Journal.assertActive()) {
			Journal.returnValue("objectTypeName", typeName);
			Journal.endMethod();
		}

		return typeName;
	}

	String getObjectTypeName(int objectTag) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.getObjectTypeName");
			Journal.parameterIn(objectTag);
			Journal.endParameter();
		}
		// The object tag is turned into a uid through the session stub, then follows the same
		// uid-to-type-to-name chain as the uid overload.
		String typeName = null;
		String[] objectUids = new String[1];
		int[] tagsValue = new int[1];
		tagsValue[0] = objectTag;
		ICCTSession sessionStub = session.getSessionStub();
		uidSeqValue_uHolder uidsTypeHolder = new uidSeqValue_uHolder();
		try {
			sessionStub.convertTagsToUids(tagsValue, uidsTypeHolder);
			objectUids = SequenceHelper.toUidArray(uidsTypeHolder.value, session.getServerEncodingName());
		} catch (ICCTException exp) {
			throw new IMANException(exp);
		} catch (UnsupportedEncodingException exp) {
			throw new IMANException(exp);
		} catch (Exception exp) {
			throw new IMANException(exp);
		}

		String typeUid = getTypeUid(objectUids[0]);
		typeName = getTypeName(typeUid);

		if (Journal.assertActive()) {
			Journal.returnValue("objectTypeName", typeName);
			Journal.endMethod();
		}

		return typeName;
	}

	public String getObjectTypeNameGivenTypeTag(int typeTag) throws IMANException {
		// The tag is converted to a uid, and that uid is treated as a type uid: its name is
		// fetched directly, with no object-to-type step.
		int[] tagsValue = new int[1];
		tagsValue[0] = typeTag;
		String uids[] = null;
		ICCTSession sessionStub = session.getSessionStub();
		uidSeqValue_uHolder uidsTypeHolder = new uidSeqValue_uHolder();

		try {
			sessionStub.convertTagsToUids(tagsValue, uidsTypeHolder);
			uids = SequenceHelper.toUidArray(uidsTypeHolder.value, session.getServerEncodingName());
		} catch (ICCTException exp) {
			throw new IMANException(exp);
		} catch (UnsupportedEncodingException exp) {
			throw new IMANException(exp);
		} catch (Exception exp) {
			throw new IMANException(exp);
		}

		return getObjectTypeNameGivenTypeUid(uids[0]);
	}

	/**
	 * Delegates to getTypeName; it adds only its own Journal trace.
	 */
	String getObjectTypeNameGivenTypeUid(String typeUid) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.getObjectTypeNameGivenTypeUid");
			Journal.parameterIn(typeUid);
			Journal.endParameter();
		}

		String typeName = getTypeName(typeUid);

		if (Journal.assertActive()) {
			Journal.returnValue("objectTypeNameGivenTypeUid", typeName);
			Journal.endMethod();
		}

		return typeName;
	}

	/**
	 * The cached name returns at once. A miss costs one server call, and the result is stored in
	 * typeNameTable, which also feeds later reverse lookups.
	 */
	public String getTypeName(String typeUid) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.getTypeName");
			Journal.parameterIn(typeUid);
			Journal.endParameter();
		}

		String typeName = null;
		typeName = getCachedTypeName(typeUid);

		if (typeName != null) {
			if (Journal.assertActive()) {
				Journal.returnValue("typeName", typeName);
				Journal.endMethod();
			}

			return typeName;
		}

		// Whether the session already knows the factory name decides which server call to make.
		String factoryName = session.getCachedFactoryName(typeUid);

		byteSeq_tHolder typeNameUidsHolder = new byteSeq_tHolder();
		try {
			// When the factory name is unknown, one combined call fetches both the name and the
			// factory name. The factory name is then cached on the session, so later calls for
			// this uid take the cheaper name-only branch.
			if (factoryName == null) {
				byteSeq_tHolder typeNameUidsFactoryHolder = new byteSeq_tHolder();
				typeServiceStub.getTypeNameAndFactoryName(typeUid.getBytes(session.getServerEncodingName()),
						typeNameUidsHolder, typeNameUidsFactoryHolder);
				typeName = SequenceHelper.toString(typeNameUidsHolder.value, session.getServerEncodingName());
				factoryName = SequenceHelper.toString(typeNameUidsFactoryHolder.value, session.getServerEncodingName());

				session.cacheFactoryName(typeUid, factoryName);
			} else {
				typeServiceStub.getTypeName(typeUid.getBytes(session.getServerEncodingName()), typeNameUidsHolder);

				typeName = SequenceHelper.toString(typeNameUidsHolder.value, session.getServerEncodingName());
			}
		} catch (Exception ex) {
			IMANException exp = new IMANException(ex);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		}

		// The name is stored under the uid so that getCachedTypeName, and reverse lookups by name,
		// need no server call next time.
		typeNameTable.put(typeUid, typeName);

		if (Journal.assertActive()) {
			Journal.returnValue("typeName", typeName);
			Journal.endMethod();
		}

		return typeName;
	}

	/**
	 * Returns all the Type Names
	 * 
	 * @return all type names found
	 */
	public String[] getTypeNames() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.getTypeNames");
			Journal.endParameter();
		}

		// Nothing is cached here: every call asks the server for the full list of type names.
		stringSeq_tHolder stringSeqHolder = new stringSeq_tHolder();
		try {
			typeServiceStub.getTypeNames(stringSeqHolder);
		} catch (Exception ex) {
			IMANException exp = new IMANException(ex);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		}

		try {
			String[] typeNames = SequenceHelper.toStringArray(stringSeqHolder.value,
					session.getServerEncodingName());
			if (Journal.assertActive()) {
				Journal.returnValueArray("typeNames", typeNames);
				Journal.endMethod();
			}
			return typeNames;
		} catch (Exception ex) {
			throw new IMANException(ex);
		}
	}

	boolean isTypeOf(String objectUid, String typeName) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.isTypeOf");
			Journal.parameterIn(objectUid);
			Journal.parameterIn(typeName);
			Journal.endParameter();
		}

		// The single name is wrapped in an array so that one code path and one server call handle
		// both overloads.
		boolean isTypeOf = isTypeOf(objectUid, new String[] { typeName });

		if (Journal.assertActive()) {
			Journal.returnValue("isTypeOf", isTypeOf);
			Journal.endMethod();
		}

		return isTypeOf;
	}

	boolean isTypeOf(String objectUid, String[] typeNames) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.isTypeOf");
			Journal.parameterIn(objectUid);
			Journal.parameterArrayIn(typeNames);
			Journal.endParameter();
		}

		boolean isTypeOf = false;

		// Null or empty name lists give false without a server call.
		if (typeNames == null) {

			if (Journal.assertActive()) {
				Journal.returnValue("isTypeOf", isTypeOf);
				Journal.endMethod();
			}

			return false;
		}

		if (typeNames.length == 0) {
			if (Journal.assertActive()) {
				Journal.returnValue("isTypeOf", isTypeOf);
				Journal.endMethod();
			}

			return false;
		}

		try {
			stringValueSeq_tHolder typeNamesHolder = new stringValueSeq_tHolder();
			// The names are packed into the stub's sequence type, and the server checks the object
			// against all of them in one call.
			SequenceHelper.setStringArray(typeNamesHolder, typeNames, session.getServerEncodingName());

			isTypeOf = typeServiceStub.isTypeOf(objectUid.getBytes(session.getServerEncodingName()),
					typeNamesHolder.value);
		} catch (Exception ex) {
			IMANException exp = new IMANException(ex);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		}

		if (Journal.assertActive()) {
			Journal.returnValue("isTypeOf", isTypeOf);
			Journal.endMethod();
		}

		return isTypeOf;
	}

	public IMANComponentType createType(String typeName, String parentTypeName) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.createType");
			Journal.parameterIn(typeName);
			Journal.parameterIn(parentTypeName);
			Journal.endParameter();
		}

		// The server returns the new type's uid and its factory uid in these holders.
		byteSeq_tHolder createdTypeUidHolder = new byteSeq_tHolder();
		byteSeq_tHolder createdTypeFactoryUidHolder = new byteSeq_tHolder();

		try {
			typeServiceStub.createType(typeName.getBytes(session.getServerEncodingName()),
					parentTypeName.getBytes(session.getServerEncodingName()), createdTypeUidHolder,
					createdTypeFactoryUidHolder);
		} catch (Exception ex) {
			IMANException exp = new IMANException(ex);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		}

		// The component is built straight from the two holders. A create event is fired so
		// listeners learn of the new type, and only then is the type cached under its uid.
		IMANComponentType createdCmpType = (IMANComponentType) componentManager.getIMANComponent(createdTypeUidHolder, createdTypeFactoryUidHolder);
		createdCmpType.fireComponentCreateEvent();

		if (Journal.assertActive()) {
			Journal.returnValue("createdCmpType", createdCmpType);
			Journal.endMethod();
		}
		typeComponents.put(createdCmpType.getUid(), createdCmpType);
		return createdCmpType;
	}

	public void removeType(IMANComponentType type) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.removeType");
			Journal.parameterIn(type);
			Journal.endParameter();
		}

		// The uid is read before removal because clearTypeComponent needs it after the server
		// call.
		String typeUid = type.getUid();

		try {
			// The server removal comes first; if it throws, no event fires and the caches keep the
			// type.
			typeServiceStub.removeType(typeUid.getBytes(session.getServerEncodingName()));
		} catch (Exception ex) {
			IMANException exp = new IMANException(ex);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		}

		// Listeners get the delete event before the type is purged from this service's tables and
		// the session's stub cache.
		componentManager.fireAIFComponentEvent(new AIFComponentDeleteEvent(session, type));
		clearTypeComponent(typeUid);

		if (Journal.assertActive())
			Journal.endMethod();
	}

	/**
	 * Returns the creation properties for the type.
	 * 
	 * @param type
	 *            IMANComponentType of Object
	 * @param typeName
	 *            primary type of the object
	 * @return IMANCreateInfo creatable prop attributes
	 */
	public IMANCreateInfo getCreateProperties(IMANComponentType type, String typeName) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.getCreateProperties");
			Journal.parameterIn(type);
			Journal.parameterIn(typeName);
			Journal.endParameter();
		}

		IMANCreateInfo info = null;

		// The server fills three parallel sequences: property names and two boolean flag
		// sequences. IMANCreateInfo takes them together with the given type; only typeName is sent
		// to the server.
		stringSeq_tHolder creatablePropsHolder = new stringSeq_tHolder();
		booleanSeq_tHolder propertiesIdxsHolder = new booleanSeq_tHolder();
		booleanSeq_tHolder hiddenAttributesHolder = new booleanSeq_tHolder();

		try {
			typeServiceStub.getCreateProperties(typeName.getBytes(session.getServerEncodingName()),
					creatablePropsHolder, propertiesIdxsHolder, hiddenAttributesHolder);

			String[] creatablePropArray = SequenceHelper.toStringArray(creatablePropsHolder.value,
					session.getServerEncodingName());

			info = new IMANCreateInfo(type, creatablePropArray, propertiesIdxsHolder.value,
					hiddenAttributesHolder.value);
		} catch (Exception ex) {
			IMANException exp = new IMANException(ex);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		}

		if (Journal.assertActive()) {
			Journal.returnValue("info ", info);
			Journal.endMethod();
		}

		return info;
	}

	/**
	 * Returns the viewer properties for the type.
	 * 
	 * @param type
	 *            IMANComponentType of Object
	 * @param typeName
	 *            primary type of the object
	 * @return IMANCreateInfo viewer prop attributes
	 */
	public IMANCreateInfo getViewerProperties(IMANComponentType type, String typeName) throws IMANException {

		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.getViewerProperties");
			Journal.parameterIn(type);
			Journal.parameterIn(typeName);
			Journal.endParameter();
		}

		IMANCreateInfo info = null;

		// Same shape as getCreateProperties, but the server's viewer-properties operation fills
		// the holders.
		stringSeq_tHolder creatablePropsHolder = new stringSeq_tHolder();
		booleanSeq_tHolder propertiesIdxsHolder = new booleanSeq_tHolder(); 
		booleanSeq_tHolder hiddenAttributesHolder = new booleanSeq_tHolder();

		try {
			typeServiceStub.getViewerProperties(typeName.getBytes(session.getServerEncodingName()),
					creatablePropsHolder, propertiesIdxsHolder, hiddenAttributesHolder);

			String[] creatablePropArray = SequenceHelper.toStringArray(creatablePropsHolder.value,
					session.getServerEncodingName());

			info = new IMANCreateInfo(type, creatablePropArray, propertiesIdxsHolder.value,
					hiddenAttributesHolder.value);

		} catch (Exception ex) {
			IMANException exp = new IMANException(ex);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		}

		if (Journal.assertActive()) {
			Journal.returnValue("info ", info);
			Journal.endMethod();
		}

		return info;
	}

	/**
	 * Tries three sources in order: a recorded type object under this uid, a cached component's
	 * type component, and finally the server's object-type query. Only the last needs a network
	 * call.
	 */
	private String getTypeUid(String objectUid) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.getTypeUid");
			Journal.parameterIn(objectUid);
			Journal.endParameter();
		}

		String typeUid = null;
		TcTypeObject typeObj = getCachedTypeObjectByUid(objectUid);
		if (typeObj != null) {
			typeUid = typeObj.type_uid;
		} else if (componentManager.getCachedComponent(objectUid) != null) {
			IMANComponentType tempComponent = ((IMANComponent) componentManager
					.getCachedComponent(objectUid)).getTypeComponent();
			typeUid = (String) tempComponent.getKey();
		} else {
			byteSeq_tHolder uidHolder = new byteSeq_tHolder();

			try {
				typeServiceStub.getObjectType(objectUid.getBytes(session.getServerEncodingName()), uidHolder);
			} catch (Exception wex) {
				IMANException exp = new IMANException(wex);
				if (Journal.assertActive())
					Journal.printStackTrace(exp);

				throw exp;
			}

			try {
				typeUid = SequenceHelper.toString(uidHolder, session.getServerEncodingName());
			} catch (UnsupportedEncodingException use) {
				throw new IMANException(use);
			}
		}

		if (Journal.assertActive()) {
			Journal.returnValue("typeUid", typeUid);
			Journal.endMethod();
		}

		return typeUid;
	}

	/**
	 * Batch form: all object uids go to the server in one call, and the type uids come back in a
	 * sequence, converted to strings in the server encoding.
	 */
	private String[] getTypeUids(String[] objectUids) throws IMANException {
		uidSeqValue_uHolder uidSeqHolder = new uidSeqValue_uHolder();

		try {
			typeServiceStub.getObjectTypes(
					SequenceHelper.toByteSequenceArray(objectUids, session.getServerEncodingName()),
					uidSeqHolder);
		} catch (Exception wex) {
			throw new IMANException(wex);
		}

		try {
			return SequenceHelper.toUidArray(uidSeqHolder.value, session.getServerEncodingName());
		} catch (UnsupportedEncodingException use) {
			throw new IMANException(use);
		}
	}
	/**
	 * Returns null when the server sends no uid sequence. Otherwise components are built from two
	 * parallel arrays, each pairing a definition uid with its factory uid.
	 */
	public IMANComponent[] getCompoundPropertyDefs(String typeName) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.getCompoundPropertyDefs");
			Journal.parameterIn(typeName);
			Journal.endParameter();
		}

		IMANComponent[] compoundPropertyDefs = null;
		uidSeqValue_uHolder componentUidHolder = new uidSeqValue_uHolder();
		uidSeqValue_uHolder factoryUidHolder = new uidSeqValue_uHolder();
		String[] componentUids = null;
		String[] factoryUids = null;

		try {
			typeServiceStub.getCompoundPropertyDefs(typeName.getBytes(session.getServerEncodingName()),
					componentUidHolder, factoryUidHolder);
			componentUids = SequenceHelper.toUidArray(componentUidHolder.value, session.getServerEncodingName());
			factoryUids = SequenceHelper.toUidArray(factoryUidHolder.value, session.getServerEncodingName());
		} catch (ICCTException icct_ex) {
			IMANException exp = new IMANException(icct_ex);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		} catch (BAD_OPERATION bad_op) {
			IMANException exp = new IMANException(bad_op);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		} catch (Exception ex) {
			if (Journal.assertActive())
				Journal.printStackTrace(ex);

			throw new IMANException(ex);
		}

		if (componentUids != null)
			compoundPropertyDefs = componentManager.getIMANComponents(componentUids, factoryUids);

		if (Journal.assertActive()) {
			Journal.returnValueArray("components", compoundPropertyDefs);
			Journal.endMethod();
		}

		return compoundPropertyDefs;
	}
	public IMANComponent createCompoundPropertyDef(String typeName, String propertyName, String surrogateTypeName,
			String propertyDescription, String propertyLongDescription, boolean isArray) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.createCompoundPropertyDef");
			Journal.parameterIn(typeName);
			Journal.parameterIn(propertyName);
			Journal.parameterIn(surrogateTypeName);
			Journal.parameterIn(propertyDescription);
			Journal.parameterIn(propertyLongDescription);
			Journal.parameterIn(isArray);
			Journal.endParameter();
		}

		// Every string argument is required; the message text comes from the session registry
		// under "nullValuesNotAllowed". isArray is a primitive, so it needs no check.
		if (typeName == null || propertyName == null || surrogateTypeName == null || propertyDescription == null
				|| propertyLongDescription == null)
			throw new IMANException(session.getRegistry().getString("nullValuesNotAllowed"));

		byteSeq_tHolder uidHolder = new byteSeq_tHolder();
		byteSeq_tHolder factoryHolder = new byteSeq_tHolder();
		IMANComponent createdPropDef = null;

		try {
			typeServiceStub.createCompoundPropertyDef(typeName.getBytes(session.getServerEncodingName()),
					propertyName.getBytes(session.getServerEncodingName()),
					surrogateTypeName.getBytes(session.getServerEncodingName()),
					propertyDescription.getBytes(session.getServerEncodingName()),
					propertyLongDescription.getBytes(session.getServerEncodingName()), isArray, uidHolder,
					factoryHolder);
			// After creation, the "__PROPDESC__" cache on the owning type is cleared and a change
			// event fired, so readers fetch the new property list. The lookup sits inside the try,
			// so its failure is also wrapped, even though the server has already created the
			// definition.
			IMANComponentType tempTypeComponent = getTypeComponent(typeName);
			tempTypeComponent.clearCache(new String[] { "__PROPDESC__" });
			tempTypeComponent.fireComponentChangeEvent();
		} catch (Exception ex) {
			IMANException exp = new IMANException(ex);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		}

		// The new definition is built from the uid and factory holders the server filled.
		createdPropDef = componentManager.getIMANComponent(uidHolder, factoryHolder);

		if (Journal.assertActive()) {
			Journal.returnValue("created compund prop definition", createdPropDef);
			Journal.endMethod();
		}

		return createdPropDef;
	}
	public void modifyCompoundPropertyDef(IMANComponent property, String surrogateTypeName,
			String propertyDescription, String propertyLongDescription, String isArray, String runtimeProperty,
			boolean isConstant) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.modifyCompoundPropertyDef");
			Journal.parameterIn(property);
			Journal.parameterIn(surrogateTypeName);
			Journal.parameterIn(propertyDescription);
			Journal.parameterIn(propertyLongDescription);
			Journal.parameterIn(isArray);
			Journal.parameterIn(runtimeProperty);
			Journal.parameterIn(isConstant);
			Journal.endParameter();
		}

		// Here isArray and runtimeProperty are strings and both are required, unlike in
		// createCompoundPropertyDef. The property itself is not null-checked.
		if (surrogateTypeName == null || propertyDescription == null || propertyLongDescription == null
				|| isArray == null || runtimeProperty == null)
			throw new IMANException(session.getRegistry().getString("nullValuesNotAllowed"));

		try {
			typeServiceStub.modifyCompoundPropertyDef(property.getUid().getBytes(session
					.getServerEncodingName()), surrogateTypeName.getBytes(session.getServerEncodingName()),
					propertyDescription.getBytes(session.getServerEncodingName()), propertyLongDescription
							.getBytes(session.getServerEncodingName()), isArray.getBytes(session
							.getServerEncodingName()), runtimeProperty.getBytes(session
							.getServerEncodingName()), isConstant);

		} catch (Exception ex) {
			IMANException exp = new IMANException(ex);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		}

		// The cache cleared is the surrogate type's, and the change event is fired on the property
		// component, not on that type.
		IMANComponentType typeComponent = getTypeComponent(surrogateTypeName);
		typeComponent.clearCache(new String[] { "__PROPDESC__" });
		property.fireComponentChangeEvent();

		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}
	public void modifyPropRule(String typeName, String propertyName, PropRuleInfo propRule) throws IMANException {

		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.modifyPropRule");
			Journal.parameterIn(typeName);
			Journal.parameterIn(propertyName);
			Journal.parameterIn(propRule);
			Journal.endParameter();
		}

		// A missing type or property name makes the call a silent no-op.
		if (typeName == null || propertyName == null) {
			return;
		}

		try {
			String encName = session.getServerEncodingName();
			// The rule is copied into the stub struct field by field. Names are encoded only when
			// present.
			propRuleInfo_s propRuleInfo_s = new propRuleInfo_s();
			if (propRule.getTypeName() != null)
				propRuleInfo_s.typeName = propRule.getTypeName().getBytes(encName);
			if (propRule.getPropertyName() != null)
				propRuleInfo_s.propertyName = propRule.getPropertyName().getBytes(encName);

			// The unions are always created and filled only when the rule has a value, so a
			// missing complex property or initial value goes out as an unset union.
			propRuleInfo_s.complexProp = new stringValue_u();
			if (propRule.getComplexProperty() != null)
				propRuleInfo_s.complexProp.string_value(propRule.getComplexProperty().getBytes(encName));

			propRuleInfo_s.initialValue = new stringSeqValue_u();
			if (propRule.getInitialValue() != null)
				propRuleInfo_s.initialValue.seqValue(SequenceHelper.toByteSequenceArray(propRule
						.getInitialValue(), session.getServerEncodingName()));

			// The four flags are primitives and are always copied.
			propRuleInfo_s.modifiable = propRule.getModifiableFlag();
			propRuleInfo_s.isEnabled = propRule.getEnabledFlag();
			propRuleInfo_s.isRequired = propRule.getRequiredFlag();
			propRuleInfo_s.isVisible = propRule.getVisibilityFlag();

			// The arguments name the rule to change; the struct carries its new contents,
			// including its own type and property names.
			typeServiceStub.modifyPropRule(typeName.getBytes(encName), propertyName.getBytes(encName), propRuleInfo_s);

			IMANComponentType typeComponent = getTypeComponent(typeName);
			String[] props =
			{ "__PROPDESC__" };
			typeComponent.clearCache(props);

			// For a type that is not a runtime type and whose name equals its class name, the
			// clear also reaches every subtype that getImanTypes(typeName, true) lists. Example: a
			// rule on class-level type X with subtypes X1 and X2 clears three caches; for a
			// runtime type, only X's own cache is cleared.
			if (!typeComponent.isRuntimeType()) {
				if (typeName.equals(typeComponent.getIMANClass().getClassName())) {
					String[] typeNames = typeComponent.getImanTypes(typeName, true).getTypeNames();
					if (typeNames != null) {
						for (int i = 0; i < typeNames.length; i++) {
							IMANComponentType cmp = getTypeComponent(typeNames[i]);
							if (cmp != null)
							cmp.clearCache(props);
						}
					}
				}
			}

			if (Journal.assertActive())
				Journal.endMethod();

		} catch (Exception ex) {
			IMANException exp = new IMANException(ex);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		}
	}
	/**
	 * Same encoding and cache reset as modifyPropRule, but the target type is taken from propRule
	 * itself and there is no null guard on its names.
	 */
	public void createPropRule(PropRuleInfo propRule) throws IMANException {

		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.createPropRule");
			Journal.parameterIn(propRule);
			Journal.endParameter();
		}

		try {
			String encName = session.getServerEncodingName();
			propRuleInfo_s propRuleInfo_s = new propRuleInfo_s();
			if (propRule.getTypeName() != null)
				propRuleInfo_s.typeName = propRule.getTypeName().getBytes(encName);
			if (propRule.getPropertyName() != null)
				propRuleInfo_s.propertyName = propRule.getPropertyName().getBytes(encName);

			propRuleInfo_s.complexProp = new stringValue_u();
			if (propRule.getComplexProperty() != null)
				propRuleInfo_s.complexProp.string_value(propRule.getComplexProperty().getBytes(encName));

			propRuleInfo_s.initialValue = new stringSeqValue_u();
			if (propRule.getInitialValue() != null)
				propRuleInfo_s.initialValue.seqValue(SequenceHelper.toByteSequenceArray(propRule
						.getInitialValue(), session.getServerEncodingName()));

			propRuleInfo_s.modifiable = propRule.getModifiableFlag();
			propRuleInfo_s.isEnabled = propRule.getEnabledFlag();
			propRuleInfo_s.isRequired = propRule.getRequiredFlag();
			propRuleInfo_s.isVisible = propRule.getVisibilityFlag();

			// A single server call creates the rule from the filled struct; the type name inside
			// it then picks whose cache to reset.
			typeServiceStub.createPropRule(propRuleInfo_s);

			IMANComponentType typeComponent = getTypeComponent(propRule.getTypeName());
			String[] props =
			{ "__PROPDESC__" };
			typeComponent.clearCache(props);

			if (!typeComponent.isRuntimeType()) {
				if (propRule.getTypeName().equals(typeComponent.getIMANClass().getClassName())) {
					String[] typeNames = typeComponent.getImanTypes(propRule.getTypeName(), true).getTypeNames();
					if (typeNames != null) {
						for (int i = 0; i < typeNames.length; i++) {
							IMANComponentType cmp = getTypeComponent(typeNames[i]);
							if (cmp != null)
							cmp.clearCache(props);
						}
					}
				}
			}

			if (Journal.assertActive())
				Journal.endMethod();

		} catch (Exception ex) {
			IMANException exp = new IMANException(ex);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		}
	}
	public void deletePropRule(String typeName, String propertyName) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.deletePropRule");
			Journal.parameterIn(typeName);
			Journal.parameterIn(propertyName);
			Journal.endParameter();
		}

		// Null names make this a no-op, as in modifyPropRule.
		if (typeName == null || propertyName == null) {
			return;
		}

		String encName = session.getServerEncodingName();
		try {
			typeServiceStub.deletePropRule(typeName.getBytes(encName), propertyName.getBytes(encName));

			IMANComponentType typeComponent = getTypeComponent(typeName);
			String[] props = { "__PROPDESC__" };

			typeComponent.clearCache(props);

			// Runtime types skip the subtype cascade and clear only their own cache.
			if (!typeComponent.isRuntimeType()) {

				// propagate the cache reset to the subtypes of the class
				if (typeName.equals(typeComponent.getIMANClass().getClassName())) {

					String[] typeNames = typeComponent.getImanTypes(typeName, true).getTypeNames();
					if (typeNames != null) {
						for (int i = 0; i < typeNames.length; i++) {
							IMANComponentType cmp = getTypeComponent(typeNames[i]);
							if (cmp != null)
								cmp.clearCache(props);
						}
					}
				}
			}

			if (Journal.assertActive())
				Journal.endMethod();

		} catch (Exception ex) {
			IMANException exp = new IMANException(ex);

			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		}
	}

	public boolean isPropRuleInherited(String typeName, String propertyName) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.isPropRuleInherited");
			Journal.parameterIn(typeName);
			Journal.parameterIn(propertyName);
			Journal.endParameter();
		}

		// The answer defaults to true, and null arguments return that default without asking the
		// server.
		boolean isInhrt = true;

		if (typeName == null || propertyName == null) {
			return isInhrt;
		}

		String encName = session.getServerEncodingName();

		try {
			BooleanHolder holder = new BooleanHolder();
			// The server writes its answer into the holder and it is read back afterwards.
			typeServiceStub.isPropRuleInherited(typeName.getBytes(encName), propertyName.getBytes(encName),
					holder);
			isInhrt = holder.value;

			if (Journal.assertActive())
				Journal.endMethod();

		} catch (Exception ex) {
			IMANException exp = new IMANException(ex);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		}
		return isInhrt;
	}

	public PropRuleInfo[] getPropertyRules(String typeName) throws IMANException {

		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.getPropertyRules");
			Journal.parameterIn(typeName);
			Journal.endParameter();
		}

		PropRuleInfo[] propRules = null;
		String encName = session.getServerEncodingName();
		try {
			propRuleInfoSeqValue_uHolder holder = new propRuleInfoSeqValue_uHolder();
			typeServiceStub.getPropertyRules(typeName.getBytes(encName), holder);
			propRuleInfoSeqValue_u rulesVal = null;
			if (holder != null)
				rulesVal = holder.value;
			// A missing value or a union that does not hold a rule sequence gives an empty array
			// rather than null.
			if (rulesVal == null)
				return new PropRuleInfo[0];

			propRuleInfo_s[] propSeq = null;

			if (!rulesVal.is_proprule_seq_value())
				return new PropRuleInfo[0];

			propSeq = rulesVal.proprule_seq_value();

			// If the union reports a rule sequence but the array itself is null, propRules stays
			// null and null is returned.
			if (propSeq != null) {
				propRules = new PropRuleInfo[propSeq.length];
				for (int i = 0; i < propSeq.length; i++) {
					String type = SequenceHelper.toString(propSeq[i].typeName, encName);
					String property = SequenceHelper.toString(propSeq[i].propertyName, encName);
					String complexProp = SequenceHelper.toString(propSeq[i].complexProp.string_value(), encName);

					// The initial value comes back as a string sequence; the complex property is
					// read from its union's string branch.
					String[] initialValue = SequenceHelper.toStringArray(propSeq[i].initialValue, encName);
					int modify = propSeq[i].modifiable;
					boolean isEnabled = propSeq[i].isEnabled;
					boolean isRequired = propSeq[i].isRequired;
					boolean isVisible = propSeq[i].isVisible;

					// The PropRuleInfo constructor takes the flags as required, visible, enabled,
					// which is not the order the struct fields are read in; keep this argument
					// order in step with that constructor.
					propRules[i] = new PropRuleInfo(type, property, complexProp, initialValue, modify,
							isRequired, isVisible, isEnabled);
				}
			}

			if (Journal.assertActive()) {
				Journal.returnValue("Prop Rule found ", propRules);
				Journal.endMethod();
			}
		} catch (Exception ex) {
			IMANException exp = new IMANException(ex);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		}
		return propRules;
	}

	public void showTypes(IMANComponentGroup group, IMANComponentType[] types) throws IMANException {

		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.showTypes");
			Journal.parameterIn(group);
			Journal.parameterArrayIn(types);
			Journal.endParameter();
		}

		// A null array is a no-op; an empty array is still sent to the server.
		if (types == null) {
			return;
		}
		String[] typeUids = new String[types.length];
		for (int i = 0; i < types.length; i++) {
			typeUids[i] = types[i].getUid();
		}
		// The group union stays unset unless the group exists and has a non-empty uid, so a
		// missing group reaches the server as an empty union.
		uidValue_u groupUid = new uidValue_u();

		try {
			if (group != null && group.getUid() != IMANComponent.NULLUID && group.getUid().length() > 0)
				groupUid.uid_value(group.getUid().getBytes(session.getServerEncodingName()));
		} catch (UnsupportedEncodingException use) {
			throw new IMANException(use);
		}
		try {
			typeServiceStub.showTypes(groupUid, SequenceHelper.toByteSequenceArray(typeUids, session
					.getServerEncodingName()));
		} catch (ICCTException icct_ex) {
			IMANException exp = new IMANException(icct_ex);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		} catch (BAD_OPERATION bad_op) {
			IMANException exp = new IMANException(bad_op);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		} catch (Exception ex) {
			if (Journal.assertActive())
				Journal.printStackTrace(ex);

			throw new IMANException(ex);
		}

	}

	public void hideTypes(IMANComponentGroup group, IMANComponentType[] types) throws IMANException {

		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.hideTypes");
			Journal.parameterIn(group);
			Journal.parameterArrayIn(types);
			Journal.endParameter();
		}

		// Mirrors showTypes: same null handling, same group union, and the server's hide operation
		// in place of show.
		if (types == null) {
			return;
		}
		String[] typeUids = new String[types.length];
		for (int i = 0; i < types.length; i++) {
			typeUids[i] = types[i].getUid();
		}
		uidValue_u groupUid = new uidValue_u();

		try {
			if (group != null && group.getUid() != IMANComponent.NULLUID && group.getUid().length() > 0)
				groupUid.uid_value(group.getUid().getBytes(session.getServerEncodingName()));
		} catch (UnsupportedEncodingException use) {
			throw new IMANException(use);
		}
		try {
			typeServiceStub.hideTypes(groupUid, SequenceHelper.toByteSequenceArray(typeUids, session
					.getServerEncodingName()));
		} catch (ICCTException icct_ex) {
			IMANException exp = new IMANException(icct_ex);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		} catch (BAD_OPERATION bad_op) {
			IMANException exp = new IMANException(bad_op);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		} catch (Exception ex) {
			if (Journal.assertActive())
				Journal.printStackTrace(ex);

			throw new IMANException(ex);
		}

	}

	public void showAndHideTypes(IMANComponent acLike, String className, String[] typesToShow, String[] typesToHide)
			throws IMANException {

		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.showAndHideTypes");
			Journal.parameterIn(acLike);
			Journal.parameterIn(className);
			Journal.parameterArrayIn(typesToShow);
			Journal.parameterArrayIn(typesToHide);
			Journal.endParameter();
		}

		// Nothing is sent when there is no class name, or when both lists are null.
		if (className == null)
			return;

		if (typesToHide == null && typesToShow == null)
			return;

		// The access-like component becomes a uid union in the same way the group does in
		// showTypes.
		uidValue_u accessLike = new uidValue_u();

		try {
			if (acLike != null && acLike.getUid() != IMANComponent.NULLUID && acLike.getUid().length() > 0)
				accessLike.uid_value(acLike.getUid().getBytes(session.getServerEncodingName()));
		} catch (UnsupportedEncodingException use) {
			throw new IMANException(use);
		}
		try {
			// Both lists are always converted and wrapped, so the server receives a show sequence
			// and a hide sequence in one call.
			stringSeqValue_u addStrSeq = new stringSeqValue_u();
			addStrSeq.seqValue(SequenceHelper.toByteSequenceArray(typesToShow, session.getServerEncodingName()));

			stringSeqValue_u removeStrSeq = new stringSeqValue_u();
			removeStrSeq.seqValue(SequenceHelper.toByteSequenceArray(typesToHide, session
					.getServerEncodingName()));

			typeServiceStub.showAndHideTypes(accessLike, className.getBytes(session.getServerEncodingName()),
					addStrSeq, removeStrSeq);

		} catch (ICCTException icct_ex) {
			IMANException exp = new IMANException(icct_ex);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		} catch (BAD_OPERATION bad_op) {
			IMANException exp = new IMANException(bad_op);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		} catch (Exception ex) {
			if (Journal.assertActive())
				Journal.printStackTrace(ex);

			throw new IMANException(ex);
		}

	}

	public String[] getTypeDisplaySummaryForAccessors(IMANComponent[] accessors) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.getTypeDisplaySummaryForAccessors");
			Journal.parameterArrayIn(accessors);
			Journal.endParameter();
		}

		String[] displaySummaries = null;
		// A null accessor array returns null without a server call.
		if (accessors == null) {
			return null;
		}

		// One union is built per accessor, so the positions line up with the input. A null
		// accessor, or one with no uid, keeps its place as an unset union.
		uidValue_u[] listUids = new uidValue_u[accessors.length];
		for (int i = 0; i < accessors.length; i++) {
			uidValue_u uidValue = new uidValue_u();
			try {
				if (accessors[i] != null && accessors[i].getUid() != IMANComponent.NULLUID
						&& accessors[i].getUid().length() > 0)
					uidValue.uid_value(accessors[i].getUid().getBytes(session.getServerEncodingName()));
			} catch (UnsupportedEncodingException use) {
				throw new IMANException(use);
			}

			listUids[i] = uidValue;
		}

		try {
			stringValueSeq_tHolder accessorsHolder = new stringValueSeq_tHolder();
			typeServiceStub.getTypeDisplaySummaryForAccessors(listUids, accessorsHolder);
			// The summaries come back as strings decoded in the server encoding, in the order the
			// server returns them.
			displaySummaries = SequenceHelper.toStringArray(accessorsHolder, session.getServerEncodingName());
		} catch (ICCTException icct_ex) {
			IMANException exp = new IMANException(icct_ex);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		} catch (BAD_OPERATION bad_op) {
			IMANException exp = new IMANException(bad_op);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		} catch (Exception ex) {
			if (Journal.assertActive())
				Journal.printStackTrace(ex);

			throw new IMANException(ex);
		}

		if (Journal.assertActive()) {
			Journal.returnValue("Summary of type display rules for accessors:", displaySummaries);
			Journal.endMethod();
		}
		return displaySummaries;
	}
	public String[] getTypeDisplaySummaryForTypes(String[] types) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.getTypeDisplaySummaryForTypes");
			Journal.parameterArrayIn(types);
			Journal.endParameter();
		}

		String[] displaySummaries = null;
		// A null type list returns null without a server call.
		if (types == null) {
			return null;
		}
		try {
			stringValueSeq_tHolder typesHolder = new stringValueSeq_tHolder();
			typeServiceStub.getTypeDisplaySummaryForTypes(SequenceHelper.toByteSequenceArray(types, session
					.getServerEncodingName()), typesHolder);
			displaySummaries = SequenceHelper.toStringArray(typesHolder, session.getServerEncodingName());
		} catch (ICCTException icct_ex) {
			IMANException exp = new IMANException(icct_ex);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		} catch (BAD_OPERATION bad_op) {
			IMANException exp = new IMANException(bad_op);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		} catch (Exception ex) {
			if (Journal.assertActive())
				Journal.printStackTrace(ex);

			throw new IMANException(ex);
		}

		if (Journal.assertActive()) {
			Journal.returnValue("Summary of type display rules for types:", displaySummaries);
			Journal.endMethod();
		}
		return displaySummaries;
	}

	/**
	 * This short overload passes forCreation as false.
	 */
	public IMANTypeDisplayDetails[] getDisplayableTypesForClassAndAccessor(String className,
			IMANComponent uidLike) throws IMANException {
		return (getDisplayableTypesForClassAndAccessor(className, uidLike, false));
	}

	public IMANTypeDisplayDetails[] getDisplayableTypesForClassAndAccessor(String className,
			IMANComponent uidLike, boolean forCreation) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.getDisplayableTypesForClassAndAccessor");
			Journal.parameterIn(className);
			Journal.parameterIn(uidLike);
			Journal.endParameter();
		}
		// The accessor becomes an optional uid union, left unset when the accessor is missing or
		// has no uid.
		uidValue_u uidValueLike = new uidValue_u();
		try {
			if (uidLike != null && uidLike.getUid() != IMANComponent.NULLUID && uidLike.getUid().length() > 0)
				uidValueLike.uid_value(uidLike.getUid().getBytes(session.getServerEncodingName()));
		} catch (UnsupportedEncodingException use) {
			throw new IMANException(use);
		}

		String[] typeNames = null;
		IMANTypeDisplayDetails[] displayableTypes = null;

		String encName = session.getServerEncodingName();
		try {
			stringSeqValue_uHolder typeNameHolder = new stringSeqValue_uHolder();

			typeServiceStub.getDisplayableTypesForClassAndAccessor(className.getBytes(encName), uidValueLike,
					forCreation, typeNameHolder);

			typeNames = SequenceHelper.toStringArray(typeNameHolder, encName);

			// The result is null when the server lists no types, and each type that is listed gets
			// a display tag of 0.
			if (typeNames != null && typeNames.length != 0) {
				displayableTypes = new IMANTypeDisplayDetails[typeNames.length];
				for (int i = 0; i < typeNames.length; i++) {
					displayableTypes[i] = new IMANTypeDisplayDetails(typeNames[i], 0);
				}
			}
		} catch (ICCTException icct_ex) {
			IMANException exp = new IMANException(icct_ex);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		} catch (BAD_OPERATION bad_op) {
			IMANException exp = new IMANException(bad_op);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		} catch (Exception ex) {
			if (Journal.assertActive())
				Journal.printStackTrace(ex);

			throw new IMANException(ex);
		}

		if (Journal.assertActive()) {
			Journal.returnValue("displayable types", displayableTypes);
			Journal.endParameter();
		}

		return displayableTypes;

	}

	/**
	 * This short overload also passes forCreation as false.
	 */
	public IMANTypeDisplayDetails[] getHiddenTypesForClassAndAccessor(String className, IMANComponent uidLike)
			throws IMANException {
		return (getHiddenTypesForClassAndAccessor(className, uidLike, false));
	}

	public IMANTypeDisplayDetails[] getHiddenTypesForClassAndAccessor(String className, IMANComponent uidLike,
			boolean forCreation) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.getHiddenTypesForClassAndAccessor");
			Journal.parameterIn(uidLike);
			Journal.endParameter();
		}

		uidValue_u uidValue = new uidValue_u();
		try {
			if (uidLike != null && uidLike.getUid() != IMANComponent.NULLUID && uidLike.getUid().length() > 0)
				uidValue.uid_value(uidLike.getUid().getBytes(session.getServerEncodingName()));
		} catch (UnsupportedEncodingException use) {
			throw new IMANException(use);
		}

		String[] typeNames = null;
		int[] tags = null;
		IMANTypeDisplayDetails[] hiddenTypes = null;
		String encName = session.getServerEncodingName();
		try {
			stringSeqValue_uHolder typeNameHolder = new stringSeqValue_uHolder();
			longSeqValue_uHolder tagsHolder = new longSeqValue_uHolder();

			typeServiceStub.getHiddenTypesForClassAndAccessor(className.getBytes(encName), uidValue, forCreation,
					typeNameHolder, tagsHolder);

			typeNames = SequenceHelper.toStringArray(typeNameHolder, encName);

			// Tags are read only when the union actually holds a sequence.
			if (tagsHolder.value.is_seqValue()) {
				tags = tagsHolder.value.seqValue();
			}

			if (typeNames != null && typeNames.length != 0) {
				hiddenTypes = new IMANTypeDisplayDetails[typeNames.length];
				// Name i is paired with tags[i], so the server must send one tag for each hidden
				// type name.
				for (int i = 0; i < typeNames.length; i++)
					hiddenTypes[i] = new IMANTypeDisplayDetails(typeNames[i], tags[i]);
			}

		} catch (ICCTException icct_ex) {
			IMANException exp = new IMANException(icct_ex);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		} catch (BAD_OPERATION bad_op) {
			IMANException exp = new IMANException(bad_op);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		} catch (Exception ex) {
			if (Journal.assertActive())
				Journal.printStackTrace(ex);

			throw new IMANException(ex);
		}

		if (Journal.assertActive()) {
			Journal.returnValue("hidden types", hiddenTypes);
			Journal.endParameter();
		}

		return hiddenTypes;
	}
	
	/**
	 * Builds TypeInfoHierarchy entries from the server's flat hierarchy list. Along the way it
	 * registers type components and classes in the caches. A second pass turns each entry's child
	 * indexes into superclass and subclass links. iUid is optional, and fullHier decides whether
	 * the type fields of each entry are read.
	 */
	public TypeInfoHierarchy[] getTypeHierarchy(String iUid, boolean fullHier) throws IMANException {

		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.getTypeHierarchy");
			Journal.parameterIn(iUid);
			Journal.parameterIn(fullHier);
			Journal.endParameter();
		}

		TypeInfoHierarchySeq_tHolder holder = new TypeInfoHierarchySeq_tHolder();
		TypeInfoHierarchy[] typeInfos;
		String encName = session.getServerEncodingName();
		try {
			// A null iUid leaves the union unset.
			stringValue_u strVal = new stringValue_u();
			if (iUid != null)
				strVal.string_value(iUid.getBytes(encName));

			typeServiceStub.getTypeInfoHierarchy(strVal, fullHier, holder);
		} catch (ICCTException icct_ex) {
			if (Journal.assertActive())
				Journal.printStackTrace(icct_ex);

			throw new IMANException(icct_ex);
		} catch (Exception ex) {
			if (Journal.assertActive())
				Journal.printStackTrace(ex);

			throw new IMANException(ex);
		}

		TypeInfoHierarchy_s[] typeSeq = holder.value;
		typeInfos = new TypeInfoHierarchy[typeSeq.length];

		String className = null;
		String class_uid = null;
		int[] childrenIndex = null;
		String typeName = null;
		String typeTag = null;
		String typeTypeTag = null;
		try {

			IMANClassManager classManager = session.getClassService().getClassManager();
			int length = typeSeq.length;
			for (int i = 0; i < length; i++) {

				// Each field is an optional union; its discriminator says whether a value is
				// present, and absent fields keep the null set at the end of the previous pass.
				if (typeSeq[i].className.discriminator())
					className = new String(typeSeq[i].className.string_value(), encName);
				if (typeSeq[i].classUid.discriminator())
					class_uid = SequenceHelper.toString(typeSeq[i].classUid.uid_value(), session.getServerEncodingName());
				if (typeSeq[i].childrenIndex.discriminator())
					childrenIndex = typeSeq[i].childrenIndex.seqValue();

				// The type fields are read only for a full hierarchy; otherwise these three values
				// stay null for every entry.
				if (fullHier) {

					if (typeSeq[i].typeName.discriminator())
						typeName = new String(typeSeq[i].typeName.string_value(), encName);

					if (typeSeq[i].type.discriminator())
						typeTag = SequenceHelper.toString(typeSeq[i].type.uid_value(), session.getServerEncodingName());

					if (typeSeq[i].typeType.discriminator())
						typeTypeTag = SequenceHelper.toString(typeSeq[i].typeType.uid_value(), session.getServerEncodingName());

				}

				typeInfos[i] = new TypeInfoHierarchy(typeName, typeTag, typeTypeTag, className, class_uid,
						childrenIndex);

				// For an entry with a type uid, the factory name is cached on the session. A
				// component not yet cached is built by the factory named typeName, given the
				// entry's class name as its "type_name" property, and registered with both the
				// manager and typeComponents. typeNameTable also records the class name under that
				// uid.
				IMANComponentType type = null;
				if (typeTag != IMANComponent.NULLUID && typeTag.length() > 0) {

					type = getCachedTypeComponent(typeTag);
					typeNameTable.put(typeTag, className);

					if (type == null) {

						session.cacheFactoryName(typeTag, typeName);

						type = (IMANComponentType) componentManager.getIMANComponentFactory(typeName)
								.newComponent(typeTag, typeTypeTag);

						type.updateProperty("type_name", className, false);

						componentManager.addComponent(type);
						typeComponents.put(typeTag, type);
					}

					typeInfos[i].setIMANComponentType(type);
				}

				// The class is taken from the class manager's cache, or created through its
				// factory, so repeated calls share one IMANClass per class uid.
				IMANClass imanClass = null;
				if (class_uid != IMANComponent.NULLUID && class_uid.length() > 0) {
					imanClass = classManager.getCachedIMANClass(class_uid);
					if(imanClass == null)
					imanClass = classManager.getFactory().newClass(typeInfos[i].class_uid,
							typeInfos[i].className);

					typeInfos[i].setIMANClass(imanClass);
				}

				// These are reset so that an entry whose unions are empty does not inherit values
				// from the entry before it.
				className = null;
				class_uid = null;
				childrenIndex = null;
				typeName = null;
				typeTag = null;
				typeTypeTag = null;
			}

			// childrenIndex holds positions in this same list. Example: entry 0 with childrenIndex
			// [1, 2] gets the classes of entries 1 and 2 as its subclasses, and each of them gets
			// entry 0's class as superclass. A class whose subclasses are already set is skipped,
			// and a child with no class leaves a null slot.
			for (int i = 0; i < length; i++) {

				IMANClass imanClass = typeInfos[i].getIMANClass();

				if (imanClass != null && imanClass.subclasses == null) {
					imanClass.subclasses = new IMANClass[0];
					int[] tempIndexes = typeInfos[i].childrenIndex;
					if (tempIndexes != null && tempIndexes.length > 0) {
						imanClass.subclasses = new IMANClass[tempIndexes.length];
						for (int j = 0; j < tempIndexes.length; j++) {
							IMANClass subClass = typeInfos[tempIndexes[j]].getIMANClass();

							if (subClass != null) {
								imanClass.subclasses[j] = subClass;
								imanClass.subclasses[j].superclass = imanClass;
							}
						}
					}
				}
			}
		} catch (Exception exp) {
			throw new IMANException(exp);
		}
		if (Journal.assertActive()) {
			for (int i = 0; i < typeInfos.length; i++) {
				Journal.returnValue("The Type Name", typeInfos[i].className);
				Journal.returnValue("the type Tag", typeInfos[i].typeTag);
				Journal.returnValue("the type type Tag", typeInfos[i].typeTypeTag);
				Journal.returnValue("the type factory Name", typeInfos[i].factoryName);
				Journal.returnValue("the class Tag", typeInfos[i].class_id);
			}
			Journal.endMethod();
		}
		return typeInfos;
	}

	/**
	 * Returns null on a miss; lookup is by exact uid.
	 */
	private IMANComponentType getCachedTypeComponentGivenUid(String typeUid) {

		if (typeComponents.containsKey(typeUid))
			return (IMANComponentType) typeComponents.get(typeUid);
		else
			return null;
	}

	/**
	 * Returns null when no name has been stored for this uid.
	 */
	private String getCachedTypeName(String typeUid) {

		if (typeNameTable.containsKey(typeUid))
			return (String) typeNameTable.get(typeUid);
		else
			return null;
	}

	/**
	 * A linear scan over every cached component; the first component whose type name matches wins.
	 */
	private IMANComponentType getCachedTypeComponent(String typeName) {
		IMANComponentType typeComponent = null;
		for (Enumeration values = typeComponents.elements(); values.hasMoreElements();) {
			typeComponent = (IMANComponentType) values.nextElement();
			if (typeComponent.getTypeName().equals(typeName)) {
				return typeComponent;
			}
		}
		return null;
	}

	public void initialize(IMANSession session, String serviceGroup) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.initialize");
			Journal.parameterIn(session);
			Journal.parameterIn(serviceGroup);
			Journal.endParameter();
		}

		this.session = session;

		componentManager = this.session.getIMANComponentManager();

		// A stub reference the session has already cached for this group is reused; otherwise the
		// session stub is asked for the service. Either way, the reference is narrowed to the
		// type-service interface.
		ObjectReference serviceRef = this.session.getCachedServiceStub(serviceGroup);
		if (serviceRef != null)
			typeServiceStub = ICCTTypeServiceHelper.narrow(this.session, serviceRef);
		else {
			try {
				ObjectReferenceHolder holder = new ObjectReferenceHolder();
				this.session.getSessionStub().getService(serviceGroup, holder);
				typeServiceStub = ICCTTypeServiceHelper.narrow(holder.value);
			} catch (Exception ex) {
				// The failure is printed, traced and rethrown; the service is then left without a
				// stub.
				ex.printStackTrace();
				IMANException exp = new IMANException(ex);
				if (Journal.assertActive())
					Journal.printStackTrace(exp);

				throw exp;
			}
		}

		if (Journal.assertActive()) {
			Journal.endMethod();
		}

	}

	/**
	 * Same three-step lookup as getTypeUid (recorded type object, cached component, then server),
	 * but visible to the package.
	 */
	String getObjectTypeUid(String objectUid) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.getObjectTypeUid");
			Journal.parameterIn(objectUid);
			Journal.endParameter();
		}

		String typeUid = null;
		TcTypeObject typeObj = getCachedTypeObjectByUid(objectUid);

		if (typeObj != null) {
			typeUid = typeObj.type_uid;
		} else if (componentManager.getCachedComponent(objectUid) != null) {
			IMANComponentType tempComponent = ((IMANComponent) componentManager
					.getCachedComponent(objectUid)).getTypeComponent();
			typeUid = (String) tempComponent.getKey();
		} else {
			byteSeq_tHolder uidHolder = new byteSeq_tHolder();

			try {
				typeServiceStub.getObjectType(objectUid.getBytes(session.getServerEncodingName()), uidHolder);
			} catch (Exception wex) {
				IMANException exp = new IMANException(wex);
				if (Journal.assertActive())
					Journal.printStackTrace(exp);

				throw exp;
			}

			try {
				typeUid = SequenceHelper.toString(uidHolder.value, session.getServerEncodingName());
			} catch (UnsupportedEncodingException use) {
				throw new IMANException(use);
			}
		}

		if (Journal.assertActive()) {
			Journal.returnValue("objectTypeUid", typeUid);
			Journal.endMethod();
		}

		return typeUid;
	}

	/**
	 * Round trip: object tags become object uids, those become type uids in one batch, and the
	 * type uids become tags again. Example: tags [t1, t2] give uids [o1, o2], then types [T1, T2],
	 * and the tags of T1 and T2 are returned in the same order.
	 */
	public int[] getObjectTypeTags(int[] objectTags) throws IMANException {
		ICCTSession sessionStub = session.getSessionStub();
		uidSeqValue_uHolder uidHolder = new uidSeqValue_uHolder();
		tagSeqValue_uHolder tagHolder = new tagSeqValue_uHolder();
		String[] uids = null;

		try {
			sessionStub.convertTagsToUids(objectTags, uidHolder);
			uids = SequenceHelper.toUidArray(uidHolder.value, session.getServerEncodingName());
		} catch (ICCTException ex) {
			throw new IMANException(ex);
		} catch (UnsupportedEncodingException ex) {
			throw new IMANException(ex);
		} catch (Exception ex) {
			throw new IMANException(ex);
		}

		String[] typeUids = getObjectTypeUids(uids);
		try {
			sessionStub.convertUidsToTags(SequenceHelper.toByteSequenceArray(typeUids, session
					.getServerEncodingName()), tagHolder);
		} catch (ICCTException ex) {
			throw new IMANException(ex);
		} catch (UnsupportedEncodingException ex) {
			throw new IMANException(ex);
		} catch (Exception ex) {
			throw new IMANException(ex);
		}

		return tagHolder.value.seqValue();
	}

	/**
	 * Delegates to the batched private getTypeUids.
	 */
	String[] getObjectTypeUids(String[] objectUids) throws IMANException {
		return getTypeUids(objectUids);
	}

	/**
	 * Type uids for cached components come from the components themselves; the rest are fetched in
	 * one call tied to the query uid. The server must return one type uid per fetched object, in
	 * order. Example: for [o1, o2, o3] with only o2 cached, [o1, o3] is fetched, and the replies
	 * fill slots 0 and 2 in turn.
	 */
	String[] getObjectTypeUidsForQueryResult(String[] objectUids, IMANComponentQuery stdQuery)
			throws IMANException {

		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.getObjectTypeUidsForQueryResult");
			Journal.parameterIn(objectUids);
			Journal.parameterIn(stdQuery);
			Journal.endParameter();
		}

		String[] typeUids = new String[objectUids.length];
		ArrayList uidsToBeFetched = new ArrayList();
		for (int i = 0; i < objectUids.length; i++) {
			if (componentManager.getCachedComponent(objectUids[i]) != null) {
				IMANComponentType tempComponent = ((IMANComponent) componentManager.getCachedComponent(objectUids[i]))
						.getTypeComponent();
				typeUids[i] = (String) tempComponent.getKey();
			}
			if (typeUids[i] == null || typeUids[i].length() == 0)
				uidsToBeFetched.add(objectUids[i]);
		}

		if (!uidsToBeFetched.isEmpty()) {

			String[] uids = new String[uidsToBeFetched.size()];
			uids = (String[]) uidsToBeFetched.toArray(uids);
			String uid = stdQuery.uid;

			uidValueSeq_tHolder uidsHolder = new uidValueSeq_tHolder();

			try {

				typeServiceStub.getObjectTypesForQueryResult(SequenceHelper.toByteSequenceArray(uids, session
						.getServerEncodingName()), uid.getBytes(session.getServerEncodingName()), uidsHolder);

			} catch (Exception ex) {
				if (Journal.assertActive())
					Journal.printStackTrace(ex);

				throw new IMANException(ex);
			}

			String[] fetchedUids = null;
			try {
				fetchedUids = SequenceHelper.toUidArray(uidsHolder, session.getServerEncodingName());

			} catch (UnsupportedEncodingException ex) {
				if (Journal.assertActive())
					Journal.printStackTrace(ex);

				throw new IMANException(ex);
			}

			// The fetched uids are consumed front to back, one for each slot that is still empty,
			// which keeps the order of the fetch.
			Vector tempVec = Utilities.convertArrayToVector(fetchedUids, new Vector(), false);

			for (int i = 0; i < objectUids.length; i++) {
				if (typeUids[i] == null || typeUids[i].length() == 0) {
					typeUids[i] = (String) tempVec.firstElement();
					tempVec.removeElementAt(0);
				}
			}
		}

		if (Journal.assertActive()) {
			Journal.returnValue("Type uids ", typeUids);
			Journal.endMethod();
		}

		return typeUids;
	}

	/**
	 * Only the type-object table is cleared; components, names and class type info stay cached.
	 */
	void clearAllTypeInfoCache() {

		uidTypeObjTable.clear();

	}

	/**
	 * Removes the uid from all three uid-keyed tables and asks the session to drop its component
	 * stub, so the next lookup rebuilds everything from the server.
	 */
	void clearTypeComponent(String typeUid) {
		if (typeComponents.containsKey(typeUid))
			typeComponents.remove(typeUid);

		if (typeNameTable.containsKey(typeUid))
			typeNameTable.remove(typeUid);
		if (uidTypeObjTable.containsKey(typeUid))
			uidTypeObjTable.remove(typeUid);
		session.cleanComponentStubCache(typeUid);
	}

	/**
	 * This service always allows suspension.
	 */
	public boolean isSessionSuspendable() {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.isSessionSuspendable");
			Journal.endParameter();
		}

		if (Journal.assertActive()) {
			Journal.returnValue("verdict", true);
			Journal.endMethod();
		}

		return true;

	}

	public void sessionResumed() throws Exception {

		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.sessionResumed");
			Journal.endParameter();
		}

		try {
			// The stub is found again under the fixed KEY, reusing the session's cached reference
			// when there is one, in the same way initialize does.
			ObjectReference serviceRef = session.getCachedServiceStub(KEY);

			if (serviceRef != null)
				typeServiceStub = ICCTTypeServiceHelper.narrow(session, serviceRef);
			else {
				ObjectReferenceHolder holder = new ObjectReferenceHolder();
				session.getSessionStub().getService(KEY, holder);
				typeServiceStub = ICCTTypeServiceHelper.narrow(holder.value);
			}
		} catch (Exception ex) {

			IMANException exp = new IMANException(ex);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;

		}

		if (Journal.assertActive()) {
			Journal.endMethod();
		}

	}

	public void sessionSuspended() throws Exception {

		if (Journal.assertActive()) {
			Journal.startMethod("IMANTypeService.sessionSuspended");
			Journal.endParameter();
		}

		// Cached type components keep their place in typeComponents but lose their stubs, and the
		// name table is emptied; sessionResumed restores only the service stub.
		typeServiceStub = null;
		Enumeration typeComponentElements = typeComponents.elements();
		if (typeComponentElements != null) {
			IMANComponentType compType = null;
			while (typeComponentElements.hasMoreElements()) {

				compType = (IMANComponentType) typeComponentElements.nextElement();
				if (Debug.isOn("session_suspension")) {
					Debug.println("Clearing Stub on " + compType.getTypeName() + " Type Component");
				}
				compType.clearStub();
			}
		}

		typeNameTable.clear();

		if (Journal.assertActive()) {
			Journal.endMethod();
		}

	}

	public void sessionBeingSuspended() {

		try {
			// The ImanType component is looked up, and cached if missing, while the session is
			// still live; any failure is ignored so suspension goes on.
			getTypeComponent(IMANTYPE_TYPE_NAME);
		} catch (IMANException e) {
		}

	}

	/**
	 * Asks the server directly and caches nothing, unlike the find step inside getTypeComponent.
	 */
	public String findType(String typeName) throws Exception {
		String typeUid = null;
		try {
			byteSeq_tHolder holder = new byteSeq_tHolder();
			typeServiceStub.find(typeName.getBytes(session.getServerEncodingName()), holder);
			typeUid = new String(holder.value);
			return typeUid;
		} catch (ICCTException icct_ex) {
			IMANException exp = new IMANException(icct_ex);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		} catch (BAD_OPERATION bad_op) {
			IMANException exp = new IMANException(bad_op);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		} catch (Exception ex) {

			throw new IMANException(ex);

		}
	}

	/**
	 * Both the type name and the parent type uid are sent; the names come back as strings in the
	 * server encoding.
	 */
	public String[] getChildTypeNames(String typeName, String parentTypeUid) throws Exception {

		String[] typeNames = null;
		try {
			stringSeqValue_uHolder holder = new stringSeqValue_uHolder();

			typeServiceStub.getChildTypeNames(typeName.getBytes(session.getServerEncodingName()),
					parentTypeUid.getBytes(session.getServerEncodingName()), holder);

			typeNames = SequenceHelper.toStringArray(holder, session.getServerEncodingName());
			return typeNames;
		} catch (ICCTException icct_ex) {
			IMANException exp = new IMANException(icct_ex);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		} catch (BAD_OPERATION bad_op) {
			IMANException exp = new IMANException(bad_op);
			if (Journal.assertActive())
				Journal.printStackTrace(exp);

			throw exp;
		} catch (Exception ex) {

			throw new IMANException(ex);

		}

	}

	/**
	 * Lets package code add a uid-to-name entry, which getTypeName and the reverse name lookups
	 * will then use without a server call.
	 */
	void setTypeName(String typeUid, String typeName) {
		typeNameTable.put(typeUid, typeName);
	}

	/**
	 * Returns the live table, not a copy, so changes made by the caller affect this service's name
	 * lookups.
	 */
	Hashtable getTypeNameCache() {
		return typeNameTable;
	}

}
