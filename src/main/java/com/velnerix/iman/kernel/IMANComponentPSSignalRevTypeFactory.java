package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTPSSignalRev;
import com.velnerix.iman.kernel.icctstubs.ICCTPSSignalRevFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTPSSignalRevFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTPSSignalRevHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTPSSignalRevHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTPSSignalRevSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
    The IMANComponentPSSignalRevTypeFactory class provides interface to invoke any remote method on the
    ICCTPSSignalRevFactory interface, like get component stub(s). 
    This class always returns subclasses of the IMANComponentPSSignalRev class. 
    This is a product specific kernel class.
*/
public class IMANComponentPSSignalRevTypeFactory extends IMANComponentItemTypeFactory
{

/**
     Returns the ICCTPSSignalRevFactory stub for this session.
        
     @return     Forwarded to native-ICC API, com.velnerix.iman.kernel.icctstubs.ICCTPSSignalRevFactory
     @param      a ICC stub for the session, com.velnerix.iman.kernel.icctstubs.ICCTSession

     @exception  java.lang.Exception
*/
public ObjectReference getFactoryStub(ICCTSession session)
                                throws java.lang.Exception
{
    // Factory stubs are cached per session under factoryName; the remote getFactory call is made
    // only on a cache miss.
    IMANSession sess = getIMANSession();
    if( sess.getCachedFactoryStub(factoryName) != null )
    {
        // A cached entry is narrowed again so the caller gets it back as an
        // ICCTPSSignalRevFactory.
        return ICCTPSSignalRevFactoryHelper.narrow(sess,
                                         sess.getCachedFactoryStub(factoryName));
    }

    ObjectReferenceHolder ref = new ObjectReferenceHolder();
    session.getFactory(factoryName, ref);
    ICCTPSSignalRevFactory stub = ICCTPSSignalRevFactoryHelper.narrow(ref.value);
    // Cached before returning, so later lookups of the same factoryName stay local.
    sess.cacheFactoryStub(factoryName, stub);
            
    return stub;
}

/**
     Gets the stub for the passed revision component.
           
     @return    Forwarded to native-ICC API, com.velnerix.iman.kernel.icctstubs.ICCTPSSignalRev
     @param     A ICC stub, com.velnerix.iman.kernel.icctstubs.ICCTPSSignalRevFactory.
     @param     component unique identifier

     @exception java.lang.Exception

     @see IMANComponentPSSignalRevTypeFactory#getComponentStub(com.velnerix.iman.kernel.icctstubs.ObjectReference, java.lang.String)
*/
public ObjectReference getComponentStub(ObjectReference factoryStub,
                                    String uid)
                             throws java.lang.Exception
{
    // Component stubs are cached per session by uid; a cache hit returns without a server call.
    IMANSession sess = getIMANSession();
    if( sess.getCachedComponentStub(uid) != null )
    {
        return ICCTPSSignalRevHelper.narrow(sess, sess.getCachedComponentStub(uid));
    }

    // The uid is sent as bytes in the server encoding; the returned stub is cached under the uid
    // string.
    ICCTPSSignalRevHolder ptr = new ICCTPSSignalRevHolder();
    ((ICCTPSSignalRevFactory)factoryStub).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), ptr);
    ICCTPSSignalRev stub = ptr.value;
    sess.cacheComponentStub(uid, stub);

    return stub;
}

/**
 * The factory stub is cast to ICCTPSSignalRevFactory, so any other type raises
 * ClassCastException. This path neither reads nor fills the session cache.
 */
public Vector getComponentStubs(ObjectReference factoryStub,
                                   String[] uids)
                            throws java.lang.Exception
{
    ICCTPSSignalRevSeq_tHolder ptr = new ICCTPSSignalRevSeq_tHolder();

    ((ICCTPSSignalRevFactory)factoryStub).getComponents(
      SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), ptr);

    // Order follows the server reply; an empty reply gives an empty Vector.
    Vector components = new Vector(ptr.value.length);
    
    for(int i = 0; i < ptr.value.length; i++)
    {
        components.addElement(ptr.value[i]);
    }

    return components;
}
}
