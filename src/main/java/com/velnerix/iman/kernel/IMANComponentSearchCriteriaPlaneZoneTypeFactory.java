/*
 * Supplies the remote stubs behind the plane zone search criteria type. It looks up the type's
 * factory by name, narrows it to the plane zone factory interface, and asks that factory for one
 * component or a batch of components by uid. The factory stub and single component stubs are
 * cached on the IMAN session, keyed by factory name or by uid. The batch method neither reads nor
 * fills that cache. Every uid is converted to bytes in the server encoding before it is sent.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaPlaneZone;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaPlaneZoneFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaPlaneZoneFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaPlaneZoneHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaPlaneZoneHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaPlaneZoneSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

public class IMANComponentSearchCriteriaPlaneZoneTypeFactory extends IMANComponentSearchCriteriaTypeFactory
{

	/**
	 * Returns an ICCT factory stub.
	 */
	protected ObjectReference getFactoryStub(ICCTSession session) throws Exception
	{
		IMANSession intSession = getIMANSession();
		
		// On a cache hit, keyed by the inherited factoryName, the stored reference is narrowed
		// again with the session before it is returned.
		if (intSession.getCachedFactoryStub(factoryName) != null)
		{
			return ICCTSearchCriteriaPlaneZoneFactoryHelper.narrow(intSession, intSession.getCachedFactoryStub(factoryName));
		}
	
		// On a miss, the session stub fills this holder with the factory reference.
		ObjectReferenceHolder itemRefHolder = new ObjectReferenceHolder();

		session.getFactory(factoryName, itemRefHolder);
        
        ICCTSearchCriteriaPlaneZoneFactory factory = ICCTSearchCriteriaPlaneZoneFactoryHelper.narrow(itemRefHolder.value);
        
        // Stores the narrowed factory, so the next call with the same factoryName takes the cached
        // branch above.
        intSession.cacheFactoryStub(factoryName, factory);
        
		return factory;
	}

	/**
	 * Gets a component from a factory stub using the component uid.
	 */
	protected ObjectReference getComponentStub(ObjectReference stub, String componentUID) throws Exception
	{
		IMANSession intSession = getIMANSession();
		
		// The component cache is keyed by uid alone, not by factory.
		if (intSession.getCachedComponentStub(componentUID) != null)
		{
			return ICCTSearchCriteriaPlaneZoneHelper.narrow(intSession, intSession.getCachedComponentStub(componentUID));
		}

		// The stub argument is cast to the plane zone factory, so callers must pass what
		// getFactoryStub returned.
		ICCTSearchCriteriaPlaneZoneHolder componentRefHolder = new ICCTSearchCriteriaPlaneZoneHolder();

		ICCTSearchCriteriaPlaneZone component = null;

		((ICCTSearchCriteriaPlaneZoneFactory) stub).getComponent(componentUID.getBytes(getIMANSession().getServerEncodingName()), componentRefHolder);
		
		component = componentRefHolder.value;
		
		// Caches whatever the holder received, so the next request for this uid is served without
		// a remote call.
		intSession.cacheComponentStub(componentUID, component);
		
		return component;
	}

	/**
	 * Gets components from a factory stub using the component uids.
	 */
	protected java.util.Vector getComponentStubs(ObjectReference stub, String[] componentUIDs) throws Exception
	{
		// Converts all uids in one go and makes a single remote call, bypassing the component
		// cache.
		ICCTSearchCriteriaPlaneZoneSeq_tHolder componentRefsHolder = new ICCTSearchCriteriaPlaneZoneSeq_tHolder();

		((ICCTSearchCriteriaPlaneZoneFactory) stub).getComponents(SequenceHelper.toByteSequenceArray(componentUIDs, getIMANSession().getServerEncodingName()), componentRefsHolder);
		
		// The Vector keeps the order the factory returned, and an empty result gives an empty
		// Vector.
		java.util.Vector result = new java.util.Vector(componentRefsHolder.value.length);
		
		for (int i = 0; i < componentRefsHolder.value.length; i++)
		{
			result.addElement(componentRefsHolder.value[i]);
		}

		return result;
	}

}
