/*
 * Supplies the server stubs for MEProcess revisions and caches them in the IMANSession by factory
 * name and by UID. getFactoryStub returns the factory from the cache or fetches and caches it.
 * getComponentStub uses that factory for single lookups with caching. getComponentStubs resolves
 * many UIDs in one call without caching. Both component methods cast the factory reference to
 * ICCTMEProcessRevisionFactory, so they need a reference obtained from getFactoryStub.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTMEProcessRevision;
import com.velnerix.iman.kernel.icctstubs.ICCTMEProcessRevisionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTMEProcessRevisionFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTMEProcessRevisionHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTMEProcessRevisionHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTMEProcessRevisionSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentMEProcessRevisionTypeFactory extends
		IMANComponentItemRevisionTypeFactory {

	protected ObjectReference getFactoryStub(ICCTSession session)
			throws Exception {
		ObjectReference ref = null;
		IMANSession iSession = getIMANSession();
		// A cached factory is narrowed through the helper with the session. Otherwise it is
		// requested by name from the server session, narrowed, and stored, so the server is asked
		// only once per factory name.
		if (iSession.getCachedFactoryStub(factoryName) != null) {
			ref = ICCTMEProcessRevisionFactoryHelper.narrow(iSession, iSession
					.getCachedFactoryStub(factoryName));
		} else {
			ObjectReferenceHolder objectReferenceHolder = new ObjectReferenceHolder();
			session.getFactory(factoryName, objectReferenceHolder);
                   
			ICCTMEProcessRevisionFactory factory = ICCTMEProcessRevisionFactoryHelper.narrow(objectReferenceHolder.value);
			iSession.cacheFactoryStub(factoryName, factory);
			ref = factory;
		}
		return ref;
	}

	protected ObjectReference getComponentStub(
			ObjectReference factoryRef, String uid) throws Exception {
		ObjectReference ref = null;
		IMANSession iSession = getIMANSession();
		// The lookup is keyed by the UID string. On a miss, the UID goes to the server as bytes in
		// the server's encoding, and the returned stub is cached for later calls.
		if (iSession.getCachedComponentStub(uid) != null) {
			ref = ICCTMEProcessRevisionHelper.narrow(iSession, iSession.getCachedComponentStub(uid));
		} else {
			ICCTMEProcessRevisionHolder holder = new ICCTMEProcessRevisionHolder();
			((ICCTMEProcessRevisionFactory) factoryRef).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
			ICCTMEProcessRevision value = holder.value;
			iSession.cacheComponentStub(uid, value);
			ref = value;
		}
		return ref;
	}

	protected Vector getComponentStubs(
			ObjectReference factoryRef, String[] uids)
			throws Exception {
		Vector stubsVector = null;
			
		// All UIDs are encoded and sent in a single request. The per-UID stub cache is not
		// consulted here.
		ICCTMEProcessRevisionSeq_tHolder componentsHolder = new ICCTMEProcessRevisionSeq_tHolder();
		((ICCTMEProcessRevisionFactory) factoryRef)
				.getComponents(SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()),
						componentsHolder);

		// The Vector is presized to the returned count, and the stubs are appended in the order
		// the server gave them.
		stubsVector = new Vector(componentsHolder.value.length);
		for (int i = 0; i < componentsHolder.value.length; i++) 
			stubsVector.addElement(componentsHolder.value[i]);					


		return stubsVector;
	}

}
