/*
 * Gives project components their server stubs: the project factory stub, and project stubs for one
 * uid or for a batch of uids. The factory and single-uid lookups check the session caches first
 * and store what they fetch. The batch call goes straight to the factory each time.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTProject;
import com.velnerix.iman.kernel.icctstubs.ICCTProjectFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTProjectFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTProjectHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTProjectHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTProjectSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentProjectTypeFactory
		extends IMANComponentTypeFactory
{
	protected ObjectReference getFactoryStub(ICCTSession sessionStub)
		throws Exception
	{
		IMANSession session = getIMANSession();
		// check if the session has a cached stub, if so just return it
		if(session.getCachedFactoryStub(factoryName) != null)
		{
			// On a cache hit, the stored reference is narrowed with the session to the project
			// factory type.
			return (ObjectReference)ICCTProjectFactoryHelper.narrow(session,
					session.getCachedFactoryStub(factoryName));
		}
		else
		{
			ObjectReferenceHolder objRefHolder = new ObjectReferenceHolder();
			// On a miss, the session stub is asked for the factory by name, and the holder's value
			// is narrowed before it is cached.
			sessionStub.getFactory(factoryName, objRefHolder);
			ICCTProjectFactory factoryStub = ICCTProjectFactoryHelper.narrow(objRefHolder.value);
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
			return (ObjectReference)ICCTProjectHelper.narrow(session,
					session.getCachedComponentStub(uid));
		}
		else
		{
			ICCTProjectHolder holder = new ICCTProjectHolder();
			ICCTProjectFactory factoryStub = (ICCTProjectFactory)fs;
			factoryStub.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
			ICCTProject componentStub = holder.value;
			// The stub is cached under its uid string, the same key checked above, so a repeat
			// lookup for that uid takes the cached branch.
			session.cacheComponentStub(uid, componentStub);
			return componentStub;
		}
	}

	protected Vector getComponentStubs(ObjectReference fs, String[] uids)
		throws Exception
	{
		ICCTProjectSeq_tHolder holder = new ICCTProjectSeq_tHolder();
		ICCTProjectFactory factoryStub = (ICCTProjectFactory)fs;
		// All uids are converted with the server encoding and fetched together.
		factoryStub.getComponents(SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), holder);

		Vector componentStubs = new Vector(holder.value.length);
		for(int index = 0; index < holder.value.length; index++)
		{
			componentStubs.addElement(holder.value[index]);
		}

		return componentStubs;
	}
}
