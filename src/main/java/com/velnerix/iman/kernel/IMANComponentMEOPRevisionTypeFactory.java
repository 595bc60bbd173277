/*
 * Supplies the server stubs for MEOP revisions and caches them in the IMANSession so repeated
 * lookups reuse them. getFactoryStub resolves the factory named by factoryName, either from the
 * session cache or from the server session. getComponentStub and getComponentStubs cast the
 * factory reference they receive to ICCTMEOPRevisionFactory, so that reference must be the kind
 * getFactoryStub returns. UIDs are sent to the server as bytes in the server's encoding.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTMEOPRevision;
import com.velnerix.iman.kernel.icctstubs.ICCTMEOPRevisionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTMEOPRevisionFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTMEOPRevisionHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTMEOPRevisionHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTMEOPRevisionSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentMEOPRevisionTypeFactory extends
		IMANComponentItemRevisionTypeFactory {

	protected ObjectReference getFactoryStub(ICCTSession session)
			throws Exception {
		ObjectReference ref = null;
		IMANSession iSession = getIMANSession();
		// On a hit, the cached object is narrowed through the helper with the session. On a miss,
		// the factory is fetched once, narrowed, and stored under factoryName, so later calls take
		// the first branch.
		if (iSession.getCachedFactoryStub(factoryName) != null) {
			ref = ICCTMEOPRevisionFactoryHelper.narrow(iSession, iSession
					.getCachedFactoryStub(factoryName));
		} else {
			ObjectReferenceHolder objectReferenceHolder = new ObjectReferenceHolder();
			session.getFactory(factoryName, objectReferenceHolder);
			ICCTMEOPRevisionFactory factory = ICCTMEOPRevisionFactoryHelper.narrow(objectReferenceHolder.value);
			iSession.cacheFactoryStub(factoryName, factory);
			ref = factory;
		}
		return ref;
	}

	protected ObjectReference getComponentStub(
			ObjectReference factoryRef, String uid) throws Exception {
		ObjectReference ref = null;
		IMANSession iSession = getIMANSession();
		// The cache is keyed by the UID string. A miss asks the factory for that single component
		// and caches the stub it returns.
		if (iSession.getCachedComponentStub(uid) != null) {
			ref = ICCTMEOPRevisionHelper.narrow(iSession, iSession.getCachedComponentStub(uid));
		} else {
			ICCTMEOPRevisionHolder holder = new ICCTMEOPRevisionHolder();
			((ICCTMEOPRevisionFactory) factoryRef).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
			ICCTMEOPRevision value = holder.value;
			iSession.cacheComponentStub(uid, value);
			ref = value;
		}
		return ref;
	}

	protected Vector getComponentStubs(
			ObjectReference factoryRef, String[] uids)
			throws Exception {
		Vector stubsVector = null;
			
		// The bulk path does not use the component-stub cache. All UIDs go to the server in one
		// call, and the returned stubs are copied in server order into a Vector presized to the
		// result length. Nothing is cached here.
		ICCTMEOPRevisionSeq_tHolder componentsHolder = new ICCTMEOPRevisionSeq_tHolder();
		((ICCTMEOPRevisionFactory) factoryRef)
				.getComponents(SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()),
						componentsHolder);

		stubsVector = new Vector(componentsHolder.value.length);
		for (int i = 0; i < componentsHolder.value.length; i++) 
			stubsVector.addElement(componentsHolder.value[i]);					


		return stubsVector;
	}

}
