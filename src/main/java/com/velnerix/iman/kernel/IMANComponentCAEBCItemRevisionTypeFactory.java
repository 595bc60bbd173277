/*
 * Supplies remote stubs for CAEBC item revisions: one for the type factory and one per component.
 * Each is looked up first in the IMANSession cache and fetched from the server only on a miss.
 * getFactoryStub keys the cache by factoryName and getComponentStub by the uid string, and both
 * store what they fetch so that later calls reuse it. getComponentStubs fetches a batch in one
 * call and neither reads nor fills the cache.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCAEBCItemRevision;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEBCItemRevisionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEBCItemRevisionFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEBCItemRevisionHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEBCItemRevisionHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEBCItemRevisionSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * The IMANComponentCAEBCItemRevisionTypeFactory creates stubs for
 * ICCTCAEBCItemRevisionFactory and its components.
 */

public class IMANComponentCAEBCItemRevisionTypeFactory extends IMANComponentItemRevisionTypeFactory
{
	/**
	 * Gets the IDL stub for the component type factory, using the session cache
	 * when available.
	 */

	protected ObjectReference getFactoryStub(ICCTSession session) throws Exception
	{
		IMANSession imanSession = getIMANSession();

		// On a cache hit, the stored reference is narrowed with the session-aware helper overload.
		// On a miss, the session is asked for the factory by name, and the narrowed result is
		// cached.
		if (imanSession.getCachedFactoryStub(factoryName) != null)
			return ICCTCAEBCItemRevisionFactoryHelper.narrow(imanSession, imanSession.getCachedFactoryStub(factoryName));

		ObjectReferenceHolder factoryHolder = new ObjectReferenceHolder();
		session.getFactory(factoryName, factoryHolder);
		ICCTCAEBCItemRevisionFactory factory = ICCTCAEBCItemRevisionFactoryHelper.narrow(factoryHolder.value);
		imanSession.cacheFactoryStub(factoryName, factory);
		return factory;
	}

	/**
	 * Gets the IDL stub for the component, using the session cache when
	 * available.
	 */

	protected ObjectReference getComponentStub(ObjectReference factoryStub, String uid) throws Exception
	{
		IMANSession session = getIMANSession();

		if (session.getCachedComponentStub(uid) != null)
			return ICCTCAEBCItemRevisionHelper.narrow(session, session.getCachedComponentStub(uid));

		// The uid string is sent as bytes in the server encoding, but the cache stores the result
		// under the string itself.
		ICCTCAEBCItemRevisionHolder componentHolder = new ICCTCAEBCItemRevisionHolder();
		Object uidValueHolder = null;
		((ICCTCAEBCItemRevisionFactory) factoryStub).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), componentHolder);
		ICCTCAEBCItemRevision componentStub = componentHolder.value;
		session.cacheComponentStub(uid, componentStub);
		return componentStub;
	}

	/**
	 * Gets the IDL stubs for an array of components.
	 */

	protected Vector getComponentStubs(ObjectReference factoryStub, String[] uidArray) throws Exception
	{
		ICCTCAEBCItemRevisionSeq_tHolder componentHolderSeq = new ICCTCAEBCItemRevisionSeq_tHolder();
		((ICCTCAEBCItemRevisionFactory) factoryStub).getComponents(SequenceHelper.toByteSequenceArray(uidArray, getIMANSession().getServerEncodingName()), componentHolderSeq);
		// Elements are copied in the server's returned order, so index i of the Vector matches
		// index i of the result; an empty result gives an empty Vector.
		Vector vector = new Vector(componentHolderSeq.value.length);
		for (int i = 0; i < componentHolderSeq.value.length; i++)
			vector.addElement(componentHolderSeq.value[i]);

		return vector;
	}
}
