/*
 * Supplies BOM view stubs using the same session-cache pattern as the revision factory. The
 * factory stub is cached under factoryName and each component stub under its object id, and a miss
 * fetches the stub from the server, narrows it and stores it. getComponentStubs handles many ids
 * in one server call and bypasses the cache.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTBomView;
import com.velnerix.iman.kernel.icctstubs.ICCTBomViewFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTBomViewFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTBomViewHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTBomViewHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTBomViewSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentBOMViewTypeFactory extends IMANComponentTypeFactory
{
    protected ObjectReference getFactoryStub(ICCTSession sessionStub) throws Exception
    {
        IMANSession session = getIMANSession();

        // The cached reference is narrowed again with the session on a hit; on a miss the named
        // factory is fetched from the session stub and cached for later calls.
        if (session.getCachedFactoryStub(factoryName) != null)
        {
            return ICCTBomViewFactoryHelper.narrow(session, session.getCachedFactoryStub(factoryName));
        }
        else
        {
            ObjectReferenceHolder factoryObject = new ObjectReferenceHolder();
            sessionStub.getFactory(factoryName, factoryObject);
            ICCTBomViewFactory factoryStub = ICCTBomViewFactoryHelper.narrow(factoryObject.value);
            session.cacheFactoryStub(factoryName, factoryStub);

            return factoryStub;
        }
    }

    protected ObjectReference getComponentStub(ObjectReference factoryStub, String objectId) throws Exception
    {
        IMANSession session = getIMANSession();

        // The object id serves as the cache key, and it is also sent encoded to the factory on a
        // miss.
        if (session.getCachedComponentStub(objectId) != null)
        {
            return ICCTBomViewHelper.narrow(session, session.getCachedComponentStub(objectId));
        }
        else
        {
            ICCTBomViewHolder componentHolder = new ICCTBomViewHolder();

            // factoryStub must be a BOM view factory; any other type throws ClassCastException.
            ICCTBomViewFactory bvFactoryStub = (ICCTBomViewFactory)factoryStub;
            bvFactoryStub.getComponent(objectId.getBytes(getIMANSession().getServerEncodingName()), componentHolder);
            ICCTBomView bomViewStub = componentHolder.value;

            session.cacheComponentStub(objectId, bomViewStub);
            return bomViewStub;
        }
    }

    protected Vector getComponentStubs(ObjectReference factoryStub, String[] objectIds) throws Exception
    {
        ICCTBomViewSeq_tHolder holder = new ICCTBomViewSeq_tHolder();

        ICCTBomViewFactory bvFactoryStub = (ICCTBomViewFactory)factoryStub;
        // One call fetches every id, and the stubs are returned in server order without being
        // cached.
        bvFactoryStub.getComponents(SequenceHelper.toByteSequenceArray(objectIds, getIMANSession().getServerEncodingName()), holder);

        Vector bomViews = new Vector(holder.value.length);
        for (int i = 0; i < holder.value.length; i++)
        {
            bomViews.addElement(holder.value[i]);
        }

        return bomViews;
    }


}
