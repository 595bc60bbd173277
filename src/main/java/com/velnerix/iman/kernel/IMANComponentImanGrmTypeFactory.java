/*
 * Supplies server stubs for ImanGrm components, keeping them in the session's caches.
 * getFactoryStub returns the cached factory stub for factoryName or, on a miss, fetches it from
 * the session stub, narrows it and caches it. getComponentStub does the same per component uid,
 * fetching through the factory stub it is given. getComponentStubs fetches several components in
 * one call and neither reads nor fills the cache.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTImanGrmFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTImanGrmFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTImanGrmHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTImanGrmHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTImanGrmSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Factory providing the stubs of the ImanGrm component type.
 * 
 */
public class IMANComponentImanGrmTypeFactory extends
	IMANComponentTypeFactory
{
	protected ObjectReference getFactoryStub(ICCTSession sessionStub)
			throws Exception
	{
		IMANSession IMANSession = getIMANSession();
		// The cached stub is looked up twice, once for this test and once for the narrow below.
		if (IMANSession.getCachedFactoryStub(this.factoryName) != null)
		{
			return ICCTImanGrmFactoryHelper.narrow(IMANSession, IMANSession
				.getCachedFactoryStub(this.factoryName));
		}

		ObjectReferenceHolder orh = new ObjectReferenceHolder();
		sessionStub.getFactory(this.factoryName, orh);
		ICCTImanGrmFactory rsf = ICCTImanGrmFactoryHelper
			.narrow(orh.value);
		// Caching under factoryName lets later calls skip the session round trip.
		IMANSession.cacheFactoryStub(this.factoryName, rsf);

		return rsf;
	}

	protected ObjectReference getComponentStub(
			ObjectReference factoryStub, String componentUid) throws Exception
	{
		ObjectReference componentStub;
		ICCTImanGrmHolder rfh = null;
		IMANSession IMANSession = getIMANSession();
		if (IMANSession.getCachedComponentStub(componentUid) != null)
		{
			componentStub = ICCTImanGrmHelper.narrow(IMANSession,
				IMANSession.getCachedComponentStub(componentUid));
		}
		else
		{
			rfh = new ICCTImanGrmHolder();

			((ICCTImanGrmFactory) factoryStub).getComponent(componentUid.getBytes(getIMANSession().getServerEncodingName()), rfh);

			componentStub = rfh.value;

			// Only stubs fetched from the server are cached here, keyed by the uid string as
			// passed in.
			IMANSession.cacheComponentStub(componentUid, componentStub);
		}

		return componentStub;
	}

	protected Vector getComponentStubs(ObjectReference factoryStub,
			String[] componentUids) throws Exception
	{
		ICCTImanGrmSeq_tHolder rfh = new ICCTImanGrmSeq_tHolder();

		((ICCTImanGrmFactory) factoryStub)
			.getComponents(SequenceHelper.toByteSequenceArray(componentUids,getIMANSession().getServerEncodingName()), rfh);

		// The vector holds the returned stubs in the order the server returned them.
		Vector componentsVector = new Vector(rfh.value.length);

		for (int i = 0; i < rfh.value.length; i++)
		{
			componentsVector.addElement(rfh.value[i]);
		}

		return componentsVector;
	}
}
