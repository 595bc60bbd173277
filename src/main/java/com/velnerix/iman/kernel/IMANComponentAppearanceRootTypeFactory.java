/*
 * Hands out remote stubs for appearance roots. getFactoryStub looks up the factory by factoryName
 * on the session stub and caches it in the IMANSession. getComponentStub resolves one uid through
 * that factory, using a per-uid session cache, while getComponentStubs resolves many uids in one
 * uncached call. Both cast the factoryStub they receive to ICCTAppearanceRootFactory, so it must
 * be one returned by getFactoryStub.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceRootFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceRootHelper;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;

public class IMANComponentAppearanceRootTypeFactory
    extends IMANComponentTypeFactory
{
    
    /**
     * Constructs a new <code>IMANComponentAppearanceRootTypeFactory</code>.
     */
    public IMANComponentAppearanceRootTypeFactory()
    {
    }
    
    protected ObjectReference 
    getFactoryStub(com.velnerix.iman.kernel.icctstubs.ICCTSession sessionStub)
	throws java.lang.Exception
    {
	IMANSession iSession = getIMANSession();
	// On a cache hit the stored reference is narrowed with the session. On a miss the factory is
	// fetched, narrowed and cached, so only the first call per factoryName goes remote.
	if (iSession.getCachedFactoryStub(factoryName) != null)
	    return ICCTAppearanceRootFactoryHelper.narrow(iSession,iSession.getCachedFactoryStub(factoryName));
	else {
	    com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder h = new com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder();
	
	    sessionStub.getFactory(factoryName,h);
	    com.velnerix.iman.kernel.icctstubs.ICCTAppearanceRootFactory factory = ICCTAppearanceRootFactoryHelper.narrow(h.value);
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
	    return ICCTAppearanceRootHelper.narrow(iSession,iSession.getCachedComponentStub(uid));
	else {
	    com.velnerix.iman.kernel.icctstubs.ICCTAppearanceRootHolder connectionHolder = new com.velnerix.iman.kernel.icctstubs.ICCTAppearanceRootHolder();
	
	    // The uid bytes use the server encoding. If that encoding is unsupported,
	    // UnsupportedEncodingException is thrown to the caller.
	    byte[] encodedUid = uid.getBytes(getIMANSession().getServerEncodingName());
	    com.velnerix.iman.kernel.icctstubs.ICCTAppearanceRoot cStub;
	    ((com.velnerix.iman.kernel.icctstubs.ICCTAppearanceRootFactory)factoryStub).getComponent(encodedUid,connectionHolder);
	    cStub = connectionHolder.value;
	    // The stub is cached under the uid string, which makes the next lookup for this uid a
	    // cache hit.
	    iSession.cacheComponentStub(uid,cStub);
	    return cStub;
	}
    }

    protected java.util.Vector
    getComponentStubs(ObjectReference factoryStub,
		      String[] uids)
	throws java.lang.Exception
    {
	com.velnerix.iman.kernel.icctstubs.ICCTAppearanceRootSeq_tHolder stubsHolder = new com.velnerix.iman.kernel.icctstubs.ICCTAppearanceRootSeq_tHolder();
	((com.velnerix.iman.kernel.icctstubs.ICCTAppearanceRootFactory)factoryStub).getComponents(com.velnerix.iman.kernel.SequenceHelper.toByteSequenceArray(uids,getIMANSession().getServerEncodingName()),stubsHolder);
	// The Vector holds the returned stubs in server order, with capacity equal to their count. It
	// is empty when the server returns none.
	java.util.Vector stubs = new java.util.Vector(stubsHolder.value.length);
	for (int i = 0;i < stubsHolder.value.length;i++) {
	    stubs.addElement(stubsHolder.value[i]);
	}
	return stubs;
    }
}
