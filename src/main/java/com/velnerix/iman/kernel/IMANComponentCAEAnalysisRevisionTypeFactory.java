package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCAEAnalysisRevision;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEAnalysisRevisionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEAnalysisRevisionFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEAnalysisRevisionHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEAnalysisRevisionHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEAnalysisRevisionSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/** The class IMANComponentCAEAnalysisRevisionTypeFactory is a
  * concrete subclass of IMANComponentCAEItemRevisionTypeFactory for
  * IMANComponentCAEAnalysisRevisionType objects
  */
public class IMANComponentCAEAnalysisRevisionTypeFactory extends IMANComponentCAEItemRevisionTypeFactory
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
		// Factory stubs are cached per session under factoryName. A cached stub is narrowed
		// together with the session.
		IMANSession imanSession = getIMANSession();

	    if( imanSession.getCachedFactoryStub(factoryName) != null )
			return ICCTCAEAnalysisRevisionFactoryHelper.narrow(imanSession, imanSession.getCachedFactoryStub(factoryName));

		ObjectReferenceHolder factoryHolder = new ObjectReferenceHolder();
		// The remote lookup runs only on a cache miss. Its result is cached, so later calls for
		// this factoryName skip the server.
		session.getFactory(factoryName, factoryHolder);

		ICCTCAEAnalysisRevisionFactory factory = ICCTCAEAnalysisRevisionFactoryHelper.narrow(factoryHolder.value);
		imanSession.cacheFactoryStub(factoryName, factory);
		return factory;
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

		// Component stubs are cached per uid. Only a miss calls the factory.
		if ( imanSession.getCachedComponentStub(uid) != null )
			return ICCTCAEAnalysisRevisionHelper.narrow(imanSession, imanSession.getCachedComponentStub(uid));

		ICCTCAEAnalysisRevisionHolder itemRevisionHolder = new ICCTCAEAnalysisRevisionHolder();

		((ICCTCAEAnalysisRevisionFactory)factoryStub).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), itemRevisionHolder);

		ICCTCAEAnalysisRevision componentStub = itemRevisionHolder.value;
		// The stub is cached under the plain uid string, not its encoded bytes.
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
	protected Vector getComponentStubs(ObjectReference reference, String[] uids) 
                        throws Exception{

		// This method bypasses the stub cache and fetches every uid in a single remote call.
		ICCTCAEAnalysisRevisionSeq_tHolder holder = new ICCTCAEAnalysisRevisionSeq_tHolder();

		((ICCTCAEAnalysisRevisionFactory)reference).getComponents(
			com.velnerix.iman.kernel.SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), holder);

		// The result keeps the server's order. An empty uids array gives an empty Vector if the
		// server returns an empty sequence.
		Vector stubs = new Vector(holder.value.length);
		for(int i=0; i<holder.value.length; i++)
			stubs.addElement(holder.value[i]);

		return stubs;
	}

}
