/*
 * Supplies the appearance attribute definition stubs that IMANComponentTypeFactory needs: the
 * factory stub, one component stub by uid, and a batch of component stubs for a uid array. The
 * single lookups check the session's stub caches first and store each newly fetched stub there, so
 * repeated requests for one factory name or uid reuse the same stub. The batch lookup always goes
 * to the server and caches nothing.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceAttrDefinition;
import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceAttrDefinitionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceAttrDefinitionFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceAttrDefinitionHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceAttrDefinitionHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceAttrDefinitionSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
*
* <code>IMANComponentAppearanceAttrDefinitionTypeFactory</code> is the factory class 
* for <code>AppearanceAttrDefinition</code> type instances.
* @see IMANComponentAppearanceAttrDefinitionType
*/
public class IMANComponentAppearanceAttrDefinitionTypeFactory extends IMANComponentTypeFactory	{

	protected ObjectReference getFactoryStub(ICCTSession stub) throws Exception
	{
		IMANSession s = getIMANSession();
		// A cached entry is a generic reference, so it is narrowed with the session before being
		// returned.
		if(s.getCachedFactoryStub(factoryName)!=null)
		return ICCTAppearanceAttrDefinitionFactoryHelper.narrow(s, s.getCachedFactoryStub(factoryName));
		ObjectReferenceHolder holder = new ObjectReferenceHolder();
		// On a miss the session stub fills the holder by factory name, and the narrowed result is
		// cached under that same name.
		stub.getFactory(factoryName,holder);
		ICCTAppearanceAttrDefinitionFactory stub_ = ICCTAppearanceAttrDefinitionFactoryHelper.narrow(holder.value);
		s.cacheFactoryStub(factoryName, stub_);
		return stub_;
	}
	protected ObjectReference getComponentStub(ObjectReference factoryStub, String uid) throws Exception
	{
		IMANSession s = getIMANSession();
		if(s.getCachedComponentStub(uid)!=null)
		return ICCTAppearanceAttrDefinitionHelper.narrow(s, s.getCachedComponentStub(uid));
		ICCTAppearanceAttrDefinitionHolder holder = new ICCTAppearanceAttrDefinitionHolder();
		byte b[] = uid.getBytes(getIMANSession().getServerEncodingName());
		((ICCTAppearanceAttrDefinitionFactory)factoryStub).getComponent(b,holder);
		ICCTAppearanceAttrDefinition newStub_ = holder.value;
		s.cacheComponentStub(uid, newStub_);
		return newStub_;
	}
	protected Vector getComponentStubs(ObjectReference factoryStub, String[] uids) throws Exception
	{
		ICCTAppearanceAttrDefinitionSeq_tHolder holder = new ICCTAppearanceAttrDefinitionSeq_tHolder();
		((ICCTAppearanceAttrDefinitionFactory)factoryStub).getComponents(SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()),holder);
		// The Vector keeps the stubs in the order the factory returned them; an empty sequence
		// gives an empty Vector.
		Vector v = new Vector(holder.value.length);
		for(int i=0;i<holder.value.length;i++)
		v.addElement(holder.value[i]);
		return v;
	}
	
}
