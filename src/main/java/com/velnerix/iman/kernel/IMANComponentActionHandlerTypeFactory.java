/*
 * Fetches the server factory stub and component stubs for action handlers. getFactoryStub and
 * getComponentStub check the IMANSession cache first and go to the server only on a miss. They
 * store what they fetch, keyed by factory name or by class UID, so later lookups skip the server.
 * getComponentStubs always asks the server for the whole batch and caches nothing.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTActionHandler;
import com.velnerix.iman.kernel.icctstubs.ICCTActionHandlerFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTActionHandlerFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTActionHandlerHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTActionHandlerHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTActionHandlerSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * The IMANComponentActionHandlerTypeFactory represents the Action Handler factory.
 * This object is used (maintained) by the IMANComponentManager.
 */

public class IMANComponentActionHandlerTypeFactory extends IMANComponentTypeFactory
{
	protected ObjectReference getFactoryStub(ICCTSession sessionStub) throws Exception
	{
		//Get from cache first
		IMANSession session = getIMANSession();

		// On a cache hit the stored reference is narrowed to the action handler factory type
		// before being returned; the cache is read twice, once for the test and once for the
		// value.
		if (session.getCachedFactoryStub(factoryName) != null )
		{
			return ICCTActionHandlerFactoryHelper.narrow(
			                                   session.getCachedFactoryStub(factoryName));
		}

		//Fetch from server and cache it
		ObjectReferenceHolder factoryStub = new ObjectReferenceHolder();
		// On a miss the session stub fills the holder by factory name. The narrowed factory is
		// then cached, so the next call takes the branch above.
		sessionStub.getFactory(factoryName, factoryStub);
		ICCTActionHandlerFactory actionHandlerFactoryStub = ICCTActionHandlerFactoryHelper.narrow(factoryStub.value);
		session.cacheFactoryStub(factoryName,actionHandlerFactoryStub);
		return actionHandlerFactoryStub;
	}

	protected ObjectReference getComponentStub(ObjectReference factoryStub, String classUid) throws Exception
	{
		//Get from cache first
		IMANSession session = getIMANSession();

		// The cache is keyed by class UID. A hit is narrowed through the helper together with the
		// session and returned without a server call.
		if (session.getCachedComponentStub(classUid) != null)
		{
			return ICCTActionHandlerHelper.narrow(session,
			                                   session.getCachedComponentStub(classUid));
		}

		//Fetch from server and cache it
		ICCTActionHandlerHolder actionHandlerHolder = new ICCTActionHandlerHolder();
		Object argh = null;
		((ICCTActionHandlerFactory)factoryStub).getComponent(classUid.getBytes(getIMANSession().getServerEncodingName()),actionHandlerHolder);
		ICCTActionHandler actionHandlerStub = actionHandlerHolder.value;

		// Stored under the class UID, so asking for the same UID again returns this stub from the
		// cache instead of calling getComponent on the factory.
		session.cacheComponentStub(classUid, actionHandlerStub);
		return actionHandlerStub;
	}

	protected Vector getComponentStubs(ObjectReference factoryStub,
												String classUid[]) throws Exception
	{
		ICCTActionHandlerSeq_tHolder actionHandlerStubSeq = new ICCTActionHandlerSeq_tHolder();
		((ICCTActionHandlerFactory)factoryStub).getComponents(
			SequenceHelper.toByteSequenceArray(classUid, getIMANSession().getServerEncodingName()),
			actionHandlerStubSeq);
		// The Vector is sized to the number of stubs the single server call returned, and each
		// stub is copied in the order the holder lists them.
		Vector componentStubs = new Vector(actionHandlerStubSeq.value.length);
		for (int i = 0; i < actionHandlerStubSeq.value.length; i++)
		{
			componentStubs.addElement(actionHandlerStubSeq.value[i]);
		}
		return componentStubs;
	}

}
