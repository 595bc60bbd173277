package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTEnvelope;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.log.Journal;

/**
 * Component type of envelopes (IMANComponentEnvelope): creates them, fills their attachments and
 * receivers, orders their contents and sends them. Its component stubs are ICCTEnvelope proxies,
 * made by the folder factory.
 */
public class IMANComponentEnvelopeType extends IMANComponentType
{
    /** The kinds of call made on one envelope and a list of components. */
    private static final int ADD_ATTACHMENTS = 0, REMOVE_ATTACHMENTS = 1, ADD_RECEIVERS = 2,
        MOVE_UP = 3, MOVE_DOWN = 4, MOVE_TOP = 5, MOVE_BOTTOM = 6;

    /**
     * Creates an envelope.
     *
     * @param subject the envelope's name
     * @param message its description, may be null
     * @param type the envelope type name
     */
    public IMANComponentEnvelope create(String subject, String message, String type) throws IMANException
    {
        byteSeq_tHolder uidHolder = new byteSeq_tHolder();
        byteSeq_tHolder tagHolder = new byteSeq_tHolder();
        try
        {
            stringValue_u messageValue = new stringValue_u();
            if (message != null)
                messageValue.string_value(message.getBytes(getServerEncodingName()));
            ((ICCTEnvelope) getStub()).create(subject.getBytes(getServerEncodingName()), messageValue,
                type.getBytes(getServerEncodingName()), uidHolder, tagHolder);
        }
        catch (Exception e)
        {
            throw journaled(e);
        }
        return (IMANComponentEnvelope) getIMANComponentManager().getIMANComponent(uidHolder, tagHolder);
    }

    /** Saves a copy of the envelope under a new name. */
    IMANComponentEnvelope saveAs(IMANComponentEnvelope envelope, String name) throws IMANException
    {
        byteSeq_tHolder uidHolder = new byteSeq_tHolder();
        String uid;
        try
        {
            stringValue_u nameValue = new stringValue_u();
            if (name != null)
                nameValue.string_value(name.getBytes(getServerEncodingName()));
            ((ICCTEnvelope) getStub()).saveAs(envelope.getUid().getBytes(getServerEncodingName()), nameValue, uidHolder);
            uid = SequenceHelper.toString(uidHolder, getServerEncodingName());
        }
        catch (Exception e)
        {
            throw journaled(e);
        }
        return (IMANComponentEnvelope) getIMANComponentManager().getIMANComponentGivenUid(uid, getUid());
    }

    void addAttachments(IMANComponentEnvelope envelope, IMANComponent[] components) throws IMANException
    {
        call(ADD_ATTACHMENTS, envelope, components);
    }

    void removeAttachments(IMANComponentEnvelope envelope, IMANComponent[] components) throws IMANException
    {
        call(REMOVE_ATTACHMENTS, envelope, components);
    }

    void addReceivers(IMANComponentEnvelope envelope, IMANComponent[] components) throws IMANException
    {
        call(ADD_RECEIVERS, envelope, components);
    }

    /**
     * Adds receivers outside the database, by name; external[i] is true where name i is a cc
     * receiver.
     */
    void addExternalReceivers(IMANComponentEnvelope envelope, boolean[] external, String[] names) throws IMANException
    {
        try
        {
            ((ICCTEnvelope) getStub()).addExternalReceivers(envelope.getUid().getBytes(getServerEncodingName()),
                external, SequenceHelper.toByteSequenceArray(names, getServerEncodingName()));
            envelope.refresh();
            envelope.fireComponentChangeEvent();
        }
        catch (Exception e)
        {
            throw journaled(e);
        }
    }

    /** Mails the envelope to its receivers. */
    void send(IMANComponentEnvelope envelope) throws IMANException
    {
        try
        {
            ((ICCTEnvelope) getStub()).send(envelope.getUid().getBytes(getServerEncodingName()));
            envelope.refresh();
            envelope.fireComponentChangeEvent();
        }
        catch (Exception e)
        {
            throw journaled(e);
        }
    }

    void moveUp(IMANComponentEnvelope envelope, IMANComponent[] components) throws IMANException
    {
        call(MOVE_UP, envelope, components);
    }

    void moveDown(IMANComponentEnvelope envelope, IMANComponent[] components) throws IMANException
    {
        call(MOVE_DOWN, envelope, components);
    }

    void moveTop(IMANComponentEnvelope envelope, IMANComponent[] components) throws IMANException
    {
        call(MOVE_TOP, envelope, components);
    }

    void moveBottom(IMANComponentEnvelope envelope, IMANComponent[] components) throws IMANException
    {
        call(MOVE_BOTTOM, envelope, components);
    }

    /**
     * Makes one call on the envelope and the uids of the components, then refreshes the envelope
     * and tells its listeners, so that they read its new contents.
     */
    private void call(int kind, IMANComponentEnvelope envelope, IMANComponent[] components) throws IMANException
    {
        try
        {
            String[] uids = new String[components.length];
            for (int i = 0; i < components.length; i++)
                uids[i] = components[i].getUid();
            byte[] target = envelope.getUid().getBytes(getServerEncodingName());
            byte[][] parts = SequenceHelper.toByteSequenceArray(uids, getServerEncodingName());
            ICCTEnvelope stub = (ICCTEnvelope) getStub();
            switch (kind)
            {
                case ADD_ATTACHMENTS: stub.addAttachments(target, parts); break;
                case REMOVE_ATTACHMENTS: stub.removeAttachments(target, parts); break;
                case ADD_RECEIVERS: stub.addReceivers(target, parts); break;
                case MOVE_UP: stub.moveUp(target, parts); break;
                case MOVE_DOWN: stub.moveDown(target, parts); break;
                case MOVE_TOP: stub.moveTop(target, parts); break;
                default: stub.moveBottom(target, parts); break;
            }
            envelope.refresh();
            envelope.fireComponentChangeEvent();
        }
        catch (Exception e)
        {
            throw journaled(e);
        }
    }

    private static IMANException journaled(Exception e)
    {
        IMANException ie = e instanceof IMANException ? (IMANException) e : new IMANException(e);
        if (Journal.assertActive())
            Journal.printStackTrace(ie);
        return ie;
    }
}
