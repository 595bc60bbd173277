package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTPSConnection;
import com.velnerix.iman.kernel.icctstubs.ICCTPSConnectionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTPSConnectionFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTPSConnectionHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTPSConnectionHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTPSConnectionSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
    The IMANComponentPSConnectionTypeFactory class provides interface to invoke any remote method on the
    ICCTPSConnectionFactory interface, like get component stub(s).
    This class always returns subclasses of the IMANComponentPSConnection class.
    This is a product specific kernel class.
*/
public class IMANComponentPSConnectionTypeFactory extends IMANComponentItemTypeFactory
{

/**
     Returns the ICCTPSConnectionFactory stub for this session.
        

     @return     Forwarded to native-ICC API, com.velnerix.iman.kernel.icctstubs.ICCTPSConnectionFactory
     @param      a ICC stub for the session, com.velnerix.iman.kernel.icctstubs.ICCTSession

     @exception  java.lang.Exception
*/
protected ObjectReference getFactoryStub(ICCTSession session)
                                  throws java.lang.Exception
{
    // Factory stubs are cached per session under factoryName, so the remote getFactory call
    // happens only when the cache has no entry for that name.
    IMANSession sess = getIMANSession();
    if( sess.getCachedFactoryStub(factoryName) != null )
    {
        // A cached entry is narrowed again so the caller gets it back as an
        // ICCTPSConnectionFactory.
        return ICCTPSConnectionFactoryHelper.narrow(sess,
                                         sess.getCachedFactoryStub(factoryName));
    }

    ObjectReferenceHolder ref = new ObjectReferenceHolder();
    session.getFactory(factoryName, ref);
    ICCTPSConnectionFactory stub = ICCTPSConnectionFactoryHelper.narrow(ref.value);
    // Caching before returning lets later calls for the same factoryName skip the server lookup.
    sess.cacheFactoryStub(factoryName, stub);
            
    return stub;
}

/**
     Gets the stub for the passed revision component.

     @return    Forwarded to native-ICC API, com.velnerix.iman.kernel.icctstubs.ICCTPSConnection
     @param     A ICC stub, com.velnerix.iman.kernel.icctstubs.ICCTPSConnectionFactory.
     @param     component unique identifier

     @exception java.lang.Exception

     @see IMANComponentPSConnectionTypeFactory#getComponentStub(com.velnerix.iman.kernel.icctstubs.ObjectReference, java.lang.String)
*/
protected ObjectReference getComponentStub(ObjectReference factoryStub,
                                    String uid)
                             throws java.lang.Exception
{
    // Component stubs are cached per session by uid; a cached stub is narrowed and returned
    // without a server call.
    IMANSession sess = getIMANSession();
    if( sess.getCachedComponentStub(uid) != null )
    {
        return ICCTPSConnectionHelper.narrow(sess, sess.getCachedComponentStub(uid));
    }

    // The uid goes to the server as bytes in the server encoding, and the stub it fills in is
    // cached under the original uid string.
    ICCTPSConnectionHolder ptr = new ICCTPSConnectionHolder();
    ((ICCTPSConnectionFactory)factoryStub).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), ptr);
    ICCTPSConnection stub = ptr.value;
    sess.cacheComponentStub(uid, stub);

    return stub;
}

/**
     Gets the stubs for the passed revision components.
     
     @return    java.util.Vector object containing com.velnerix.iman.kernel.icctstubs.ICCTPSConnection 
                        
     @param     A ICC stub, com.velnerix.iman.kernel.icctstubs.ICCTPSConnectionFactory.
     @param     component unique identifiers

     @exception java.lang.Exception

     @see IMANComponentPSConnectionTypeFactory#getComponentStubs(com.velnerix.iman.kernel.icctstubs.ObjectReference, java.lang.String[])
*/
protected Vector getComponentStubs(ObjectReference factoryStub,
                                   String[] uids)
                            throws java.lang.Exception
{
    // Unlike getComponentStub, this path neither reads nor fills the session cache; every uid is
    // sent as bytes in the server encoding.
    ICCTPSConnectionSeq_tHolder ptr = new ICCTPSConnectionSeq_tHolder();

    ((ICCTPSConnectionFactory)factoryStub).getComponents(
      SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), ptr);

    // Stubs are copied in the order the server returned them; an empty reply gives an empty
    // Vector.
    Vector components = new Vector(ptr.value.length);
    
    for(int i = 0; i < ptr.value.length; i++)
    {
        components.addElement(ptr.value[i]);
    }

    return components;
}

}
