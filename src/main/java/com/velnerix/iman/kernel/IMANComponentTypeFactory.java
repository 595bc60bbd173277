/*
 * Builds component-type objects from server stubs: initialize fetches this factory's stub and
 * reads the default component class name from the registry, and the other methods turn uids into
 * stubs and stubs into IMANComponentType instances. Factory and component stubs are cached on the
 * IMANSession, keyed by factory name and by uid, so repeat lookups skip the remote call. For each
 * new component a missing type uid is resolved through the type service. A class is then picked
 * per uid from the registry, falling back to the base class, and the instance is created, given
 * its stub and registered with the component manager. Subclasses override the stub methods to
 * narrow stubs to their own interfaces.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.icctstubs.ICCTFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.StringHolder;
import com.velnerix.util.Instancer;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.util.Vector;

public class IMANComponentTypeFactory extends IMANComponentFactory {
	/**
	 * Set by initialize, and most lookups below go through it, so initialize must run before them.
	 */
	protected ObjectReference factoryStub = null;
	private String factoryTypeName = null;

	/**
	 * Registry keys are built as FACTORY.<factoryName>.TYPE_COMPONENT, with .<typeName> appended
	 * when looking up a per-type class.
	 */
	private static String FACTORY = "FACTORY";
	private static String TYPE_COMPONENT = "TYPE_COMPONENT";

/**
 * Checks the session's factory-stub cache under factoryName first; on a miss it asks the session
 * stub for the factory, narrows it and caches it, so later calls for the same name skip the remote
 * call.
 */
protected ObjectReference getFactoryStub(ICCTSession session) throws Exception {
	IMANSession imanSession = getIMANSession();

	if (imanSession.getCachedFactoryStub(factoryName) != null)
	{
		return ICCTFactoryHelper.narrow(imanSession,imanSession.getCachedFactoryStub(factoryName));
	}

	// Otherwise make a CORBA call to get it and cache it
    ObjectReferenceHolder FactoryStubHolder = new ObjectReferenceHolder();

    session.getFactory(factoryName, FactoryStubHolder);
	ObjectReference stub = ICCTFactoryHelper.narrow(FactoryStubHolder.value);
	imanSession.cacheFactoryStub(factoryName, stub);
	
    return stub;
}

/**
 * Public entry to the protected lookup; because it calls the overridable getFactoryStub, a
 * subclass's narrowing version runs when this is called on a subclass instance.
 */
public ObjectReference getFactoryStub2(ICCTSession session) throws Exception {

	return getFactoryStub(session);
	
}
/**
 * Fetches the component stub for the given uid from this factory's stub, without caching.
 *
 * @param uid java.lang.String
 */
public ObjectReference getComponentStub(String uid) throws Exception {
	// Goes to the server through factoryStub even when the session already holds a stub for this
	// uid; the uid is sent as bytes in the server's encoding.
	ICCTHolder holder = new ICCTHolder();
	byte[] byteSeqUid = null;
	ICCTFactory factory = ICCTFactoryHelper.narrow(factoryStub);
	try {
	factory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
	}
	catch (Exception e)
	{
	    // The failure is printed and rethrown unchanged, so callers still see the original
	    // exception.
	    e.printStackTrace();
		throw e;
	}
	
	return holder.value;
}
/**
 * This method should be protected so that each factory can do the cast to its own factory interface.
 *
 * @param factoryStubToUse the factory stub
 * @param uid java.lang.String
 */
protected ObjectReference getComponentStub(ObjectReference factoryStubToUse, String uid) throws Exception {
	IMANSession imanSession = getIMANSession();
	
	// A cached stub for this uid is returned before the passed factory stub is used; the cache is
	// shared across the session and keyed by uid alone.
	if (imanSession.getCachedComponentStub(uid) != null)
	{
		return ICCTHelper.narrow(imanSession, imanSession.getCachedComponentStub(uid));
	}
	
	// Otherwise make a CORBA call to get it and cache it
	ICCTHolder holder = new ICCTHolder();
	byte[] byteSeqUid = null;
	ICCTFactory factory = ICCTFactoryHelper.narrow(factoryStubToUse);
	try {
		factory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
	}
	catch (Exception e)
	{
		e.printStackTrace();
		throw e;
	}
	
	ObjectReference stub = holder.value;
	// Only a successful remote fetch reaches here, so a failed lookup never leaves an entry in the
	// cache.
	imanSession.cacheComponentStub(uid, stub);
	
	return stub;
}

/**
 * This method should be protected so that each factory can do the cast to its own factory interface.
 *
 * @param factoryStubToUse the factory stub
 * @param uids java.lang.String[]
 */
