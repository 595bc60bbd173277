package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTPartOcc;
import com.velnerix.iman.kernel.icctstubs.ICCTPartOccFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTPartOccFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTPartOccHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTPartOccHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTPartOccSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
    The IMANComponentPartOccTypeFactory class provides interface to invoke any remote method on the
    ICCTPartOccFactory interface, like get component stub(s). 
    This class always returns subclasses of the IMANComponentPartOcc class. 
*/

public class IMANComponentPartOccTypeFactory extends IMANComponentTypeFactory
{
    /**
         Returns the ICCTPartOccFactory stub for this session.
            
         @return     Forwarded to native-ICC API, com.velnerix.iman.kernel.icctstubs.ICCTPartOccFactory
         @param      a ICC stub for the session, com.velnerix.iman.kernel.icctstubs.ICCTSession
    
         @exception  java.lang.Exception
    */
    protected ObjectReference getFactoryStub(ICCTSession session)
                                      throws java.lang.Exception
    {
        // Factory stubs are cached per session under factoryName; the remote getFactory call runs
        // only when nothing is cached.
        IMANSession sess = getIMANSession();
        if( sess.getCachedFactoryStub(factoryName) != null )
        {
            // The cached entry is narrowed again so the caller receives an ICCTPartOccFactory.
            return ICCTPartOccFactoryHelper.narrow(sess,
                                             sess.getCachedFactoryStub(factoryName));
        }

        ObjectReferenceHolder ref = new ObjectReferenceHolder();
        session.getFactory(factoryName, ref);
        ICCTPartOccFactory stub = ICCTPartOccFactoryHelper.narrow(ref.value);
        // Caching before returning lets later calls for the same factoryName stay local.
        sess.cacheFactoryStub(factoryName, stub);
                
        return stub;
    }

    /**
         Gets the stub for the passed revision component.
      
         @return    Forwarded to native-ICC API, com.velnerix.iman.kernel.icctstubs.ICCTPartOcc
         @param     A ICC stub, com.velnerix.iman.kernel.icctstubs.ICCTPartOccFactory.
         @param     component unique identifier
    
         @exception java.lang.Exception
    
         @see IMANComponentPartOccTypeFactory#getComponentStub(com.velnerix.iman.kernel.icctstubs.ObjectReference, java.lang.String)
    */
    protected ObjectReference getComponentStub(ObjectReference factoryStub,
                                        String uid)
                                 throws java.lang.Exception
    {
        // Component stubs are cached per session by uid; a hit is narrowed and returned without a
        // server call.
        IMANSession sess = getIMANSession();
        if( sess.getCachedComponentStub(uid) != null )
        {
            return ICCTPartOccHelper.narrow(sess, sess.getCachedComponentStub(uid));
        }
    
        // The uid is sent as bytes in the server encoding, and the stub the server fills in is
        // cached under the uid string.
        ICCTPartOccHolder ptr = new ICCTPartOccHolder();
        ((ICCTPartOccFactory)factoryStub).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), ptr);
        ICCTPartOcc stub = ptr.value;
        sess.cacheComponentStub(uid, stub);
    
        return stub;
    }
    
    /**
     * Unlike getComponentStub, this neither reads nor fills the session cache; each uid is encoded
     * with the server encoding.
     */
    protected Vector getComponentStubs(ObjectReference factoryStub,
                                       String[] uids)
                                throws java.lang.Exception
    {
        ICCTPartOccSeq_tHolder ptr = new ICCTPartOccSeq_tHolder();
    
        ((ICCTPartOccFactory)factoryStub).getComponents(
          SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), ptr);
    
        // Stubs are copied in server order; an empty reply returns an empty Vector.
        Vector components = new Vector(ptr.value.length);
        
        for(int i = 0; i < ptr.value.length; i++)
        {
            components.addElement(ptr.value[i]);
        }
    
        return components;
    }

}
