package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.iman.kernel.icctstubs.ICCTNoteType;
import com.velnerix.iman.kernel.icctstubs.ICCTNoteTypeFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTNoteTypeHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
 * Operations on note types. Each call encodes its strings in the server encoding, wraps any
 * failure in an IMANException and fires its event only after the server call succeeds.
 */
public class IMANComponentNoteTypeType extends IMANComponentType
{
    /**
     * Creates a NoteType.
     * @param name name of the note type
     * @param desc description of the note type
     * @return A NoteType
     */
    public IMANComponentNoteType create(String name, String desc)
            throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentNoteTypeType.create");
            Journal.parameterIn(name);
            Journal.parameterIn(desc);
            Journal.endParameter();
        }
        byteSeq_tHolder uidHolder = new byteSeq_tHolder();
        byteSeq_tHolder typeHolder = new byteSeq_tHolder();
        // cast generic Corba stub to its type
        ICCTNoteType stub = (ICCTNoteType) getStub();
        // Any failure, checked or not, becomes an IMANException; nothing is created on the client
        // side and no event is fired.
        try {
            stub.create(name.getBytes(getServerEncodingName()), desc.getBytes(getServerEncodingName()), uidHolder, typeHolder);
        } catch (Exception e) {
            IMANException e2 = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(e2);
            }
            throw e2;
        }

        // The server fills the uid and type holders, and the component manager turns them into the
        // client-side component.
        IMANComponentNoteType createdNoteType = (IMANComponentNoteType) getIMANComponentManager().getIMANComponent(uidHolder, typeHolder);
        // Listeners hear of the new note type only once it exists on the server and has a client
        // component.
        createdNoteType.fireComponentCreateEvent();

        if (Journal.assertActive()) {
            Journal.returnValue("CreatedNoteType", createdNoteType);
            Journal.endMethod();
        }
        return createdNoteType;
    }


    /**
     * Deletes a NoteType.
     * @param noteType NoteType to delete.
     */
    public void remove(IMANComponentNoteType noteType)
            throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentNoteTypeType.remove");
            Journal.parameterIn(noteType);
            Journal.endParameter();
        }
        // cast generic Corba stub to its type
        ICCTNoteType stub = (ICCTNoteType) getStub();
        try {
            // If removal fails, the exception leaves before the delete event, so listeners never
            // see a deletion the server refused.
            stub.remove(noteType.getUid().getBytes(this.getIMANSession().getServerEncodingName()));
        } catch (Exception e) {
            IMANException e2 = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(e2);
            }
            throw e2;
        }

        // --- "I N T E R F A C E   D E L E T E" Event
        AIFComponentDeleteEvent ce = new AIFComponentDeleteEvent(this.getSession(), noteType);
        // The delete event goes through the component manager rather than the note type itself,
        // since the type is gone on the server.
        this.getComponentManager().fireAIFComponentEvent(ce);
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    // ================ set methods
    /**
     *  Sets the name of the NoteType.
     * @param noteType NoteType to modify.
     * @param name new name of the NoteType.
     */
    public void setName(IMANComponentNoteType noteType, String name)
            throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentNoteTypeType.setName");
            Journal.parameterIn(noteType);
            Journal.parameterIn(name);
            Journal.endParameter();
        }
        // cast generic Corba stub to its type
        ICCTNoteType stub = (ICCTNoteType) getStub();
        try {
            // The note type is addressed by its uid, and both uid and new name are encoded in the
            // server encoding.
            stub.setName(noteType.getUid().getBytes(this.getIMANSession().getServerEncodingName()), name.getBytes(getServerEncodingName()));
        } catch (Exception e) {
            IMANException e2 = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(e2);
            }
            throw e2;
        }
        // Fired only after a successful server update, so listeners re-read a value that is
        // already stored.
        noteType.firePropertyChangeEvent("name");
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
     *  Sets the description of the NoteType.
     * @param noteType NoteType to modify.
     * @param desc new description of the NoteType.
     */
    public void setDesc(IMANComponentNoteType noteType, String desc)
            throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentNoteTypeType.setDesc");
            Journal.parameterIn(noteType);
            Journal.parameterIn(desc);
            Journal.endParameter();
        }
        // cast generic Corba stub to its type
        ICCTNoteType stub = (ICCTNoteType) getStub();
        try {
            stub.setDesc(noteType.getUid().getBytes(this.getIMANSession().getServerEncodingName()), desc.getBytes(getServerEncodingName()));
        } catch (Exception e) {
            IMANException e2 = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(e2);
            }
            throw e2;
        }
        noteType.firePropertyChangeEvent("desc");
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
     *  Sets the description & name of the NoteType.
     * @param noteType NoteType to be modified.
     * @param desc new description of the NoteType.
     * @param name new name of the NoteType.
     */
    public void setInfo(IMANComponentNoteType noteType, String name, String desc)
            throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentNoteTypeType.setInfo");
            Journal.parameterIn(noteType);
            Journal.parameterIn(name);
            Journal.parameterIn(desc);
            Journal.endParameter();
        }
        // cast generic Corba stub to its type
        ICCTNoteType stub = (ICCTNoteType) getStub();
        try {
            stub.setInfo(noteType.getUid().getBytes(this.getIMANSession().getServerEncodingName()), name.getBytes(getServerEncodingName()), desc.getBytes(getServerEncodingName()));
        } catch (Exception e) {
            IMANException e2 = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(e2);
            }
            throw e2;
        }
        // One event reports both changed properties instead of two separate events.
        noteType.firePropertyChangeEvent(new String[]{"name", "desc"});
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    // ============== find methods

    /**
     *  Finds the NoteType with the given name.
     * @param name name of the note type to find
     * @return the NoteType
     */
    public IMANComponentNoteType find(String name)
            throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentNoteTypeType.find");
            Journal.parameterIn(name);
            Journal.endParameter();
        }
        byteSeq_tHolder uidHolder = new byteSeq_tHolder();
        byteSeq_tHolder typeHolder = new byteSeq_tHolder();
        // cast generic Corba stub to its type
        ICCTNoteType stub = (ICCTNoteType) getStub();
        // A null name is rejected before any server call, with the message taken from the registry
        // key "nullNoteTypeName".
        if (name == null) {
            throw new java.lang.IllegalArgumentException(this.session.getRegistry().getString("nullNoteTypeName"));
        }
        try {
            stub.find(name.getBytes(getServerEncodingName()), uidHolder, typeHolder);
        } catch (Exception e) {
            // Debug output is turned off while the exception is built and switched back on only if
            // it was on before, leaving the global debug state as it was found.
            boolean isDebugOn = Debug.isOn();
            if (isDebugOn) {
                Debug.off();
            }
            IMANException e2 = new IMANException(e);
            if (isDebugOn) {
                Debug.on();
            }
            if (Journal.assertActive()) {
                Journal.printStackTrace(e2);
            }
            throw e2;
        }
        IMANComponentNoteType findNT = (IMANComponentNoteType) getIMANComponentManager().getIMANComponent(uidHolder, typeHolder);
        if (Journal.assertActive()) {
            Journal.returnValue("NoteType", findNT);
            Journal.endMethod();
        }
        return findNT;
    }

    /**
     * Reinitializes the stub.
     */
    void reinitialize()
            throws IMANException {
        // Replaces componentTypeStub with a fresh stub, fetched from the server for this type's
        // uid through the session's factory. Failures are wrapped but not journaled.
        if (Debug.isOn("session_suspension")) {
            Debug.println("Reinitializing ICCTNoteType Stub");
        }
        try {
            // get the component factory
            IMANComponentTypeFactory noteTypeFactoryStub = (IMANComponentTypeFactory) this.session.getComponentFactory(uid);
            // get the factory stub
            ICCTNoteTypeFactory stub = (ICCTNoteTypeFactory) noteTypeFactoryStub.getFactoryStub2(session.getSessionStub());

            ICCTNoteTypeHolder holder = new ICCTNoteTypeHolder();

            // The server fills the holder; its value becomes the stub used by every later call on
            // this type.
            stub.getComponent(this.uid.getBytes(this.getIMANSession().getServerEncodingName()), holder);

            componentTypeStub = holder.value;

        } catch (Exception e) {
            throw new IMANException(e);
        }
    }

}
