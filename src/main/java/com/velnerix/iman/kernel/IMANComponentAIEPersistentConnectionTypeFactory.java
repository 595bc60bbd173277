/*
 * Supplies remote stubs for persistent connection components, caching them in the IMANSession.
 * getFactoryStub returns the factory cached under factoryName, or fetches it by name from the
 * session stub, narrows it and caches it. getComponentStub does the same per uid with the
 * factory's getComponent. getComponentStubs fetches many components in one call and does not use
 * the cache.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAIEPersistentConnection;
import com.velnerix.iman.kernel.icctstubs.ICCTAIEPersistentConnectionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAIEPersistentConnectionFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAIEPersistentConnectionHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAIEPersistentConnectionHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTAIEPersistentConnectionSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;

import java.util.Vector;

public class IMANComponentAIEPersistentConnectionTypeFactory
	extends IMANComponentTypeFactory
{
	protected ObjectReference getFactoryStub(ICCTSession sessionStub)
		throws Exception
	{
		IMANSession 		session = getIMANSession();

		// On a cache hit the stored reference is narrowed again to the factory type. On a miss the
		// factory is looked up by name on the server once and cached, so later calls skip the
		// remote lookup.
		if (session.getCachedFactoryStub(this.factoryName) != null)
		{
			return ICCTAIEPersistentConnectionFactoryHelper.narrow(session,

				session.getCachedFactoryStub(this.factoryName));
		}

		else
		{
			com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder

		factoryHolder =

			new com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder();

			sessionStub.getFactory(this.factoryName, factoryHolder);

			ICCTAIEPersistentConnectionFactory 		factory =

				ICCTAIEPersistentConnectionFactoryHelper.narrow(

					factoryHolder.value);

			session.cacheFactoryStub(this.factoryName, factory);

			return factory;
		}
	}

	protected ObjectReference getComponentStub(
		ObjectReference 		factoryStub, String uid)

		throws Exception
	{
		IMANSession 				session = getIMANSession();

		// The cache is keyed by uid alone, so a stub cached for a uid is returned to any factory
		// that asks for that uid.
		if (session.getCachedComponentStub(uid) != null)
		{
			return ICCTAIEPersistentConnectionHelper.narrow(session,

				session.getCachedComponentStub(uid));
		}

		else
		{
			ICCTAIEPersistentConnectionHolder 		componentHolder =

				new ICCTAIEPersistentConnectionHolder();

			Object 					exception = null;

			((ICCTAIEPersistentConnectionFactory)factoryStub).getComponent(

				uid.getBytes(getIMANSession().getServerEncodingName()),

				componentHolder);

			ICCTAIEPersistentConnection 	component =

				componentHolder.value;

			session.cacheComponentStub(uid, component);

			return component;
		}
	}

	/**
	 * The batch lookup neither reads nor fills the per-uid cache. The uids are sent as byte
	 * sequences in the server encoding, and the Vector is sized to the reply and keeps the
	 * server's order, so three stubs returned give three elements in that order.
	 */
	protected Vector getComponentStubs(
		ObjectReference 		factoryStub, String[] uids)

		throws Exception
	{
		ICCTAIEPersistentConnectionSeq_tHolder 		componentHolder =

			new ICCTAIEPersistentConnectionSeq_tHolder();

		((ICCTAIEPersistentConnectionFactory)factoryStub).getComponents(

			SequenceHelper.toByteSequenceArray(uids,

			getIMANSession().getServerEncodingName()),

			componentHolder);

		Vector 			components =

			new Vector(componentHolder.value.length);

		for (int i = 0; i < componentHolder.value.length; ++i)
		{
			components.addElement(componentHolder.value[i]);
		}

		return components;
	}
}
