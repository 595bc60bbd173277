/*
 * Supplies the server stubs for MEOP objects and caches them in the IMANSession. getFactoryStub
 * yields the factory named by factoryName, taking it from the session cache when present and
 * otherwise fetching and caching it. The component lookups cast the factory reference they receive
 * to ICCTMEOPFactory, so that reference must be the kind getFactoryStub returns.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTMEOP;
import com.velnerix.iman.kernel.icctstubs.ICCTMEOPFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTMEOPFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTMEOPHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTMEOPHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTMEOPSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentMEOPTypeFactory extends IMANComponentItemTypeFactory {

	protected ObjectReference getFactoryStub(ICCTSession session)
			throws Exception {
		ObjectReference ref = null;
		IMANSession iSession = getIMANSession();

		// The cache is checked first. A miss fetches the factory from the server session by name
		// and narrows it, and storing it means every later call takes the cached branch.
		if (iSession.getCachedFactoryStub(factoryName) != null) {
			ref = ICCTMEOPFactoryHelper.narrow(iSession, iSession.getCachedFactoryStub(factoryName));
		} else {
			ObjectReferenceHolder objectReferenceHolder = new ObjectReferenceHolder();
			session.getFactory(factoryName, objectReferenceHolder);
			ICCTMEOPFactory factory = ICCTMEOPFactoryHelper.narrow(objectReferenceHolder.value);
			iSession.cacheFactoryStub(factoryName, factory);
			ref = factory;
		}
		return ref;
	}

	protected ObjectReference getComponentStub(ObjectReference factoryRef, String uid) throws Exception {
		ObjectReference ref = null;
		IMANSession iSession = getIMANSession();
		// A cached stub for this UID is narrowed and reused. Otherwise the factory fetches it by
		// the UID's bytes in the server encoding, and the result is cached under the UID string.
		if (iSession.getCachedComponentStub(uid) != null) {
			ref = ICCTMEOPHelper.narrow(iSession, iSession.getCachedComponentStub(uid));
		} else {
			ICCTMEOPHolder holder = new ICCTMEOPHolder();
			((ICCTMEOPFactory) factoryRef).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
			ICCTMEOP value = holder.value;
			iSession.cacheComponentStub(uid, value);
			ref = value;
		}
		return ref;
	}

	protected Vector getComponentStubs(ObjectReference factoryRef, String[] uids) throws Exception {
		Vector stubsVector = null;
		// One server call resolves all UIDs. The stubs come back as an array and are copied in
		// order into a Vector of that length, and the component cache is neither read nor filled.
		ICCTMEOPSeq_tHolder componentsHolder = new ICCTMEOPSeq_tHolder();
		((ICCTMEOPFactory) factoryRef).getComponents(SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), 
			componentsHolder);
		stubsVector = new Vector(componentsHolder.value.length);
		for (int i = 0; i < componentsHolder.value.length; i++) {
			stubsVector.addElement(componentsHolder.value[i]);
		}
		return stubsVector;
	}

}
