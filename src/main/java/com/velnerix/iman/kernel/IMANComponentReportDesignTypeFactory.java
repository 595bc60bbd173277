package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTReportDesign;
import com.velnerix.iman.kernel.icctstubs.ICCTReportDesignFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTReportDesignFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTReportDesignHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTReportDesignHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTReportDesignSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Factory for ReportDesign ICOs.
 */
public class IMANComponentReportDesignTypeFactory extends IMANComponentTypeFactory
{

	/**
	 * Gets the factory stub from the session.
	 * 
	 * @param iccSession session.
	 * @return factory stub.
	 * @throws Exception
	 */
	protected ObjectReference getFactoryStub(ICCTSession iccSession) throws Exception
	{
		// Factory stubs are cached per factoryName, so only the first call goes to iccSession.
		// Later calls narrow the cached object.
		IMANSession session=getIMANSession();
		//Check first if factory stub exists in cache
		if( session.getCachedFactoryStub(factoryName)!=null )
			return ICCTReportDesignFactoryHelper.narrow(session,session.getCachedFactoryStub(factoryName));
		//Get factory from session
		ObjectReferenceHolder ObjRefHolder=new ObjectReferenceHolder();
		// This runs only on a cache miss. The result is cached right after, so later calls skip
		// the remote lookup.
		iccSession.getFactory(factoryName, ObjRefHolder);
		//Narrow object reference to generic factory
		ICCTReportDesignFactory genericfactory=ICCTReportDesignFactoryHelper.narrow(ObjRefHolder.value);
		//Put factory into cache
		session.cacheFactoryStub(factoryName,genericfactory );
		return genericfactory;
	}

	/**
	 * Gets stub for component.
	 * 
	 * @param genericIcc generic stub.
	 * @param uid Component UID.
	 * @return object reference.
	 * @throws Exception
	 */
	protected ObjectReference getComponentStub(ObjectReference genericIcc, String uid) throws Exception
	{

		// Component stubs are cached per uid. A hit returns the cached stub without calling the
		// factory.
		IMANSession session=getIMANSession();
		//Check first if component stub exists in cache
		if(session.getCachedComponentStub(uid)!=null )
			return ICCTReportDesignHelper.narrow(session,session.getCachedComponentStub(uid));
		ICCTReportDesignHolder componentHolder = new ICCTReportDesignHolder();
		
		((ICCTReportDesignFactory)genericIcc).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()),componentHolder);
		//Put stub in cache
		ICCTReportDesign object=componentHolder.value;
		// This cache entry is what lets the check above skip the factory on the next request for
		// the same uid.
		session.cacheComponentStub(uid,object);
		return object;

	}

	/**
	 * Gets stubs for components.
	 * 
	 * @param genericIcc generic stub.
	 * @param uids UIDs.
	 * @return vector of stubs.
	 * @throws Exception
	 */
	protected Vector getComponentStubs(ObjectReference genericIcc, String[] uids) throws Exception
	{

		// Unlike getComponentStub, this batch lookup neither reads nor fills the stub cache.
		ICCTReportDesignSeq_tHolder holder = new ICCTReportDesignSeq_tHolder();

		((ICCTReportDesignFactory) genericIcc).getComponents(SequenceHelper.toByteSequenceArray(uids,
				getIMANSession().getServerEncodingName()), holder);

		// The vector keeps the order returned by the server, one entry per stub.
		Vector v = new Vector(holder.value.length);

		for (int count = 0; count < holder.value.length; count++)
		{
			v.addElement(holder.value[count]);
		}

		return v;

	}

}
