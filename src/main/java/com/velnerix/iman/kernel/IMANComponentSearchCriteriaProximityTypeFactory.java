/*
 * Provides the remote stubs used by the proximity search criteria type. The factory is looked up
 * by name through the session stub, narrowed to the proximity factory interface, and then used to
 * fetch components by uid, either singly or in batches. Narrowed factory stubs and single
 * component stubs are cached on the IMAN session under the factory name or component uid. Batch
 * fetches always go to the server. Uids are encoded with the server encoding name before each
 * call.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaProximity;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaProximityFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaProximityFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaProximityHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaProximityHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaProximitySeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

public class IMANComponentSearchCriteriaProximityTypeFactory extends IMANComponentSearchCriteriaTypeFactory
{

	/**
	 * Returns an ICCT factory stub.
	 */
	protected ObjectReference getFactoryStub(ICCTSession session) throws Exception
	{
		IMANSession intSession = getIMANSession();
		
		// If the session already holds a stub under factoryName, it is narrowed with the session
		// and returned without contacting the server.
		if (intSession.getCachedFactoryStub(factoryName) != null)
		{
			return ICCTSearchCriteriaProximityFactoryHelper.narrow(intSession, intSession.getCachedFactoryStub(factoryName));
		}
	
		// The session stub writes the factory reference into this holder.
		ObjectReferenceHolder itemRefHolder = new ObjectReferenceHolder();

		session.getFactory(factoryName, itemRefHolder);
        
        ICCTSearchCriteriaProximityFactory factory = ICCTSearchCriteriaProximityFactoryHelper.narrow(itemRefHolder.value);
        
        // Caching the narrowed factory means later calls with this factoryName return from the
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
		
		// Components are cached per uid, independent of which factory produced them.
		if (intSession.getCachedComponentStub(componentUID) != null)
		{
			return ICCTSearchCriteriaProximityHelper.narrow(intSession, intSession.getCachedComponentStub(componentUID));
		}

		// The stub must be the proximity factory from getFactoryStub, since it is cast to that
		// interface below.
		ICCTSearchCriteriaProximityHolder componentRefHolder = new ICCTSearchCriteriaProximityHolder();

		ICCTSearchCriteriaProximity component = null;

		((ICCTSearchCriteriaProximityFactory) stub).getComponent(componentUID.getBytes(getIMANSession().getServerEncodingName()), componentRefHolder);
		
		component = componentRefHolder.value;
		
		// The fetched reference is cached under its uid for later single lookups.
		intSession.cacheComponentStub(componentUID, component);
		
		return component;
	}

	/**
	 * Gets components from a factory stub using the component uids.
	 */
	protected java.util.Vector getComponentStubs(ObjectReference stub, String[] componentUIDs) throws Exception
	{
		// One remote call fetches every requested uid, and none of the results enter the component
		// cache.
		ICCTSearchCriteriaProximitySeq_tHolder componentRefsHolder = new ICCTSearchCriteriaProximitySeq_tHolder();

		((ICCTSearchCriteriaProximityFactory) stub).getComponents(SequenceHelper.toByteSequenceArray(componentUIDs, getIMANSession().getServerEncodingName()), componentRefsHolder);
		
		// Results are copied in returned order into a Vector of the same size.
		java.util.Vector result = new java.util.Vector(componentRefsHolder.value.length);
		
		for (int i = 0; i < componentRefsHolder.value.length; i++)
		{
			result.addElement(componentRefsHolder.value[i]);
		}

		return result;
	}

}
