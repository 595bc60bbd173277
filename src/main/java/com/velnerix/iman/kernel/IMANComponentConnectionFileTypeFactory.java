package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Every stub lookup returns null. The factory request is still sent, so an exception from it
 * propagates to the caller.
 */
public class IMANComponentConnectionFileTypeFactory  extends IMANComponentTypeFactory
{
	/**
  	 * Requests the factory from the session stub; no stub is returned for this type.
  	 *
	 **@param sessionStub The session in whose namespace the factory is to be obtained
  	 **@return Object always null.
	 **@exception Exception
  	 */

	protected ObjectReference
		getFactoryStub(ICCTSession sessionStub)
		throws Exception
	{
	ObjectReferenceHolder factoryHolder =
        new ObjectReferenceHolder();
    // Null is returned regardless of what the server puts in the holder.
    sessionStub.getFactory(factoryName, factoryHolder);
   return null;
}

	protected ObjectReference
		getComponentStub(ObjectReference factoryStub, int objectKey)
		throws Exception
	{
		return null;
	}


	protected Vector
		getComponentStubs(ObjectReference factoryStub, int[] objectKeys)
		throws Exception
	{
		return null;
	}
	
}
