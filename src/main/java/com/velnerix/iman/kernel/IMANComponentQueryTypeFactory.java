package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTQuery;
import com.velnerix.iman.kernel.icctstubs.ICCTQueryFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTQueryFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTQueryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTQueryHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTQuerySeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Factory for query component types; factory and component stubs are cached on the IMANSession.
 */
public class IMANComponentQueryTypeFactory extends IMANComponentTypeFactory
{

	/**
	 * Gets the remote Factory.
	 * @param session Session IOR.
	 * @return Factory Stub.
	 */
	protected ObjectReference getFactoryStub(ICCTSession session) throws Exception
	{
		IMANSession localSession = getIMANSession();
		// Cached by factoryName. A hit is narrowed against the local session; a miss asks the
		// server session and stores the result.
		if (localSession.getCachedFactoryStub(factoryName)!=null)
		{
			return ICCTQueryFactoryHelper.narrow(localSession,localSession.getCachedFactoryStub(factoryName));
		}
		ObjectReferenceHolder factoryHolder = new ObjectReferenceHolder();
		session.getFactory(factoryName,factoryHolder);
		ICCTQueryFactory factory = ICCTQueryFactoryHelper.narrow(factoryHolder.value);
		localSession.cacheFactoryStub(factoryName,factory);
		return factory;
	}

	/**
	 * Gets the remote component.
	 * @param factory Factory Ior.
	 * @param uid Uid of the component to get.
	 * @return Remote Component reference.
	 */
	protected ObjectReference getComponentStub(ObjectReference factory,String uid) throws Exception
	{
		IMANSession localSession = getIMANSession();
		// Component stubs are cached by uid string, so the server is called only on a miss.
		if (localSession.getCachedComponentStub(uid)!=null)
		{
			return ICCTQueryHelper.narrow(localSession,localSession.getCachedComponentStub(uid));
		}
		ICCTQueryHolder holder  = new ICCTQueryHolder();
		// The uid is encoded with the server's encoding name before it is sent.
		byte[] byteUid = uid.getBytes(getIMANSession().getServerEncodingName());
		((ICCTQueryFactory)factory).getComponent(byteUid,holder);
		ICCTQuery remoteComponent = holder.value;
		localSession.cacheComponentStub(uid,remoteComponent);
		return remoteComponent;
	}

	/**
	 * Gets a set of remote components.
	 * @param factory Factory Ior.
	 * @param uid Array of uids.
	 * @return Vector of component references.
	 */
	protected Vector getComponentStubs(ObjectReference factory,String[] uid) throws Exception
	{
		// This batch call neither reads nor fills the stub cache; each call goes to the server.
		ICCTQuerySeq_tHolder holder = new ICCTQuerySeq_tHolder();
		((ICCTQueryFactory)factory).getComponents(SequenceHelper.toByteSequenceArray(uid,getIMANSession().getServerEncodingName()), holder);
		ICCTQuery[] stubs = holder.value;
		// Stubs keep the order the server returned; an empty result gives an empty Vector.
		Vector stubVector = new Vector(stubs.length);
		for (int i=0;i<stubs.length;i++)
		{
			stubVector.addElement(stubs[i]);
		}
		return stubVector;
	}
}
