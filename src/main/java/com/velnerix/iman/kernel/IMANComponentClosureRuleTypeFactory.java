package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTClosureRule;
import com.velnerix.iman.kernel.icctstubs.ICCTClosureRuleFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTClosureRuleFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTClosureRuleHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTClosureRuleHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTClosureRuleSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Supplies closure rule factory and component stubs, keeping single lookups cached on the session.
 */
public class IMANComponentClosureRuleTypeFactory
	extends IMANComponentTypeFactory
{
	/**
	 * Serves the factory stub from the session cache when present; on a miss it is fetched by
	 * factoryName, narrowed and cached, so later calls make no server request.
	 */
	protected ObjectReference
		getFactoryStub(ICCTSession sessionStub)
		throws Exception
	{
        // Call to get the factory stub
        IMANSession session = getIMANSession();

        // See if there is a cached factory stub available
        if (session.getCachedFactoryStub(factoryName) != null)
            return ICCTClosureRuleFactoryHelper.narrow(session,
                session.getCachedFactoryStub(factoryName));

        // If not available, let's get it and cache it on the session.
        ObjectReferenceHolder factoryHolder =
            new ObjectReferenceHolder();
        sessionStub.getFactory(factoryName, factoryHolder);
        ICCTClosureRuleFactory closureRuleStub =
		    ICCTClosureRuleFactoryHelper.narrow(factoryHolder.value);
		session.cacheFactoryStub(factoryName, closureRuleStub);
		return closureRuleStub;
	}


	/**
  	 * Get the stub for the given component Uid and this type.
  	 *
	 **@param factoryStub The factory stub.
	 **@param uid The uid.
  	 **@return Object the stub.
	 **@exception Exception Thrown if an error occurs getting the stub.
  	 */
	protected ObjectReference
		getComponentStub(ObjectReference factoryStub, String uid)
		throws Exception
	{
        // Call to get the component stub
        IMANSession session = getIMANSession();

        // See if there is a cached stub available
        if (session.getCachedComponentStub(uid) != null)
            return ICCTClosureRuleHelper.narrow(session,
                session.getCachedComponentStub(uid));

        // If not available, let's get it and cache it on the session.
		ICCTClosureRuleHolder closureRuleStubHolder =
			new ICCTClosureRuleHolder();

		((ICCTClosureRuleFactory)factoryStub).
			getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), closureRuleStubHolder);

		// Cached under the uid string, so a later request for the same uid is served from the
		// session and does not reach the factory.
		ICCTClosureRule closureRuleStub = closureRuleStubHolder.value;

	    session.cacheComponentStub(uid, closureRuleStub);

		return closureRuleStub;
	}


	/**
	 * Bulk lookup makes one server call and neither reads nor fills the session cache. The vector
	 * holds the stubs in the order the server returned them.
	 */
	protected Vector
		getComponentStubs(ObjectReference factoryStub, String[] uids)
		throws Exception
	{
		ICCTClosureRuleSeq_tHolder closureRuleStubHolder =
			new ICCTClosureRuleSeq_tHolder();

		((ICCTClosureRuleFactory)factoryStub).
			getComponents(SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), closureRuleStubHolder);

		// Build up a vector of stubs.
		java.util.Vector stubs = new java.util.Vector(
			closureRuleStubHolder.value.length);
		for (int i = 0; i < closureRuleStubHolder.value.length; i++)
		{
			stubs.addElement(closureRuleStubHolder.value[i]);
		}

		return stubs;
	}

	
}
