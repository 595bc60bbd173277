/*
 * Gives the component type framework its item stubs from the server. getFactoryStub caches the
 * item factory on the session under factoryName. getComponentStub serves one uid from the
 * session's uid-keyed stub cache, or fetches it from that factory and caches it. getComponentStubs
 * fetches a batch without touching the cache.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTItem;
import com.velnerix.iman.kernel.icctstubs.ICCTItemFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTItemFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTItemHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTItemHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTItemSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * A Item component type factory provides access to the ICE server
 * ICCTItemFactory object.
 */
public class IMANComponentItemTypeFactory
    extends IMANComponentTypeFactory
{
    protected ObjectReference getFactoryStub(ICCTSession sessionC)
        throws Exception
    {
        IMANSession session = getIMANSession();
        // A factory already cached for factoryName is returned through the helper's narrow with
        // the session, skipping sessionC.getFactory entirely.
        if (session.getCachedFactoryStub(factoryName) != null)
        {
            return ICCTItemFactoryHelper.narrow( session,
                                                 session.getCachedFactoryStub(factoryName));
        }
        ObjectReferenceHolder orH = new ObjectReferenceHolder();
        // First request for this factory name: the server fills orH.value, which is narrowed and
        // then stored so the next call hits the cache.
        sessionC.getFactory(factoryName, orH);
        ICCTItemFactory iFactoryC =
            ICCTItemFactoryHelper.narrow(orH.value);
        session.cacheFactoryStub(factoryName, iFactoryC);
        return iFactoryC;
    }

    protected ObjectReference getComponentStub(ObjectReference factoryStubC,
        String uid) throws Exception
    {
        IMANSession session = getIMANSession();
        if (session.getCachedComponentStub(uid) != null)
        {
            return ICCTItemHelper.narrow( session,
                                          session.getCachedComponentStub(uid));
        }
        // Cache miss: the uid bytes in the server encoding go to getComponent, and the item
        // written into the holder is cached under that uid before returning.
        ICCTItemHolder iItemHolderC = new ICCTItemHolder();
        ((ICCTItemFactory)factoryStubC).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()),iItemHolderC);
        ICCTItem iItem = iItemHolderC.value;
        session.cacheComponentStub(uid, iItem);
        return iItem;
    }

    protected Vector getComponentStubs(ObjectReference factoryStubC,
        String[] uids) throws Exception
    {
        // Batch requests skip the stub cache both ways; each returned element is copied into the
        // Vector in sequence order, so its size equals the server's result length.
        ICCTItemSeq_tHolder iItemSeqHolder = new ICCTItemSeq_tHolder();
        ((ICCTItemFactory)factoryStubC).getComponents(SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()),iItemSeqHolder);
        Vector iItemS = new Vector(iItemSeqHolder.value.length);
        for (int i = 0; i < iItemSeqHolder.value.length; i++)
        {
            iItemS.addElement(iItemSeqHolder.value[i]);
        }
        return (iItemS);
    }
}
