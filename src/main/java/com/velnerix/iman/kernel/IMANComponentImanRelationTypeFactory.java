/*
 * Resolves remote stubs for ImanRelation components. It fetches the factory stub from the session
 * once per factoryName and then reuses it from the IMANSession cache. Single component stubs are
 * cached by uid after the first fetch. getComponentStub and getComponentStubs cast the factory
 * stub they are given to ICCTImanRelationFactory, so they rely on getFactoryStub having supplied
 * it. All uids go to the server encoded with the server encoding name.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTImanRelation;
import com.velnerix.iman.kernel.icctstubs.ICCTImanRelationFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTImanRelationFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTImanRelationHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTImanRelationHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTImanRelationSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentImanRelationTypeFactory extends IMANComponentTypeFactory
{
	protected ObjectReference getFactoryStub(com.velnerix.iman.kernel.icctstubs.ICCTSession session) throws Exception
	{	
		ICCTImanRelationFactory factStub = null;
		IMANSession ts = getIMANSession();
		// A cached factory stub is narrowed with the session-aware helper overload. Otherwise it
		// is requested from the session stub, narrowed, and cached under factoryName for later
		// calls.
		if (ts.getCachedFactoryStub(factoryName) != null)
		{
			factStub = ICCTImanRelationFactoryHelper.narrow(ts, (Object)ts.getCachedFactoryStub(factoryName));
			return factStub;
		}
		else
		{
			ObjectReferenceHolder factoryStubHolder = new ObjectReferenceHolder();
			session.getFactory(factoryName, factoryStubHolder);
			factStub = ICCTImanRelationFactoryHelper.narrow(factoryStubHolder.value);
			ts.cacheFactoryStub(factoryName, factStub);
			return factStub;
		}
	}

	protected com.velnerix.iman.kernel.icctstubs.ObjectReference getComponentStub(
			com.velnerix.iman.kernel.icctstubs.ObjectReference componentFactoryStub, String uid) throws Exception
	{	
		ICCTImanRelation componentStub = null;
		IMANSession ts = getIMANSession();
		// The cache is keyed only by the uid string. A miss fetches the stub through the factory's
		// getComponent and stores it, so the next call for that uid avoids the server.
		if (ts.getCachedComponentStub(uid) != null)
		{
			componentStub = ICCTImanRelationHelper.narrow(ts, (Object)ts.getCachedComponentStub(uid));
			return componentStub;
		}
		else
		{
			ICCTImanRelationHolder componentStubHolder = new ICCTImanRelationHolder();
			((ICCTImanRelationFactory)componentFactoryStub).getComponent(uid.getBytes(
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
		// Bulk lookup sends all uids as one byte-sequence array and copies the results into a
		// Vector in returned order; it bypasses the component stub cache in both directions.
		ICCTImanRelationSeq_tHolder componentStubHolder = new ICCTImanRelationSeq_tHolder();		
		((ICCTImanRelationFactory)componentFactoryStub).getComponents(SequenceHelper.toByteSequenceArray(uidStrings,
									getIMANSession().getServerEncodingName()), componentStubHolder);
		Vector v = new Vector(componentStubHolder.value.length);
        for (int i = 0; i < componentStubHolder.value.length; i++)
        {
			v.addElement(componentStubHolder.value[i]);
        }
		return v;
	}
}
