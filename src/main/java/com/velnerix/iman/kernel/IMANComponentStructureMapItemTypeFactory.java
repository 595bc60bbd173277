/*
 * Supplies remote stubs for structure map items and keeps them in the IMANSession caches, so later
 * lookups for the same factory name or uid reuse the cached reference. getFactoryStub returns the
 * factory, getComponentStub uses that factory for one uid, and getComponentStubs fetches many uids
 * in a single call.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ICCTStructureMapItem;
import com.velnerix.iman.kernel.icctstubs.ICCTStructureMapItemFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTStructureMapItemFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTStructureMapItemHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTStructureMapItemHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTStructureMapItemSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Type factory to IMANComponentStructureMapItem.
 */
public class IMANComponentStructureMapItemTypeFactory
    extends IMANComponentCAEItemTypeFactory
{

    /**
     * Get the CORBA stub.
     */
    protected ObjectReference getFactoryStub(ICCTSession session) throws Exception
    {
        IMANSession sess = getIMANSession();

        // A cached reference is narrowed with the session before it is returned; on a miss the
        // factory is requested by factoryName, narrowed, cached and returned.
        if(sess.getCachedFactoryStub(factoryName) != null)
        {
            return ICCTStructureMapItemFactoryHelper.narrow(sess,
                sess.getCachedFactoryStub(factoryName));
        }
        else
        {
            ObjectReferenceHolder ref = new ObjectReferenceHolder();
            session.getFactory(factoryName, ref);

            ICCTStructureMapItemFactory stub =
                ICCTStructureMapItemFactoryHelper.narrow(ref.value);
            sess.cacheFactoryStub(factoryName, stub);
            return stub;
        }
    }

    /**
     * Get the stub for a IMANComponentStructureMapItem.
     */
    protected ObjectReference getComponentStub(ObjectReference ob, String uid) throws Exception
    {
        IMANSession sess = getIMANSession();

        // The cache key is the component uid. On a miss, ob must be the structure map factory
        // because it is cast to ICCTStructureMapItemFactory, and the uid is sent in the server
        // encoding.
        if(sess.getCachedComponentStub(uid) != null)
        {
            return ICCTStructureMapItemHelper.narrow(sess,
                sess.getCachedComponentStub(uid));
        }
        else
        {
            ICCTStructureMapItemHolder cct = new ICCTStructureMapItemHolder();

            ICCTStructureMapItemFactory ff = (ICCTStructureMapItemFactory) ob;
            ff.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), cct);
            ICCTStructureMapItem ret = cct.value;
            sess.cacheComponentStub(uid, ret);
            return ret;
        }
    }

    /**
     * Batch lookup that bypasses the session cache: all uids are encoded and sent in one call, and
     * the returned stubs are copied in server order into a Vector sized to the result, so an empty
     * result gives an empty Vector.
     */
    protected Vector getComponentStubs(ObjectReference ob, String[] uids) throws Exception
    {
        ICCTStructureMapItemSeq_tHolder holder = new ICCTStructureMapItemSeq_tHolder();

        ((ICCTStructureMapItemFactory) ob).getComponents(SequenceHelper.
            toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), holder);
        Vector ret = new Vector(holder.value.length);
        for(int i = 0; i < holder.value.length; i ++)
        {
            ret.addElement(holder.value[i]);
        }
        return ret;
    }
}
