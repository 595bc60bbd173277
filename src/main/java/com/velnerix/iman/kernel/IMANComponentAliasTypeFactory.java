/*
 * Supplies remote stubs for alias components: the alias factory stub, a single alias stub by uid,
 * or a batch of alias stubs. Factory and single-component lookups consult the IMANSession caches,
 * keyed by factory name and by uid. The server is called only on a miss, and the result is cached.
 * The stub passed to the component methods must be an ICCTAliasFactory, which is what
 * getFactoryStub returns.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAliasFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAliasFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAliasHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAliasHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTAliasSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentAliasTypeFactory extends IMANComponentTypeFactory
{
    /**
     * Gets the appropriate factory stub object for this component object type.
     */
    protected ObjectReference getFactoryStub(ICCTSession sessionStub)
        throws Exception
    {
        ObjectReference factoryStub = null;

        IMANSession session = getIMANSession();

        // On a hit the cached object is narrowed through the session. On a miss sessionStub fills
        // the holder, and the plain narrow is applied to its value.
        Object corbaObject = session.getCachedFactoryStub(factoryName);

        if (corbaObject != null)
        {
            factoryStub = ICCTAliasFactoryHelper.narrow(session, corbaObject);
        }
        else
        {
            ObjectReferenceHolder stubHldr = new ObjectReferenceHolder();

            sessionStub.getFactory(factoryName, stubHldr);

            factoryStub = ICCTAliasFactoryHelper.narrow(stubHldr.value);

            // After this, a following call with the same factoryName takes the cached branch.
            session.cacheFactoryStub(factoryName, factoryStub);
        }

        return factoryStub;
    }

    /**
     * Gets the corba stub associated with the component uid.
     */
    protected ObjectReference getComponentStub(ObjectReference factoryStub,
                                               String uid) throws Exception
    {
        ObjectReference componentStub = null;

        IMANSession session = getIMANSession();

        // See if there is a cache version of the component.
        Object corbaObject = session.getCachedComponentStub(uid);

        // A cached stub for this uid is narrowed through the session and returned without
        // contacting the factory.
        if (corbaObject != null)
        {
            componentStub = ICCTAliasHelper.narrow(session, corbaObject);
        }
        else
        {
            // The uid is encoded with the server encoding. Encoding and server errors propagate as
            // the declared Exception, and a successfully fetched stub is cached under the same
            // uid.
            ICCTAliasHolder stubHldr = new ICCTAliasHolder();

            ((ICCTAliasFactory)factoryStub).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()),
                                                             stubHldr);

            componentStub = stubHldr.value;

            session.cacheComponentStub(uid, componentStub);
        }

        return componentStub;
    }

    /**
     * Gets the stubs to multiple components of the same type in one call.
     */
    protected Vector getComponentStubs(ObjectReference factoryStub,
                                       String[] uids) throws Exception
    {
        // Batch fetch: all uids are converted to byte sequences in one step. The returned stubs
        // are copied in order into a Vector sized to their count, and the component stub cache is
        // never read or filled.
        ICCTAliasSeq_tHolder stubSeqHldr = new ICCTAliasSeq_tHolder();

        ((ICCTAliasFactory)factoryStub).getComponents(
            SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()),
                                               stubSeqHldr);

        Vector stubs = new Vector(stubSeqHldr.value.length);

        for (int i = 0; i < stubSeqHldr.value.length; i++)
        {
            stubs.addElement(stubSeqHldr.value[i]);
        }

        return stubs;
    }
}
