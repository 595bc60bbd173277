/*
 * Supplies the remote stubs for alias-list components: the factory stub, one component stub by
 * uid, or several component stubs in one request. The factory stub and single component stubs are
 * looked up in the IMANSession caches first. On a miss they are fetched from the server and stored
 * there, so later calls reuse them. getComponentStub and getComponentStubs expect the stub
 * produced by getFactoryStub, because they cast it to ICCTAliasListFactory.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAliasListFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAliasListFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAliasListHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAliasListHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTAliasListSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentAliasListTypeFactory extends IMANComponentTypeFactory
{
    /**
     * Gets the appropriate factory stub object for this component object type.
     */
    protected ObjectReference getFactoryStub(ICCTSession sessionStub)
        throws Exception
    {
        ObjectReference factoryStub = null;

        IMANSession session = getIMANSession();

        Object corbaObject = session.getCachedFactoryStub(factoryName);

        // A cached entry skips the server round trip and is narrowed through the session overload.
        // A freshly fetched reference is narrowed with the single-argument form.
        if (corbaObject != null)
        {
            factoryStub = ICCTAliasListFactoryHelper.narrow(session, corbaObject);
        }
        else
        {
            ObjectReferenceHolder stubHldr = new ObjectReferenceHolder();

            sessionStub.getFactory(factoryName, stubHldr);

            factoryStub = ICCTAliasListFactoryHelper.narrow(stubHldr.value);

            // Storing under factoryName makes the next call for the same name take the cached
            // branch above.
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

        if (corbaObject != null)
        {
            componentStub = ICCTAliasListHelper.narrow(session, corbaObject);
        }
        else
        {
            // The uid is sent as bytes in the server encoding. An unknown encoding name raises
            // UnsupportedEncodingException, which reaches the caller through the declared
            // Exception, as does any server failure.
            ICCTAliasListHolder stubHldr = new ICCTAliasListHolder();

            ((ICCTAliasListFactory)factoryStub).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()),
                                                             stubHldr);

            componentStub = stubHldr.value;

            // Caching under the plain uid string lets the next getComponentStub call for this uid
            // skip the server.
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
        // Unlike getComponentStub, this path neither reads nor fills the component stub cache.
        // Every uid is encoded and fetched in a single server call.
        ICCTAliasListSeq_tHolder stubSeqHldr = new ICCTAliasListSeq_tHolder();

        ((ICCTAliasListFactory)factoryStub).getComponents(
            SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()),
                                               stubSeqHldr);

        // The Vector holds one element per stub the server returned, in the returned order.
        Vector stubs = new Vector(stubSeqHldr.value.length);

        for (int i = 0; i < stubSeqHldr.value.length; i++)
        {
            stubs.addElement(stubSeqHldr.value[i]);
        }

        return stubs;
    }
}
