/*
 * Resolves remote stubs for allocation map revision components, checking the IMANSession caches
 * before asking the server. getFactoryStub finds the factory by factoryName, and getComponentStub
 * uses that factory to fetch one component by uid. Both store what they fetch, so later calls with
 * the same key are served from the session. getComponentStubs fetches a batch in one server call
 * and neither reads nor writes a cache.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAllocationMapRev;
import com.velnerix.iman.kernel.icctstubs.ICCTAllocationMapRevFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAllocationMapRevFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAllocationMapRevHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAllocationMapRevHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTAllocationMapRevSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentAllocationMapRevTypeFactory extends IMANComponentItemRevisionTypeFactory
{

	public ObjectReference getFactoryStub(ICCTSession session) throws Exception
	{
		IMANSession session2 = getIMANSession();
		// A cached factory is narrowed together with the session, while a freshly fetched one is
		// narrowed from the holder value alone and then stored under factoryName.
		if (session2.getCachedFactoryStub(factoryName) != null)
		{
			return ICCTAllocationMapRevFactoryHelper.narrow(session2, session2.getCachedFactoryStub(factoryName));
		}
		else
		{
			ObjectReferenceHolder factoryObjectReferenceHolder = new ObjectReferenceHolder();
			session.getFactory(factoryName, factoryObjectReferenceHolder);
			ICCTAllocationMapRevFactory factory = ICCTAllocationMapRevFactoryHelper.narrow(factoryObjectReferenceHolder.value);
			session2.cacheFactoryStub(factoryName, factory);
			return factory;
		}
	}

	public ObjectReference getComponentStub(ObjectReference factory, String uid)
			throws Exception
	{
		IMANSession session2 = getIMANSession();
		// The cache key is the uid string itself, but the server receives its bytes in the
		// session's server encoding.
		if (session2.getCachedComponentStub(uid) != null)
		{
			return ICCTAllocationMapRevHelper.narrow(session2, session2.getCachedComponentStub(uid));
		}
		else
		{
			ICCTAllocationMapRevHolder holder = new ICCTAllocationMapRevHolder();
			ICCTAllocationMapRev component = null;
			((ICCTAllocationMapRevFactory) factory).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), // uid
			holder); // [OUT] component
			// Whatever the holder carries after the call is cached under the uid and returned, so
			// the next lookup of this uid skips the server.
			component = holder.value;
			session2.cacheComponentStub(uid, component);
			return component;
		}
	}

	public Vector getComponentStubs(ObjectReference factory,
			String[] uids)
			throws Exception
	{
		ICCTAllocationMapRevSeq_tHolder holder = new ICCTAllocationMapRevSeq_tHolder();
		((ICCTAllocationMapRevFactory) factory).getComponents(SequenceHelper.toByteSequenceArray(uids,getIMANSession().getServerEncodingName()), // uids
				holder); // [OUT] components
		// The Vector capacity comes from the server's result length, and stubs are appended in the
		// order the server returned them.
		Vector componentStubs = new Vector(holder.value.length);
		for (int i = 0; i < holder.value.length; i++)
		{
			componentStubs.addElement(holder.value[i]);
		}
		return componentStubs;
	}

}
