package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTConfigurationContext;
import com.velnerix.iman.kernel.icctstubs.ICCTConfigurationContextFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTConfigurationContextFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTConfigurationContextHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTConfigurationContextHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTConfigurationContextSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Supplies configuration context factory and component stubs, caching single lookups on the
 * session.
 */
public class IMANComponentConfigurationContextTypeFactory extends IMANComponentTypeFactory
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
            return ICCTConfigurationContextFactoryHelper.narrow(session,
                session.getCachedFactoryStub(factoryName));

        // If not available, let's get it and cache it on the session.
        ObjectReferenceHolder factoryHolder =
            new ObjectReferenceHolder();
        // This point is reached only when nothing is cached under factoryName; the narrowed result
        // is cached for later calls.
        sessionStub.getFactory(factoryName, factoryHolder);
        ICCTConfigurationContextFactory configurationContextStub =
		    ICCTConfigurationContextFactoryHelper.narrow(factoryHolder.value);
		session.cacheFactoryStub(factoryName, configurationContextStub);
		return configurationContextStub;
	}

	/**
  	 * Get the ICCTConfigurationContext stub for the given uid.
  	 **@return Object the stub.
  	 */

	protected ObjectReference
		getComponentStub(ObjectReference factoryStub, String uid)
		throws Exception
	{
		// Call to get the component stub
        IMANSession session = getIMANSession();

        // See if there is a cached stub available
        if (session.getCachedComponentStub(uid) != null)
            return ICCTConfigurationContextHelper.narrow(session,
                session.getCachedComponentStub(uid));

		// On a cache miss the stub is requested from the factory with the uid in the server
		// encoding.
		ICCTConfigurationContextHolder configurationContextStubHolder =
			new ICCTConfigurationContextHolder();

		((ICCTConfigurationContextFactory)factoryStub).
			getComponent(uid.getBytes(getIMANSession().getServerEncodingName()),
				configurationContextStubHolder);

		// This stub is cached under the uid string, so repeated lookups of that uid skip the
		// factory.
		ICCTConfigurationContext configurationContextStub = configurationContextStubHolder.value;

		// Cache the component stub on the session
        session.cacheComponentStub(uid, configurationContextStub);

		return configurationContextStub;
	}


	/**
	 * Bulk lookup makes one server call and neither reads nor fills the session cache. The vector
	 * holds the stubs in the server's order.
	 */
	protected Vector
		getComponentStubs(ObjectReference factoryStub, String[] uids)
		throws Exception
	{
		ICCTConfigurationContextSeq_tHolder configurationContextStubHolder =
			new ICCTConfigurationContextSeq_tHolder();

		((ICCTConfigurationContextFactory)factoryStub).
			getComponents(SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()),
				configurationContextStubHolder);

		// Build up a vector of stubs.
		java.util.Vector stubs = new java.util.Vector(
			configurationContextStubHolder.value.length);
		for (int i = 0; i < configurationContextStubHolder.value.length; i++)
		{
			stubs.addElement(configurationContextStubHolder.value[i]);
		}

		return stubs;
	}
}
