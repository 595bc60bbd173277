package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ICCTSupercedure;
import com.velnerix.iman.kernel.icctstubs.ICCTSupercedureFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTSupercedureFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSupercedureHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSupercedureHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSupercedureSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * <p/>
 * This is a factory class for Supercedure type objects.
 * It is a subclass of TypeFactory.
 *
 * @see com.velnerix.iman.kernel.IMANComponentTypeFactory
 */
public class IMANComponentSupercedureTypeFactory extends IMANComponentTypeFactory {

    /**
     * Returns the factory stub for factoryName, asking the server only when the session has none
     * cached under that name, so each factory is fetched once per session.
     */
    protected ObjectReference getFactoryStub(ICCTSession session) throws Exception {
        com.velnerix.iman.kernel.icctstubs.ObjectReference stub = null;

        IMANSession imanSession = getIMANSession();
        if (imanSession.getCachedFactoryStub(factoryName) != null) {
            // A cached reference is narrowed through the overload that also takes the session,
            // while a freshly fetched one uses the plain overload below.
            stub = ICCTSupercedureFactoryHelper.narrow(imanSession, imanSession.getCachedFactoryStub(factoryName));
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
            // The server fills the holder with the factory reference; the holder stays the only
            // way to read the result.
            session.getFactory(factoryName, a_factory_component);


            stub = ICCTSupercedureFactoryHelper.narrow(a_factory_component.value);
            // Caching under factoryName means every later call for the same name takes the first
            // branch and makes no server call.
            imanSession.cacheFactoryStub(factoryName, stub);
        }

        return stub;
    }

    /**
     * Returns the stub for one uid, reusing the session cache keyed by the uid string; a cache
     * miss costs one server round trip.
     */
    protected com.velnerix.iman.kernel.icctstubs.ObjectReference getComponentStub(com.velnerix.iman.kernel.icctstubs.ObjectReference factoryStub, String uid) throws Exception {
        com.velnerix.iman.kernel.icctstubs.ObjectReference stub = null;

        IMANSession imanSession = getIMANSession();
        if (imanSession.getCachedComponentStub(uid) != null) {
            stub = ICCTSupercedureHelper.narrow(imanSession, imanSession.getCachedComponentStub(uid));
        }
        // ---------------------------------------------------------------------
        // If there was no component stub for the given uid,
        // a new one will be retrieved from the server and cached.
        // ---------------------------------------------------------------------
        else {

            com.velnerix.iman.kernel.icctstubs.ICCTSupercedureHolder imanComponentStubHolder = new com.velnerix.iman.kernel.icctstubs.ICCTSupercedureHolder();

            // The uid travels as bytes in the server encoding, so a uid that this encoding cannot
            // represent reaches the server altered.
            ICCTSupercedure newStub = null;
            // Get the stub from the server
            ((ICCTSupercedureFactory) factoryStub).getComponent(uid.getBytes(this.getIMANSession().getServerEncodingName()), imanComponentStubHolder);

            newStub = imanComponentStubHolder.value;

            // Cached under the same uid string that the first branch looks up, so a second request
            // for this uid is served locally.
            imanSession.cacheComponentStub(uid, newStub);

            stub = newStub;
        }

        return stub;
    }

    /**
     * Fetches the stubs for all uids in one server call. Nothing here reads or writes the session
     * component cache. An empty returned sequence yields an empty Vector.
     */
    protected Vector getComponentStubs(com.velnerix.iman.kernel.icctstubs.ObjectReference factoryStub, String[] uids) throws Exception {
        // ---------------------------------------------------------------------
        // # componentStubs1 : Create a Sequence Holder for componentStubs
        // ---------------------------------------------------------------------

        Vector m = null; // m contains the component stubs

        ICCTSupercedureSeq_tHolder supercedureComponentSequenceHolder = new ICCTSupercedureSeq_tHolder();

        // ---------------------------------------------------------------------
        // # componentStubs2 : Call getComponents of the factory with the requested uids
        // ---------------------------------------------------------------------
        ((ICCTSupercedureFactory) factoryStub).getComponents(SequenceHelper.toByteSequenceArray(uids, this.getIMANSession().getServerEncodingName()), supercedureComponentSequenceHolder);

        // ---------------------------------------------------------------------
        // # componentStubs3 : Store the returned stubs at the position of the corresponding uid
        // ---------------------------------------------------------------------
        m = new Vector(supercedureComponentSequenceHolder.value.length);

        // The Vector keeps the order in which the server returned the stubs, so index i holds the
        // i-th returned stub.
        for (int i = 0; i < supercedureComponentSequenceHolder.value.length; i++) {
            m.addElement(supercedureComponentSequenceHolder.value[i]);
        }

        return (m);
    }
}
