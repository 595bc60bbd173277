package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTExternalDataSource;
import com.velnerix.iman.kernel.icctstubs.ICCTExternalDataSourceFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTExternalDataSourceFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTExternalDataSourceHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTExternalDataSourceHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTExternalDataSourceSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Retrieves an IMANComponentExternalDataSourceType stub from an ICCTSession.
 */
public class IMANComponentExternalDataSourceTypeFactory extends IMANComponentTypeFactory
{

    /**
     * Finds the requested stub from the cache, if it exists there.
     * If the stub is not yet in the cache, it retrieves a new one and adds it to the cache.
     */
    protected ObjectReference getFactoryStub(ICCTSession session)
        throws Exception
    {
        // The session cache is keyed by factoryName. A hit is narrowed again through the session;
        // a miss is fetched from the server and cached already narrowed.
        IMANSession imanSession = getIMANSession();
        ObjectReference or = imanSession.getCachedFactoryStub(factoryName);
        // The cached reference is read a second time for narrowing; the first read only decides
        // between hit and miss.
        if (or != null)
            or = ICCTExternalDataSourceFactoryHelper.narrow(imanSession, imanSession.getCachedFactoryStub(factoryName));
        else
        {
            ObjectReferenceHolder h = new ObjectReferenceHolder();
            // Fills h with the raw factory reference, which is narrowed before it is used or
            // cached.
            session.getFactory(factoryName, h);
            ICCTExternalDataSourceFactory factory = ICCTExternalDataSourceFactoryHelper.narrow(h.value);
            imanSession.cacheFactoryStub(factoryName, factory);
            or = factory;
          }   
        return or;
    }

    /**
     * Finds the requested stub from the cache, if it exists there.
     * If the stub is not yet in the cache, it retrieves a new one and adds it to the cache.
     * The element is retrieved by name.
     */
    protected ObjectReference getComponentStub(ObjectReference factoryStub, String elemName)
        throws Exception
    {
        IMANSession imanSession = getIMANSession();
        // Cached under elemName alone, so one entry serves every lookup of that element name in
        // this session.
        ObjectReference or = imanSession.getCachedComponentStub(elemName);
        if (or != null)
            or = ICCTExternalDataSourceHelper.narrow(imanSession, imanSession.getCachedComponentStub(elemName));
        else
        {
            ICCTExternalDataSourceHolder componentTypeHolder = new ICCTExternalDataSourceHolder();
            ICCTExternalDataSourceFactory cfactory = (ICCTExternalDataSourceFactory)factoryStub;
            // The element name is sent as bytes in the session's server encoding.
            cfactory.getComponent(elemName.getBytes( getIMANSession().getServerEncodingName() ), componentTypeHolder);
            ICCTExternalDataSource component = componentTypeHolder.value;
            imanSession.cacheComponentStub(elemName, component);
            or = component;
        }
        return or;
    }

    /**
     * Retrieves the stubs for the given element names from the factory stub.
     */
    protected Vector getComponentStubs(ObjectReference factoryStub, String[] elemName)
        throws Exception
    {
        // Bypasses the cache: every call goes to the server, and nothing fetched here is stored.
        ICCTExternalDataSourceSeq_tHolder components = new ICCTExternalDataSourceSeq_tHolder();
        ((ICCTExternalDataSourceFactory)factoryStub).getComponents(
                SequenceHelper.toByteSequenceArray( elemName, getIMANSession().getServerEncodingName() ), components);
        // Stubs keep the server's order; an empty result gives an empty Vector.
        Vector stubs = new Vector(components.value.length);
        for (int i = 0; i < components.value.length; i++)
            stubs.addElement(components.value[i]);
        return stubs;
    }
}
