/*
 * Supplies remote stubs for sub-usage proxies, caching factory references in the IMANSession by
 * factoryName and component references by uid, so repeated lookups reuse the cached reference.
 * getComponentStub uses the factory passed in to fetch one uid. getComponentStubs fetches many
 * uids in one server call without touching the cache.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ICCTSubUsageProxy;
import com.velnerix.iman.kernel.icctstubs.ICCTSubUsageProxyFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTSubUsageProxyFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSubUsageProxyHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSubUsageProxyHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSubUsageProxySeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentSubUsageProxyTypeFactory
            extends  IMANComponentTypeFactory{

    /**
     * Get the CORBA stub.
     */
    protected ObjectReference getFactoryStub(ICCTSession session) throws Exception
    {
        IMANSession sess = getIMANSession();

        // On a cache hit the stored reference is narrowed with the session; on a miss the factory
        // is fetched by name through the session stub, narrowed, cached and returned.
        if(sess.getCachedFactoryStub(factoryName) != null)
        {
            return ICCTSubUsageProxyFactoryHelper.narrow(sess,
                sess.getCachedFactoryStub(factoryName));
        }
        else
        {
            ObjectReferenceHolder ref = new ObjectReferenceHolder();
            session.getFactory(factoryName, ref);

            ICCTSubUsageProxyFactory stub =
                ICCTSubUsageProxyFactoryHelper.narrow(ref.value);
            sess.cacheFactoryStub(factoryName, stub);
            return stub;
        }
    }

    /**
     * Get the stub for a Object.
     */
    protected ObjectReference getComponentStub(ObjectReference ob, String uid) throws Exception
    {
        IMANSession sess = getIMANSession();

        // ob must be the sub-usage proxy factory because it is cast before use; the uid is encoded
        // in the server encoding before the remote getComponent.
        if(sess.getCachedComponentStub(uid) != null)
        {
            return ICCTSubUsageProxyHelper.narrow(sess,
                sess.getCachedComponentStub(uid));
        }
        else
        {
            ICCTSubUsageProxyHolder cct = new ICCTSubUsageProxyHolder();

            ICCTSubUsageProxyFactory ff = (ICCTSubUsageProxyFactory) ob;
            ff.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), cct);
            ICCTSubUsageProxy ret = cct.value;
            sess.cacheComponentStub(uid, ret);
            return ret;
        }
    }

    protected Vector getComponentStubs(ObjectReference ob, String[] uids) throws Exception
    {
        ICCTSubUsageProxySeq_tHolder holder = new ICCTSubUsageProxySeq_tHolder();

        ((ICCTSubUsageProxyFactory) ob).getComponents(SequenceHelper.
            toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), holder);
        // The result Vector is sized to the returned sequence and keeps the server's order.
        Vector ret = new Vector(holder.value.length);
        for(int i = 0; i < holder.value.length; i ++)
        {
            ret.addElement(holder.value[i]);
        }
        return ret;
    }
}
