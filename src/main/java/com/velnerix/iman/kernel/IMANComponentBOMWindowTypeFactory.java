/*
 * Supplies the server stubs behind BOM window components, checking the session caches before
 * asking the server. The factory stub is looked up once per factory name and then reused from the
 * cache. Single component stubs are cached by UID. The batch lookup calls the factory every time
 * and caches nothing. UIDs are sent as bytes in the server's encoding.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTBOMWindow;
import com.velnerix.iman.kernel.icctstubs.ICCTBOMWindowFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTBOMWindowFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTBOMWindowHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTBOMWindowHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTBOMWindowSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Factory for {@link com.velnerix.iman.kernel.IMANComponentBOMWindow
 * IMANComponentBOMWindow} instances.
 */
public class IMANComponentBOMWindowTypeFactory
    extends IMANComponentTypeFactory
{
    protected ObjectReference getFactoryStub(ICCTSession session)
        throws Exception
    {
        IMANSession imanSession = getIMANSession();
        // A cached reference is narrowed again with the session, so callers get a typed factory
        // stub whether or not it came from the cache.
        if (imanSession.getCachedFactoryStub(factoryName) != null)
        {
            return ICCTBOMWindowFactoryHelper.narrow(imanSession,
                imanSession.getCachedFactoryStub(factoryName));
        }

        ObjectReferenceHolder holder = new ObjectReferenceHolder();
        // The server fills the holder. Its value is narrowed and cached under the factory name, so
        // later calls skip this round trip.
        session.getFactory(factoryName, holder);
        ICCTBOMWindowFactory factoryStub = ICCTBOMWindowFactoryHelper.
            narrow(holder.value);
        imanSession.cacheFactoryStub(factoryName, factoryStub);
        return factoryStub;
    }

    /**
     * Get a single component stub, using the appropriate narrowing helper.
     * @param factoryStub a stub for a type-specific factory
     * @param uid the UID of the component to retrieve
     */
    protected ObjectReference getComponentStub(ObjectReference
        factoryStub,
        String uid)
        throws Exception
    {
        final IMANSession session = getIMANSession();
        // The UID is the cache key. On a miss, factoryStub must be an ICCTBOMWindowFactory, or the
        // cast below throws ClassCastException.
        if (session.getCachedComponentStub(uid) != null)
        {
            return ICCTBOMWindowHelper.narrow(session, session.getCachedComponentStub(uid));
        }
        final ICCTBOMWindowHolder stubHolder = new ICCTBOMWindowHolder();
        ((ICCTBOMWindowFactory) factoryStub).getComponent(uid.getBytes(getIMANSession().
            getServerEncodingName()), stubHolder);
        final ICCTBOMWindow stub = stubHolder.value;
        session.cacheComponentStub(uid, stub);
        return stub;
    }

    protected Vector getComponentStubs(ObjectReference factoryStub,
                                       String[] uids)
        throws Exception
    {
        ICCTBOMWindowSeq_tHolder holder = new ICCTBOMWindowSeq_tHolder();
        ((ICCTBOMWindowFactory)factoryStub).getComponents(
            SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()),
            holder);

        // The result keeps the server's order, with one element per returned stub. An empty reply
        // yields an empty Vector.
        Vector result = new Vector(holder.value.length);
        for (int i = 0; i < holder.value.length; i++)
        {
            result.addElement(holder.value[i]);
        }

        return result;
    }

}
