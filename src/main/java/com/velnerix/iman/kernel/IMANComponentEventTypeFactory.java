package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTEvent;
import com.velnerix.iman.kernel.icctstubs.ICCTEventFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTEventFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTEventHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTEventHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTEventSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Type Factory for event IMANComponents.
 *
 * @see  com.velnerix.iman.kernel.IMANComponentEvent
 * @see  com.velnerix.iman.kernel.IMANComponentEventType
 * @see  com.velnerix.iman.kernel.icctstubs.ICCTSession
 * @see  com.velnerix.iman.kernel.icctstubs.ICCTEvent
 * @see  com.velnerix.iman.kernel.icctstubs.ICCTEventFactory
 * @see  com.velnerix.iman.kernel.icctstubs.ICCTEventFactoryHelper
 * @see  com.velnerix.iman.kernel.icctstubs.ICCTEventHelper
 * @see  com.velnerix.iman.kernel.icctstubs.ICCTEventHolder
 * @see  com.velnerix.iman.kernel.icctstubs.ICCTEventSeq_tHolder
 */
public class IMANComponentEventTypeFactory extends IMANComponentTypeFactory
{
    /**
     * Get a factory ICCT stub.
     */
    protected ObjectReference getFactoryStub(ICCTSession session) throws Exception
    {
        // The factory stub is cached per factory name in the session, so only the first call per
        // session asks the server.
        IMANSession imansession = this.getIMANSession();

        // has the factory stub been cached?
        if (imansession.getCachedFactoryStub(this.factoryName) != null)
        {
            // return the cached factory stub as an ICCTEventFactory object
            return ICCTEventFactoryHelper.narrow(imansession,
                imansession.getCachedFactoryStub(this.factoryName));
        }
        else
        {
            // otherwise get a factory stub from the server via the session ICCT
            ObjectReferenceHolder factorystub_holder = new ObjectReferenceHolder();
            // The holder is filled by the server call; its value is the untyped factory reference.
            session.getFactory(this.factoryName, factorystub_holder);

            // narrow and cache the stub
            ICCTEventFactory factorystub = ICCTEventFactoryHelper.narrow(factorystub_holder.value);
            imansession.cacheFactoryStub(this.factoryName, factorystub);

            return factorystub;
        }
    }

    /**
     * Get the stub for an individual component. This also caches the stub for
     * future retrievals.
     */
    protected ObjectReference getComponentStub(ObjectReference factorystub,
                                               String uid) throws Exception
    {
        IMANSession imansession = this.getIMANSession();

        // has the component stub been cached?
        if (imansession.getCachedComponentStub(uid) != null)
        {
            // return the cached stub as an ICCTEvent
            return (ICCTEventHelper.narrow(imansession,
                                           imansession.getCachedComponentStub(uid)));
        }
        else
        {
            // get the component stub from the server
            ICCTEventHolder component_holder = new ICCTEventHolder();
            ICCTEventFactory factory = (ICCTEventFactory) factorystub;
            byte[]            uidarray = null;

            // The uid is sent in the server encoding, matching how the type classes send uids.
            uidarray = uid.getBytes(this.getIMANSession().getServerEncodingName());
            factory.getComponent(uidarray, component_holder);

            ICCTEvent stub = component_holder.value;

            // cache the stub
            imansession.cacheComponentStub(uid, stub);

            return (stub);
        }
    }

    /**
     * Get component stubs from the server.
     */
    protected java.util.Vector getComponentStubs(ObjectReference factorystub,
                                                 String[] uids) throws Exception
    {
        ICCTEventSeq_tHolder components_holder = new ICCTEventSeq_tHolder();
        ICCTEventFactory     factory = (ICCTEventFactory) factorystub;

        factory.getComponents(SequenceHelper.toByteSequenceArray(uids, this.getIMANSession().getServerEncodingName()),
            components_holder);

        // convert the sequence of returned stubs to a vector
        Vector<ICCTEvent> results = new Vector<ICCTEvent> (components_holder.value.length);

        for (int index = 0; index < components_holder.value.length; index++)
        {
            results.addElement(components_holder.value[index]);
        }

        return (results);
    }
}
