/*
 * Resolves remote stubs for incremental change element components. It obtains the factory stub
 * from the session only when the IMANSession cache holds nothing for factoryName, then caches it.
 * Component stubs are cached by uid in the same way. getComponentStub and getComponentStubs cast
 * the factory stub they receive to ICCTIncrementalChangeElementFactory, so they depend on the
 * object produced by getFactoryStub. Every uid is converted to bytes with the server encoding
 * before the remote call.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTIncrementalChangeElement;
import com.velnerix.iman.kernel.icctstubs.ICCTIncrementalChangeElementFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTIncrementalChangeElementFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTIncrementalChangeElementHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTIncrementalChangeElementHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTIncrementalChangeElementSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentIncrementalChangeElementTypeFactory extends IMANComponentTypeFactory
{
	protected ObjectReference getFactoryStub(com.velnerix.iman.kernel.icctstubs.ICCTSession session) throws Exception
	{	
		ICCTIncrementalChangeElementFactory factStub = null;
		IMANSession ts = getIMANSession();
		// A cache hit is narrowed through the session-aware helper overload. A miss requests the
		// factory from the session stub, narrows the reference and stores it under factoryName, so
		// the next call skips the server.
		if (ts.getCachedFactoryStub(factoryName) != null)
		{
			factStub = ICCTIncrementalChangeElementFactoryHelper.narrow(ts, (Object)ts.getCachedFactoryStub(factoryName));
			return factStub;
		}
		else
		{
			ObjectReferenceHolder factoryStubHolder = new ObjectReferenceHolder();
			session.getFactory(factoryName, factoryStubHolder);
			factStub = ICCTIncrementalChangeElementFactoryHelper.narrow(factoryStubHolder.value);
			ts.cacheFactoryStub(factoryName, factStub);
			return factStub;
		}
	}

	protected com.velnerix.iman.kernel.icctstubs.ObjectReference getComponentStub(
			com.velnerix.iman.kernel.icctstubs.ObjectReference componentFactoryStub, String uid) throws Exception
	{	
		ICCTIncrementalChangeElement componentStub = null;
		IMANSession ts = getIMANSession();
		// Keyed by uid alone: a cached stub is narrowed and returned, and a missing one is fetched
		// with getComponent and cached before it is returned.
		if (ts.getCachedComponentStub(uid) != null)
		{
			componentStub = ICCTIncrementalChangeElementHelper.narrow(ts, (Object)ts.getCachedComponentStub(uid));
			return componentStub;
		}
		else
		{
			ICCTIncrementalChangeElementHolder componentStubHolder = new ICCTIncrementalChangeElementHolder();
			((ICCTIncrementalChangeElementFactory)componentFactoryStub).getComponent(uid.getBytes(
							getIMANSession().getServerEncodingName()), componentStubHolder);
			componentStub = componentStubHolder.value;
			ts.cacheComponentStub(uid, componentStub);
			return componentStub;
		}
	}

	
	protected java.util.Vector getComponentStubs(
			com.velnerix.iman.kernel.icctstubs.ObjectReference componentFactoryStub,
			String[] uidStrings) throws Exception{
		
		// Bulk variant: one remote call resolves all uids, and the stubs are copied into a Vector
		// in returned order. It neither consults nor updates the component stub cache, and an
		// empty returned sequence yields an empty Vector.
		ICCTIncrementalChangeElementSeq_tHolder componentStubHolder = new ICCTIncrementalChangeElementSeq_tHolder();		
		((ICCTIncrementalChangeElementFactory)componentFactoryStub).getComponents(SequenceHelper.toByteSequenceArray(uidStrings,
						getIMANSession().getServerEncodingName()), componentStubHolder);
		Vector v = new Vector(componentStubHolder.value.length);
        for (int i = 0; i < componentStubHolder.value.length; i++)
        {
			v.addElement(componentStubHolder.value[i]);
        }
		return v;
	}
	
}
