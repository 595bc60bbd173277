/*
 * Supplies remote stubs for tracked item info objects and caches them in the IMANSession.
 * getFactoryStub returns the factory stub cached under factoryName; on a miss it asks the
 * ICCTSession for it, narrows it and caches it. getComponentStub follows the same pattern per UID,
 * with the component stub cache and a factory getComponent call on a miss. getComponentStubs
 * fetches many stubs in one call and neither reads nor fills the cache. Both component methods
 * cast their objectReference argument to ICCTAppearanceTrackedItemInfoFactory, so callers must
 * pass the factory stub.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceTrackedItemInfo;
import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceTrackedItemInfoFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceTrackedItemInfoFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceTrackedItemInfoHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceTrackedItemInfoHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceTrackedItemInfoSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Factory for appearance tracked item info stubs; stubs are cached in the session.
 */
public class IMANComponentAppearanceTrackedItemInfoTypeFactory
        extends IMANComponentTypeFactory
{

    protected ObjectReference getFactoryStub(ICCTSession session) throws Exception
    {
        IMANSession imanSession = getIMANSession();

        Object factoryStub =
            imanSession.getCachedFactoryStub(factoryName);

        // On a cache hit the stored object is narrowed with the IMANSession, and no server call is
        // made. The session round trip below happens only on a miss for this factory name.
        if (factoryStub != null)
        {
            ICCTAppearanceTrackedItemInfoFactory iccfactory =
                  ICCTAppearanceTrackedItemInfoFactoryHelper.narrow(imanSession,
                  factoryStub);

            return iccfactory;
        }
        ObjectReferenceHolder href = new ObjectReferenceHolder();
        session.getFactory(factoryName, href);

        ICCTAppearanceTrackedItemInfoFactory iccfactory =
            ICCTAppearanceTrackedItemInfoFactoryHelper.narrow(href.value);

        // Caching the narrowed factory lets later calls for the same factoryName take the fast
        // path above.
        imanSession.cacheFactoryStub(factoryName, iccfactory);

        return iccfactory;
    }

    protected ObjectReference getComponentStub(ObjectReference objectReference,
                                               String uid)
            throws Exception
    {
        IMANSession imanSession = getIMANSession();

        Object cachedStub =
        imanSession.getCachedComponentStub(uid);


        // The cache is keyed by the UID string alone, so an earlier stub stored under the same UID
        // is returned here.
        if (cachedStub != null)
        {
            ICCTAppearanceTrackedItemInfo tostub =
                  ICCTAppearanceTrackedItemInfoHelper.narrow(imanSession, cachedStub);

            return tostub;
        }
        ICCTAppearanceTrackedItemInfoHolder oref = new
                ICCTAppearanceTrackedItemInfoHolder();

        Object param2 = null;

        ICCTAppearanceTrackedItemInfoFactory iccfactory =
            (ICCTAppearanceTrackedItemInfoFactory)objectReference;

        // The UID is sent as bytes in the server encoding, and the factory fills oref.value with
        // the component stub.
        iccfactory.getComponent(uid.getBytes(getIMANSession().
            getServerEncodingName()), oref);

        ICCTAppearanceTrackedItemInfo stub2 = oref.value;

        // Caching after the fetch means each UID costs at most one getComponent call while the
        // cached entry remains.
        imanSession.cacheComponentStub(uid, stub2);

        return stub2;
    }

    protected Vector getComponentStubs(ObjectReference objectReference,
                                       String[] uids)
            throws Exception
    {
        ICCTAppearanceTrackedItemInfoSeq_tHolder iccRef = new
                ICCTAppearanceTrackedItemInfoSeq_tHolder();

        ICCTAppearanceTrackedItemInfoFactory iccfactory =
            (ICCTAppearanceTrackedItemInfoFactory)objectReference;

        // All UIDs are encoded together and fetched in one remote call rather than one call per
        // UID.
        iccfactory.getComponents(SequenceHelper.toByteSequenceArray(uids,
            getIMANSession().getServerEncodingName()), iccRef);

        // The vector's capacity equals the returned count, and elements are added in the order the
        // server returned them.
        Vector vector = new Vector(iccRef.value.length);

        for (int i = 0; i < iccRef.value.length; i++)
        {
            vector.addElement(iccRef.value[i]);
        }

        return vector;
    }
}
