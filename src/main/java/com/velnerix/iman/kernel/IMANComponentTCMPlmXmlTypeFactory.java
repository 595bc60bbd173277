package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ICCTTCMPlmXml;
import com.velnerix.iman.kernel.icctstubs.ICCTTCMPlmXmlFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTTCMPlmXmlFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTTCMPlmXmlHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTTCMPlmXmlHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTTCMPlmXmlSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * <p/>
 * This is a factory class for TCMPlmXml type objects.
 * It is a subclass of TypeFactory.
 *
 * @see com.velnerix.iman.kernel.IMANComponentTypeFactory
 */
public class IMANComponentTCMPlmXmlTypeFactory extends IMANComponentTypeFactory {

    /**
     * Returns the TCMPlmXml factory stub. The server is asked only when the session has no stub
     * cached under factoryName.
     */
    protected ObjectReference getFactoryStub(ICCTSession session) throws Exception {
        com.velnerix.iman.kernel.icctstubs.ObjectReference stub = null;

        IMANSession imanSession = getIMANSession();
        if (imanSession.getCachedFactoryStub(factoryName) != null) {
            // A cached reference is narrowed with the session-aware overload, while a freshly
            // fetched reference uses the plain overload.
            stub = ICCTTCMPlmXmlFactoryHelper.narrow(imanSession, imanSession.getCachedFactoryStub(factoryName));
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
            // The server places the factory reference in the holder.
            session.getFactory(factoryName, a_factory_component);

            stub = ICCTTCMPlmXmlFactoryHelper.narrow(a_factory_component.value);
            // After this call, later requests for the same factoryName are served from the session
            // cache.
            imanSession.cacheFactoryStub(factoryName, stub);
        }

        return stub;
    }

    /**
     * Returns the stub for one uid. The session cache is keyed by the uid string, so only the
     * first request for a uid goes to the server.
     */
    protected com.velnerix.iman.kernel.icctstubs.ObjectReference getComponentStub(com.velnerix.iman.kernel.icctstubs.ObjectReference factoryStub, String uid) throws Exception {
        com.velnerix.iman.kernel.icctstubs.ObjectReference stub = null;

        IMANSession imanSession = getIMANSession();
        if (imanSession.getCachedComponentStub(uid) != null) {
            stub = ICCTTCMPlmXmlHelper.narrow(imanSession, imanSession.getCachedComponentStub(uid));
        }
        // ---------------------------------------------------------------------
        // If there was no component stub for the given uid,
        // a new one will be retrieved from the server and cached.
        // ---------------------------------------------------------------------
        else {

            com.velnerix.iman.kernel.icctstubs.ICCTTCMPlmXmlHolder imanComponentStubHolder = new com.velnerix.iman.kernel.icctstubs.ICCTTCMPlmXmlHolder();

            // The uid is sent as bytes in the server encoding, the same encoding used for every
            // other string this type sends.
            ICCTTCMPlmXml newStub = null;
            // Get the stub from the server
            ((ICCTTCMPlmXmlFactory) factoryStub).getComponent(uid.getBytes(this.getIMANSession().getServerEncodingName()), imanComponentStubHolder);

            newStub = imanComponentStubHolder.value;

            // Cached under the uid so the first branch finds it next time.
            imanSession.cacheComponentStub(uid, newStub);

            stub = newStub;
        }

        return stub;
    }

    /**
     * Fetches stubs for all uids in a single server call and bypasses the session component cache
     * both ways.
     */
    protected Vector getComponentStubs(com.velnerix.iman.kernel.icctstubs.ObjectReference factoryStub, String[] uids) throws Exception {
        // ---------------------------------------------------------------------
        // # componentStubs1 : Create a Sequence Holder for componentStubs
        // ---------------------------------------------------------------------

        Vector m = null; // m contains the component stubs

        ICCTTCMPlmXmlSeq_tHolder tcmplmxmlComponentSequenceHolder = new ICCTTCMPlmXmlSeq_tHolder();

        // ---------------------------------------------------------------------
        // # componentStubs2 : Call getComponents of the factory with the requested uids
        // ---------------------------------------------------------------------
        ((ICCTTCMPlmXmlFactory) factoryStub).getComponents(SequenceHelper.toByteSequenceArray(uids, this.getIMANSession().getServerEncodingName()), tcmplmxmlComponentSequenceHolder);

        // ---------------------------------------------------------------------
        // # componentStubs3 : Store the returned stubs at the position of the corresponding uid
        // ---------------------------------------------------------------------
        m = new Vector(tcmplmxmlComponentSequenceHolder.value.length);

        // The stubs are copied in the order the server returned them; an empty sequence gives an
        // empty Vector.
        for (int i = 0; i < tcmplmxmlComponentSequenceHolder.value.length; i++) {
            m.addElement(tcmplmxmlComponentSequenceHolder.value[i]);
        }

        return (m);
    }
}
