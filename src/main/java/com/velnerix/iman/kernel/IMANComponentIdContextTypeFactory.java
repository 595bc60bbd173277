package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTIdContext;
import com.velnerix.iman.kernel.icctstubs.ICCTIdContextFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTIdContextFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTIdContextHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTIdContextHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTIdContextSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
* A <code>IMANComponentTypeFactory</code> class with methods specific for
* components of the <code>IMANComponentIdContext</code> class.
*
*/

public class IMANComponentIdContextTypeFactory extends IMANComponentTypeFactory
{
	/**
	 * Returns the IdContext factory stub, keyed by factoryName in the session cache. The remote
	 * getFactory call is made only on a cache miss; later calls narrow the cached reference
	 * instead.
	 */
	protected ObjectReference getFactoryStub(ICCTSession session) 
													throws Exception
	{
		// The caches live on the IMANSession, while the ICCTSession parameter is used only for the
		// remote getFactory call.
		IMANSession session_ = getIMANSession();
		//See if an IdContext factory stub is already cached in this session.
		if (session_.getCachedFactoryStub(factoryName) != null)
			return ICCTIdContextFactoryHelper.narrow(session_, session_.getCachedFactoryStub(factoryName));
		else
		{
			//The ObjectReferenceHolder is a "holder" class that holds an
		 	//ICCTIdContextFactory.
			ObjectReferenceHolder objectReferenceHolder =
													new ObjectReferenceHolder();
			//Call the method getFactory of ICCTSession using the 
			//objectReferenceHolder.
			session.getFactory(factoryName, objectReferenceHolder);
			//Get the IdContext factory from the objectReferenceHolder.
			ICCTIdContextFactory cctIdContextFactory = 
 				ICCTIdContextFactoryHelper.narrow(objectReferenceHolder.value);
			//Cache the IdContext factory in this session.
			session_.cacheFactoryStub(factoryName, cctIdContextFactory);
			return cctIdContextFactory;
		}
	}
	
	/**
	 * Returns one IdContext stub, cached per session under its UID string. On a miss the UID is
	 * encoded in the server encoding before the remote lookup. An unsupported encoding propagates
	 * as the declared Exception.
	 */
	protected ObjectReference getComponentStub(ObjectReference cctComponentFactory, 
															String componentUid)
															throws Exception
	{
		IMANSession session_ = getIMANSession();
		//See if an IdContext stub is already cached in this session.
		if (session_.getCachedComponentStub(componentUid) != null)
			return ICCTIdContextHelper.narrow(session_, session_.getCachedComponentStub(componentUid));
		else
		{
			//The ICCTIdContextHolder is a "holder" class that holds an
			//ICCTIdContext object.
			ICCTIdContextHolder cctIdContextHolder =
													new ICCTIdContextHolder();
			//Call the method getComponent of ICCTIdContextFactory 
			//using the cctIdContextHolder.		
			((ICCTIdContextFactory)cctComponentFactory).getComponent(
									componentUid.getBytes(getIMANSession().getServerEncodingName()), 
									cctIdContextHolder);
			//Get the IdContext stub from the cctIdContextHolder.
			ICCTIdContext cctIdContext = cctIdContextHolder.value;
			//Cache the IdContext stub in this session.
			session_.cacheComponentStub(componentUid, cctIdContext);
			return cctIdContext;
		}
	}
	
	/**
	 * Fetches every stub in a single remote call, with no cache lookup and without caching the
	 * results. The Vector keeps the order in which the server fills the holder.
	 */
	protected Vector getComponentStubs(ObjectReference cctComponentFactory, 
								String[] componentUids) throws Exception
	{
		//The ICCTIdContextSeq_tHolder is a "holder" class that holds an
		//array of ICCTIdContexts (actually of their stubs).
		ICCTIdContextSeq_tHolder objectReferenceSeqHolder = 
									new ICCTIdContextSeq_tHolder();
		//Call the method getComponents of ICCTIdContextFactory 
		//using the objectReferenceSeqHolder, which, on output, holds 
		//the array of ICCTIdContext stubs.		
		((ICCTIdContextFactory)cctComponentFactory).getComponents(
				SequenceHelper.toByteSequenceArray(componentUids, getIMANSession().getServerEncodingName()), 
				objectReferenceSeqHolder);
		
		//Copy the array of stubs to a Vector and return that...
		Vector cctIdContextStubVector = 
			new Vector(objectReferenceSeqHolder.value.length);
		for(int i = 0; i < objectReferenceSeqHolder.value.length; i++)
			cctIdContextStubVector.addElement((Object)objectReferenceSeqHolder.value[i]);
		
		return cctIdContextStubVector;
	}
}
