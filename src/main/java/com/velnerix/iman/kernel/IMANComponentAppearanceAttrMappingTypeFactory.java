/*
 * Provides the appearance attribute mapping stubs used by IMANComponentTypeFactory: the mapping
 * factory stub, a component stub for one uid, and component stubs for several uids. Factory and
 * single component stubs are served from the session caches when present, and fetched stubs are
 * cached by factory name or uid for later calls. The multi-uid path fetches directly each time
 * without touching the cache.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceAttrMapping;
import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceAttrMappingFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceAttrMappingFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceAttrMappingHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceAttrMappingHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceAttrMappingSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
*
* <code>IMANComponentAppearanceAttrMappingTypeFactory</code> is the factory class 
* for <code>AppearanceAttrMapping</code> type instances.
* @see IMANComponentAppearanceAttrMappingType
*/
public class IMANComponentAppearanceAttrMappingTypeFactory extends IMANComponentTypeFactory	{
	protected ObjectReference getFactoryStub(ICCTSession stub) throws Exception
	{
		IMANSession s = getIMANSession();
		if(s.getCachedFactoryStub(factoryName)!=null)
		return ICCTAppearanceAttrMappingFactoryHelper.narrow(s, s.getCachedFactoryStub(factoryName));
		ObjectReferenceHolder holder = new ObjectReferenceHolder();
		stub.getFactory(factoryName,holder);
		ICCTAppearanceAttrMappingFactory stub_ = ICCTAppearanceAttrMappingFactoryHelper.narrow(holder.value);
		s.cacheFactoryStub(factoryName, stub_);
		return stub_;
	}
	protected ObjectReference getComponentStub(ObjectReference factoryStub, String uid) throws Exception
	{
		IMANSession s = getIMANSession();
		// The cache is keyed by uid alone; a hit is narrowed with the session rather than fetched
		// again from the factory.
		if(s.getCachedComponentStub(uid)!=null)
		return ICCTAppearanceAttrMappingHelper.narrow(s, s.getCachedComponentStub(uid));
		ICCTAppearanceAttrMappingHolder holder = new ICCTAppearanceAttrMappingHolder();
		// The uid string is encoded with the server encoding before the factory is asked for the
		// component, and the returned stub is cached under the original string.
		byte b[] = uid.getBytes(getIMANSession().getServerEncodingName());
		((ICCTAppearanceAttrMappingFactory)factoryStub).getComponent(b,holder);
		ICCTAppearanceAttrMapping newStub_ = holder.value;
		s.cacheComponentStub(uid, newStub_);
		return newStub_;
	}
	protected Vector getComponentStubs(ObjectReference factoryStub, String[] uids) throws Exception
	{
		ICCTAppearanceAttrMappingSeq_tHolder holder = new ICCTAppearanceAttrMappingSeq_tHolder();
		((ICCTAppearanceAttrMappingFactory)factoryStub).getComponents(SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()),holder);
		// Each returned stub is copied into the Vector in sequence order.
		Vector v = new Vector(holder.value.length);
		for(int i=0;i<holder.value.length;i++)
		v.addElement(holder.value[i]);
		return v;
	}
	
}
