package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAppDataModelDefinition;
import com.velnerix.iman.kernel.icctstubs.ICCTAppDataModelDefinitionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAppDataModelDefinitionFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAppDataModelDefinitionHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAppDataModelDefinitionHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTAppDataModelDefinitionSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Looks up the ICCT factory and component stubs for app data model definitions and caches them on
 * the session, so later lookups skip the server.
 */
public class IMANComponentAppDataModelDefinitionTypeFactory extends IMANComponentTypeFactory
{

	/**
	 * Get the ICCT component factory stub corresponding to this component type factory
	 * from the ICCT stub for the session.
	 * @param sessionStub ICCT stub for the session
	 */
	protected ObjectReference getFactoryStub(ICCTSession sessionStub)
			throws Exception
	{
		// The factory cache is keyed by factoryName. A hit is narrowed against the session and
		// returned without a server call.
		IMANSession session = getIMANSession();
		// First try the cache
		if (session.getCachedFactoryStub(factoryName) != null)
		{
			// Return it if found in the cache
			return ICCTAppDataModelDefinitionFactoryHelper.narrow(
									session, session.getCachedFactoryStub(factoryName));
		}
		// Else do server lookup and cache the result
		ObjectReferenceHolder h = new ObjectReferenceHolder();
		// On a cache miss the server fills the holder. The narrowed stub is cached so later calls
		// for this factory name don't go back to the server.
		sessionStub.getFactory(factoryName,h);
		ICCTAppDataModelDefinitionFactory fStub =  ICCTAppDataModelDefinitionFactoryHelper.narrow(h.value);
		session.cacheFactoryStub(factoryName,fStub);
		return fStub;
	}

	/**
	 * Get the ICCT component stub corresponding to the given UID from
	 * the ICCT factory stub.  First looks in cache else makes server call
	 * to get the component stub.
	 */
	protected ObjectReference getComponentStub(ObjectReference factoryStub, String uid)
			throws Exception
	{
		// The component cache is keyed by the UID string, so any later request for the same UID
		// reuses the stub.
		IMANSession session = getIMANSession();
		// First try the cache
		if (session.getCachedComponentStub(uid) != null)
		{
			// Return the object from the cache, if found
			ObjectReference stub = ICCTAppDataModelDefinitionHelper.narrow(
							session, session.getCachedComponentStub(uid));
			return stub;
		}
		// Else go to the server to get it
		ICCTAppDataModelDefinitionHolder h = new ICCTAppDataModelDefinitionHolder();
		ICCTAppDataModelDefinition   stub  = null;
		((ICCTAppDataModelDefinitionFactory)factoryStub).getComponent(
                                                  uid.getBytes(getIMANSession().getServerEncodingName()),
                                                  h);
		stub = h.value;
		// Caches the stub fetched from the server under its UID.
		session.cacheComponentStub(uid,stub);
		return stub;
	}

	/**
	 * Get the array of ICCT component stubs corresponding to the given array of UIDs
	 * from the ICCT factory stub.
	 * Makes a server call to get the component stubs.
	 */
	protected Vector getComponentStubs(ObjectReference factoryStub, String[] uids)
			throws Exception
	{
		// All UIDs go to the server in one call. The component cache is neither read nor written
		// here.
		ICCTAppDataModelDefinitionSeq_tHolder stubs = new ICCTAppDataModelDefinitionSeq_tHolder();
		((ICCTAppDataModelDefinitionFactory)factoryStub).getComponents(
                                                  SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()),
                                                  stubs);
		// The Vector keeps the stubs in the order the server returned them.
		Vector v = new Vector(stubs.value.length);
		for (int i = 0; i < stubs.value.length; i++)
			v.addElement(stubs.value[i]);
		return v;
	}
	
}
