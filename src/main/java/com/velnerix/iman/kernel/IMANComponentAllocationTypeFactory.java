/*
 * Resolves remote stubs for allocation components in the same way as the allocation map factories,
 * but it extends IMANComponentTypeFactory directly. getFactoryStub takes the factory from the
 * session cache by factoryName or fetches and stores it. getComponentStub asks that factory for
 * one component by uid, caching it under the uid string. getComponentStubs requests a batch and
 * returns it uncached.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAllocation;
import com.velnerix.iman.kernel.icctstubs.ICCTAllocationFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAllocationFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAllocationHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAllocationHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTAllocationSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentAllocationTypeFactory extends IMANComponentTypeFactory
{

	protected ObjectReference getFactoryStub(ICCTSession session) throws Exception
	{
		IMANSession session2 = getIMANSession();
		if (session2.getCachedFactoryStub(factoryName) != null)
		{
			// The cached path narrows with the session as an extra argument, unlike the fresh path
			// below.
			return ICCTAllocationFactoryHelper.narrow(session2, session2.getCachedFactoryStub(factoryName));
		}
		else
		{
			ObjectReferenceHolder factoryObjectReferenceHolder = new ObjectReferenceHolder();
			session.getFactory(factoryName, factoryObjectReferenceHolder);
			ICCTAllocationFactory factory = ICCTAllocationFactoryHelper.narrow(factoryObjectReferenceHolder.value);
			// The freshly narrowed factory is cached before being returned, so the server is asked
			// only on the first lookup of factoryName.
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
			// A hit on the uid key returns without contacting the server.
			return ICCTAllocationHelper.narrow(session2, session2.getCachedComponentStub(uid));
		}
		else
		{
			ICCTAllocationHolder holder = new ICCTAllocationHolder();
			ICCTAllocation component = null;
			((ICCTAllocationFactory) factory).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), // uid
														   holder); // [OUT] component
			component = holder.value;
			// The uid was sent as bytes in the server encoding, but the result is cached under the
			// original string.
			session2.cacheComponentStub(uid, component);
			return component;
		}
	}

	protected Vector getComponentStubs(ObjectReference factory,
									   String[] uids)
			throws Exception
	{
		ICCTAllocationSeq_tHolder holder = new ICCTAllocationSeq_tHolder();
		((ICCTAllocationFactory) factory).getComponents(SequenceHelper.toByteSequenceArray(uids,getIMANSession().getServerEncodingName()), // uids
														holder); // [OUT] components
		// The Vector is sized to the returned array and filled in the server's order, with no
		// caching of the individual stubs.
		Vector componentStubs = new Vector(holder.value.length);
		for (int i = 0; i < holder.value.length; i++) componentStubs.addElement(holder.value[i]);

		return componentStubs;
	}


}
