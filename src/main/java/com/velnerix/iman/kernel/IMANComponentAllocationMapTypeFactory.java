/*
 * Resolves remote stubs for allocation map components, consulting the IMANSession caches before
 * the server. getFactoryStub returns the factory stored under factoryName or fetches and stores
 * it. getComponentStub asks that factory for one component and caches it under the uid string.
 * getComponentStubs fetches a batch in one call without touching any cache.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAllocationMap;
import com.velnerix.iman.kernel.icctstubs.ICCTAllocationMapFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAllocationMapFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAllocationMapHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAllocationMapHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTAllocationMapSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentAllocationMapTypeFactory extends IMANComponentItemTypeFactory
{

	protected ObjectReference getFactoryStub(ICCTSession session) throws Exception
	{
		IMANSession session2 = getIMANSession();
		if (session2.getCachedFactoryStub(factoryName) != null)
		{
			// A cached factory is narrowed with the session passed in, while a fresh one is
			// narrowed from the holder value only.
			return ICCTAllocationMapFactoryHelper.narrow(session2, session2.getCachedFactoryStub(factoryName));
		}
		else
		{
			ObjectReferenceHolder factoryObjectReferenceHolder = new ObjectReferenceHolder();
			session.getFactory(factoryName, factoryObjectReferenceHolder);
			ICCTAllocationMapFactory factory = ICCTAllocationMapFactoryHelper.narrow(factoryObjectReferenceHolder.value);
			// Storing the factory before returning means later calls with the same factoryName
			// take the cached branch.
			session2.cacheFactoryStub(factoryName, factory);
			return factory;
		}
	}

	protected ObjectReference getComponentStub(ObjectReference factory, String uid)
			throws Exception
	{
		IMANSession session2 = getIMANSession();
		if (session2.getCachedComponentStub(uid) != null)
		{
			return ICCTAllocationMapHelper.narrow(session2, session2.getCachedComponentStub(uid));
		}
		else
		{
			ICCTAllocationMapHolder holder = new ICCTAllocationMapHolder();
			ICCTAllocationMap component = null;
			((ICCTAllocationMapFactory) factory).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), // uid
															  holder); // [OUT] component
			component = holder.value;
			// The holder's value is cached as returned and handed back to the caller.
			session2.cacheComponentStub(uid, component);
			return component;
		}
	}

	protected Vector getComponentStubs(ObjectReference factory,
									   String[] uids)
			throws Exception
	{
		ICCTAllocationMapSeq_tHolder holder = new ICCTAllocationMapSeq_tHolder();
		((ICCTAllocationMapFactory) factory).getComponents(SequenceHelper.toByteSequenceArray(uids,getIMANSession().getServerEncodingName()), // uids
														   holder); // [OUT] components
		// The capacity is the server's result length, and stubs keep the server's order.
		Vector componentStubs = new Vector(holder.value.length);
		for (int i = 0; i < holder.value.length; i++) componentStubs.addElement(holder.value[i]);

		return componentStubs;
	}


}
