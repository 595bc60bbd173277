/*
 * Supplies part proxy stubs to the component type framework. Factory and single component stubs
 * are first looked up in the IMAN session's cache and are fetched and cached only when absent.
 * Batch lookups always go to the server.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTPartProxy;
import com.velnerix.iman.kernel.icctstubs.ICCTPartProxyFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTPartProxyFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTPartProxyHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTPartProxyHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTPartProxySeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentPartProxyTypeFactory extends IMANComponentTypeFactory
{


    /**
     * The cache key is factoryName, so instances with the same factoryName in one session share a
     * single factory stub.
     */
    protected ObjectReference getFactoryStub( ICCTSession session ) throws Exception
    {
        IMANSession imanSession = getIMANSession();

        // does a cached stub exist for this?
        if( imanSession.getCachedFactoryStub( factoryName ) != null )
        {
            // A cached entry is narrowed with the session passed in, while a freshly fetched one
            // from the holder is narrowed without it.
            return ICCTPartProxyFactoryHelper.narrow( imanSession,
                imanSession.getCachedFactoryStub( factoryName ) );
        }

        // create new factory stub
        ObjectReferenceHolder factoryORH = new ObjectReferenceHolder();
        session.getFactory( factoryName, factoryORH );
        ICCTPartProxyFactory factoryStub = ICCTPartProxyFactoryHelper.narrow( factoryORH.value );

        // add new factory stub to local cache
        imanSession.cacheFactoryStub( factoryName, factoryStub );

        return factoryStub;
    }


    protected ObjectReference getComponentStub(ObjectReference factoryRef, String uid)
     throws Exception
    {
        IMANSession imanSession = getIMANSession();

        // does cached component stub exist?
        if (imanSession.getCachedComponentStub(uid) != null)
            return ICCTPartProxyHelper.narrow(imanSession, imanSession.getCachedComponentStub(uid));

        // remote call to server to get component stub...
        ICCTPartProxyHolder stubH = new ICCTPartProxyHolder();
        // factoryRef must be a part proxy factory stub for the cast below to succeed; the uid is
        // sent as bytes in the server encoding.
        ICCTPartProxy stub = null;
        ((ICCTPartProxyFactory) factoryRef).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), stubH);
        stub = stubH.value;

        // add component stub to local cache
        imanSession.cacheComponentStub(uid, stub);

        return stub;
    }

    /**
     * Unlike getComponentStub, this neither reads nor fills the session's stub cache. The Vector
     * keeps the server's order and is sized to the returned array, so an empty reply yields an
     * empty Vector.
     */
    protected Vector getComponentStubs(ObjectReference factoryRef, String[] uids) throws Exception
    {
        ICCTPartProxySeq_tHolder stubHArray = new ICCTPartProxySeq_tHolder();
        ((ICCTPartProxyFactory) factoryRef).getComponents(SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()),
            stubHArray);
        ICCTPartProxy[] stubArray = stubHArray.value;

        java.util.Vector v = new java.util.Vector(stubArray.length);
        for (int i = 0; i < stubArray.length; i++)
        {
            v.addElement(stubArray[i]);
        }

        return v;
    }


}
