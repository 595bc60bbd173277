/*
 * Performs folder type operations by forwarding them to the remote ICCTFolder stub returned by
 * getStub(). Each public or package operation except reinitialize follows the same steps. It
 * encodes its strings to bytes in the server encoding and calls the stub. Any failure is wrapped
 * in an IMANException, which is printed to the journal when journaling is active, and then
 * rethrown. create and saveAs resolve the identifiers the stub returns into a folder component
 * through the component manager. The four move methods send component UIDs to be reordered within
 * a container, then refresh that container and fire a change event. reinitialize replaces
 * componentTypeStub with a stub fetched again through the session's factory.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTFolder;
import com.velnerix.iman.kernel.icctstubs.ICCTFolderFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTFolderHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

/**
 * Represents a Folder component type.
 */
public class IMANComponentFolderType extends IMANComponentType {

    /**
     * Creates new folder component.
     *
     * @param name - The name of objects of this type
     * @param description - The description of objects of this type
     * @param containerUID - The uid of Folder in which this object will be placed
     *
     * @return IMANComponentFolder
     */
    public IMANComponentFolder create(String name, String description,
                                      String containerUID)
        throws IMANException {

        // Journal calls are guarded so no argument logging happens when journaling is off;
        // endParameter closes the logged parameter list before the work starts.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentFolderType.create");
            Journal.parameterIn(name);
            Journal.parameterIn(description);
            Journal.parameterIn(containerUID);
            Journal.endParameter();
        }

        // Both holders are out-parameters that the stub fills with the new folder's uid bytes and
        // reference bytes; they are read only after the remote call returns without throwing.
        byteSeq_tHolder newObjectUidHolder = new byteSeq_tHolder();
        byteSeq_tHolder newObjectRefHolder = new byteSeq_tHolder();
        ICCTFolder stub = null;

        // The cast runs outside the try block, so a failure here reaches the caller as is rather
        // than as an IMANException.
        stub = (ICCTFolder) getStub();
        try {
            // The description is optional: when it is null the union goes out with no string value
            // set. name and containerUID are dereferenced directly, so a null for either fails
            // inside the try and surfaces as an IMANException.
            stringValue_u value = new stringValue_u();
            if (description != null) {
                value.string_value(description.getBytes(getServerEncodingName()));
            }
            stub.create(name.getBytes(getServerEncodingName()),
                        value,
                        containerUID.getBytes(getServerEncodingName()),
                        newObjectUidHolder,
                        newObjectRefHolder);
        }
        catch (Exception e) {
            // Every exception from the block is wrapped the same way, including
            // UnsupportedEncodingException from getBytes and runtime errors from the stub.
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }

        // The component manager turns the filled uid and reference holders into a component; the
        // cast relies on the server having created a folder.
        IMANComponentFolder createdFolder =
                (IMANComponentFolder) getIMANComponentManager().getIMANComponent(
                          newObjectUidHolder,
                          newObjectRefHolder
                          );

