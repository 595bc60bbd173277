/*
 * Hands out route-path stubs from the server through the session's caches. getFactoryStub reuses
 * the session's cached factory under factoryName, or fetches it from the session stub and caches
 * it. getComponentStub does the same per uid, and asks that factory only on a cache miss.
 * getComponentStubs fetches a batch directly and does not touch either cache.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTRoutePath;
import com.velnerix.iman.kernel.icctstubs.ICCTRoutePathFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTRoutePathFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTRoutePathHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTRoutePathHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTRoutePathSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * A Factory Object responsible for obtaining the stubs of RoutePath components
 */
public class IMANComponentRoutePathTypeFactory extends IMANComponentTypeFactory
{

	protected ObjectReference getFactoryStub(ICCTSession sessionID) throws Exception
	{
		IMANSession session = getIMANSession();
		ObjectReference factoryStub = null;
		// On a hit the cached object is read twice and narrowed against the session; on a miss the
		// fetched factory is cached, so later calls skip the server round trip.
		if (session.getCachedFactoryStub(factoryName) != null) {
			factoryStub = ICCTRoutePathFactoryHelper.narrow(session, session.getCachedFactoryStub(factoryName));
		} else {
			ObjectReferenceHolder objectHolder = new ObjectReferenceHolder();
			sessionID.getFactory(factoryName, objectHolder);
			ICCTRoutePathFactory factory = ICCTRoutePathFactoryHelper.narrow(objectHolder.value);
			// cache factory stub for future uses
			session.cacheFactoryStub(factoryName, factory);
			factoryStub = factory;
		}
		return factoryStub;
	}
	
	protected ObjectReference getComponentStub(ObjectReference compFactoryStub, String uid) throws Exception
	{
		IMANSession session = getIMANSession();
		ObjectReference componentStub = null;
		// The component cache is keyed by the uid string, while the server call below takes that
		// uid encoded in the server's encoding.
		if (session.getCachedComponentStub(uid) != null) {
			componentStub = ICCTRoutePathHelper.narrow(session, session.getCachedComponentStub(uid));
		} else {
			ICCTRoutePathHolder componentHolder = new ICCTRoutePathHolder();        
			// compFactoryStub is expected to be the route-path factory; any other stub fails this
			// cast with a ClassCastException.
			ICCTRoutePathFactory factory = (ICCTRoutePathFactory) compFactoryStub;
			//I get the stub for the component
			factory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), componentHolder);
			ICCTRoutePath routePathStub = componentHolder.value;
			// cache component stub for future uses
			session.cacheComponentStub(uid, routePathStub);
			componentStub = routePathStub;
		}
		return componentStub;        
	}
	
	/**
	 * No per-uid lookup or caching happens here; the result holds one stub per element returned by
	 * the server, in the server's order.
	 */
	protected java.util.Vector getComponentStubs(ObjectReference compFactoryStub, String[] uids) throws Exception
	{
		ICCTRoutePathSeq_tHolder stubsHolder = new ICCTRoutePathSeq_tHolder();
		
		ICCTRoutePathFactory itsFactory = (ICCTRoutePathFactory) compFactoryStub;
		//Invoke the IDL call to obtain the stubs for the specified ICCTRoutePath objects
		itsFactory.getComponents(SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), stubsHolder);
		
		java.util.Vector routePathStubs = new java.util.Vector(stubsHolder.value.length);
		for (int ii=0; ii<stubsHolder.value.length; ii++)
			routePathStubs.addElement(stubsHolder.value[ii]);
		
		return routePathStubs;
	}
}
