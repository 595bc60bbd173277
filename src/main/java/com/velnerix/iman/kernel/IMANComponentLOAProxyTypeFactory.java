/*
 * Supplies LOA proxy stubs from the server. getFactoryStub fetches the proxy factory once and
 * keeps it on the session under factoryName. getComponentStub resolves one uid through the
 * session's uid-keyed stub cache, falling back to the factory and caching the result.
 * getComponentStubs requests many uids in one call and returns them without caching.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTLOAProxy;
import com.velnerix.iman.kernel.icctstubs.ICCTLOAProxyFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTLOAProxyFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTLOAProxyHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTLOAProxyHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTLOAProxySeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * 
 * A LOA proxy component type factory provides access to the ICE server
 * ICCTLOAProxyFactory object.
 *  
 */
public class IMANComponentLOAProxyTypeFactory
    extends IMANComponentTypeFactory
{
    protected ObjectReference getFactoryStub(ICCTSession sessionC)
        throws Exception
    {
        IMANSession session = getIMANSession();
        // A cached factory short-circuits the server: it is narrowed through the helper with the
        // session and returned.
        if (session.getCachedFactoryStub(factoryName) != null)
        {
            return ICCTLOAProxyFactoryHelper.narrow(session,
                session.getCachedFactoryStub(factoryName));
        }
        ObjectReferenceHolder orH = new ObjectReferenceHolder();
        // The server places the factory in orH.value; after narrowing it is cached under
        // factoryName, so this path runs once per name per session.
        sessionC.getFactory(factoryName, orH);
        ICCTLOAProxyFactory iFactoryC = ICCTLOAProxyFactoryHelper.
            narrow(orH.value);
        session.cacheFactoryStub(factoryName, iFactoryC);
        return (iFactoryC);
    }

    protected ObjectReference getComponentStub(ObjectReference factoryStubC,
        String uid) throws Exception
    {
        IMANSession session = getIMANSession();
        if (session.getCachedComponentStub(uid) != null)
        {
            return ICCTLOAProxyHelper.narrow(session,
                session.getCachedComponentStub(uid));
        }
        // On a cache miss the uid is sent as bytes in the server encoding; an unknown encoding
        // name makes getBytes throw, and the returned proxy stub is cached under the uid string.
        ICCTLOAProxyHolder iLOAHolderC = new ICCTLOAProxyHolder();
        ((ICCTLOAProxyFactory)factoryStubC).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), iLOAHolderC);
        ICCTLOAProxy iLOA = iLOAHolderC.value;
        session.cacheComponentStub(uid, iLOA);
        return (iLOA);
    }

    protected Vector getComponentStubs(ObjectReference factoryStubC,
        String[] uids) throws Exception
    {
        // The batch call encodes every uid with the same server encoding and bypasses the stub
        // cache; the results are copied into the Vector in the order the server returns them.
        ICCTLOAProxySeq_tHolder iLOASeqHolder = new
            ICCTLOAProxySeq_tHolder();
        ((ICCTLOAProxyFactory)factoryStubC).getComponents(SequenceHelper.
            toByteSequenceArray(
            uids, getIMANSession().getServerEncodingName()), iLOASeqHolder);
        Vector iLOAS = new Vector(iLOASeqHolder.value.length);
        for (int i = 0; i < iLOASeqHolder.value.length; i++)
        {
            iLOAS.addElement(iLOASeqHolder.value[i]);
        }
        return (iLOAS);
    }
}
