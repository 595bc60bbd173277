/*
 * Supplies process-specific stubs to the generic type-factory machinery by narrowing object
 * references to the process interfaces. getFactoryStub and getComponentStub cache what they obtain
 * in the session, keyed by factory name or component uid, and reuse cached entries on later calls.
 * getComponentStubs fetches many component stubs in one server call and does not touch the cache.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTProcess;
import com.velnerix.iman.kernel.icctstubs.ICCTProcessFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTProcessFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTProcessHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTProcessHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTProcessSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentProcessTypeFactory extends IMANComponentTypeFactory {
	protected ObjectReference getFactoryStub(ICCTSession sessionStub)
			throws Exception {
		ICCTProcessFactory factoryStub2 = null;

		IMANSession session = super.getIMANSession();

		// On a cache hit, the stored reference is narrowed with the session-aware helper. On a
		// miss, the factory is requested by name from the session stub, narrowed and cached for
		// later calls.
		if (session.getCachedFactoryStub(factoryName) != null) {
			factoryStub2 = ICCTProcessFactoryHelper.narrow(session, session
					.getCachedFactoryStub(factoryName));
		} else {
			ObjectReferenceHolder objHolder = new ObjectReferenceHolder();
			sessionStub.getFactory(factoryName, objHolder);
			factoryStub2 = ICCTProcessFactoryHelper.narrow(objHolder.value);
			session.cacheFactoryStub(factoryName, factoryStub2);
		}

		return factoryStub2;
	}

	protected ObjectReference getComponentStub(ObjectReference factoryStub,
			String uid) throws Exception {
		ICCTProcess iProcess = null;

		IMANSession session = super.getIMANSession();

		// Per-uid caching: on a miss, the uid is encoded in the server encoding, the component is
		// fetched through the factory stub and the result is cached.
		if (session.getCachedComponentStub(uid) != null) {
			iProcess = ICCTProcessHelper.narrow(session, session.getCachedComponentStub(uid));

		} else {
			ICCTProcessHolder iHolder = new ICCTProcessHolder();
			((ICCTProcessFactory) factoryStub).getComponent(uid
					.getBytes(getIMANSession().getServerEncodingName()), iHolder);
			iProcess = iHolder.value;
			session.cacheComponentStub(uid, iProcess);
		}
		return iProcess;
	}

	protected Vector getComponentStubs(ObjectReference factoryStub,
			String[] uids) throws Exception {
		Vector stub = null;

		ICCTProcessSeq_tHolder holder = new ICCTProcessSeq_tHolder();
		((ICCTProcessFactory) factoryStub).getComponents(
				SequenceHelper.toByteSequenceArray(uids, getIMANSession()
						.getServerEncodingName()), holder);
		// The Vector keeps the order in which the server returned the stubs and is sized to their
		// count.
		stub = new Vector(holder.value.length);
		for (int i = 0; i < holder.value.length; i++) {
			stub.addElement(holder.value[i]);
		}

		return stub;
	}
}
