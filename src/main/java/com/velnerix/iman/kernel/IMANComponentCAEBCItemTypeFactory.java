/*
 * Supplies remote stubs for CAEBC items, in the same way as the revision factory. Factory stubs
 * and single component stubs are served from the IMANSession cache when present and cached after a
 * server fetch, keyed by factoryName and by the uid string respectively. Batch lookups go to the
 * server in one getComponents call and bypass the cache.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCAEBCItem;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEBCItemFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEBCItemFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEBCItemHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEBCItemHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEBCItemSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * The IMANComponentCAEBCItemTypeFactory creates stubs for ICCTCAEBCItemFactory
 * and its components.
 */

public class IMANComponentCAEBCItemTypeFactory extends IMANComponentItemTypeFactory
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
			return ICCTCAEBCItemFactoryHelper.narrow(imanSession, imanSession.getCachedFactoryStub(factoryName));

		ObjectReferenceHolder factoryHolder = new ObjectReferenceHolder();
		session.getFactory(factoryName, factoryHolder);
		ICCTCAEBCItemFactory factory = ICCTCAEBCItemFactoryHelper.narrow(factoryHolder.value);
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
			return ICCTCAEBCItemHelper.narrow(session, session.getCachedComponentStub(uid));

		// Asks the factory for the component by uid bytes in the server encoding; the result is
		// cached under the uid string, so the next lookup skips the server.
		ICCTCAEBCItemHolder componentHolder = new ICCTCAEBCItemHolder();
		Object uidValueHolder = null;
		((ICCTCAEBCItemFactory) factoryStub).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), componentHolder);
		ICCTCAEBCItem componentStub = componentHolder.value;
		session.cacheComponentStub(uid, componentStub);
		return componentStub;
	}

	/**
	 * Gets the IDL stubs for an array of components.
	 */

	protected Vector getComponentStubs(ObjectReference factoryStub, String[] uidArray) throws Exception
	{
		ICCTCAEBCItemSeq_tHolder componentHolderSeq = new ICCTCAEBCItemSeq_tHolder();
		((ICCTCAEBCItemFactory) factoryStub).getComponents(SequenceHelper.toByteSequenceArray(uidArray, getIMANSession().getServerEncodingName()), componentHolderSeq);
		// The Vector is sized to the result and filled in the server's returned order; an empty
		// result gives an empty Vector.
		Vector vector = new Vector(componentHolderSeq.value.length);
		for (int i = 0; i < componentHolderSeq.value.length; i++)
			vector.addElement(componentHolderSeq.value[i]);

		return vector;
	}
}
