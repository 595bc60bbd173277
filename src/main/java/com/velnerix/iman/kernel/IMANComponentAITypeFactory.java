/*
 * Supplies remote stubs for application interface types, caching them in the IMANSession. The
 * factory stub is cached under factoryName and each component stub under its uid. On a miss the
 * stub is fetched from the server, narrowed and stored, and the batch method fetches many at once
 * without touching the cache.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAppInterfaceType;
import com.velnerix.iman.kernel.icctstubs.ICCTAppInterfaceTypeFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAppInterfaceTypeFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAppInterfaceTypeHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAppInterfaceTypeHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTAppInterfaceTypeSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;

import java.util.Vector;

public class IMANComponentAITypeFactory
	extends IMANComponentTypeFactory
{
	protected ObjectReference getFactoryStub(ICCTSession sessionStub)
		throws Exception
	{
		// cache
		IMANSession 		session = getIMANSession();

		// A cached factory is narrowed again on each hit, and on a miss the session stub looks the
		// factory up by name once and the result is cached.
		if (session.getCachedFactoryStub(this.factoryName) != null)
		{
			return ICCTAppInterfaceTypeFactoryHelper.narrow(session,

				session.getCachedFactoryStub(this.factoryName));
		}

		else
		{
			com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder

		factoryHolder =

			new com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder();

			sessionStub.getFactory(this.factoryName, factoryHolder);

			ICCTAppInterfaceTypeFactory 		factory =

				ICCTAppInterfaceTypeFactoryHelper.narrow(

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

		// The uid is the only cache key, and the uid is sent to getComponent as bytes in the
		// server encoding.
		if (session.getCachedComponentStub(uid) != null)
		{
			return ICCTAppInterfaceTypeHelper.narrow(session,

				session.getCachedComponentStub(uid));
		}

		else
		{
			ICCTAppInterfaceTypeHolder 		componentHolder =

				new ICCTAppInterfaceTypeHolder();

			Object 					exception = null;

			((ICCTAppInterfaceTypeFactory)factoryStub).getComponent(

				uid.getBytes(getIMANSession().getServerEncodingName()),

				componentHolder);

			ICCTAppInterfaceType 	component =

				componentHolder.value;

			session.cacheComponentStub(uid, component);

			return component;
		}
	}

	/**
	 * The batch call bypasses the per-uid cache entirely, and the returned Vector holds the stubs
	 * in the order the server returned them.
	 */
	protected Vector getComponentStubs(
		ObjectReference 		factoryStub, String[] uids)

		throws Exception
	{
		ICCTAppInterfaceTypeSeq_tHolder 		componentHolder =

			new ICCTAppInterfaceTypeSeq_tHolder();

		((ICCTAppInterfaceTypeFactory)factoryStub).getComponents(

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
