package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * The factory of connection file lists. Its per-key stub lookups return null; an exception from
 * the session stub's factory request propagates to the caller.
 */
public class IMANComponentConnectionFileListTypeFactory extends IMANComponentTypeFactory
{

  	/**
  	 * Requests the factory from the session stub.
  	 *
	 **@param sessionStub The session in whose namespace the factory is to be obtained
  	 **@return Object the factory stub the session stub hands back.
	 **@exception Exception
  	 */

	protected ObjectReference
		getFactoryStub(ICCTSession sessionStub)
		throws Exception
	{
	 ObjectReferenceHolder factoryHolder =
        new ObjectReferenceHolder();
    sessionStub.getFactory(factoryName, factoryHolder);
  return factoryHolder.value;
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
