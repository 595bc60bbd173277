package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAppGroupBOPLine;
import com.velnerix.iman.kernel.icctstubs.ICCTAppGroupBOPLineFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAppGroupBOPLineFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAppGroupBOPLineHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAppGroupBOPLineHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTAppGroupBOPLineSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Looks up the ICCT factory and component stubs for appearance group BOP lines and caches them on
 * the session.
 */
public class IMANComponentAppGroupBOPLineTypeFactory extends IMANComponentBOPLineTypeFactory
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
			return ICCTAppGroupBOPLineFactoryHelper.narrow(
									session, session.getCachedFactoryStub(factoryName));
		}
		// Else do server lookup and cache the result
		ObjectReferenceHolder h = new ObjectReferenceHolder();
		// On a cache miss the server fills the holder. The narrowed stub is then cached under
		// factoryName.
		sessionStub.getFactory(factoryName,h);
		ICCTAppGroupBOPLineFactory fStub =  ICCTAppGroupBOPLineFactoryHelper.narrow(h.value);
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
			ObjectReference stub = ICCTAppGroupBOPLineHelper.narrow(
							session, session.getCachedComponentStub(uid));
			return stub;
		}
		// Else go to the server to get it
		ICCTAppGroupBOPLineHolder h = new ICCTAppGroupBOPLineHolder();
		ICCTAppGroupBOPLine   stub  = null;
		((ICCTAppGroupBOPLineFactory)factoryStub).getComponent(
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
	protected Vector getComponentStubs(ObjectReference factoryStub, int noToFind, String[] uids)
			throws Exception
	{
		// All UIDs go to the server in one call. The component cache is neither read nor written
		// here.
		ICCTAppGroupBOPLineSeq_tHolder stubs = new ICCTAppGroupBOPLineSeq_tHolder();
		((ICCTAppGroupBOPLineFactory)factoryStub).getComponents(
                                                  SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()),
                                                  stubs);
		// The Vector keeps the stubs in the order the server returned them.
		Vector v = new Vector(stubs.value.length);
		for (int i = 0; i < stubs.value.length; i++)
			v.addElement(stubs.value[i]);
		return v;
	}
	
}
