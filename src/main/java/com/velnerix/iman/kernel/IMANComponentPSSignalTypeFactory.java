package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTPSSignal;
import com.velnerix.iman.kernel.icctstubs.ICCTPSSignalFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTPSSignalFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTPSSignalHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTPSSignalHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTPSSignalSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
    The IMANComponentPSSignalTypeFactory class provides interface to invoke any remote method on the
    ICCTPSSignalFactory interface, like get component stub(s). 
    This class always returns subclasses of the IMANComponentPSSignal class. 
    This is a product specific kernel class.
*/
public class IMANComponentPSSignalTypeFactory extends IMANComponentItemTypeFactory
{

/**
     Returns the ICCTPSSignalFactory stub for this session.
        
     @return     com.velnerix.iman.kernel.icctstubs.ICCTPSSignalFactory
     @param      a ICC stub for the session, com.velnerix.iman.kernel.icctstubs.ICCTSession

     @exception  java.lang.Exception
*/
protected ObjectReference getFactoryStub(ICCTSession session)
                                  throws java.lang.Exception
{
    // Factory stubs are cached per session by factoryName; getFactory goes to the server only on a
    // cache miss.
    IMANSession sess = getIMANSession();
    if( sess.getCachedFactoryStub(factoryName) != null )
    {
        // The cached entry is narrowed again so the caller gets an ICCTPSSignalFactory.
        return ICCTPSSignalFactoryHelper.narrow(sess,
                                         sess.getCachedFactoryStub(factoryName));
    }

    ObjectReferenceHolder ref = new ObjectReferenceHolder();
    session.getFactory(factoryName, ref);
    ICCTPSSignalFactory stub = ICCTPSSignalFactoryHelper.narrow(ref.value);
    // Caching before returning lets later calls for this factoryName skip the server.
    sess.cacheFactoryStub(factoryName, stub);
            
    return stub;
}

/**
     Gets the stub for the passed revision component.
           
     @return    Forwarded to native-ICC API, com.velnerix.iman.kernel.icctstubs.ICCTPSSignal
     @param     A ICC stub, com.velnerix.iman.kernel.icctstubs.ICCTPSSignalFactory.
     @param     component unique identifier

     @exception java.lang.Exception

     @see IMANComponentPSSignalTypeFactory#getComponentStub(com.velnerix.iman.kernel.icctstubs.ObjectReference, java.lang.String)
*/
protected ObjectReference getComponentStub(ObjectReference factoryStub,
                                    String uid)
                             throws java.lang.Exception
{
    // Component stubs are cached per session by uid; a cached stub is returned without a server
    // call.
    IMANSession sess = getIMANSession();
    if( sess.getCachedComponentStub(uid) != null )
    {
        return ICCTPSSignalHelper.narrow(sess, sess.getCachedComponentStub(uid));
    }

    // The uid is sent as bytes in the server encoding, and the resulting stub is cached under the
    // uid string.
    ICCTPSSignalHolder ptr = new ICCTPSSignalHolder();
    ((ICCTPSSignalFactory)factoryStub).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), ptr);
    ICCTPSSignal stub = ptr.value;
    sess.cacheComponentStub(uid, stub);

    return stub;
}

protected Vector getComponentStubs(ObjectReference factoryStub,
                                   String[] uids)
                            throws java.lang.Exception
{
    // The bulk fetch neither reads nor fills the session cache; every uid is encoded with the
    // server encoding.
    ICCTPSSignalSeq_tHolder ptr = new ICCTPSSignalSeq_tHolder();

    ((ICCTPSSignalFactory)factoryStub).getComponents(
      SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), ptr);

    // Stubs keep the server's order; an empty reply yields an empty Vector.
    Vector components = new Vector(ptr.value.length);
    
    for(int i = 0; i < ptr.value.length; i++)
    {
        components.addElement(ptr.value[i]);
    }

    return components;
}

}
