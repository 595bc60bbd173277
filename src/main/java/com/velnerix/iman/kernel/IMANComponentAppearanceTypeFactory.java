/*
 * Supplies remote stubs for appearances and caches them in the IMANSession. getFactoryStub returns
 * the factory stub cached under factoryName; on a miss it fetches it from the ICCTSession, narrows
 * it and caches it. getComponentStub caches one component stub per UID string and calls factory
 * getComponent only on a miss. getComponentStubs fetches a batch in one call and does not use the
 * cache. Both component methods cast objectReference to ICCTAppearanceFactory, so it must be the
 * factory stub.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAppearance;
import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Factory for appearance stubs; stubs are cached in the session.
 */
public class IMANComponentAppearanceTypeFactory
        extends IMANComponentTypeFactory
{

    protected ObjectReference getFactoryStub(ICCTSession session) throws Exception
    {
        IMANSession imanSession = getIMANSession();

        Object factoryStub =
            imanSession.getCachedFactoryStub(factoryName);

        // A cached factory is narrowed with the IMANSession and returned without contacting the
        // server.
        if (factoryStub != null)
        {
            ICCTAppearanceFactory iccfactory =
                  ICCTAppearanceFactoryHelper.narrow(imanSession,
                  factoryStub);

            return iccfactory;
        }
        ObjectReferenceHolder href = new ObjectReferenceHolder();
        session.getFactory(factoryName, href);

        ICCTAppearanceFactory iccfactory =
            ICCTAppearanceFactoryHelper.narrow(href.value);

        // After this call, every later request for the same factoryName is served from the cache.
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


        // The cache key is the UID string only, so a hit skips the remote getComponent call.
        if (cachedStub != null)
        {
            ICCTAppearance tostub =
                  ICCTAppearanceHelper.narrow(imanSession, cachedStub);

            return tostub;
        }
        ICCTAppearanceHolder oref = new
                ICCTAppearanceHolder();

        Object param2 = null;

        ICCTAppearanceFactory iccfactory =
            (ICCTAppearanceFactory)objectReference;

        // The UID travels as bytes in the server encoding, and the stub comes back in oref.value.
        iccfactory.getComponent(uid.getBytes(getIMANSession().
            getServerEncodingName()), oref);

        ICCTAppearance stub2 = oref.value;

        // Caching the fetched stub means repeated lookups of the same UID make at most one remote
        // call.
        imanSession.cacheComponentStub(uid, stub2);

        return stub2;
    }

    protected Vector getComponentStubs(ObjectReference objectReference,
                                       String[] uids)
            throws Exception
    {
        ICCTAppearanceSeq_tHolder iccRef = new
                ICCTAppearanceSeq_tHolder();

        ICCTAppearanceFactory iccfactory =
            (ICCTAppearanceFactory)objectReference;

        // The whole UID array is encoded and sent in a single getComponents call.
        iccfactory.getComponents(SequenceHelper.toByteSequenceArray(uids,
            getIMANSession().getServerEncodingName()), iccRef);

        // Stubs are copied in server order into a vector whose capacity equals the returned count.
        Vector vector = new Vector(iccRef.value.length);

        for (int i = 0; i < iccRef.value.length; i++)
        {
            vector.addElement(iccRef.value[i]);
        }

        return vector;
    }
}