        if (Journal.assertActive()) {
            Journal.returnValue("created Folder", createdFolder);
            Journal.endMethod();
        }
        return createdFolder;
    }

    /**
     * Saves a copy of the given folder under a new name.
     *
     * @param basisFolder - The basis folder of saved object
     * @param name - The name of objects of this type
     *
     * @return IMANComponentFolder - saved folder
     */
    IMANComponentFolder saveAs(IMANComponentFolder basisFolder, String name)
        throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentFolderType.saveAs");
            Journal.parameterIn(basisFolder);
            Journal.parameterIn(name);
            Journal.endParameter();
        }

        // Receives the uid bytes of the copy the server creates.
        byteSeq_tHolder outUIDHolder = new byteSeq_tHolder();
        ICCTFolder stub = (ICCTFolder) getStub();

        try {
            // A null name is sent as an unset union value rather than rejected locally.
            stringValue_u value = new stringValue_u();
            if (name != null) {
                value.string_value(name.getBytes(getServerEncodingName()));
            }
            // The copy is identified by the basis folder's uid in the server encoding; a null
            // basisFolder fails here and is wrapped by the catch below.
            stub.saveAs(
                basisFolder.getUid().getBytes(getServerEncodingName()),
                value,
                outUIDHolder);
        }
        catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }

        String        outUID = null;
        try {
            // The returned bytes are decoded with the same encoding used to send them, so the uid
            // string matches the form the manager looks up.
            outUID = SequenceHelper.toString(outUIDHolder, getServerEncodingName());
        }
        catch (UnsupportedEncodingException e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }

        // The new uid is resolved to a component together with getUid() of this type object, and
        // the result is cast to a folder.
        IMANComponentFolder f = (IMANComponentFolder) getIMANComponentManager().
                    getIMANComponentGivenUid(outUID, getUid());

        if (Journal.assertActive()) {
            Journal.returnValue("saveAs Folder", f);
            Journal.endMethod();
        }
        return f;

    }

    /**
     * move items at a level up in the hierarchy
     *
     * @param container - the container instance
     * @param components - the array of objects to move
     */

     void moveUp(IMANComponent container, IMANComponent[] components)
        throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentFolderType.moveUp");
            Journal.parameterIn(container);
            Journal.parameterIn(components);
        }

        ICCTFolder stub = (ICCTFolder) getStub();
        // components must not be null, since its length sizes the uid array.
        int componentsLength = components.length;
        String[] uidStrings = new String[componentsLength];

        // The loop stops at the first null element, so that slot and every later slot stay null.
        // For example, {a, null, c} becomes {uidA, null, null}, and the whole array, nulls
        // included, is passed on.
        for (int i = 0; i < componentsLength && (components[i] != null); i++) {
            uidStrings[i] = components[i].getUid();
        }

        try {
            // The container uid and the component uids are encoded with the same server encoding
            // before the remote reorder.
            stub.moveUp(container.getUid().getBytes(getServerEncodingName()),
                          SequenceHelper.toByteSequenceArray(uidStrings, getServerEncodingName())
                          );
            // The refresh runs only after the remote move succeeds, and it runs before the event
            // so listeners see the new order. Both steps are inside the try, so their failures are
            // wrapped too.
            container.refresh();
            container.fireComponentChangeEvent();
        }
        catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
     * move items at a level down in the hierarchy
     *
     * @param container - the container instance
     * @param components - the array of objects to move
     */
     void moveDown(IMANComponent container, IMANComponent[] components)
        throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentFolderType.moveDown");
            Journal.parameterIn(container);
            Journal.parameterIn(components);
        }

        ICCTFolder stub = (ICCTFolder) getStub();
        int componentsLength = components.length;
        String[] uidStrings = new String[componentsLength];

        for (int i = 0; i < componentsLength && (components[i] != null); i++) {
            uidStrings[i] = components[i].getUid();
        }

        try {
            // Uses the same uid collection and encoding as moveUp; only the remote operation
            // differs.
            stub.moveDown(container.getUid().getBytes(getServerEncodingName()),
                        SequenceHelper.toByteSequenceArray(uidStrings, getServerEncodingName())
                        );
            container.refresh();
            container.fireComponentChangeEvent();
        }
        catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
     * move items to the top of the container
     *
     * @param container - the container instance
     * @param components - the array of objects to move
     */
     void moveTop(IMANComponent container, IMANComponent[] components)
        throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentFolderType.moveTop");
            Journal.parameterIn(container);
            Journal.parameterIn(components);
        }

        ICCTFolder stub = (ICCTFolder) getStub();

        int componentsLength = components.length;
        String[] uidStrings = new String[componentsLength];

        for (int i = 0; i < componentsLength && (components[i] != null); i++) {
            uidStrings[i] = components[i].getUid();
        }

        try {
            // Sends the same uid list as moveUp, but asks the server to place the components first
            // in the container.
            stub.moveTop(container.getUid().getBytes(getServerEncodingName()),
                         SequenceHelper.toByteSequenceArray(uidStrings, getServerEncodingName())
                         );
            container.refresh();
            container.fireComponentChangeEvent();
        }
        catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
     * move items to the bottom of the container
     *
     * @param container - the container instance
     * @param components - the array of objects to move
     */
     void moveBottom(IMANComponent container, IMANComponent[] components)
        throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentFolderType.moveBottom");
            Journal.parameterIn(container);
            Journal.parameterIn(components);
        }

        ICCTFolder stub = (ICCTFolder) getStub();

        int componentsLength = components.length;
        String[] uidStrings = new String[componentsLength];

        for (int i = 0; i < componentsLength && (components[i] != null); i++) {
            uidStrings[i] = components[i].getUid();
        }

        try {
            // Sends the same uid list as moveUp, but asks the server to place the components last
            // in the container.
            stub.moveBottom(container.getUid().getBytes(getServerEncodingName()),
                            SequenceHelper.toByteSequenceArray(uidStrings, getServerEncodingName())
                            );
            container.refresh();
            container.fireComponentChangeEvent();
        }
        catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
     * Re-establish stub of this component.
     */
    void reinitialize()
        throws IMANException
    {

        try {
            // Obtain the component stub again from the factory.
            ICCTFolderHolder theComponentStub = new ICCTFolderHolder();
            // The factory registered in the session for this uid is cast to the folder type
            // factory, and its remote factory stub is obtained with the session stub.
            IMANComponentFolderTypeFactory factory = (IMANComponentFolderTypeFactory) session.getComponentFactory(uid);
            ICCTFolderFactory componentFactoryStub = (ICCTFolderFactory) factory.getFactoryStub2(session.getSessionStub());

            componentFactoryStub.getComponent(
                uid.getBytes(getIMANSession().getServerEncodingName()),
                theComponentStub);

            // The cached stub is replaced only when the server returns one; otherwise the old stub
            // is left in place and an exception is raised.
            if (theComponentStub.value != null) {
                componentTypeStub = theComponentStub.value;
            }
            else {
                if (Debug.isOn("session_suspension")) {
                    Debug.println("ERROR:Unable to obtain stub again.");
                }
                // This IMANException is caught by the handler below and wrapped again, so the
                // caller receives an IMANException whose cause is this one.
                throw new IMANException(new Exception("Can't get stub!"));
            }
        }
        catch (Exception e) {
            // The stack trace always goes to standard error; the extra debug output appears only
            // when the session_suspension debug flag is on.
            e.printStackTrace();

            if (Debug.isOn("session_suspension")) {
                Debug.println("Caught Exception in IMANComponentType::reinitialize()");
                Debug.printStackTrace();
            }
            throw new IMANException(e);
        }
    }


}
