/*
 * Hands out remote stubs for appearance config contexts. getFactoryStub asks the session stub for
 * the factory named by factoryName and keeps it in the IMANSession cache. getComponentStub and
 * getComponentStubs use that factory to fetch component stubs, so the factoryStub they receive
 * must be an ICCTAppearanceConfigContextFactory or the cast fails. Single lookups are cached per
 * uid in the same session, while the batch lookup makes one remote call and caches nothing.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceConfigContextFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceConfigContextHelper;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;

public class
IMANComponentAppearanceConfigContextTypeFactory
    extends IMANComponentTypeFactory
{
    
    protected ObjectReference 
    getFactoryStub(com.velnerix.iman.kernel.icctstubs.ICCTSession sessionStub)
	throws java.lang.Exception
    {
	IMANSession iSession = getIMANSession();
	// A cache hit narrows the stored reference with the session and makes no remote call. A miss
	// asks the session stub for the factory and caches the result, so later calls with the same
	// factoryName take the hit path.
	if (iSession.getCachedFactoryStub(factoryName) != null)
	    return ICCTAppearanceConfigContextFactoryHelper.narrow(iSession,iSession.getCachedFactoryStub(factoryName));
	else {
	    com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder h = new com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder();
	
	    sessionStub.getFactory(factoryName,h);
	    com.velnerix.iman.kernel.icctstubs.ICCTAppearanceConfigContextFactory factory = ICCTAppearanceConfigContextFactoryHelper.narrow(h.value);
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
	    return ICCTAppearanceConfigContextHelper.narrow(iSession,iSession.getCachedComponentStub(uid));
	else {
	    com.velnerix.iman.kernel.icctstubs.ICCTAppearanceConfigContextHolder connectionHolder = new com.velnerix.iman.kernel.icctstubs.ICCTAppearanceConfigContextHolder();
	
	    // The uid is encoded with the server's encoding name. An unknown encoding throws
	    // UnsupportedEncodingException, which reaches the caller through the throws Exception
	    // clause.
	    byte[] encodedUid = uid.getBytes(getIMANSession().getServerEncodingName());
	    com.velnerix.iman.kernel.icctstubs.ICCTAppearanceConfigContext cStub;
	    ((com.velnerix.iman.kernel.icctstubs.ICCTAppearanceConfigContextFactory)factoryStub).getComponent(encodedUid,connectionHolder);
	    cStub = connectionHolder.value;
	    // The cache key is the String uid, not the encoded bytes, so the cache check above
	    // succeeds for the same string on later calls.
	    iSession.cacheComponentStub(uid,cStub);
	    return cStub;
	}
    }

    protected java.util.Vector
    getComponentStubs(ObjectReference factoryStub,
		      String[] uids)
	throws java.lang.Exception
    {
	com.velnerix.iman.kernel.icctstubs.ICCTAppearanceConfigContextSeq_tHolder stubsHolder = new com.velnerix.iman.kernel.icctstubs.ICCTAppearanceConfigContextSeq_tHolder();
	((com.velnerix.iman.kernel.icctstubs.ICCTAppearanceConfigContextFactory)factoryStub).getComponents(com.velnerix.iman.kernel.SequenceHelper.toByteSequenceArray(uids,getIMANSession().getServerEncodingName()),stubsHolder);
	// The Vector is sized to the server's result and filled in the server's order. An empty result
	// gives an empty Vector.
	java.util.Vector stubs = new java.util.Vector(stubsHolder.value.length);
	for (int i = 0;i < stubsHolder.value.length;i++) {
	    stubs.addElement(stubsHolder.value[i]);
	}
	return stubs;
    }
}
