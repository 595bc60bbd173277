package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTRouteSegment;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteSegmentFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteSegmentFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteSegmentHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteSegmentHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteSegmentSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Supplies route segment stubs from the server and keeps factory and component stubs in the
 * session caches, so each is fetched from the server at most once per session.
 */
public class IMANComponentRouteSegmentTypeFactory extends IMANComponentTypeFactory
{
	/**
	 * Utility function to obtain factory stub.
	 * <b>Note:</b> Uses a cache so that the factory is only requested from the session
	 * when it is not cached yet.
	 * @param theiccs The ICCTSession to obtain the stub from.
	 * @return the factory stub if successful
	 * @throws Exception if an error occurs while contacting the server or if the
	 * factory stub cannot be obtained.
	 */
	protected ObjectReference getFactoryStub(ICCTSession theiccs) throws Exception
	{
		// -------------------------------------------
		// lookup class factory named <factoryName>
		// -------------------------------------------

		IMANSession imanSession = getIMANSession();
		// The cache is keyed by factoryName. On a hit the cached object is narrowed with the
		// session; on a miss the server is asked.
		ObjectReference objRef = null;
		if(imanSession.getCachedFactoryStub(factoryName) != null)
		{
			objRef = ICCTRouteSegmentFactoryHelper.narrow(imanSession, imanSession.getCachedFactoryStub(factoryName));
		}
		else
		{
			ObjectReferenceHolder orHolder = new ObjectReferenceHolder();
			theiccs.getFactory(factoryName, orHolder);
			ICCTRouteSegmentFactory factory = ICCTRouteSegmentFactoryHelper.narrow(orHolder.value);
			// The factory is cached before it is returned, so the next lookup under factoryName
			// skips the server.
			imanSession.cacheFactoryStub(factoryName, factory);
			objRef = factory;
		}
        return objRef;
	}
	
	/**
	 * <b>Note:</b> Uses a cache so that the component is only requested from the factory
	 * when it is not cached yet.
	 * Utility function to obtain a component's stub for a specific component 
	 * with a specific uid.  This uses the getComponent method of the factory.
	 * @return the component stub if successful
	 * @throws Exception if an error occurs on the client-server boundary.
	 */
	protected ObjectReference getComponentStub(ObjectReference theobjRef, String theUid) throws Exception
	{
		IMANSession imanSession = getIMANSession();
		ObjectReference cachedObjRef = null;
		// The component cache is keyed by the uid string, so one uid always maps to the same
		// cached stub.
		if(imanSession.getCachedComponentStub(theUid) != null)
		{
			cachedObjRef = ICCTRouteSegmentHelper.narrow(imanSession, imanSession.getCachedComponentStub(theUid));
		}
		else
		{
			ICCTRouteSegmentHolder objRefHolder = new ICCTRouteSegmentHolder();
			((ICCTRouteSegmentFactory)theobjRef).getComponent(theUid.getBytes(getIMANSession().getServerEncodingName()),objRefHolder);
			ICCTRouteSegment value = objRefHolder.value;
			imanSession.cacheComponentStub(theUid, value);
			cachedObjRef = value;
		}
		return cachedObjRef;
	}

	/**
	 * Utility function to obtain multiple componentStubs for specific
	 * componentStub uids.  This uses the getComponents method of the
	 * factory.
	 * @return the componentStubs if successful
	 */
	protected Vector getComponentStubs(ObjectReference theobjRef, String[] theUids) throws Exception
	{
		// -----------------------------------------------
		// get components for uid sequence using factory
		// -----------------------------------------------
		ICCTRouteSegmentSeq_tHolder componentStubsHolder = new ICCTRouteSegmentSeq_tHolder();
		((ICCTRouteSegmentFactory)theobjRef).getComponents(SequenceHelper.toByteSequenceArray(theUids, getIMANSession().getServerEncodingName()), componentStubsHolder);

		// Unlike getComponentStub, this path neither reads nor fills the cache. The Vector keeps
		// the server's order, one element per returned stub.
		Vector ourVector = new Vector(componentStubsHolder.value.length);

		for (int i=0; i < componentStubsHolder.value.length; i++)
			ourVector.addElement ((Object)componentStubsHolder.value[i]);
				
		return ourVector;
	}

}
