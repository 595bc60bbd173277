package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTIdDisplayRule;
import com.velnerix.iman.kernel.icctstubs.ICCTIdDisplayRuleFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTIdDisplayRuleFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTIdDisplayRuleHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTIdDisplayRuleHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTIdDisplayRuleSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
* A <code>IMANComponentTypeFactory</code> class with methods specific for
* components of the <code>IMANComponentIdDisplayRule</code> class.
*
*/

public class IMANComponentIdDisplayRuleTypeFactory extends IMANComponentTypeFactory
{
	/**
	 * Returns the IdDisplayRule factory stub, keyed by factoryName in the session cache. The
	 * remote getFactory call is made only on a cache miss; later calls narrow the cached
	 * reference.
	 */
	protected ObjectReference getFactoryStub(ICCTSession session) 
													throws Exception
	{
		// The caches live on the IMANSession, while the ICCTSession parameter is used only for the
		// remote getFactory call.
		IMANSession session_ = getIMANSession();
		//See if an IdDisplayRule factory stub is already cached in this session.
		if (session_.getCachedFactoryStub(factoryName) != null)
			return ICCTIdDisplayRuleFactoryHelper.narrow(session_, session_.getCachedFactoryStub(factoryName));
		else
		{
			//The ObjectReferenceHolder is a "holder" class that holds an
		 	//ICCTIdDisplayRuleFactory.
			ObjectReferenceHolder objectReferenceHolder =
													new ObjectReferenceHolder();
			//Call the method getFactory of ICCTSession using the 
			//objectReferenceHolder.
			session.getFactory(factoryName, objectReferenceHolder);
			//Get the IdDisplayRule factory from the objectReferenceHolder.
			ICCTIdDisplayRuleFactory cctIdDisplayRuleFactory = 
 				ICCTIdDisplayRuleFactoryHelper.narrow(objectReferenceHolder.value);
			//Cache the IdDisplayRule factory in this session.
			session_.cacheFactoryStub(factoryName, cctIdDisplayRuleFactory);
			return cctIdDisplayRuleFactory;
		}
	}
	
	/**
	 * Returns one IdDisplayRule stub, cached per session under its UID string. On a miss the UID
	 * is encoded in the server encoding before the remote lookup. An unsupported encoding
	 * propagates as the declared Exception.
	 */
	protected ObjectReference getComponentStub(ObjectReference cctComponentFactory, 
															String componentUid)
															throws Exception
	{
		IMANSession session_ = getIMANSession();
		//See if an IdDisplayRule stub is already cached in this session.
		if (session_.getCachedComponentStub(componentUid) != null)
			return ICCTIdDisplayRuleHelper.narrow(session_, session_.getCachedComponentStub(componentUid));
		else
		{
			//The ICCTIdDisplayRuleHolder is a "holder" class that holds an
			//ICCTIdDisplayRule object.
			ICCTIdDisplayRuleHolder cctIdDisplayRuleHolder =
													new ICCTIdDisplayRuleHolder();
			//Call the method getComponent of ICCTIdDisplayRuleFactory 
			//using the cctIdDisplayRuleHolder.
			((ICCTIdDisplayRuleFactory)cctComponentFactory).getComponent(
									componentUid.getBytes(getIMANSession().getServerEncodingName()), 
									cctIdDisplayRuleHolder);
			//Get the IdDisplayRule stub from the cctIdDisplayRuleHolder.
			ICCTIdDisplayRule cctIdDisplayRule = cctIdDisplayRuleHolder.value;
			//Cache the IdDisplayRule stub in this session.
			session_.cacheComponentStub(componentUid, cctIdDisplayRule);
			return cctIdDisplayRule;
		}
	}
	
	/**
	 * Fetches every stub in a single remote call, with no cache lookup and without caching the
	 * results. The Vector keeps the order in which the server fills the holder.
	 */
	protected Vector getComponentStubs(ObjectReference cctComponentFactory, 
								String[] componentUids) throws Exception
	{
		//The ICCTIdDisplayRuleSeq_tHolder is a "holder" class that holds an
		//array of ICCTIdDisplayRules (actually of their stubs).
		ICCTIdDisplayRuleSeq_tHolder objectReferenceSeqHolder = 
									new ICCTIdDisplayRuleSeq_tHolder();
		//Call the method getComponents of ICCTIdDisplayRuleFactory 
		//using the objectReferenceSeqHolder, which, on output, holds 
		//the array of ICCTIdDisplayRule stubs.		
		((ICCTIdDisplayRuleFactory)cctComponentFactory).getComponents(
				SequenceHelper.toByteSequenceArray(componentUids, getIMANSession().getServerEncodingName()), 
				objectReferenceSeqHolder);
		
		//Copy the array of stubs to a Vector and return that...
		Vector cctIdDisplayRuleStubVector = 
			new Vector(objectReferenceSeqHolder.value.length);
		for(int i = 0; i < objectReferenceSeqHolder.value.length; i++)
			cctIdDisplayRuleStubVector.addElement((Object)objectReferenceSeqHolder.value[i]);
		
		return cctIdDisplayRuleStubVector;
	}
}