protected Vector getComponentStubs(ObjectReference factoryStubToUse, String[] uids) throws Exception {
	// Fetches all uids in one remote call, bypassing the session cache; the returned vector
	// follows the order of holder.value, which callers index in step with uids.
	ICCTSeq_tHolder holder = new ICCTSeq_tHolder();
	ICCTFactory factory = (ICCTFactory) factoryStubToUse;
	factory.getComponents(SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), holder);
	
    Vector stubs = new Vector(holder.value.length);
	for (int i = 0; i < holder.value.length; i++)
		stubs.addElement(holder.value[i]);
	
	return stubs;
}
public InterfaceAIFComponent newComponent(Object obj) throws IMANException{
    
    // A String is taken as a component uid with NULLUID as its type uid, so the type is looked up
    // later; anything that is neither String nor ObjectReference yields null rather than an error.
    if ( obj instanceof String ) {
        // UID
        return newComponent( (String)obj, IMANComponent.NULLUID );
    }
    else if ( obj instanceof ObjectReference ) {
        // Stub
        return newComponent( obj );
    }
    else {
        // Error
        return null;
    }
}

/**
 * Calls newComponent() on a Vector of objects
 * @param v A Vector of objects to be newComponent()'d
 * @returns A Vector of InterfaceAIFComponents
 */
public Vector newComponents(Vector v) throws IMANException
{
	// Both a null and an empty vector give null, not an empty vector.
	if (v == null)
		return null;
	
	if (v.size() == 0)
		return null;
	
	String[] uids = new String[v.size()];
	int uidCount = 0;	
	
	Vector stubList = new Vector();
	
    // Elements that are neither String nor ObjectReference are dropped without notice.
    for (int i=0; i<v.size(); i++)
        {
        if ( v.elementAt(i) instanceof String )
        {
        	uids[uidCount++] = (String)v.elementAt(i);
        }
		else if ( v.elementAt(i) instanceof ObjectReference )
        {
            stubList.addElement(newComponent(v.elementAt(i)));
        }
    }

	// With no uids there is no batch call, and only the stub-based results are returned.
	if (uidCount == 0)
		return stubList;

	// Trims uids to the slots actually filled, e.g. 5 elements of which 3 are strings give a
	// 3-element array.
	String[] filledUids = new String[uidCount];
	System.arraycopy(uids, 0, filledUids, 0, uidCount);
	Vector components = newComponentVector(filledUids, null);
	// Stub-based results go after all uid-based ones, so the output order can differ from the
	// input order.
	components.addAll(stubList);
	return components;
}

/**
 * @param uid java.lang.String
 * @returns com.velnerix.aif.kernel.InterfaceAIFComponent
 */
InterfaceAIFComponent newComponent(String uid, String uidOfType) throws IMANException {
	ObjectReference stub = null;
	try {
		stub = getComponentStub(factoryStub, uid);
	} catch (Exception e) {
		// Stub lookup failures are always wrapped in IMANException; the message and stack trace
		// are printed only when the instancer debug flag is on.
		if (Debug.isOn("instancer")) {
			Debug.println("Failed to create a new component from uid " + uid + ", typeuid " + uidOfType);
			Debug.printStackTrace(e);
		}
		throw new IMANException(e);
	}
	return newComponent(stub, uid, uidOfType);
}

Vector newComponents(String[] uids, String[] uidOfTypes) throws IMANException {
	Vector vector = new Vector(uids.length);
	InterfaceAIFComponent interfaceaifcomponent;
	// While uidOfTypes is null, typeUid stays NULLUID, so each component's type uid is looked up from
	// its own uid. When given, uidOfTypes must be at least as long as uids.
	String typeUid = IMANComponent.NULLUID;
	Vector vStubs = null;
	
	try {
		// One batch call returns the stubs, and vStubs.elementAt(i) is paired with uids[i], so the
		// server has to return one stub per uid in the same order or elementAt throws.
		vStubs = getComponentStubs(factoryStub, uids);
	} catch (Exception e) {
		Debug.printStackTrace("instancer",e);
		throw new IMANException(e);
	}
	for (int i = 0; i < uids.length; i++) {
		String s1 = null;
		if (uidOfTypes != null)
			typeUid = uidOfTypes[i];
		interfaceaifcomponent = newComponent((ObjectReference) vStubs.elementAt(i), uids[i], typeUid);
		vector.addElement(interfaceaifcomponent);
	}
	return vector;
}

/**
 * Same steps as newComponents(String[], String[]); newComponents(Vector) calls it with null type
 * uids, so every type uid comes from the type service.
 */
private Vector newComponentVector(String[] uids, String[] uidOfTypes) throws IMANException {
	Vector vector = new Vector(uids.length);
	InterfaceAIFComponent interfaceaifcomponent;
	String typeUid = IMANComponent.NULLUID;
	Vector vStubs = null;
	
	try {
		vStubs = getComponentStubs(factoryStub, uids);
	} catch (Exception e) {
		Debug.printStackTrace("instancer",e);
		throw new IMANException(e);
	}
	for (int i = 0; i < uids.length; i++) {
		String s1 = null;
		if (uidOfTypes != null)
			typeUid = uidOfTypes[i];
		interfaceaifcomponent = newComponent((ObjectReference) vStubs.elementAt(i), uids[i], typeUid);
		vector.addElement(interfaceaifcomponent);
	}
	return vector;
}

