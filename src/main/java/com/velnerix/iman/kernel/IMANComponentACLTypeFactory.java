/*
 * Resolves the server-side stubs for ACL components. getFactoryStub fetches the ACL factory stub
 * and keeps it in the session cache under factoryName. getComponentStub and getComponentStubs cast
 * the stub they are given to ICCTACLFactory, so they expect the factory stub from getFactoryStub.
 * Single lookups by uid go through the session's per-uid cache; batch lookups always go to the
 * server.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTACL;
import com.velnerix.iman.kernel.icctstubs.ICCTACLFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTACLFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTACLHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTACLHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTACLSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentACLTypeFactory extends IMANComponentTypeFactory {

    protected ObjectReference getFactoryStub(ICCTSession session) throws Exception { 

        IMANSession imanSession = getIMANSession();
        // A cache hit is narrowed with the session and returned, so only the first call per
        // factoryName reaches session.getFactory.
        if (imanSession.getCachedFactoryStub(factoryName) != null)
            return ICCTACLFactoryHelper.narrow(
                imanSession, imanSession.getCachedFactoryStub(factoryName));
        ObjectReferenceHolder holder = new ObjectReferenceHolder(); 
        session.getFactory(factoryName, holder); 
        ICCTACLFactory factory = ICCTACLFactoryHelper.narrow(holder.value);
        // Storing the factory stub here is what lets later calls take the branch above.
        imanSession.cacheFactoryStub(factoryName, factory);
        return factory; 
    }
    
    protected ObjectReference getComponentStub(ObjectReference stub, String uid) throws Exception
    {
        IMANSession imanSession = getIMANSession();
        // Works the same way as the factory cache, but keyed by the component uid.
        if (imanSession.getCachedComponentStub(uid) != null)
            return ICCTACLHelper.narrow(
                imanSession, imanSession.getCachedComponentStub(uid));
        ICCTACLHolder compHolder = new ICCTACLHolder();
        ICCTACLFactory factory = null;
        // The cast throws ClassCastException if the stub is not an ICCTACLFactory; the method's
        // throws clause passes it on to the caller.
        factory = (ICCTACLFactory)stub;
        factory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), compHolder);
        ICCTACL comp = compHolder.value;
        imanSession.cacheComponentStub(uid, comp);
        return comp;
    }

    protected Vector getComponentStubs(ObjectReference stub, String[] uids) throws Exception
    {
        // This batch path neither reads nor fills the per-uid cache. The Vector follows the order
        // and length of the returned array, not the input uids.
        ICCTACLSeq_tHolder compHolder = new ICCTACLSeq_tHolder();
        ICCTACLFactory factory = null;
        factory = (ICCTACLFactory)stub;
        factory.getComponents(SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), compHolder);
        Vector v = new Vector(compHolder.value.length);
        for (int i=0; i< compHolder.value.length; i++)
             v.addElement(compHolder.value[i]);
        return v;           
    }
    

}
