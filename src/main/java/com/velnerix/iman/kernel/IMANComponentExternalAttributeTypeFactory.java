package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTExternalAttribute;
import com.velnerix.iman.kernel.icctstubs.ICCTExternalAttributeFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTExternalAttributeFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTExternalAttributeHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTExternalAttributeHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTExternalAttributeSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

// /**
// * This class is type factory object<br>
// * It caches factory stubs and handles stubs creation
// */
public class IMANComponentExternalAttributeTypeFactory
		extends IMANComponentTypeFactory {

	// /**
	// * Creates the factory stub
	// * @param session the session object
	// * @return the factory stub
	// * @throws Exception if errors occur while stub creation
	// */
	protected ObjectReference getFactoryStub(ICCTSession session)
			throws Exception {
		// Stubs are cached in the session by factory name, so only the first call per session asks
		// the server for the factory.
		IMANSession session2 = getIMANSession();
		if (session2.getCachedFactoryStub(factoryName) != null) {
			return ICCTExternalAttributeFactoryHelper.narrow(session2,
					session2.getCachedFactoryStub(factoryName));
		}

		// On a cache miss the factory is fetched through the given session and narrowed before it
		// is cached, so later calls get the narrowed stub back.
		ObjectReferenceHolder holder = new ObjectReferenceHolder();
		session.getFactory(factoryName, holder);
		ICCTExternalAttributeFactory ref = ICCTExternalAttributeFactoryHelper
				.narrow(holder.value);
		session2.cacheFactoryStub(factoryName, ref);
		return ref;
	}

	// /**
	// * Creates and caches component stub
	// * @param factoryStub the factory stub
	// * @param uid the component uid
	// * @return the component stub
	// * @throws Exception if errors occur while stub creation
	// */
	protected ObjectReference getComponentStub(
			ObjectReference factoryStub, String uid) throws Exception {
		IMANSession session2 = getIMANSession();
		// Component stubs are cached by uid alone, so a repeat request for the same uid makes no
		// server call.
		if (session2.getCachedComponentStub(uid) != null) {
			return ICCTExternalAttributeHelper.narrow(session2, session2
					.getCachedComponentStub(uid));
		}

		ICCTExternalAttributeHolder holder = new ICCTExternalAttributeHolder();
		byte[] recArr = null;

		// The factory stub must be an ICCTExternalAttributeFactory, otherwise this cast throws
		// ClassCastException.
		ICCTExternalAttributeFactory factoryStub2 = (ICCTExternalAttributeFactory) factoryStub;
		// The uid is sent as bytes in the server encoding, so a null uid fails here.
		factoryStub2.getComponent(uid.getBytes(getIMANSession()
				.getServerEncodingName()), holder);
		ICCTExternalAttribute ref = holder.value;
		session2.cacheComponentStub(uid, ref);
		return ref;
	}

	// /**
	// * Creates component stubs for requested array of uids
	// * @param factoryStub the factory stub
	// * @param uids the list of uids
	// * @return vector of component stubs corresponding to those uids
	// * @throws Exception if errors occur while stub creation
	// */
	protected Vector getComponentStubs(ObjectReference factoryStub,
			String[] uids) throws Exception {
		// This batch lookup neither reads nor fills the stub cache. The result keeps the order of
		// the sequence the server returns.
		ICCTExternalAttributeSeq_tHolder holder = new ICCTExternalAttributeSeq_tHolder();

		((ICCTExternalAttributeFactory) factoryStub).getComponents(
				SequenceHelper.toByteSequenceArray(uids, getIMANSession()
						.getServerEncodingName()), holder);
		Vector result = new Vector(holder.value.length);
		for (int i = 0; i < holder.value.length; i++) {
			result.addElement(holder.value[i]);
		}
		return result;
	}

}
