package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTComponentRelation;
import com.velnerix.iman.kernel.icctstubs.ICCTComponentRelationFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTComponentRelationFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTComponentRelationHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTComponentRelationHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTComponentRelationSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Supplies component relation factory and component stubs, caching single lookups on the session.
 */
public class IMANComponentComponentRelationTypeFactory extends IMANComponentTypeFactory
{

  	/**
  	 * Get the factory stub from the session stub.
  	 *
	 **@param sessionStub The session in whose namespace the factory is to be obtained
  	 **@return Object the stub.
	 **@exception Exception
  	 */

	protected ObjectReference
		getFactoryStub(ICCTSession sessionStub)
		throws Exception
	{
        // Call to get the factory stub
        IMANSession session = getIMANSession();

        // See if there is a cached factory stub available
        if (session.getCachedFactoryStub(factoryName) != null)
            return ICCTComponentRelationFactoryHelper.narrow(session,
                session.getCachedFactoryStub(factoryName));

        // If not available, let's get it and cache it on the session.
        ObjectReferenceHolder factoryHolder =
            new ObjectReferenceHolder();
        // This point is reached only on a cache miss; the narrowed factory is cached under
        // factoryName so later calls skip the request.
        sessionStub.getFactory(factoryName, factoryHolder);
        ICCTComponentRelationFactory componentRelationStub =
		    ICCTComponentRelationFactoryHelper.narrow(factoryHolder.value);
		session.cacheFactoryStub(factoryName, componentRelationStub);
		return componentRelationStub;
	}

	/**
  	 * Get the ICCTComponentRelation stub for the given uid.
  	 **@return Object the stub.
  	 */
	
	
	protected ObjectReference
		getComponentStub(ObjectReference factoryStub, String uid)
		throws Exception
	{
        // Call to get the component stub
        IMANSession session = getIMANSession();

        // See if there is a cached component stub available
        if (session.getCachedComponentStub(uid) != null)
            return ICCTComponentRelationHelper.narrow(session,
                session.getCachedComponentStub(uid));

		// On a cache miss the stub is fetched by uid, encoded with the session's server encoding.
		ICCTComponentRelationHolder componentRelationStubHolder =
			new ICCTComponentRelationHolder();


		((ICCTComponentRelationFactory)factoryStub).
			getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), componentRelationStubHolder);

		// Once cached here, this stub is returned for every later single lookup of the same uid.
		ICCTComponentRelation componentRelationStub = componentRelationStubHolder.value;

		// Cache the component stub on the session
        session.cacheComponentStub(uid, componentRelationStub);

		return componentRelationStub;
	}



	/**
	 * Bulk lookup makes one server call and neither reads nor fills the session cache. The vector
	 * holds the stubs in the server's order.
	 */
	protected Vector getComponentStubs(ObjectReference factoryStub, String[] uids)
		throws Exception
		
	{
	
		ICCTComponentRelationSeq_tHolder componentRelationStubHolder =
			new ICCTComponentRelationSeq_tHolder();

		((ICCTComponentRelationFactory)factoryStub).
			getComponents(SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()),componentRelationStubHolder);

		// Build up a vector of stubs.
		java.util.Vector stubs = new java.util.Vector(
			componentRelationStubHolder.value.length);
		for (int i = 0; i < componentRelationStubHolder.value.length; i++)
		{
			stubs.addElement(componentRelationStubHolder.value[i]);
		}

		return stubs;
	}
}