private InterfaceAIFComponent newComponent(ObjectReference stub, String uid, String uidOfType) throws IMANException {
	InterfaceAIFComponent interfaceaifcomponent = null;
	String typeUid = uidOfType;
	IMANTypeService imantypeservice = null;
	// The type service is asked for the type of uid when uidOfType is the NULLUID constant itself
	// or an empty string.
	if (typeUid == IMANComponent.NULLUID || typeUid.length() == 0)
	{
		imantypeservice = getIMANSession().getTypeService();
		typeUid = imantypeservice.getObjectTypeUid(uid);
	}
	if (Debug.isOn("instancer"))
		Debug.println("New component from uid " + uid + ", type uid " + typeUid);
	// The class is chosen from the component uid, not the type uid, and cached per uid.
	String className = getComponentClassName(uid);
	Object instance = Instancer.newInstance(className);
	// A null from Instancer becomes an IMANException whose text comes from the
	// invalidFactoryComponentEntry registry entry plus the class name.
	if (instance == null) {
		Registry registry = getComponentFactoryManager().getRegistry();
		throw new IMANException(registry.getString("invalidFactoryComponentEntry") + " " + className);
	}
	// The registered class has to extend IMANComponentType or this cast throws ClassCastException.
	IMANComponentType imancomponenttype = (IMANComponentType) instance;
	imancomponenttype.initialize(stub, getIMANComponentManager(), uid, typeUid);
	// Registered only after initialize has given it its stub and uids.
	getComponentManager().addComponent(imancomponenttype);
	return imancomponenttype;
}

void initialize(IMANComponentFactoryManager manager,String name) throws IMANException{
	// Runs first; the code below reads componentFactoryManager and factoryName.
	super.initialize(manager,name);
	
		IMANSession session = (IMANSession)componentFactoryManager.getSession();
	
	try {
		// A stub failure aborts initialization before the base class name is read.
		this.factoryStub = getFactoryStub(session.getSessionStub());
	} 
	catch (Exception e) {
		Debug.printStackTrace("instancer",e);
		throw new IMANException(e);
	}
	
	StringBuffer sb = new StringBuffer();
	sb.append(FACTORY); sb.append("."); sb.append(factoryName); sb.append("."); sb.append(TYPE_COMPONENT);
	
	String flr = sb.toString();
	Registry reg = componentFactoryManager.getRegistry();
	// Default component class for this factory; getComponentClassName falls back to it when no
	// per-type entry exists, and a missing entry here is fatal.
	baseComponentClassName = reg.getString(flr, null);
	if (baseComponentClassName == null) {
		// The second argument is the text used when the registry has no message of its own for
		// this error.
		throw new IMANException(reg.getString("missingFactoryComponentRegistryEntry", "Missing factory component registry entry :") + " " + flr);
	}
}

protected String getComponentClassName(String uid) throws IMANException{
	String className; // class for represent the component
	// Looks the class up once per uid and keeps it in typeComponentClassList, so a later registry
	// change does not affect uids already seen. Example: factoryName Item and type name Part give
	// the key FACTORY.Item.TYPE_COMPONENT.Part; if that key is absent, baseComponentClassName is
	// used and cached.
	if(typeComponentClassList.containsKey(uid)) {
		className = (String)typeComponentClassList.get(uid);
	}
	else {
		IMANTypeService imantypeservice = getIMANSession().getTypeService();
		String typeName = imantypeservice.getTypeName(uid);
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(FACTORY); stringBuffer.append(".");
		stringBuffer.append(factoryName); stringBuffer.append(".");
		stringBuffer.append(TYPE_COMPONENT); stringBuffer.append(".");
		stringBuffer.append(typeName);
		String registryKey = stringBuffer.toString();
		Registry registry = getComponentFactoryManager().getRegistry();
		className = registry.getString(registryKey, null);
		if (className == null) {
			className = baseComponentClassName;
		}
		typeComponentClassList.put(uid,className);
	}
	return className;
}

String getFactoryTypeName() throws IMANException{
	// Fetched from the server on first call and kept in factoryTypeName; if the server returns
	// null, the next call asks again.
	if (factoryTypeName==null) {
		StringHolder stringHolder1 = new StringHolder();
		try {
			ICCTFactory iccttypefactory = (ICCTFactory)factoryStub;
			iccttypefactory.getFactoryTypeName(stringHolder1);
		}catch(Exception ctoa){
			Debug.printStackTrace("instancer",ctoa);
			throw new IMANException(ctoa);
		}
		factoryTypeName = stringHolder1.value;
    }
    return factoryTypeName;
}
}
