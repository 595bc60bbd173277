package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCAEAnalysis;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEAnalysisFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEAnalysisFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEAnalysisHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEAnalysisHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEAnalysisSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/** The class IMANComponentCAEAnalysisTypeFactory is a
  * concrete subclass of IMANComponentCAEItemTypeFactory for
  * IMANComponentCAEAnalysisType objects
  */
public class IMANComponentCAEAnalysisTypeFactory extends IMANComponentCAEItemTypeFactory
{
	/**
	 * Returns the factory stub, using the session cache when available.
	 *
	 * @param session ICCTSession
	 * @return ObjectReference
	 * @exception Exception
	 */
	@Override
	protected ObjectReference getFactoryStub(ICCTSession session)
		throws Exception
	{
		// The cache is keyed by factoryName. A hit is narrowed with the session, while a fresh
		// lookup below is narrowed without it.
		IMANSession imanSession = getIMANSession();

	    if( imanSession.getCachedFactoryStub(factoryName) != null )
			return ICCTCAEAnalysisFactoryHelper.narrow(imanSession, imanSession.getCachedFactoryStub(factoryName));

		ObjectReferenceHolder factoryHolder = new ObjectReferenceHolder();
		// The server is asked only on a cache miss. The narrowed stub is then stored for later
		// calls.
		session.getFactory(factoryName, factoryHolder);

		ICCTCAEAnalysisFactory stub = ICCTCAEAnalysisFactoryHelper.narrow(factoryHolder.value);
		imanSession.cacheFactoryStub(factoryName, stub);
		return stub;
	}

	/**
	 * Returns the component stub for the given uid, using the session cache when available.
	 *
	 * @param factoryStub ObjectReference
	 * @param uid String
	 * @return ObjectReference
	 * @exception Exception
	 */
	@Override
	protected ObjectReference getComponentStub(ObjectReference factoryStub, String uid)
		throws Exception
	{
		IMANSession imanSession = getIMANSession();

		// A cached stub for this uid is returned without any remote call.
		if ( imanSession.getCachedComponentStub(uid) != null )
			return ICCTCAEAnalysisHelper.narrow(imanSession, imanSession.getCachedComponentStub(uid));


		ICCTCAEAnalysisHolder typeHolder = new ICCTCAEAnalysisHolder();

		((ICCTCAEAnalysisFactory)factoryStub).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), typeHolder);

		ICCTCAEAnalysis componentStub = typeHolder.value;
		// The stub is cached under the plain uid string that callers pass in.
		imanSession.cacheComponentStub(uid, componentStub);

		return componentStub;
	}


	/**
	 * Returns the component stubs for the given uids.
	 *
	 * @param reference ObjectReference
	 * @param uids String[]
	 * @return Vector
	 * @exception Exception
	 */
	protected Vector getComponentStubs(ObjectReference reference, String[] uids) throws Exception{

		// Multiple uids are never cached here. They are fetched in one remote call every time.
		ICCTCAEAnalysisSeq_tHolder holder = new ICCTCAEAnalysisSeq_tHolder();

		((ICCTCAEAnalysisFactory)reference).getComponents(
			com.velnerix.iman.kernel.SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), holder);

		// The Vector keeps the order of the returned sequence.
		Vector stubs = new Vector(holder.value.length);
		for(int i=0; i<holder.value.length; i++)
			stubs.addElement(holder.value[i]);

		return stubs;
	}




}
