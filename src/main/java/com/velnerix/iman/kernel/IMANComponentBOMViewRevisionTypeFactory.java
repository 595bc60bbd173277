/*
 * Supplies the remote stubs for BOM view revisions, checking the session's caches before asking
 * the server. getFactoryStub keys its cache on factoryName and getComponentStub on the object id;
 * on a miss each fetches the stub, narrows it to the BOM view revision interface and stores it in
 * the session. getComponentStubs fetches many ids in one call and does not use the cache.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTBomViewRevision;
import com.velnerix.iman.kernel.icctstubs.ICCTBomViewRevisionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTBomViewRevisionFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTBomViewRevisionHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTBomViewRevisionHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTBomViewRevisionSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentBOMViewRevisionTypeFactory extends IMANComponentTypeFactory
{

    protected ObjectReference getFactoryStub(ICCTSession sessionStub) throws Exception
    {
        IMANSession session = getIMANSession();

        // On a hit, the cached reference is narrowed again through the helper together with the
        // session. On a miss, the session stub looks up the factory by name and the result is
        // cached, so later calls for the same name skip the server.
        if (session.getCachedFactoryStub(factoryName) != null)
        {
            return ICCTBomViewRevisionFactoryHelper.narrow(session, session.getCachedFactoryStub(factoryName));
        }
        else
        {
            ObjectReferenceHolder factoryObject = new ObjectReferenceHolder();
            sessionStub.getFactory(factoryName, factoryObject);
            ICCTBomViewRevisionFactory factoryStub = ICCTBomViewRevisionFactoryHelper.narrow(factoryObject.value);
            session.cacheFactoryStub(factoryName, factoryStub);

            return factoryStub;
        }
    }

    protected ObjectReference getComponentStub(ObjectReference factoryStub, String objectId) throws Exception
    {
        IMANSession session = getIMANSession();

        // The object id serves as the cache key and, once encoded in the server encoding, as the
        // id sent to the factory.
        if (session.getCachedComponentStub(objectId) != null)
        {
            return ICCTBomViewRevisionHelper.narrow(session, session.getCachedComponentStub(objectId));
        }
        else
        {
            ICCTBomViewRevisionHolder componentHolder = new ICCTBomViewRevisionHolder();

            // The cast requires a BOM view revision factory, such as the one getFactoryStub
            // returns; any other factory throws ClassCastException.
            ICCTBomViewRevisionFactory bvrFactoryStub = (ICCTBomViewRevisionFactory)factoryStub;
            bvrFactoryStub.getComponent(objectId.getBytes(getIMANSession().getServerEncodingName()), componentHolder);
            ICCTBomViewRevision bomViewRevStub = componentHolder.value;

            session.cacheComponentStub(objectId, bomViewRevStub);
            return bomViewRevStub;
        }
    }

    protected Vector getComponentStubs(ObjectReference factoryStub, String[] objectIds) throws Exception
    {
        ICCTBomViewRevisionSeq_tHolder holder = new ICCTBomViewRevisionSeq_tHolder();

        ICCTBomViewRevisionFactory bvrFactoryStub = (ICCTBomViewRevisionFactory)factoryStub;
        // All ids are encoded and sent in one call. The returned stubs are copied in server order
        // into a Vector presized to their count, and none of them is added to the component cache.
        bvrFactoryStub.getComponents(SequenceHelper.toByteSequenceArray(objectIds, getIMANSession().getServerEncodingName()), holder);

        Vector bomViewRevs = new Vector(holder.value.length);
        for (int i = 0; i < holder.value.length; i++)
        {
            bomViewRevs.addElement(holder.value[i]);
        }

        return bomViewRevs;
    }

}
