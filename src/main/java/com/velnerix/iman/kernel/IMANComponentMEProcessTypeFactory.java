/*
 * Supplies the server stubs for MEProcess objects, sharing caches held in the IMANSession.
 * getFactoryStub returns the factory for factoryName, fetching and caching it on first use.
 * getComponentStub returns one component stub per UID and caches it, while getComponentStubs
 * fetches many at once and caches nothing. The component methods cast their factory argument to
 * ICCTMEProcessFactory.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTMEProcess;
import com.velnerix.iman.kernel.icctstubs.ICCTMEProcessFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTMEProcessFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTMEProcessHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTMEProcessHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTMEProcessSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentMEProcessTypeFactory extends IMANComponentItemTypeFactory {

	protected ObjectReference getFactoryStub(ICCTSession session)
			throws Exception {
		ObjectReference ref = null;
		IMANSession iSession = getIMANSession();

		// A cache hit is narrowed with the session. A miss requests the factory from the server
		// session by name, narrows it, and caches it for the next call.
		if (iSession.getCachedFactoryStub(factoryName) != null) {
			ref = ICCTMEProcessFactoryHelper.narrow(iSession, iSession.getCachedFactoryStub(factoryName));
		} else {
			ObjectReferenceHolder objectReferenceHolder = new ObjectReferenceHolder();
			session.getFactory(factoryName, objectReferenceHolder);
			ICCTMEProcessFactory factory = ICCTMEProcessFactoryHelper.narrow(objectReferenceHolder.value);
			iSession.cacheFactoryStub(factoryName, factory);
			ref = factory;
		}
		return ref;
	}

	protected ObjectReference getComponentStub(ObjectReference factoryRef, String uid) throws Exception {
		ObjectReference ref = null;
		IMANSession iSession = getIMANSession();
		// The UID string is the cache key. An uncached UID is sent as bytes in the server
		// encoding, and the resulting stub is stored under that key.
		if (iSession.getCachedComponentStub(uid) != null) {
			ref = ICCTMEProcessHelper.narrow(iSession, iSession.getCachedComponentStub(uid));
		} else {
			ICCTMEProcessHolder holder = new ICCTMEProcessHolder();
			((ICCTMEProcessFactory) factoryRef).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
			ICCTMEProcess value = holder.value;
			iSession.cacheComponentStub(uid, value);
			ref = value;
		}
		return ref;
	}

	protected Vector getComponentStubs(ObjectReference factoryRef, String[] uids) throws Exception {
		Vector stubsVector = null;
		// This is a single server round trip for every UID. The returned array is copied in order
		// into a Vector of the same size.
		ICCTMEProcessSeq_tHolder componentsHolder = new ICCTMEProcessSeq_tHolder();
		((ICCTMEProcessFactory) factoryRef).getComponents(SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), 
			componentsHolder);
		stubsVector = new Vector(componentsHolder.value.length);
		for (int i = 0; i < componentsHolder.value.length; i++) {
			stubsVector.addElement(componentsHolder.value[i]);
		}
		return stubsVector;
	}

}
