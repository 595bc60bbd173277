/*
 * Hands out remote stubs for appearance groups. The factory stub is looked up by factoryName on
 * the session stub and cached in the IMANSession. Component stubs come from that factory one uid
 * at a time, with a per-uid cache, or in one batch call with no caching. getComponentStub and
 * getComponentStubs cast the factoryStub they receive to ICCTAppearanceGroupFactory, so it must be
 * one returned by getFactoryStub.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceGroupFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceGroupHelper;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;

public class IMANComponentAppearanceGroupTypeFactory
    extends IMANComponentTypeFactory
{
    
    /**
     * Constructs a new <code>IMANComponentAppearanceGroupTypeFactory</code>.
     */
    public IMANComponentAppearanceGroupTypeFactory()
    {
    }
    
    /**
     * The session cache is checked by factoryName first. Only on a miss does the session stub
     * fetch the factory, which is then stored so the next call for this name reuses it.
     */
    protected ObjectReference 
    getFactoryStub(com.velnerix.iman.kernel.icctstubs.ICCTSession sessionStub)
	throws java.lang.Exception
    {
	IMANSession iSession = getIMANSession();
	if (iSession.getCachedFactoryStub(factoryName) != null)
	    return ICCTAppearanceGroupFactoryHelper.narrow(iSession,iSession.getCachedFactoryStub(factoryName));
	else {
	    com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder h = new com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder();
	
	    sessionStub.getFactory(factoryName,h);
	    com.velnerix.iman.kernel.icctstubs.ICCTAppearanceGroupFactory factory = ICCTAppearanceGroupFactoryHelper.narrow(h.value);
	    iSession.cacheFactoryStub(factoryName,factory);
	    return factory;
	}
    }
    
    protected ObjectReference
    getComponentStub(ObjectReference factoryStub,
		     String uid)
	throws java.lang.Exception
    {
	IMANSession iSession = getIMANSession();
	if (iSession.getCachedComponentStub(uid)!= null)
	    return ICCTAppearanceGroupHelper.narrow(iSession,iSession.getCachedComponentStub(uid));
	else {
	    com.velnerix.iman.kernel.icctstubs.ICCTAppearanceGroupHolder connectionHolder = new com.velnerix.iman.kernel.icctstubs.ICCTAppearanceGroupHolder();
	
	    // The uid is converted with the server encoding. An unsupported encoding name raises
	    // UnsupportedEncodingException out of this method.
	    byte[] encodedUid = uid.getBytes(getIMANSession().getServerEncodingName());
	    com.velnerix.iman.kernel.icctstubs.ICCTAppearanceGroup cStub;
	    ((com.velnerix.iman.kernel.icctstubs.ICCTAppearanceGroupFactory)factoryStub).getComponent(encodedUid,connectionHolder);
	    cStub = connectionHolder.value;
	    // The stub is stored under the uid string, which is the same key the cache check above
	    // uses.
	    iSession.cacheComponentStub(uid,cStub);
	    return cStub;
	}
    }

    protected java.util.Vector
    getComponentStubs(ObjectReference factoryStub,
		      String[] uids)
	throws java.lang.Exception
    {
	com.velnerix.iman.kernel.icctstubs.ICCTAppearanceGroupSeq_tHolder stubsHolder = new com.velnerix.iman.kernel.icctstubs.ICCTAppearanceGroupSeq_tHolder();
	((com.velnerix.iman.kernel.icctstubs.ICCTAppearanceGroupFactory)factoryStub).getComponents(com.velnerix.iman.kernel.SequenceHelper.toByteSequenceArray(uids,getIMANSession().getServerEncodingName()),stubsHolder);
	// The Vector's capacity equals the number of stubs returned, and their order is the server's.
	// A zero-length reply yields an empty Vector.
	java.util.Vector stubs = new java.util.Vector(stubsHolder.value.length);
	for (int i = 0;i < stubsHolder.value.length;i++) {
	    stubs.addElement(stubsHolder.value[i]);
	}
	return stubs;
    }
}
