/*
 * Supplies the remote stubs behind signoff profile components: the factory stub for this type, and
 * profile stubs for one uid or for many. Single lookups go through the session's stub caches,
 * keyed by factory name and by uid, and store what they fetch. The batch lookup goes to the server
 * every time.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ICCTSignoffProfile;
import com.velnerix.iman.kernel.icctstubs.ICCTSignoffProfileFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTSignoffProfileFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSignoffProfileHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSignoffProfileHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSignoffProfileSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentProfileTypeFactory
		extends IMANComponentTypeFactory
{
	protected ObjectReference getFactoryStub(ICCTSession sessionStub)
		throws Exception
	{
		IMANSession session = getIMANSession();
		// check if the session has a cached stub, if so just return it
		if(session.getCachedFactoryStub(factoryName) != null)
		{
			// A cached entry is read twice, once for the null test and once to narrow it with the
			// session.
			return (ObjectReference)ICCTSignoffProfileFactoryHelper.narrow(session,
					session.getCachedFactoryStub(factoryName));
		}
		else
		{
			ObjectReferenceHolder objRefHolder = new ObjectReferenceHolder();
			sessionStub.getFactory(factoryName, objRefHolder);
			ICCTSignoffProfileFactory factoryStub = ICCTSignoffProfileFactoryHelper.narrow(objRefHolder.value);
			// Storing the narrowed stub lets later calls with the same factory name take the
			// cached branch above.
			session.cacheFactoryStub(factoryName, factoryStub);
			return factoryStub;
		}
	}

	protected ObjectReference getComponentStub(ObjectReference fs, String uid)
		throws Exception
	{
		IMANSession session = getIMANSession();
		// check if the session has a cached stub, if so just return it
		if(session.getCachedComponentStub(uid) != null)
		{
			return (ObjectReference)ICCTSignoffProfileHelper.narrow(session,
					session.getCachedComponentStub(uid));
		}
		else
		{
			ICCTSignoffProfileHolder holder = new ICCTSignoffProfileHolder();
			ICCTSignoffProfileFactory factoryStub = (ICCTSignoffProfileFactory)fs;
			// The uid is sent as bytes in the server's encoding; an unknown encoding name throws
			// out of this method.
			factoryStub.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
			ICCTSignoffProfile componentStub = holder.value;
			session.cacheComponentStub(uid, componentStub);
			return componentStub;
		}
	}

	protected Vector getComponentStubs(ObjectReference fs, String[] uids)
		throws Exception
	{
		ICCTSignoffProfileSeq_tHolder holder = new ICCTSignoffProfileSeq_tHolder();
		ICCTSignoffProfileFactory factoryStub = (ICCTSignoffProfileFactory)fs;
		// Every uid goes to the server in one call, and nothing here reads from or writes to the
		// session cache.
		factoryStub.getComponents(SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), holder);

		// The Vector is sized to holder.value up front and keeps its order.
		Vector componentStubs = new Vector(holder.value.length);
		for(int index = 0; index < holder.value.length; index++)
		{
			componentStubs.addElement(holder.value[index]);
		}

		return componentStubs;
	}
}
