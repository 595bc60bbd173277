/*
 * Resolves remote stubs for ImanId components. It fetches the factory stub from the session once
 * per factoryName and then serves it from the IMANSession cache. Component stubs are cached the
 * same way, keyed by uid. getComponentStub and getComponentStubs cast the factory stub they
 * receive to ICCTImanIdFactory, so they expect the object returned by getFactoryStub. UIDs are
 * encoded with the server encoding before they are sent.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTImanId;
import com.velnerix.iman.kernel.icctstubs.ICCTImanIdFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTImanIdFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTImanIdHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTImanIdHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTImanIdSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentImanIdTypeFactory extends IMANComponentTypeFactory
{
	protected ObjectReference getFactoryStub(com.velnerix.iman.kernel.icctstubs.ICCTSession session) throws Exception
	{	
		ICCTImanIdFactory factStub = null;
		IMANSession ts = getIMANSession();
		// On a cache hit the stored object is narrowed with the session-aware helper overload. On
		// a miss the session stub is asked for the factory, and the narrowed result is cached so
		// later calls for the same factoryName make no remote request.
		if (ts.getCachedFactoryStub(factoryName) != null)
		{
			factStub = ICCTImanIdFactoryHelper.narrow(ts, (Object)ts.getCachedFactoryStub(factoryName));
			return factStub;
		}
		else
		{
			ObjectReferenceHolder factoryStubHolder = new ObjectReferenceHolder();
			session.getFactory(factoryName, factoryStubHolder);
			factStub = ICCTImanIdFactoryHelper.narrow(factoryStubHolder.value);
			ts.cacheFactoryStub(factoryName, factStub);
			return factStub;
		}
	}

	protected com.velnerix.iman.kernel.icctstubs.ObjectReference getComponentStub(
			com.velnerix.iman.kernel.icctstubs.ObjectReference componentFactoryStub, String uid) throws Exception
	{	
		ICCTImanId componentStub = null;
		IMANSession ts = getIMANSession();
		// Same cache-then-fetch pattern, keyed by the uid string alone; a fetched stub is stored
		// so a repeat lookup of that uid skips the server.
		if (ts.getCachedComponentStub(uid) != null)
		{
			componentStub = ICCTImanIdHelper.narrow(ts, (Object)ts.getCachedComponentStub(uid));
			return componentStub;
		}
		else
		{
			ICCTImanIdHolder componentStubHolder = new ICCTImanIdHolder();
			((ICCTImanIdFactory)componentFactoryStub).getComponent(uid.getBytes(
												getIMANSession().getServerEncodingName()), componentStubHolder);
			componentStub = componentStubHolder.value;
			ts.cacheComponentStub(uid, componentStub);
			return componentStub;
		}
	}

	protected java.util.Vector getComponentStubs(
			com.velnerix.iman.kernel.icctstubs.ObjectReference componentFactoryStub,
			String[] uidStrings) throws Exception
	{		
		// Bulk lookup encodes every uid in one call and copies the returned stubs into a Vector in
		// server order. It neither reads nor fills the component stub cache, and an empty returned
		// sequence gives an empty Vector.
		ICCTImanIdSeq_tHolder componentStubHolder = new ICCTImanIdSeq_tHolder();		
		((ICCTImanIdFactory)componentFactoryStub).getComponents(SequenceHelper.toByteSequenceArray(uidStrings, 
													getIMANSession().getServerEncodingName()), componentStubHolder);
		Vector v = new Vector(componentStubHolder.value.length);
        for (int i = 0; i < componentStubHolder.value.length; i++)
        {
			v.addElement(componentStubHolder.value[i]);
        }
		return v;
	}
}
