package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ICCTTaskTemplate;
import com.velnerix.iman.kernel.icctstubs.ICCTTaskTemplateFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTTaskTemplateFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTTaskTemplateHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTTaskTemplateHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTTaskTemplateSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * <p/>
 * This is a factory class for TaskTemplate type objects.
 * It is a subclass of TypeFactory.
 *
 * @see com.velnerix.iman.kernel.IMANComponentTypeFactory
 */
public class IMANComponentTaskTemplateTypeFactory extends IMANComponentTypeFactory {

    /**
     * Returns the TaskTemplate factory stub, fetching it from the server only when the session has
     * nothing cached under factoryName.
     */
    protected ObjectReference getFactoryStub(ICCTSession session) throws Exception {
        com.velnerix.iman.kernel.icctstubs.ObjectReference stub = null;

        IMANSession imanSession = getIMANSession();
        if (imanSession.getCachedFactoryStub(factoryName) != null) {
            // A cached reference is narrowed with the overload that takes the session, while a
            // newly fetched reference uses the plain overload.
            stub = ICCTTaskTemplateFactoryHelper.narrow(imanSession, imanSession.getCachedFactoryStub(factoryName));
        }
        // ---------------------------------------------------------------------
        // If there was no cached factory stub,
        // it will be retrieved now and cached.
        // ---------------------------------------------------------------------
        else {

            // ---------------------------------------------------------------------
            // The name of the requested factory is passed as a String.
            // ---------------------------------------------------------------------

            com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder a_factory_component = new com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder();
            // The server fills a_factory_component with the factory reference.
            session.getFactory(factoryName, a_factory_component);


            stub = ICCTTaskTemplateFactoryHelper.narrow(a_factory_component.value);
            // Caching here makes every later call with this factoryName skip the server.
            imanSession.cacheFactoryStub(factoryName, stub);
        }

        return stub;
    }

    /**
     * Returns the stub for one uid, using the session cache keyed by the uid string, so a server
     * call happens only on the first request per uid.
     */
    protected com.velnerix.iman.kernel.icctstubs.ObjectReference getComponentStub(com.velnerix.iman.kernel.icctstubs.ObjectReference factoryStub, String uid) throws Exception {
        com.velnerix.iman.kernel.icctstubs.ObjectReference stub = null;

        IMANSession imanSession = getIMANSession();
        if (imanSession.getCachedComponentStub(uid) != null) {
            stub = ICCTTaskTemplateHelper.narrow(imanSession, imanSession.getCachedComponentStub(uid));
        }
        // ---------------------------------------------------------------------
        // If there was no component stub for the given uid,
        // a new one will be retrieved from the server and cached.
        // ---------------------------------------------------------------------
        else {

            com.velnerix.iman.kernel.icctstubs.ICCTTaskTemplateHolder imanComponentStubHolder = new com.velnerix.iman.kernel.icctstubs.ICCTTaskTemplateHolder();

            // The uid is encoded with the server encoding name; if that encoding is not supported,
            // getBytes throws before the server is reached.
            ICCTTaskTemplate newStub = null;

            // ---------------------------------------------------------------------
            // The stub is passed the uid as a byte array and fills imanComponentStubHolder
            // with the returned stub.
            // ---------------------------------------------------------------------

            ((ICCTTaskTemplateFactory) factoryStub).getComponent(uid.getBytes(this.getIMANSession().getServerEncodingName()), imanComponentStubHolder);


            // ---------------------------------------------------------------------
            // Cast the returned stub to the desired type ICCTTaskTemplate
            // and cache it.
            // ---------------------------------------------------------------------
            newStub = imanComponentStubHolder.value;

            // Cached under the uid string that the first branch checks.
            imanSession.cacheComponentStub(uid, newStub);

            stub = newStub;
        }

        return stub;
    }

    /**
     * Loads stubs for all uids in one server call. These stubs are neither read from nor added to
     * the session component cache.
     */
    protected Vector getComponentStubs(com.velnerix.iman.kernel.icctstubs.ObjectReference factoryStub, String[] uids) throws Exception {
        // ---------------------------------------------------------------------
        // # componentStubs1 : Create a Sequence Holder for componentStubs
        // ---------------------------------------------------------------------

        Vector a_components_v = null; // a_components_v contains the component stubs

        ICCTTaskTemplateSeq_tHolder taskTemplateComponentSequenceHolder = new ICCTTaskTemplateSeq_tHolder();

        // ---------------------------------------------------------------------
        // # componentStubs2 : Call getComponents of the factory with the requested uids
        // ---------------------------------------------------------------------
        ((ICCTTaskTemplateFactory) factoryStub).getComponents(SequenceHelper.toByteSequenceArray(uids, this.getIMANSession().getServerEncodingName()), taskTemplateComponentSequenceHolder);
        // ---------------------------------------------------------------------
        // # componentStubs3 : Store the returned stubs at the position of the corresponding uid
        // ---------------------------------------------------------------------
        a_components_v = new Vector(taskTemplateComponentSequenceHolder.value.length);

        // The copy keeps the server's order, so index component_i holds the component_i-th
        // returned stub; an empty result gives an empty Vector.
        for (int component_i = 0; component_i < taskTemplateComponentSequenceHolder.value.length; component_i++) {
            a_components_v.addElement(taskTemplateComponentSequenceHolder.value[component_i]);
        }

        return (a_components_v);
    }
}
